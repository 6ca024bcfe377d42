/*
 * Maps one row of the mob_Mob table: a mob's type and subtype IDs, its name, description, picture,
 * spawn and drops text, and health and attack values for each difficulty, all kept as strings. As
 * in Item, a subtype of -1 is stored as NULL and read back as -1. Unlike Item, the UUID is a plain
 * field with no lookup or ID check, so populate always keeps the UUID from the row.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class Mob implements IDBStorable
{
	private long   m_ID = -1;
	private UUID   m_UUID = null;

	/**
	 * -1 means no type has been set; it is written as-is, with no NULL mapping.
	 */
	private long   m_typeID = -1;
	private long   m_subTypeID = -1;
	
	public String  m_name = null;
	public String  m_description = null;
	public String  m_pictureURI = null;
	public String  m_spawn = null;
	public String  m_drops = null;
	public String  m_healthPeaceful = null;
	public String  m_health = null;
	public String  m_attackPeaceful = null;
	public String  m_attackEasy = null;
	public String  m_attackMedium = null;
	public String  m_attackHard = null;
	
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
		// Returns null until set, which getContentValues handles by omitting the UUID column.
		return m_UUID;
	}

	@Override
	public void setUUID(UUID uUID)
	{
		// No ID check here, so populate can set the UUID after setID.
		m_UUID = uUID;
	}
	
	public long getTypeID()
	{
		return m_typeID;
	}

	public void setSubTypeID(long subTypeID)
	{
		m_subTypeID = subTypeID;
	}

	public long getSubTypeID()
	{
		return m_subTypeID;
	}

	public void setTypeID(long type)
	{
		m_typeID = type;
	}
	
	@Override
	public String getTableName()
	{
		return "mob_Mob";
	}

	@Override
	public String getKeyIDName()
	{
		return "_id";
	}

	@Override
	public String getKeyUUIDName()
	{
		return "mob_UUID";
	}
	
	@Override
	public String[] getKeyAllsName()
	{
		return DatabaseSchema.MobTable.KEYS_ALL;
	}

	@Override
	public Mob create()
	{
		return new Mob();
	}

	@Override
	public ContentValues getContentValues()
	{
		ContentValues initialValues = new ContentValues();

		// A null UUID leaves the mob_UUID column out of the values rather than throwing.
		if (null != getUUID())
		{
			initialValues.put("mob_UUID", 		          getUUID().toString());
		}
		initialValues.put("mob_motID", 			          getTypeID());
		// A subtype of -1 is written as NULL, the column's value for no subtype.
		if (-1 != getSubTypeID())
		{
			initialValues.put("mob_mstID", 		          getSubTypeID());
		}
		else
		{
			initialValues.putNull("mob_mstID");
		}
		initialValues.put("mob_name", 		 	          m_name);
		initialValues.put("mob_description",  	          m_description);
		initialValues.put("mob_pictureURI",               m_pictureURI);
		initialValues.put("mob_spawn",                    m_spawn);
		initialValues.put("mob_drops",                    m_drops);
		initialValues.put("mob_healthPeaceful",           m_healthPeaceful);
		initialValues.put("mob_health",	                  m_health);
		initialValues.put("mob_attackPeaceful",           m_attackPeaceful);
		initialValues.put("mob_attackEasy",               m_attackEasy);
		initialValues.put("mob_attackMedium",             m_attackMedium);
		initialValues.put("mob_attackHard",               m_attackHard);
		
		return initialValues;
	}

	@Override
	public Mob populate(Cursor cursor) throws Exception
	{
		setID(cursor.getLong(cursor.getColumnIndex("_id")));
		
		setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("mob_UUID"))));
	
		// The type is read with getInt and widened to the long field.
		setTypeID(cursor.getInt(cursor.getColumnIndex("mob_motID")));
		
		// A NULL subtype reads back as -1, the inverse of the NULL written by getContentValues.
		int index = cursor.getColumnIndex("mob_mstID");
		if (cursor.isNull(index))
		{
			setSubTypeID(-1);
		}
		else
		{
			setSubTypeID(cursor.getInt(index));
		}

		m_name =        cursor.getString(cursor.getColumnIndex("mob_name"));
		m_description = cursor.getString(cursor.getColumnIndex("mob_description"));
		m_pictureURI =  cursor.getString(cursor.getColumnIndex("mob_pictureURI"));
		m_spawn =  		cursor.getString(cursor.getColumnIndex("mob_spawn"));
		m_drops =  		cursor.getString(cursor.getColumnIndex("mob_drops"));
		// Health and attack columns are strings, so they are read with getString and are null when
		// the column is NULL.
		m_healthPeaceful =     cursor.getString(cursor.getColumnIndex("mob_healthPeaceful"));
		m_health =             cursor.getString(cursor.getColumnIndex("mob_health"));
		m_attackPeaceful =     cursor.getString(cursor.getColumnIndex("mob_attackPeaceful"));
		m_attackEasy =         cursor.getString(cursor.getColumnIndex("mob_attackEasy"));
		m_attackMedium =       cursor.getString(cursor.getColumnIndex("mob_attackMedium"));
		m_attackHard =         cursor.getString(cursor.getColumnIndex("mob_attackHard"));
		
		return this;
	}
}
