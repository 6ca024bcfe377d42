/*
 * Maps one block sub type, holding a name, a description and an optional picture URI, to and from
 * a row of bst_BlockSubType. getContentValues writes every field except the row id, and populate
 * reads the same columns plus _id back into this instance and returns it. Block refers to a sub
 * type by its row id.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class BlockSubType implements IDBStorable {
	private long	m_ID			= -1;
	private UUID	m_UUID			= null;
	/**
	 * The picture URI is private with accessors, while the name and description are public fields.
	 */
	private String	m_pictureURI	= null;

	public String	m_name			= null;
	public String	m_description	= null;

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
		this.m_UUID = uUID;
	}

	public String getPictureURI() {
		return m_pictureURI;
	}

	public void setPictureURI(String uri) {
		m_pictureURI = uri;
	}

	@Override
	public String getTableName() {
		return "bst_BlockSubType";
	}

	@Override
	public String getKeyIDName() {
		return "_id";
	}

	@Override
	public String getKeyUUIDName() {
		return "bst_UUID";
	}

	@Override
	public String[] getKeyAllsName() {
		return DatabaseSchema.BlockSubTypeTable.KEYS_ALL;
	}

	@Override
	public BlockSubType create() {
		return new BlockSubType();
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues	initialValues	= new ContentValues();

		// A UUID must be set before this is called, because toString is invoked on it directly.
		initialValues.put("bst_UUID", getUUID().toString());
		initialValues.put("bst_name", m_name);
		initialValues.put("bst_pictureURI", getPictureURI());
		initialValues.put("bst_description", m_description);

		return initialValues;
	}

	@Override
	public BlockSubType populate(Cursor cur) throws Exception {
		setID(cur.getLong(cur.getColumnIndex("_id")));
		// A malformed or missing UUID string makes this throw, which stops populate before the
		// remaining columns are read.
		setUUID(UUID.fromString(cur.getString(cur.getColumnIndex("bst_UUID"))));
		setPictureURI(cur.getString(cur.getColumnIndex("bst_pictureURI")));
		m_name = cur.getString(cur.getColumnIndex("bst_name"));
		m_description = cur.getString(cur.getColumnIndex("bst_description"));

		return this;
	}
}
