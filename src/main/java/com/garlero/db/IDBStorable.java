package com.garlero.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.UUID;

/**
 * An object stored as one row, keyed by a long id and optionally a UUID.
 */
public interface IDBStorable {
	
	/**
	 * creates a blank instance
	 */
	public abstract IDBStorable create();
	
	/**
	 * @return The Id of the object 
	 */
	public abstract long getID();

	/**
	 * Set the id
	 * @param id the id
	 */
	public abstract void setID(long id) throws IdAlreadySetException;
	
	/**
	 * @return The UUID of the object 
	 */
	public abstract UUID getUUID() throws NoUUIDException;

	/**
	 * Set the UUID
	 * @param uuid the UUID
	 */
	public abstract void setUUID(UUID uuid) throws NoUUIDException;
	
	/**
	 * Fills this object from the cursor's current row.
	 */
	public abstract IDBStorable populate(Cursor c) throws Exception;
	
	public abstract ContentValues getContentValues();
	
	public abstract String getTableName();
	
	public abstract String getKeyIDName();
	
	public abstract String getKeyUUIDName() throws NoUUIDException;
	
	public abstract String[] getKeyAllsName();

}
