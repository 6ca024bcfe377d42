package com.garlero.patterns.observer;

import android.os.Message;

/**
 * Generic remote observer interface,
 * which all the remote observers/listeners should implement.
 *
 */
public interface IRemoteObserver extends IObserver
{
	/**
	 * Same signature as IObserver.update, so one implementation satisfies both interfaces.
	 */
	@Override
	void update(final ISubject.ObserverType type,final Message msg, final String data);
}
