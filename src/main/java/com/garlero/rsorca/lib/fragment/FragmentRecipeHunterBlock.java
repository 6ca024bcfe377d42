/*
 * Fills the shared inventory list with block pieces from the block inventory query, tagging each
 * as type 1. The quantities are written back through updateBlockQuantity whenever the base class
 * saves.
 */
package com.garlero.rsorca.lib.fragment;

import android.database.Cursor;
import android.os.Bundle;

import com.garlero.rsorca.lib.db.adapter.InventoryPiece;

public class FragmentRecipeHunterBlock extends FragmentRecipeHunterBase
{
	public final static String TAG_INVENTORY_STATIC = "TAG_INVENTORY_BLOCK_STATIC";

	public FragmentRecipeHunterBlock()
	{
		// Set in the constructor so the tag and type exist before any lifecycle callback runs.
		TAG_INVENTORY = TAG_INVENTORY_STATIC;
		m_pieceType = 1;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadPieces()
	{
		// Zeroes quantities of pieces already in m_pieces; when called from onDBOpen the list has
		// just been emptied, and the rows read below are appended.
		clearPieces();
		
		Cursor cursor = m_serviceDB.getAllBlockInventoryInfoNMC();
		if (cursor != null && cursor.moveToFirst()) 
		{
			// Save column indices.
            int idIndex = 			cursor.getColumnIndex("_id");
            // Indices are looked up once and reused for every row; a column that is not in the
            // result gives -1.
            int quantityIndex = 	cursor.getColumnIndex("blo_quantity");
            int pictureURIIndex = 	cursor.getColumnIndex("blo_pictureURI");
            int nameIndex = 		cursor.getColumnIndex("blo_name");
            int decimalIndex = 		cursor.getColumnIndex("blo_decimalValue");

            InventoryPiece 	piece;
            do 
            {
            	piece = 			new InventoryPiece();
            	piece.ID = 			cursor.getLong(idIndex);
            	piece.quantity = 	cursor.getLong(quantityIndex);
            	piece.pictureURI = 	cursor.getString(pictureURIIndex);
            	piece.name = 		cursor.getString(nameIndex);
            	piece.type = 		1;
            	// decimalValue is the field the base class's numeric sort compares.
            	piece.decimalValue = cursor.getInt(decimalIndex);
            	m_pieces.add(piece);
            } while (cursor.moveToNext());
        	cursor.close();
		}
		else if (cursor != null)
		{
			// An empty result is closed as well.
			cursor.close();
		}
	}
	
	@Override
	protected void savePieces()
	{
		// Sends the whole list, not only the pieces whose quantity changed.
		m_serviceDB.updateBlockQuantity(m_pieces);
	}
}
