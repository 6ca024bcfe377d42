/*
 * Maps one row of the itd_ItemDescription table, a text entry linked to an item by its row ID and
 * placed by section and order. Unlike Item, the UUID is a plain field with no lookup and no ID
 * check: populate always keeps the UUID read from the row, and a caller must set one before
 * getContentValues.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class ItemDescription implements IDBStorable
{
	private long   m_ID = -1;
	private UUID   m_UUID = null;
	/**
	 * Row ID of the owning item, written to itd_iteID; -1 until it is set.
	 */
	private long   m_ItemID = -1;
	private String m_pictureURI = null;
	
	public long    m_section = 0;
	public long    m_order = 0;
	public String  m_text = null;
	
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
		// No lookup happens here, so this returns null until setUUID or populate has run.
		return m_UUID;
	}

	@Override
	public void setUUID(UUID uUID)
	{
		m_UUID = uUID;
	}
	
	public long getItemID()
	{
		return m_ItemID;
	}

	public void setItemID(long ItemID)
	{
		m_ItemID = ItemID;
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
		return "itd_ItemDescription";
	}

	@Override
	public String getKeyIDName()
	{
		return "_id";
	}
	
	@Override
	public String getKeyUUIDName()
	{
		return "itd_UUID";
	}

	@Override
	public String[] getKeyAllsName()
	{
		return DatabaseSchema.ItemDescriptionTable.KEYS_ALL;
	}

	@Override
	public ItemDescription create()
	{
		return new ItemDescription();
	}

	@Override
	public ContentValues getContentValues()
	{
		ContentValues initialValues = new ContentValues();

		// A UUID must be set first, because a null UUID throws NullPointerException at toString.
		initialValues.put("itd_UUID", 			getUUID().toString());
		initialValues.put("itd_iteID", 			getItemID());
		initialValues.put("itd_section", 		m_section);
		initialValues.put("itd_order", 			m_order);
		initialValues.put("itd_pictureURI",     getPictureURI());
		initialValues.put("itd_text",  			m_text);
		
		return initialValues;
	}

	@Override
	public ItemDescription populate(Cursor cursor) throws Exception
	{
		setID(cursor.getLong(cursor.getColumnIndex("_id")));
		
		// setUUID has no ID check in this class, so the UUID from the row is kept even though
		// setID ran first.
		setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("itd_UUID"))));
	
		setItemID(cursor.getLong(cursor.getColumnIndex("itd_iteID")));
		
		setPictureURI(cursor.getString(cursor.getColumnIndex("itd_pictureURI")));

		// Section and order are read as longs to match the long fields written by
		// getContentValues.
		m_section =         cursor.getLong(cursor.getColumnIndex("itd_section"));
		m_order =           cursor.getLong(cursor.getColumnIndex("itd_order"));
		m_text =   			cursor.getString(cursor.getColumnIndex("itd_text"));

		return this;
	}
}
