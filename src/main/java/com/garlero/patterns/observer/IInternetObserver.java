package com.garlero.patterns.observer;

/**
 * The interface that every Internet observer needs to implement.
 *
 */
public interface IInternetObserver extends IRemoteObserver
{
}
