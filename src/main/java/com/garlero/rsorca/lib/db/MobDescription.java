/*
 * Maps one row of the mod_MobDescription table, a text entry with an optional picture, linked to a
 * mob by its row ID and placed by section and order. The UUID is a plain field: populate always
 * keeps the one read from the row, and a caller must set one before getContentValues.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class MobDescription implements IDBStorable
{
	private long   m_ID = -1;
	private UUID   m_UUID = null;
	
	/**
	 * Row ID of the owning mob; -1 until it is set, and written as-is.
	 */
	public long    m_mobID = -1;
	public long    m_section = 0;
	public long    m_order = 0;
	public String  m_pictureURI = null;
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
		// No lookup happens here, so this stays null until setUUID or populate runs.
		return m_UUID;
	}

	@Override
	public void setUUID(UUID uUID)
	{
		m_UUID = uUID;
	}
	
	@Override
	public String getTableName()
	{
		return "mod_MobDescription";
	}

	@Override
	public String getKeyIDName()
	{
		return "_id";
	}
	
	@Override
	public String getKeyUUIDName()
	{
		return "mod_UUID";
	}
	
	@Override
	public String[] getKeyAllsName()
	{
		return DatabaseSchema.MobDescriptionTable.KEYS_ALL;
	}

	@Override
	public MobDescription create()
	{
		return new MobDescription();
	}

	@Override
	public ContentValues getContentValues()
	{
		ContentValues initialValues = new ContentValues();

		// A UUID must already be set, since a null one throws NullPointerException at toString.
		initialValues.put("mod_UUID", 		getUUID().toString());
		initialValues.put("mod_mobID",		m_mobID);
		initialValues.put("mod_section", 	m_section);
		initialValues.put("mod_order", 		m_order);
		initialValues.put("mod_pictureURI", m_pictureURI);
		initialValues.put("mod_text",  		m_text);
		
		return initialValues;
	}

	@Override
	public MobDescription populate(Cursor cursor) throws Exception
	{
		setID(cursor.getLong(cursor.getColumnIndex("_id")));
		
		// setUUID has no ID check, so the UUID from the row is kept after setID.
		setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("mod_UUID"))));
	
		m_mobID =       cursor.getLong(cursor.getColumnIndex("mod_mobID"));
		m_pictureURI =  cursor.getString(cursor.getColumnIndex("mod_pictureURI"));
		m_section =     cursor.getLong(cursor.getColumnIndex("mod_section"));
		m_order =   	cursor.getLong(cursor.getColumnIndex("mod_order"));
		m_text =   		cursor.getString(cursor.getColumnIndex("mod_text"));

		return this;
	}
}
