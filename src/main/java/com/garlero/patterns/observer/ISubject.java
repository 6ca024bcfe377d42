package com.garlero.patterns.observer;

/**
 * Interface that every subject needs to implement.
 *
 */
public interface ISubject
{
	/**
	 * Enumeration for the observer types.
	 *
	 */
	public enum ObserverType
	{
		/**
		 * Which observers ALL, REMOTE_ALL and LOCAL reach is decided by each implementing subject,
		 * not here.
		 */
		ALL,
		BLUETOOTH,
		INTERNET,
		REMOTE_ALL,
		LOCAL
	}

	/**
	 * Add observer to the subject.
	 * @param 	observer	the observer that needs to be registered.
	 */
	public void addObserver(final IObserver observer);

	/**
	 * Remove observer from the subject.
	 * @param	observer	the observer that needs to be unregistered.
	 */
	public void removeObserver(final IObserver observer);
}
