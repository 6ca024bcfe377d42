/*
 * Loads and saves item pieces the same way the block variant does: it reads the ite_ columns, tags
 * each piece as type 2 and saves through updateItemQuantity.
 */
package com.garlero.rsorca.lib.fragment;

import android.database.Cursor;

import com.garlero.rsorca.lib.db.adapter.InventoryPiece;

public class FragmentRecipeHunterItem extends FragmentRecipeHunterBase
{
	public final static String TAG_INVENTORY_STATIC = "TAG_INVENTORY_ITEMS_STATIC";

	public FragmentRecipeHunterItem()
	{
		TAG_INVENTORY = TAG_INVENTORY_STATIC;
		// Type 2 marks item pieces; the block fragment uses 1.
		m_pieceType = 2;
	}

	@Override
	protected void loadPieces()
	{
		clearPieces();
		
		// The cursor is closed on both the filled and the empty path; a null cursor adds nothing
		// to m_pieces.
		Cursor cursor = m_serviceDB.getAllItemInventoryInfoNMC();
		if (cursor != null && cursor.moveToFirst()) 
		{
			// Save column indices.
            int idIndex = 			cursor.getColumnIndex("_id");
            int quantityIndex = 	cursor.getColumnIndex("ite_quantity");
            int pictureURIIndex = 	cursor.getColumnIndex("ite_pictureURI");
            int nameIndex = 		cursor.getColumnIndex("ite_name");
            int decimalIndex = 		cursor.getColumnIndex("ite_decimalValue");

            InventoryPiece 	piece;
            do 
            {
            	piece = 			new InventoryPiece();
            	piece.ID = 			cursor.getLong(idIndex);
            	// The stored quantity becomes the starting count that taps change in the base
            	// class.
            	piece.quantity = 	cursor.getLong(quantityIndex);
            	piece.pictureURI = 	cursor.getString(pictureURIIndex);
            	piece.name = 		cursor.getString(nameIndex);
            	piece.type = 		2;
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
		// Writes every piece's current quantity; the base class calls this on each pause.
		m_serviceDB.updateItemQuantity(m_pieces);
	}
}
