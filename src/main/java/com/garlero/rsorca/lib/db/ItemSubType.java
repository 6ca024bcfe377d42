/*
 * Maps one row of the ist_ItemSubType table, a named category with a picture and description. It
 * follows the same UUID rule as Item: setUUID takes effect only while the ID is -1, and getUUID
 * fills a missing UUID through DBHelper.getUUID and caches it.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class ItemSubType implements IDBStorable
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
		// The result is cached, so DBHelper is asked only until it returns a non-null UUID.
		if (null == m_UUID)
		{
			m_UUID = DBHelper.getUUID(this, m_ID);
		}
		return m_UUID;
	}

	@Override
	public void setUUID(UUID uUID)
	{
		// After setID with a real ID this does nothing, so the UUID comes only from getUUID's
		// lookup.
		if (-1 == m_ID)
		{
			m_UUID = uUID;
		}
	}
	
	public String getPictureURI()
	{
		return m_pictureURI;
	}

	public void setPictureURI(String uri)
	{
		m_pictureURI = uri;
	}
	
	@Override
	public String getTableName()
	{
		return "ist_ItemSubType";
	}

	@Override
	public String getKeyIDName()
	{
		return "_id";
	}

	@Override
	public String getKeyUUIDName()
	{
		return "ist_UUID";
	}

	@Override
	public String[] getKeyAllsName()
	{
		return DatabaseSchema.ItemSubTypeTable.KEYS_ALL;
	}

	@Override
	public ItemSubType create()
	{
		return new ItemSubType();
	}

	@Override
	public ContentValues getContentValues()
	{
		ContentValues initialValues = new ContentValues();

		// Unlike Item, the UUID is written without a null check, so a null result from getUUID
		// throws NullPointerException here.
		initialValues.put("ist_UUID",             getUUID().toString());
		initialValues.put("ist_name", 		 	  m_name);
		initialValues.put("ist_pictureURI",       getPictureURI());
		initialValues.put("ist_description",  	  m_description);
		
		return initialValues;
	}

	@Override
	public ItemSubType populate(Cursor cursor) throws Exception
	{
		setID(cursor.getLong(cursor.getColumnIndex("_id")));
		
		// Because setID ran first, this keeps the row's UUID only when _id is -1.
		setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("ist_UUID"))));
	
		setPictureURI(cursor.getString(cursor.getColumnIndex("ist_pictureURI")));

		m_name =        	cursor.getString(cursor.getColumnIndex("ist_name"));
		m_description = 	cursor.getString(cursor.getColumnIndex("ist_description"));
		
		return this;
	}
}
