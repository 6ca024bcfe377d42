/*
 * Declares nothing beyond IGameReader, which it extends unchanged.
 */
package com.garlero.tileengine;

public interface IGameController extends IGameReader {
}
