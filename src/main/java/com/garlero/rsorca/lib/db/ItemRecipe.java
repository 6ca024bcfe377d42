/*
 * Maps one row of the itr_ItemRecipe table onto the fields inherited from RecipeBase. A recipe
 * holds its own piece ID, a yield, a furnace flag, a description and nine slots, each slot a pair
 * of piece type and piece ID. getContentValues and populate walk the same columns, so adding a
 * slot or column means changing both and the schema keys. The piece type set in the constructor is
 * not stored in the row, so every instance from create() or populate carries that value.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.UUID;

public class ItemRecipe extends RecipeBase
{
	public ItemRecipe()
	{
		// piece type of an item
		m_pieceType = 2;
	}

	@Override
	public String getTableName()
	{
		return "itr_ItemRecipe";
	}
	
	@Override
	public String getKeyIDName()
	{
		return "_id";
	}
	
	@Override
	public String getKeyUUIDName()
	{
		return "itr_UUID";
	}
	
	@Override
	public String[] getKeyAllsName()
	{
		return DatabaseSchema.ItemRecipeTable.KEYS_ALL;
	}
	
	@Override
	public ItemRecipe create()
	{
		return new ItemRecipe();
	}
	
	@Override
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues();

		if (null != getUUID())
		{
			values.put("itr_UUID", getUUID().toString());
		}

		// The recipe's own piece ID goes into the itr_iteID column.
		values.put("itr_iteID", 	      m_pieceID);
		values.put("itr_yield", 	      m_yield);
		// Slots are numbered 1 to 9, and each writes its type and ID as a pair of columns with
		// matching suffixes.
		values.put("itr_pieceType_1",     m_pieceType_1);
		values.put("itr_pieceID_1",       m_pieceID_1);
		values.put("itr_pieceType_2",     m_pieceType_2);
		values.put("itr_pieceID_2",       m_pieceID_2);
		values.put("itr_pieceType_3",     m_pieceType_3);
		values.put("itr_pieceID_3",       m_pieceID_3);
		values.put("itr_pieceType_4",     m_pieceType_4);
		values.put("itr_pieceID_4",       m_pieceID_4);
		values.put("itr_pieceType_5",     m_pieceType_5);
		values.put("itr_pieceID_5",       m_pieceID_5);
		values.put("itr_pieceType_6",     m_pieceType_6);
		values.put("itr_pieceID_6",       m_pieceID_6);
		values.put("itr_pieceType_7",     m_pieceType_7);
		values.put("itr_pieceID_7",       m_pieceID_7);
		values.put("itr_pieceType_8",     m_pieceType_8);
		values.put("itr_pieceID_8",       m_pieceID_8);
		values.put("itr_pieceType_9",     m_pieceType_9);
		values.put("itr_pieceID_9",       m_pieceID_9);
		// The furnace flag is stored as an integer, and populate reads any positive value as true.
		values.put("itr_furnace",	      m_usesFurnace);
		values.put("itr_description",     m_description);

		return values;
	}
	
	@Override
	public ItemRecipe populate(Cursor cursor) throws Exception
	{
		// The ID is set before the UUID; how setUUID treats an existing ID depends on RecipeBase.
		setID(cursor.getLong(cursor.getColumnIndex("_id")));
		setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("itr_UUID"))));

		m_pieceID =        cursor.getLong(cursor.getColumnIndex("itr_iteID"));
		m_yield =          cursor.getInt(cursor.getColumnIndex("itr_yield"));
		// Piece types are read with getInt and piece IDs with getLong, matching the int and long
		// fields they fill.
		m_pieceType_1 =    cursor.getInt(cursor.getColumnIndex("itr_pieceType_1"));
		m_pieceID_1 =      cursor.getLong(cursor.getColumnIndex("itr_pieceID_1"));
		m_pieceType_2 =    cursor.getInt(cursor.getColumnIndex("itr_pieceType_2"));
		m_pieceID_2 =      cursor.getLong(cursor.getColumnIndex("itr_pieceID_2"));
		m_pieceType_3 =    cursor.getInt(cursor.getColumnIndex("itr_pieceType_3"));
		m_pieceID_3 =      cursor.getLong(cursor.getColumnIndex("itr_pieceID_3"));
		m_pieceType_4 =    cursor.getInt(cursor.getColumnIndex("itr_pieceType_4"));
		m_pieceID_4 =      cursor.getLong(cursor.getColumnIndex("itr_pieceID_4"));
		m_pieceType_5 =    cursor.getInt(cursor.getColumnIndex("itr_pieceType_5"));
		m_pieceID_5 =      cursor.getLong(cursor.getColumnIndex("itr_pieceID_5"));
		m_pieceType_6 =    cursor.getInt(cursor.getColumnIndex("itr_pieceType_6"));
		m_pieceID_6 =      cursor.getLong(cursor.getColumnIndex("itr_pieceID_6"));
		m_pieceType_7 =    cursor.getInt(cursor.getColumnIndex("itr_pieceType_7"));
		m_pieceID_7 =      cursor.getLong(cursor.getColumnIndex("itr_pieceID_7"));
		m_pieceType_8 =    cursor.getInt(cursor.getColumnIndex("itr_pieceType_8"));
		m_pieceID_8 =      cursor.getLong(cursor.getColumnIndex("itr_pieceID_8"));
		m_pieceType_9 =    cursor.getInt(cursor.getColumnIndex("itr_pieceType_9"));
		m_pieceID_9 =      cursor.getLong(cursor.getColumnIndex("itr_pieceID_9"));
		m_usesFurnace =    cursor.getInt(cursor.getColumnIndex("itr_furnace")) > 0;
		m_description =    cursor.getString(cursor.getColumnIndex("itr_description"));

		return this;
	}
}
