/*
 * Maps one row of the itt_ItemType table, the top-level category an item refers to by its type ID.
 * It uses the same UUID rule as ItemSubType: assignment only while the ID is -1, with a lookup
 * through DBHelper.getUUID cached in m_UUID, and the picture is a public field used directly.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class ItemType implements IDBStorable
{
	private long   m_ID = -1;
	private UUID   m_UUID = null;
	
	public String m_pictureURI = null;
	public String m_name = null;
	public String m_description = null;
	
	@Override
	public long getID()
	{
		return m_ID;
	}

	@Override
	public void setID(long ID)
	{
		m_ID = ID;
	}
	
	@Override
	public UUID getUUID()
	{
		// Cached after the first non-null lookup, so later calls do not reach DBHelper.
		if (null == m_UUID)
		{
			m_UUID = DBHelper.getUUID(this, m_ID);
		}
		return m_UUID;
	}

	@Override
	public void setUUID(UUID uUID)
	{
		// Ignored once a real ID is set, leaving getUUID's lookup as the source of the UUID.
		if (-1 == m_ID)
		{
			m_UUID = uUID;
		}
	}
	
	@Override
	public String getTableName()
	{
		return "itt_ItemType";
	}

	@Override
	public String getKeyIDName()
	{
		return "_id";
	}
	
	@Override
	public String getKeyUUIDName()
	{
		return "itt_UUID";
	}

	@Override
	public String[] getKeyAllsName()
	{
		return DatabaseSchema.ItemTypeTable.KEYS_ALL;
	}

	@Override
	public ItemType create()
	{
		return new ItemType();
	}

	@Override
	public ContentValues getContentValues()
	{
		ContentValues initialValues = new ContentValues();

		// getUUID must yield a UUID here, since a null result throws NullPointerException at
		// toString.
		initialValues.put("itt_UUID", 	         getUUID().toString());
		initialValues.put("itt_name", 		 	 m_name);
		initialValues.put("itt_pictureURI",      m_pictureURI);
		initialValues.put("itt_description",  	 m_description);
		
		return initialValues;
	}

	@Override
	public ItemType populate(Cursor cursor) throws Exception
	{
		setID(cursor.getLong(cursor.getColumnIndex("_id")));
		
		// Runs after setID, so the row's UUID is kept only when _id is -1.
		setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("itt_UUID"))));
	
		m_name =        	cursor.getString(cursor.getColumnIndex("itt_name"));
		m_pictureURI =      cursor.getString(cursor.getColumnIndex("itt_pictureURI"));
		m_description = 	cursor.getString(cursor.getColumnIndex("itt_description"));
		
		return this;
	}
}
