package com.garlero.db;

import android.database.Cursor;

/**
 * An interface for the callbacks of asynchronous database queries
 *
 */
public interface IDBListener {
	
	/**Query Done
	 */
	public void onDBAsyncQueryFinish(int token, Cursor cursor);
	
	/**Update Done 
	 */
	public void onDBAsyncQueryUpdate(int token);
	
	/**Db is Open
	 */
	public void onDBOpen();
	
	/**Db is Closed
	 */
	public void onDBClose();

}
