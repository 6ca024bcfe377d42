/*
 * An observable source of a layered integer game board, read at a given tick.
 */
package com.garlero.tileengine;

import com.garlero.patterns.observer.ISubject;

public interface IGameReader extends ISubject {
	public int [][] getGameBoard(long currTick);
	public int getTotalLayers();
}
