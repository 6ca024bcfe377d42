package com.garlero.patterns.observer;

/**
 * The interface that every Bluetooth observer needs to implement.
 *
 */
public interface IBluetoothObserver extends IRemoteObserver
{
}
