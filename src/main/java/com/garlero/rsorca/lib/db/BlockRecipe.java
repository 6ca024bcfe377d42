/*
 * Stores a recipe that yields a block in blr_BlockRecipe, using the recipe fields inherited from
 * RecipeBase. The constructor tags the recipe with piece type 1. getContentValues writes the
 * produced block id, the yield, nine ingredient slots that each pair a piece type with a piece id,
 * a furnace flag and a description. populate reads the same columns back, along with the row id
 * and the UUID.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.UUID;

public class BlockRecipe extends RecipeBase {

	public BlockRecipe() {
		super();

		// Piece type 1 marks a block
		m_pieceType = 1;
	}

	@Override
	public String getTableName() {
		return "blr_BlockRecipe";
	}

	@Override
	public String getKeyIDName() {
		return "_id";
	}

	@Override
	public String getKeyUUIDName() {
		return "blr_UUID";
	}

	@Override
	public String[] getKeyAllsName() {
		return DatabaseSchema.BlockRecipeTable.KEYS_ALL;
	}

	@Override
	public BlockRecipe create() {
		return new BlockRecipe();
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues initialValues = new ContentValues();

		// Unlike the other stored types here, a missing UUID leaves blr_UUID out rather than
		// throwing; populate still expects the column to hold a well-formed UUID.
		if (getUUID() != null)
			initialValues.put("blr_UUID", getUUID().toString());
		// The id of the block this recipe produces goes in blr_bloID.
		initialValues.put("blr_bloID", m_pieceID);
		initialValues.put("blr_yield", m_yield);
		// Slots 1 to 9 are written in the same order that populate reads them, each as a type
		// column followed by an id column.
		initialValues.put("blr_pieceType_1", m_pieceType_1);
		initialValues.put("blr_pieceID_1", m_pieceID_1);
		initialValues.put("blr_pieceType_2", m_pieceType_2);
		initialValues.put("blr_pieceID_2", m_pieceID_2);
		initialValues.put("blr_pieceType_3", m_pieceType_3);
		initialValues.put("blr_pieceID_3", m_pieceID_3);
		initialValues.put("blr_pieceType_4", m_pieceType_4);
		initialValues.put("blr_pieceID_4", m_pieceID_4);
		initialValues.put("blr_pieceType_5", m_pieceType_5);
		initialValues.put("blr_pieceID_5", m_pieceID_5);
		initialValues.put("blr_pieceType_6", m_pieceType_6);
		initialValues.put("blr_pieceID_6", m_pieceID_6);
		initialValues.put("blr_pieceType_7", m_pieceType_7);
		initialValues.put("blr_pieceID_7", m_pieceID_7);
		initialValues.put("blr_pieceType_8", m_pieceType_8);
		initialValues.put("blr_pieceID_8", m_pieceID_8);
		initialValues.put("blr_pieceType_9", m_pieceType_9);
		initialValues.put("blr_pieceID_9", m_pieceID_9);
		// The boolean goes into ContentValues as a Boolean, which SQLite stores as 1 or 0.
		initialValues.put("blr_furnace", m_usesFurnace);
		initialValues.put("blr_description", m_description);
		return initialValues;
	}

	@Override
	public BlockRecipe populate(Cursor cur) throws Exception {
		setID(cur.getLong(cur.getColumnIndex("_id")));
		setUUID(UUID.fromString(cur.getString(cur.getColumnIndex("blr_UUID"))));
		m_pieceID = cur.getLong(cur.getColumnIndex("blr_bloID"));
		// Yield is read as an int.
		m_yield = cur.getInt(cur.getColumnIndex("blr_yield"));
		m_pieceType_1 = cur.getInt(cur.getColumnIndex("blr_pieceType_1"));
		m_pieceID_1 = cur.getLong(cur.getColumnIndex("blr_pieceID_1"));
		m_pieceType_2 = cur.getInt(cur.getColumnIndex("blr_pieceType_2"));
		m_pieceID_2 = cur.getLong(cur.getColumnIndex("blr_pieceID_2"));
		m_pieceType_3 = cur.getInt(cur.getColumnIndex("blr_pieceType_3"));
		m_pieceID_3 = cur.getLong(cur.getColumnIndex("blr_pieceID_3"));
		m_pieceType_4 = cur.getInt(cur.getColumnIndex("blr_pieceType_4"));
		m_pieceID_4 = cur.getLong(cur.getColumnIndex("blr_pieceID_4"));
		m_pieceType_5 = cur.getInt(cur.getColumnIndex("blr_pieceType_5"));
		m_pieceID_5 = cur.getLong(cur.getColumnIndex("blr_pieceID_5"));
		m_pieceType_6 = cur.getInt(cur.getColumnIndex("blr_pieceType_6"));
		m_pieceID_6 = cur.getLong(cur.getColumnIndex("blr_pieceID_6"));
		m_pieceType_7 = cur.getInt(cur.getColumnIndex("blr_pieceType_7"));
		m_pieceID_7 = cur.getLong(cur.getColumnIndex("blr_pieceID_7"));
		m_pieceType_8 = cur.getInt(cur.getColumnIndex("blr_pieceType_8"));
		m_pieceID_8 = cur.getLong(cur.getColumnIndex("blr_pieceID_8"));
		m_pieceType_9 = cur.getInt(cur.getColumnIndex("blr_pieceType_9"));
		m_pieceID_9 = cur.getLong(cur.getColumnIndex("blr_pieceID_9"));
		// Any positive stored value counts as true: 1 reads back as true and 0 as false.
		m_usesFurnace = (cur.getInt(cur.getColumnIndex("blr_furnace")) > 0);
		m_description = cur.getString(cur.getColumnIndex("blr_description"));
		return this;
	}
}
