package com.garlero.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row linking two ids with its own id. getKeyUUIDName may throw NoUUIDException when no UUID
 * column applies.
 */
public interface IDBRelationship {
	/**
	 * Creates a blank instance
	 */
	public abstract IDBRelationship create();
	
	/**
	 * @return The id of the first position's object 
	 */
	public abstract long getID1();

	/**
	 * Set the first id
	 * @param id1 the first id
	 */
	public abstract void setID1(long id1) throws IdAlreadySetException;
	
	/**
	 * @return The id of the second position's object 
	 */
	public abstract long getID2();

	/**
	 * Set the second id
	 * @param id2 the second id
	 */
	public abstract void setID2(long id2) throws IdAlreadySetException;
	
	/**
	 * Populate the properties of the relations object from a database cursor
	 * @param c the cursor to read from
	 * @return the populated object
	 */
	public abstract IDBRelationship populate(Cursor c) throws Exception;

	public abstract ContentValues getContentValues();
	
	public abstract String getTableName();
	
	public abstract String getKeyID1Name();
	
	public abstract String getKeyID2Name();
	
	public abstract String getKeyIDName();
	
	public abstract String getKeyUUIDName() throws NoUUIDException;
	
	/**
	 * Column names for every key, e.g. for use as a query projection.
	 */
	public abstract String[] getKeyAllsName();

}
