package com.garlero.patterns.observer;

import android.os.Message;

/**
 * The interface that every observer needs to implement.
 *
 */
public interface IObserver
{
	/**
	 * Function that gets called by the subject if there's an update.
	 * @param type	type.
	 * @param msg	message.
	 * @param data	data.
	 */
	void update(final ISubject.ObserverType type,final Message msg, final String data);
}
