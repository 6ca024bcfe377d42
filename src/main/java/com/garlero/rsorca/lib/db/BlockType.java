/*
 * Maps one block type, holding a name, a description and a picture URI, to and from a row of
 * blt_BlockType. Unlike the other records, its UUID is guarded. getUUID fetches a UUID through
 * DBHelper when none is held, and setUUID accepts a value only while the row id is still -1.
 * getContentValues goes through getUUID, so it can trigger that lookup.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class BlockType implements IDBStorable {
	private long	m_ID			= -1;
	private UUID	m_UUID			= null;

	public String	m_pictureURI	= null;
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
		// Look the UUID up lazily when it was not set
		if (null == m_UUID) {
			// The result is cached in m_UUID, so later calls skip the lookup; if the lookup gives
			// null, the next call tries again.
			m_UUID = DBHelper.getUUID(this, m_ID);
		}

		return m_UUID;
	}

	@Override
	public void setUUID(UUID uUID) {
		// Only an unsaved record may take a new UUID
		if (-1 == m_ID) {
			m_UUID = uUID;
		}
	}

	@Override
	public String getTableName() {
		return "blt_BlockType";
	}

	@Override
	public String getKeyIDName() {
		return "_id";
	}

	@Override
	public String getKeyUUIDName() {
		return "blt_UUID";
	}

	@Override
	public String[] getKeyAllsName() {
		return DatabaseSchema.BlockTypeTable.KEYS_ALL;
	}

	@Override
	public BlockType create() {
		return new BlockType();
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues	initialValues	= new ContentValues();

		// Calling getUUID instead of reading the field lets a record that has only an id still
		// write its UUID.
		initialValues.put("blt_UUID", getUUID().toString());
		initialValues.put("blt_name", m_name);
		initialValues.put("blt_pictureURI", m_pictureURI);
		initialValues.put("blt_description", m_description);

		return initialValues;
	}

	@Override
	public BlockType populate(Cursor cur) throws Exception {
		setID(cur.getLong(cur.getColumnIndex("_id")));
		setUUID(UUID.fromString(cur.getString(cur.getColumnIndex("blt_UUID"))));
		m_pictureURI = cur.getString(cur.getColumnIndex("blt_pictureURI"));
		m_name = cur.getString(cur.getColumnIndex("blt_name"));
		m_description = cur.getString(cur.getColumnIndex("blt_description"));

		return this;
	}

}
