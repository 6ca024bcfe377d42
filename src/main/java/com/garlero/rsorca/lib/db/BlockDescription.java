/*
 * Maps one description entry to and from a row of bld_BlockDescription. Each entry belongs to a
 * block through bld_bloID and carries a section number, an order value, text and an optional
 * picture URI. getContentValues writes every field except the row id. populate fills this instance
 * from the current cursor row and returns it, so a caller can chain it after create().
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class BlockDescription implements IDBStorable {
	private long	m_ID			= -1;
	private UUID	m_UUID			= null;
	/**
	 * Row id of the owning block, -1 until set.
	 */
	private long	m_blockID		= -1;
	/**
	 * Section and order are plain values copied to and from bld_section and bld_order; this class
	 * does not sort by them.
	 */
	public long		m_section		= 0;
	public long		m_order			= 0;
	public String	m_text			= null;
	private String	m_pictureURI	= null;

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
	public void setUUID(UUID uUID) {
		m_UUID = uUID;
	}

	public long getBlockID() {
		return m_blockID;
	}

	public void setBlockID(long blockID) {
		m_blockID = blockID;
	}

	public String getPictureURI() {
		return m_pictureURI;
	}

	public void setPictureURI(String uri) {
		m_pictureURI = uri;
	}

	@Override
	public String getTableName() {
		return "bld_BlockDescription";
	}

	@Override
	public String getKeyIDName() {
		return "_id";
	}

	@Override
	public String getKeyUUIDName() {
		return "bld_UUID";
	}

	@Override
	public String[] getKeyAllsName() {
		return DatabaseSchema.BlockDescriptionTable.KEYS_ALL;
	}

	@Override
	public BlockDescription create() {
		return new BlockDescription();
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues	initialValues	= new ContentValues();

		// A UUID must be set before this is called, because toString is invoked on it directly.
		initialValues.put("bld_UUID", getUUID().toString());
		initialValues.put("bld_bloID", getBlockID());
		initialValues.put("bld_section", m_section);
		initialValues.put("bld_order", m_order);
		initialValues.put("bld_pictureURI", getPictureURI());
		initialValues.put("bld_text", m_text);

		return initialValues;
	}

	@Override
	public BlockDescription populate(Cursor cur) throws Exception {
		setID(cur.getLong(cur.getColumnIndex("_id")));
		// A malformed UUID string makes fromString throw, and the exception leaves populate.
		setUUID(UUID.fromString(cur.getString(cur.getColumnIndex("bld_UUID"))));
		setBlockID(cur.getLong(cur.getColumnIndex("bld_bloID")));
		setPictureURI(cur.getString(cur.getColumnIndex("bld_pictureURI")));
		m_section = cur.getLong(cur.getColumnIndex("bld_section"));
		m_order = cur.getLong(cur.getColumnIndex("bld_order"));
		m_text = cur.getString(cur.getColumnIndex("bld_text"));

		return this;
	}
}
