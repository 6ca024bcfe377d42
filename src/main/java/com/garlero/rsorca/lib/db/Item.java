/*
 * Maps one row of the ite_Item table to and from an object through the IDBStorable contract:
 * getContentValues builds the column values for a write, and populate fills the object from the
 * current row of a Cursor. Both paths share one rule for the UUID: it can be assigned only while
 * the ID is still -1, and once an ID is set, a missing UUID is fetched through DBHelper.getUUID
 * the first time it is asked for. Type and subtype are held as row IDs, and -1 means none.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class Item implements IDBStorable
{
	/**
	 * -1 marks an object not yet tied to a row, and setUUID checks for exactly this value.
	 */
	private long   m_ID = -1;
	private UUID   m_UUID = null;
	private long   m_typeID = -1;
	/**
	 * -1 means no subtype; getContentValues writes it as NULL and populate turns NULL back into
	 * -1.
	 */
	private long   m_subTypeID = -1;
	private String m_pictureURI = null;
	
	public String  m_name = null;
	public String  m_description = null;
	public int     m_quantity = 0;
	public String  m_decimalValue = null;
	public String  m_hexadecimalValue = null;
	public boolean m_isStackable = false;
	public String  m_durability = null;
	public String  m_healsFor = null;
	public boolean m_isCookable = false;
	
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
		// The looked-up value is cached in m_UUID, so later calls skip DBHelper; while it stays
		// null, every call repeats the lookup.
		if (null == m_UUID)
		{
			m_UUID = DBHelper.getUUID(this, m_ID);
		}
		return m_UUID;
	}

	@Override
	public void setUUID(UUID uUID)
	{
		// Once a real ID is set, the call does nothing, so the UUID then comes only from the
		// lookup in getUUID.
		if (-1 == m_ID)
		{
			m_UUID = uUID;
		}
	}
	
	public long getTypeID()
	{
		return m_typeID;
	}

	public void setTypeID(long typeID)
	{
		m_typeID = typeID;
	}

	public long getSubTypeID()
	{
		return m_subTypeID;
	}

	public void setSubTypeID(long subTypeID)
	{
		m_subTypeID = subTypeID;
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
		return "ite_Item";
	}

	@Override
	public String getKeyIDName()
	{
		return "_id";
	}

	@Override
	public String getKeyUUIDName()
	{
		return "ite_UUID";
	}

	@Override
	public String[] getKeyAllsName()
	{
		return DatabaseSchema.ItemTable.KEYS_ALL;
	}

	@Override
	public Item create()
	{
		return new Item();
	}

	@Override
	public ContentValues getContentValues()
	{
		ContentValues initialValues = new ContentValues();

		// getUUID may run the DBHelper lookup here; when it yields null, the UUID column is left
		// out of the values entirely.
		if (null != getUUID())
		{
			initialValues.put("ite_UUID", 		        getUUID().toString());
		}
		initialValues.put("ite_ittID", 			    getTypeID());
		// A subtype of -1 is written as NULL, the column's value for no subtype.
		if (-1 != getSubTypeID())
		{
			initialValues.put("ite_istID", 		        getSubTypeID());
		}
		else
		{
			initialValues.putNull("ite_istID");
		}
		initialValues.put("ite_name", 		 	    m_name);
		initialValues.put("ite_description",  	    m_description);
		initialValues.put("ite_quantity",           m_quantity);
		initialValues.put("ite_pictureURI",         getPictureURI());
		initialValues.put("ite_decimalValue",       m_decimalValue);
		initialValues.put("ite_hexadecimalValue",   m_hexadecimalValue);
		initialValues.put("ite_stackable",          m_isStackable);
		initialValues.put("ite_durability",         m_durability);
		initialValues.put("ite_healsFor",           m_healsFor);
		initialValues.put("ite_cookable",           m_isCookable);
		
		return initialValues;
	}

	@Override
	public Item populate(Cursor cursor) throws Exception
	{
		setID(cursor.getLong(cursor.getColumnIndex("_id")));
		
		// This runs after setID, so the UUID read here is kept only when the row's _id is -1;
		// otherwise m_UUID stays null until getUUID looks it up. A NULL or malformed column makes
		// UUID.fromString throw.
		setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("ite_UUID"))));
	
		int index = cursor.getColumnIndex("ite_istID");
		// The index is fetched once and reused because isNull and getInt both need it.
		if (cursor.isNull(index))
		{
			setSubTypeID(-1);
		}
		else
		{
			setSubTypeID(cursor.getInt(index));
		}

		setTypeID(cursor.getInt(cursor.getColumnIndex("ite_ittID")));
		
		setPictureURI(cursor.getString(cursor.getColumnIndex("ite_pictureURI")));
		
		m_name =        		cursor.getString(cursor.getColumnIndex("ite_name"));
		m_description = 		cursor.getString(cursor.getColumnIndex("ite_description"));
		m_quantity =            cursor.getInt(cursor.getColumnIndex("ite_quantity"));
		m_decimalValue =        cursor.getString(cursor.getColumnIndex("ite_decimalValue"));
		m_hexadecimalValue =    cursor.getString(cursor.getColumnIndex("ite_hexadecimalValue"));
		// The boolean is kept as an integer column, so any positive value reads as true and 0 as
		// false.
		m_isStackable =         cursor.getInt(cursor.getColumnIndex("ite_stackable")) > 0;
		m_durability =          cursor.getString(cursor.getColumnIndex("ite_durability"));
		m_healsFor =            cursor.getString(cursor.getColumnIndex("ite_healsFor"));
		m_isCookable =          cursor.getInt(cursor.getColumnIndex("ite_cookable")) > 0;
		
		return this;
	}
}
