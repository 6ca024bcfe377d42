/*
 * Holds one entry's values in public mutable fields; ID starts at -1, other numbers at 0.
 */
package com.garlero.rsorca.lib.db.adapter;

public class InventoryPiece {
	//  Variables
	public long ID = -1;
	public long quantity = 0;
	public long used = 0;
	public String pictureURI = null;
	public String name = null;
	public int type = 0;
	public int decimalValue = 0;
}
