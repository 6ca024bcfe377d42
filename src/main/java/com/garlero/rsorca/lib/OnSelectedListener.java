/*
 * Callbacks for a short or a long tap, each given the piece's position in the list.
 */
package com.garlero.rsorca.lib;

/**
 * Receives the taps on an inventory piece, by its position in the list.
 */
public interface OnSelectedListener
{
	public void onClicked(int position);

	public void onLongClicked(int position);
}
