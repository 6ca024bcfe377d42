/*
 * Maps one block to and from a row of the blo_Block table for the IDBStorable storage layer.
 * getContentValues writes every field except the row id, and populate reads the same columns plus
 * _id back into this instance, so a written record reads back with the same values. In memory the
 * sub type uses -1 for none, and both methods translate that to and from SQL NULL. The game
 * statistics are plain strings that are stored and read without any parsing.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class Block implements IDBStorable {
	/**
	 * Row id, -1 until setID or populate supplies one.
	 */
	private long		m_ID					= -1;
	private UUID		m_UUID					= null;
	/**
	 * Row id of the block type, stored in blo_bltID.
	 */
	private long		m_typeID				= -1;
	private long		m_subTypeID			= -1;

	public String		m_name					= null;
	public String		m_description			= null;
	public int			m_quantity				= 0;
	private String		m_pictureURI			= null;

	/**
	 * Block statistics are kept as free text and copied as-is to and from the matching blo_
	 * columns.
	 */
	public String		m_requirements			= null;
	public String		m_physics				= null;
	public String		m_transparency			= null;
	public String		m_luminance			= null;
	public String		m_blastResistance		= null;
	public String		m_stackable				= null;
	public String		m_decimalValue			= null;
	public String		m_hexadecimalValue		= null;

	@Override
	public long getID() {
		return m_ID;
	}

	@Override
	public void setID(long ID) {
		m_ID = ID;
	}

	@Override
	public UUID getUUID() {
		return m_UUID;
	}

	@Override
	public void setUUID(UUID _UUID) {
		m_UUID = _UUID;
	}

	public long getTypeID() {
		return m_typeID;
	}

	public void setTypeID(long type) {
		m_typeID = type;
	}

	public long getSubTypeID() {
		return m_subTypeID;
	}

	public void setSubTypeID(long subTypeID) {
		m_subTypeID = subTypeID;
	}

	public String getPictureURI() {
		return m_pictureURI;
	}

	public void setPictureURI(String uri) {
		m_pictureURI = uri;
	}

	@Override
	public String getTableName() {
		return "blo_Block";
	}

	@Override
	public String getKeyIDName() {
		return "_id";
	}

	@Override
	public String getKeyUUIDName() {
		return "blo_UUID";
	}

	@Override
	public String[] getKeyAllsName() {
		return DatabaseSchema.BlockTable.KEYS_ALL;
	}

	@Override
	public Block create() {
		return new Block();
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues	initialValues	= new ContentValues();

		// A UUID must already be set before this method is called, because toString is invoked on
		// it directly.
		initialValues.put("blo_UUID", getUUID().toString());
		initialValues.put("blo_bltID", getTypeID());
		// The sub type is optional; the column is NULL when there is none
		if (-1 != getSubTypeID())
			initialValues.put("blo_bstID", getSubTypeID());
		else
			initialValues.putNull("blo_bstID");
		initialValues.put("blo_name", m_name);
		initialValues.put("blo_pictureURI", getPictureURI());
		initialValues.put("blo_description", m_description);
		initialValues.put("blo_quantity", m_quantity);
		initialValues.put("blo_requirements", m_requirements);
		initialValues.put("blo_physics", m_physics);
		initialValues.put("blo_transparency", m_transparency);
		initialValues.put("blo_luminance", m_luminance);
		initialValues.put("blo_blastResistance", m_blastResistance);
		initialValues.put("blo_stackable", m_stackable);
		initialValues.put("blo_decimalValue", m_decimalValue);
		initialValues.put("blo_hexadecimalValue", m_hexadecimalValue);

		return initialValues;
	}

	@Override
	public Block populate(Cursor cur) throws Exception {
		setID(cur.getLong(cur.getColumnIndex("_id")));
		// UUID.fromString throws IllegalArgumentException on a malformed value, and the throws
		// clause lets it reach the caller.
		setUUID(UUID.fromString(cur.getString(cur.getColumnIndex("blo_UUID"))));
		setTypeID(cur.getLong(cur.getColumnIndex("blo_bltID")));
		// The index is kept in a local because both the NULL test and the read need it.
		int		idx	= cur.getColumnIndex("blo_bstID");
		// A NULL sub type reads back as -1, matching the value that getContentValues writes as
		// NULL.
		if (cur.isNull(idx)) {
			setSubTypeID(-1);
		}
		else {
			setSubTypeID(cur.getInt(idx));
		}
		setPictureURI(cur.getString(cur.getColumnIndex("blo_pictureURI")));
		m_name = cur.getString(cur.getColumnIndex("blo_name"));
		m_description = cur.getString(cur.getColumnIndex("blo_description"));
		// Quantity is the only statistic stored as a number; the others are read as strings.
		m_quantity = cur.getInt(cur.getColumnIndex("blo_quantity"));
		m_requirements = cur.getString(cur.getColumnIndex("blo_requirements"));
		m_physics = cur.getString(cur.getColumnIndex("blo_physics"));
		m_transparency = cur.getString(cur.getColumnIndex("blo_transparency"));
		m_luminance = cur.getString(cur.getColumnIndex("blo_luminance"));
		m_blastResistance = cur.getString(cur.getColumnIndex("blo_blastResistance"));
		m_stackable = cur.getString(cur.getColumnIndex("blo_stackable"));
		m_decimalValue = cur.getString(cur.getColumnIndex("blo_decimalValue"));
		m_hexadecimalValue = cur.getString(cur.getColumnIndex("blo_hexadecimalValue"));

		return this;
	}
}
