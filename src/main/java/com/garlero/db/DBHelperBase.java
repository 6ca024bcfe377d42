/*
 * Holds one SQLite connection in a static field shared by every subclass instance, and offers
 * static create, read, update and delete helpers for three kinds of record: objects keyed by a row
 * ID and a UUID, rows keyed by a pair of IDs, and rows keyed by three IDs. Each record supplies
 * its own table name, key column names, ContentValues and populate method, so the helpers only
 * build the selection and call SQLiteDatabase. open() must run before any helper is used. While
 * the connection is null, each helper logs and returns -1, false or null instead of throwing.
 */
package com.garlero.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public abstract class DBHelperBase extends SQLiteOpenHelper
{
	//-------------------------------------------------------------------------------------
	//									Member Data
	//-------------------------------------------------------------------------------------
	public static final long ID_NOT_DEFINED = -1;
	private static final String TAG = DBHelperBase.class.getSimpleName();
	protected final Context mContext;
	/**
	 * Fixed-width fields from year down to second, so two strings it produced compare as text in
	 * the same order as the times they hold.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Static, so one connection is shared by every DBHelperBase subclass and by every static
	 * helper below. open() fills it and close() clears it.
	 */
	protected static SQLiteDatabase mDb = null;
	//-------------------------------------------------------------------------------------
	//									Methods
	//-------------------------------------------------------------------------------------
	public DBHelperBase(Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(ctx, name, factory, version);
		// Kept for subclasses. The static helpers use only mDb.
		mContext = ctx;
	}	
	/**
	 * Returns null before open() or after close().
	 */
	public static SQLiteDatabase getDB() { return mDb; }
	/**
	 * Opens the writable database only when no connection is stored. Later calls, even from
	 * another helper instance, reuse it. Returns this so the call can be chained after the
	 * constructor.
	 */
	public DBHelperBase open() throws SQLException {
		if (mDb == null)
			mDb = getWritableDatabase();
		return this;
	}

	/**
	 * Closes the shared connection and resets it to null, so a later open() reopens it. Until then
	 * every static helper takes its mDb-is-null branch.
	 */
	@Override
	public void close() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}
	/**
	 * The result is the text form that SQLToDate reads back.
	 */
	public static String dateToSQL(Date date){
		return dateFormat.format(date);
	}
	
	/**
	 * Returns null when the text does not match the pattern, after printing the stack trace, so
	 * callers must check for null.
	 */
	public static Date SQLToDate(String date){
		Date dateObj = null;
		try {
			dateObj = dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateObj;
	}
	//-------------------------------------------------------------------------------------
	//									Generic Method Thread
	//-------------------------------------------------------------------------------------
	// Count
	public static <T extends IDBStorable> long count(T object) 
	{
		// Counts every row in the object's table. The object only supplies the table name, so any
		// instance of the type works. Returns -1 if the connection is closed or a SQLException is
		// logged.
		String sObjectTypeName = object.getClass().getSimpleName();
		long retVal = -1;
	    if (mDb == null){ 
			Log.e(TAG, "count " + sObjectTypeName + ": mDb is null"); 
		}
		else
		{
	    	Log.v(TAG, "counting " + sObjectTypeName);
			try
			{
				String sSQL = "select count(*) from " + object.getTableName();
				SQLiteStatement longQuery = mDb.compileStatement(sSQL);
				retVal = (int)longQuery.simpleQueryForLong();
				longQuery.close();

			}
			catch (SQLiteConstraintException exception){
				Log.e(TAG, "Insert " + sObjectTypeName + " Failed, threw SQLiteConstraintException: " + exception.getMessage() + "  ***FYI: Error Code 19 is Constraint Violated."); 
			} 
			catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			} catch(Exception e){
	    		// Any other exception is passed on unchanged to the caller.
	    		throw e;
	    	}
	    }
		return retVal;
	}
	
	// InsertOrUpdate
	public static <T extends IDBStorable> long insertOrUpdate(T object) 
	{
		// Looks the object up by its UUID. A missing row or a failed lookup gives -1 and leads to
		// insert; otherwise the existing row is updated. The return value means different things
		// on each path: on insert it is the new row ID, on update it is the number of rows
		// changed, so a new row might give 12 and an existing one 1.
		String sObjectTypeName = object.getClass().getSimpleName();
		long insertOrUpdateRowId = -1;
		if (mDb == null){ 
			Log.e(TAG, "insertOrUpdate " + sObjectTypeName + ": mDb is null"); 
		}
		else
		{
			try {
				long rowID = DBHelperBase.getID(object, object.getUUID());
				if ( -1 == rowID ){
					insertOrUpdateRowId = DBHelperBase.insert(object);
				}else{
					// The row was found by UUID; update matches on getKeyIDName() = getID(), so the
					// object takes the row ID that belongs to that UUID.
					object.setID(rowID);
					insertOrUpdateRowId = DBHelperBase.update(object);
				}
			} catch (NoUUIDException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (IdAlreadySetException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return insertOrUpdateRowId;
	}
	
	// Insert
	public static <T extends IDBStorable> long insert(T object) 
	{
		// insertOrThrow reports failure by throwing, so the catches below handle errors. -1
		// remains only when the connection is closed or an exception was logged.
		long insertRowId = -1;
		String sObjectTypeName = object.getClass().getSimpleName();
		if (mDb == null) {
			Log.e(TAG, "insert " + sObjectTypeName + ": mDb is null");
		} else {
			Log.v(TAG, "inserting " + sObjectTypeName);
			try 
			{
				ContentValues initialValues = object.getContentValues();
				insertRowId = mDb.insertOrThrow(object.getTableName(), null, initialValues);
				if (-1!=insertRowId)
					Log.v(TAG, "inserting " + sObjectTypeName + " SUCCEEDED");
				try {
					// Copies the new row ID into the object so later update or delete calls can
					// match on it. If the object already had an ID, the exception is printed and
					// the new row ID is still returned.
					object.setID(insertRowId);
				} catch (IdAlreadySetException e) {
					e.printStackTrace();
				}
			}
			catch (SQLiteConstraintException exception)
			{
				Log.e(TAG, "Insert " + sObjectTypeName + " Failed, threw SQLiteConstraintException: " + exception.getMessage() + "  ***FYI: Error Code 19 is Constraint Violated."); 
			} 
			catch (SQLException exception)
			{
				Log.e(TAG, exception.toString(), exception);
			} catch(Exception e){
	    		throw e;
	    	}
	    }
		return insertRowId;
	}

	// Update
	public static <T extends IDBStorable> long update(T object) 
	{
		// Returns the number of rows changed: 0 when no row has the object's ID, or -1 if the
		// connection is closed or a SQLException is logged.
		long updateRowCount = -1;
		if (mDb == null){ 
			Log.e(TAG, "update" + object.getClass().getSimpleName() +": mDb is null"); 
		}
		else
		{
			Log.v(TAG, "updating " + object.getTableName());
			try
			{
				ContentValues updateContent = object.getContentValues();
				// The ID is a long and is written straight into the where clause, so for an ID of
				// 5 the clause reads "<key> = 5".
				updateRowCount = mDb.update(object.getTableName(), updateContent, object.getKeyIDName() + " = " + object.getID(), null);
			}
			catch (SQLiteConstraintException exception){
				Log.e(TAG, "Update Failed, threw SQLiteConstraintException: " + exception.getMessage()+ "  ***FYI: Error Code 19 is Constraint Violated."); 
			} 
			catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			}catch(Exception e){
	    		throw e;
	    	}
	    }
		return updateRowCount;
	}

	// Delete
	public static <T extends IDBStorable> boolean delete(T object) 
	{
		// The where clause has the same form as in update, so the object's ID must already be set,
		// for example by insert.
		boolean deleteSuccess = false;
		if (mDb == null){ 
			Log.e(TAG, "delete" + object.getClass().getSimpleName() + ": mDb is null"); 
		}
		else
		{
			Log.v(TAG, "deleting " + object.getTableName());
			try
			{				
				// True means the delete call was issued, not that a row was removed. It is false
				// after a logged SQLException.
				mDb.delete(object.getTableName(), object.getKeyIDName() + "=" + object.getID(), null);
				deleteSuccess = true;
			}
			catch (SQLiteConstraintException exception){
				Log.e(TAG, "Delete Failed, threw SQLiteConstraintException: " + exception.getMessage()+ "  ***FYI: Error Code 19 is Constraint Violated."); 
			} 
			catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			} catch(Exception e){
	    		throw e;
	    	}
	    }
		return deleteSuccess;
	}

	// Get
	public static <T extends IDBStorable> void get(T object, long objectID) throws Exception 
	{
		// Fills the given object from the first row whose ID column equals objectID. If no row
		// matches or the connection is closed, the object is left unchanged. The cursor is always
		// closed in the finally block.
		Log.d(TAG, "getting " + object.getTableName() + " -  objectId = " + objectID);
		Cursor cursor = null;
		try
		{
			cursor = getNMC(object, objectID);
			
			if (cursor != null && cursor.moveToFirst())
				object.populate(cursor);
		} 
		catch (IdAlreadySetException e) {
			Log.e(TAG, e.toString(), e);
		} catch(Exception e){
    		throw e;
    	}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}
	public static <T extends IDBStorable> void get(T object, UUID objectUUID) throws Exception 
	{
		// Same as the ID form, but selects by the UUID column, with the value bound as a string
		// argument.
		Log.d(TAG, "getting " + object.getTableName() + " -  objectUUID = " + objectUUID);
		Cursor cursor = null;
		try
		{
			cursor = getNMC(object, objectUUID);
			
			if (cursor != null && cursor.moveToFirst())
				object.populate(cursor);
		} 
		catch (IdAlreadySetException e) {
			Log.e(TAG, e.toString(), e);
		} catch(Exception e){
    		throw e;
    	}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}
	public static <T extends IDBRelationship> void get(T object, UUID objectUUID) throws Exception 
	{
		// Relationship variant. Java picks between this overload and the IDBStorable one at
		// compile time from the argument's declared type.
		Log.d(TAG, "getting " + object.getTableName() + " -  objectUUID = " + objectUUID);
		Cursor cursor = null;
		try
		{
			cursor = getNMC(object, objectUUID);
			
			if (cursor != null && cursor.moveToFirst())
				object.populate(cursor);
		} 
		catch (IdAlreadySetException e) {
			Log.e(TAG, e.toString(), e);
		} catch(Exception e){
    		throw e;
    	}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	// Get No Managed Cursor
	public static <T extends IDBStorable> Cursor getNMC(T object, long objectID) throws SQLException 
	{
		// Returns an open cursor over the columns listed by getKeyAllsName for the matching row,
		// with duplicate rows dropped. The caller owns the cursor and must close it. Returns null
		// when the connection is closed. Query errors propagate as SQLException.
		Cursor cursor = null;

		if (mDb == null){ 
			Log.e(TAG, "getNMC : mDb is null"); 
		}
		else
		{
			cursor = mDb.query(true, object.getTableName(), object.getKeyAllsName(),
					object.getKeyIDName() + "=" + objectID, null,
					null, null, null, null);
		}
		return cursor;
	}
	public static <T extends IDBStorable> Cursor getNMC(T object, UUID objectUUID) throws SQLException, NoUUIDException 
	{
		// The UUID is passed as a bound argument rather than written into the SQL text. objectUUID
		// must not be null, since its toString is called.
		Cursor cursor = null;

		if (mDb == null){ 
			Log.e(TAG, "getNMC : mDb is null"); 
		}
		else
		{
			cursor = mDb.query(true, object.getTableName(), object.getKeyAllsName(),
					object.getKeyUUIDName() + "=?", new String[]{objectUUID.toString()},
					null, null, null, null);
		}
		return cursor;
	}
	public static <T extends IDBRelationship> Cursor getNMC(T object, UUID objectUUID) throws SQLException, NoUUIDException 
	{
		// Relationship form of the same UUID query, using the relationship's own table and column
		// names.
		Cursor cursor = null;

		if (mDb == null){ 
			Log.e(TAG, "getNMC : mDb is null"); 
		}
		else
		{
			cursor = mDb.query(true, object.getTableName(), object.getKeyAllsName(),
					object.getKeyUUIDName() + "=?", new String[]{objectUUID.toString()},
					null, null, null, null);
		}
		return cursor;
	}

	// Get Database ID
	public static <T extends IDBStorable> long getID(T object, UUID objectUUID) 
	{
		// Reads only the ID column of the first row whose UUID matches. A result of -1 means no
		// match, a closed connection, or a NoUUIDException, which is printed rather than thrown.
		// insertOrUpdate relies on that -1 to choose insert.
		Cursor cursor = null;
		long id = -1;
		if (mDb == null){ 
			Log.e(TAG, "getID: mDb is null"); 
		}
		else
		{
			try {
				cursor = mDb.query(true, object.getTableName(), new String[] {
						object.getKeyIDName()}, object.getKeyUUIDName() + "=?",
						new String[] {objectUUID.toString()}, null, null, null, null);
				if (cursor != null && cursor.moveToFirst())
					id = cursor.getLong(cursor.getColumnIndex(object.getKeyIDName()));
			} catch (NoUUIDException e) {
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		return id;
	}	
	public static <T extends IDBRelationship> long getID(T object, UUID objectUUID) 
	{
		// Relationship form of the UUID-to-ID lookup, with the same -1 result on any miss.
		Cursor cursor = null;
		long id = -1;
		if (mDb == null){ 
			Log.e(TAG, "getID: mDb is null"); 
		}
		else
		{
			try {
				cursor = mDb.query(true, object.getTableName(), new String[] {
						object.getKeyIDName()}, object.getKeyUUIDName() + "=?",
						new String[] {objectUUID.toString()}, null, null, null, null);
				if (cursor != null && cursor.moveToFirst())
					id = cursor.getLong(cursor.getColumnIndex(object.getKeyIDName()));
			} catch (NoUUIDException e) {
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		return id;
	}

	// Get Database UUID
	public static <T extends IDBStorable> UUID getUUID(T object, long objectID) 
	{
		// Reverse lookup: the row ID is bound as a string argument, and the stored text is parsed
		// with UUID.fromString, which throws IllegalArgumentException if that text is not a UUID.
		// When no row matches, null is returned and the miss is logged.
		Cursor cursor = null;
		UUID uuid = null;
		if (mDb == null){ 
			Log.e(TAG, "getUUID: mDb is null"); 
		}
		else
		{
			try {
				cursor = mDb.query(true, object.getTableName(), new String[] {
						object.getKeyUUIDName() }, object.getKeyIDName() + "=?",
						new String[] {String.valueOf(objectID)}, null, null, null, null);
				if (cursor != null && cursor.moveToFirst())
					uuid = UUID.fromString(cursor.getString(cursor.getColumnIndex(object.getKeyUUIDName())));
			} catch (NoUUIDException e) {
				e.printStackTrace();
			}
			finally 
			{
				if (cursor != null)
					cursor.close();
			}
			if (uuid == null)
				Log.e(TAG, "UUID not found for object type " + object.getClass() + " with ID = " + objectID);
		}
		return uuid;
	}

	// Get All No Managed Cursor
	public static <T extends IDBStorable> Cursor getAllNMC(T object) 
	{
		// Plain query with no selection, so the cursor covers every row of the table. Unlike
		// getNMC, it logs a SQLException and returns null. The caller must close the cursor.
		Cursor cursor = null;
		if (mDb == null){ 
			Log.e(TAG, "getAllNMC: mDb is null"); 
		}
		else
		{
			try 
			{
				cursor = mDb.query(object.getTableName(), object.getKeyAllsName(), null, null, null, null, null);
			} catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			} 
		}
		return cursor;
	}
	//------------------------------------------------------------------------------------------------------------
	//									Generic Method Thread
	//------------------------------------------------------------------------------------------------------------
	// InsertOrUpdate
	public static <T extends IDBRelationship> long insertOrUpdate(T object) 
	{
		// Decides by counting the rows that hold both IDs. With ID1 3 and ID2 7 the query reads
		// "select count(*) from <table> where <key1> = 3 and <key2> = 7", and a count of 0 leads
		// to insert. This part is not inside a try block, so a SQLException from the count reaches
		// the caller.
		String sObjectTypeName = object.getClass().getSimpleName();
		long insertOrUpdateRowId = -1;
		if (mDb == null){ 
			Log.e(TAG, "insertOrUpdate " + sObjectTypeName + ": mDb is null"); 
		}
		else
		{
			String sTableName = object.getTableName();
			String sKeyID1Name = object.getKeyID1Name();
			long ID1 = object.getID1();
			String sKeyID2Name = object.getKeyID2Name();
			long ID2 = object.getID2();
			String sSQL = "select count(*) from " + sTableName + " where " + sKeyID1Name + " = " + ID1 + " and " + sKeyID2Name + " = " + ID2;
			SQLiteStatement longQuery = mDb.compileStatement(sSQL);
			int countResult = (int)longQuery.simpleQueryForLong();
			longQuery.close();
			
			if ( 0 == countResult )
			{
				insertOrUpdateRowId = DBHelperBase.insert(object);
			}
			else
			{
				// On this path the value returned is the number of rows changed, while the insert
				// path returns the new row ID.
				insertOrUpdateRowId = DBHelperBase.update(object);
			}
		}
		return insertOrUpdateRowId;
	}
	
	// Insert
	public static <T extends IDBRelationship> long insert(T object) 
	{
		// Unlike the IDBStorable insert, the new row ID is only returned and not stored in the
		// object. Update and delete find the row by its two IDs, so the row ID is not needed
		// there.
		long insertRowId = -1;
		String sObjectTypeName = object.getClass().getSimpleName();
		if (mDb == null){ 
			Log.e(TAG, "insert" + sObjectTypeName + ": mDb is null"); 
		}
		else
		{
			try {
				Log.v(TAG, "inserting : " + sObjectTypeName);
				ContentValues initialValues = object.getContentValues();
				insertRowId = mDb.insertOrThrow(object.getTableName(), null, initialValues);
			} catch (SQLiteConstraintException exception){
				Log.e(TAG, "Insert " + sObjectTypeName + " Failed, threw SQLiteConstraintException: " + exception.getMessage() + "  ***FYI: Error Code 19 is Constraint Violated."); 
			} catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			}
	    }
		return insertRowId;
	}

	// Update
	public static <T extends IDBRelationship> long update(T object) 
	{
		// Rewrites every row matching both IDs with the object's ContentValues. Returns the count
		// of rows changed, or -1 if the connection is closed or an exception was logged.
		long updateRowCount = -1;
		String sObjectTypeName = object.getClass().getSimpleName();
		if (mDb == null){ 
			Log.e(TAG, "update " + sObjectTypeName + ": mDb is null"); 
		}
		else
		{
			try {
				Log.v(TAG, "updating : " + sObjectTypeName);
				ContentValues updateContent = object.getContentValues();
				String sWhere = object.getKeyID1Name() + " = " + object.getID1() + " and " + object.getKeyID2Name() + " = " + object.getID2();
				updateRowCount = mDb.update(object.getTableName(), updateContent, sWhere, null);
			} catch (SQLiteConstraintException exception){
				Log.e(TAG, "Update " + sObjectTypeName + " Failed, threw SQLiteConstraintException: " + exception.getMessage()+ "  ***FYI: Error Code 19 is Constraint Violated."); 
			} catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			}
	    }
		return updateRowCount;
	}

	// Delete
	public static <T extends IDBRelationship> boolean delete(T object) 
	{
		// Removes the rows whose two key columns equal the object's ID1 and ID2. The result
		// follows the same rule as the IDBStorable delete.
		boolean deleteSuccess = false;
		if (mDb == null){ 
			Log.e(TAG, "delete" + object.getClass().getSimpleName() + ": mDb is null"); 
		}
		else
		{
			try {
				String sWhere = object.getKeyID1Name() + " = " + object.getID1() + " and " + object.getKeyID2Name() + " = " + object.getID2();
				mDb.delete(object.getTableName(), sWhere, null);
				deleteSuccess = true;
			} catch (SQLiteConstraintException exception){
				Log.e(TAG, "Delete Failed, threw SQLiteConstraintException: " + exception.getMessage()+ "  ***FYI: Error Code 19 is Constraint Violated."); 
			} catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			}
	    }
		return deleteSuccess;
	}

	// Get
	public static <T extends IDBRelationship> void get(T object, long objectID) throws Exception 
	{
		// objectID only appears in the log. The getNMC overload called here selects by the
		// object's own ID1 and ID2, so those must be set before the call.
		Log.d(TAG, "get objectId = " + objectID);
		Cursor cursor = null;
		try
		{
			cursor = getNMC(object, objectID);

			if (cursor != null && cursor.moveToFirst())
				object.populate(cursor);

		} catch (IdAlreadySetException e) {
			Log.e(TAG, e.toString(), e);
		} catch(Exception e){
    		throw e;
    	}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	// Get No Managed Cursor
	public static <T extends IDBRelationship> Cursor getNMC(T object, long objectID) throws SQLException 
	{
		// The objectID parameter is not used. The where clause is built from both ID values, for
		// example "<key1> = 3 and <key2> = 7".
		Cursor cursor = null;
		if (mDb == null){ 
			Log.e(TAG, "getNMC : mDb is null"); 
		}
		else
		{
			String sKeyID1Name = object.getKeyID1Name();
			long ID1 = object.getID1();
			String sKeyID2Name = object.getKeyID2Name();
			long ID2 = object.getID2();
			String sWhere = sKeyID1Name + " = " + ID1 + " and " + sKeyID2Name + " = " + ID2;	
			cursor = mDb.query(true, object.getTableName(), object.getKeyAllsName(), sWhere, null, null, null, null, null);
		}
		return cursor;
	}

	// Get All No Managed Cursor
	public static <T extends IDBRelationship> Cursor getAllNMC(T object) 
	{
		Cursor cursor = null;
		if (mDb == null){ 
			Log.e(TAG, "getAllNMC: mDb is null"); 
		}
		else
		{
			try {
				cursor = mDb.query(object.getTableName(), object.getKeyAllsName(), null, null, null, null, null);
			} catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			}
		}
		return cursor;
	}
	
	
	//------------------------------------------------------------------------------------------------------------
	//									Generic Method Thread
	//------------------------------------------------------------------------------------------------------------
	// InsertOrUpdate
	public static <T extends IDB3WayRelationship> long insertOrUpdate(T object) 
	{
		// Same decision as the two-ID form, but the count matches all three ID columns. A row with
		// the same first two IDs and a different third ID therefore leads to an insert.
		String sObjectTypeName = object.getClass().getSimpleName();
		long insertOrUpdateRowId = -1;
		if (mDb == null){ 
			Log.e(TAG, "insertOrUpdate " + sObjectTypeName + ": mDb is null"); 
		}
		else
		{
			String sTableName = object.getTableName();
			String sKeyID1Name = object.getKeyID1Name();
			long ID1 = object.getID1();
			String sKeyID2Name = object.getKeyID2Name();
			long ID2 = object.getID2();
			String sKeyID3Name = object.getKeyID3Name();
			long ID3 = object.getID3();
			String sSQL = "select count(*) from " + sTableName + " where " + sKeyID1Name + " = " + ID1 + " and " + sKeyID2Name + " = " + ID2 + " and " + sKeyID3Name + " = " + ID3;
			SQLiteStatement longQuery = mDb.compileStatement(sSQL);
			int countResult = (int)longQuery.simpleQueryForLong();
			longQuery.close();
			
			if ( 0 == countResult )
			{
				insertOrUpdateRowId = DBHelperBase.insert(object);
			}
			else
			{
				insertOrUpdateRowId = DBHelperBase.update(object);
			}
		}
		return insertOrUpdateRowId;
	}
	
	// Insert
	public static <T extends IDB3WayRelationship> long insert(T object) 
	{
		// Returns the new row ID without storing it in the object, because the three IDs locate
		// the row for update and delete.
		long insertRowId = -1;
		String sObjectTypeName = object.getClass().getSimpleName();
		if (mDb == null){ 
			Log.e(TAG, "insert" + sObjectTypeName + ": mDb is null"); 
		}
		else
		{
			try {
				Log.v(TAG, "inserting : " + sObjectTypeName);
				ContentValues initialValues = object.getContentValues();
				insertRowId = mDb.insertOrThrow(object.getTableName(), null, initialValues);
			} catch (SQLiteConstraintException exception){
				Log.e(TAG, "Insert " + sObjectTypeName + " Failed, threw SQLiteConstraintException: " + exception.getMessage() + "  ***FYI: Error Code 19 is Constraint Violated."); 
			} catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			}
	    }
		return insertRowId;
	}

	// Update
	public static <T extends IDB3WayRelationship> long update(T object) 
	{
		// Changes the rows matching all three IDs and returns how many were changed. -1 means a
		// closed connection or a logged exception.
		long updateRowCount = -1;
		if (mDb == null){
			Log.e(TAG, "update" + object.getClass().getSimpleName() + ": mDb is null");
		}
		else
		{
			try {
				ContentValues updateContent = object.getContentValues();
				String sWhere = object.getKeyID1Name() + " = " + object.getID1() + " and " + object.getKeyID2Name() + " = " + object.getID2() + " and " + object.getKeyID3Name() + " = " + object.getID3();
				updateRowCount = mDb.update(object.getTableName(), updateContent, sWhere, null);
			} catch (SQLiteConstraintException exception){
				Log.e(TAG, "Update Failed, threw SQLiteConstraintException: " + exception.getMessage()+ "  ***FYI: Error Code 19 is Constraint Violated.");
			} catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			}
		}
		return updateRowCount;
	}

	// Delete
	public static <T extends IDB3WayRelationship> boolean delete(T object) 
	{
		// True once the delete with the three-ID clause completes, whether or not any row matched.
		boolean deleteSuccess = false;
		if (mDb == null){ 
			Log.e(TAG, "delete" + object.getClass().getSimpleName() + ": mDb is null"); 
		}
		else
		{
			try {
				String sWhere = object.getKeyID1Name() + " = " + object.getID1() + " and " + object.getKeyID2Name() + " = " + object.getID2()+ " and " + object.getKeyID3Name() + " = " + object.getID3();
				mDb.delete(object.getTableName(), sWhere, null);
				deleteSuccess = true;
			} catch (SQLiteConstraintException exception){
				Log.e(TAG, "Delete Failed, threw SQLiteConstraintException: " + exception.getMessage()+ "  ***FYI: Error Code 19 is Constraint Violated."); 
			} catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			}
	    }
		return deleteSuccess;
	}

	// Get
	public static <T extends IDB3WayRelationship> void get(T object ) throws Exception 
	{
		// Takes no ID argument: the object's three IDs choose the row, and only the first row
		// found is copied into the object.
		Log.d(TAG, "get objectId");
		Cursor cursor = null;
		try
		{
			cursor = getNMC(object);

			if (cursor != null && cursor.moveToFirst())
				object.populate(cursor);

		} catch (IdAlreadySetException e) {
			Log.e(TAG, e.toString(), e);
		} catch(Exception e){
    		throw e;
    	}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	// Get No Managed Cursor
	public static <T extends IDB3WayRelationship> Cursor getNMC(T object) throws SQLException 
	{
		// Distinct query over the listed columns for the row holding all three IDs. The caller
		// closes the returned cursor, and null means the connection is closed.
		Cursor cursor = null;
		if (mDb == null) {
			Log.e(TAG, "getNMC : mDb is null");
		}
		else
		{
			String sWhere = object.getKeyID1Name() + " = " + object.getID1() + " and " + object.getKeyID2Name() + " = " + object.getID2()+ " and " + object.getKeyID3Name() + " = " + object.getID3();	
			cursor = mDb.query(true, object.getTableName(), object.getKeyAllsName(), sWhere, null, null, null, null, null);
		}
		return cursor;
	}

	// Get All No Managed Cursor
	public static <T extends IDB3WayRelationship> Cursor getAllNMC(T object) 
	{
		// Covers every row of the three-ID table, or is null after a closed connection or a logged
		// SQLException. The caller closes it.
		Cursor cursor = null;
		if (mDb == null){
			Log.e(TAG, "getAllNMC: mDb is null");
		}
		else
		{
			try {
				cursor = mDb.query(object.getTableName(), object.getKeyAllsName(), null, null, null, null, null);
			} catch (SQLException exception){
				Log.e(TAG, exception.toString(), exception);
			}
		}
		return cursor;
	}
	
}
