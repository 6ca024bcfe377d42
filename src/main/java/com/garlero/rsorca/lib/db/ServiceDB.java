package com.garlero.rsorca.lib.db;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.garlero.Utils;
import com.garlero.db.IDBRelationship;
import com.garlero.db.IDBStorable;
import com.garlero.db.NoUUIDException;
import com.garlero.rsorca.lib.ActivitySplashScreen;
import com.garlero.rsorca.lib.ApplicationOrca;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.db.adapter.InventoryPiece;
import com.garlero.rsorca.lib.xml.EMHandler;
import com.garlero.rsorca.lib.xml.IEMHandlerCallback;
import com.garlero.rsorca.lib.xml.XMLFilenameHandler;
import com.garlero.rsorca.lib.xml.XmlEMParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A <code>Service</code> giving access to the database and to the data files on the server<br>
 * Can check the server for new data files, download them and parse them into the database,
 * or download and parse the debug data file.
 */
public class ServiceDB extends Service implements IEMHandlerCallback, IDataUpdateListener
{	
	/** The action that can be used on an explicit <code>Intent</code> to check and download data from the server */
	public static final String ACTION_CHECK_SERVER = "com.garlero.rsorca.ServiceDB.CheckServer";

	/** <code>Intent</code> pointing to this <code>Service</code> */
	public static final Intent mServiceDB = new Intent( "com.garlero.rsorca.ServiceDB.SERVICE" );

    /**
     * Used as the log tag for every message from this service.
     */
    private static final String TAG = ServiceDB.class.getSimpleName();
    
    // URL listing the data files newer than the last imported one
    private static final String URL_FILE_LIST = ApplicationOrca.WEBSERVER_URL + "/listupdates.php?lastfile=";
    /**
     * Data file names from the list are appended to this directory URL.
     */
    private static final String DATA_LOCATION = ApplicationOrca.WEBSERVER_URL + "/data/";

    /**
     * A mutable public static, not a constant, so any class can change it.
     */
    public static long ID_NOT_DEFINED = -1;
    
	// Binder
    private final DBBinder mBinder = new DBBinder();
    
    // listener for external classes added to this Service. Listeners remove themselves while they
    // are being called, and from other threads, so the lists are copied on write.
    private final List< DBListener > m_DBListeners = new CopyOnWriteArrayList< DBListener >();
    private final List< IDataUpdateListener > m_DataUpdateListeners = new CopyOnWriteArrayList< IDataUpdateListener >();

    // database helper
    private DBHelper m_dbHelper = null;
    
    /**
     * Set while one of the download methods is running.
     */
    private volatile boolean m_isDownloadingData = false;
    
    /**
     * Returned from onBind. It gives clients database access and the asynchronous server calls,
     * and it manages the two listener lists.
     */
    public class DBBinder extends Binder
    {
    	/**
    	 * Reads the volatile flag, so a download on another thread shows at once.
    	 */
    	public boolean isDataDownloadInProgress()
    	{
    		return m_isDownloadingData;
    	}
    	
    	/**
    	 * Checks for data on the server<br>
    	 * Any registered <code>IDataUpdateListener</code> will be called after server is finished checking for data
    	 */
        public void checkForDataOnServerAsync()
        {
        	// Each call starts a new thread, so calls made close together run at the same time.
        	new Thread( "checkForDataOnServer thread" )
        	{
        		public void run()
        		{
                    Log.d( TAG, "checkForDataOnServerAsync" );

        			// Runs on the new thread, so listeners are called off the main thread. They
        			// are also called when the result is null.
        			List< String > fileNames = checkForDataOnServer();

        			for( IDataUpdateListener dbListener : m_DataUpdateListeners )
                    {
                        dbListener.onCheckForDataOnServer( fileNames );
                    }
        		}
        	}.start();
        }

        /**
    	 * Downloads data from the server<br>
    	 * Any registered <code>IDataUpdateListener</code> will be called after server is done downloading data
    	 * @param filenames The list of data files to download from the server
    	 */
        public void downloadDataFromServerAsync( final List< String > filenames )
        {
        	// Each call starts a new thread. Per the method's own warning, the list must be in
        	// sequence order.
        	new Thread( "downloadDataFromServer thread" )
        	{
        		public void run()
        		{
        			// Listeners get onDownloadDataFinish even when some or all files failed,
        			// because failures are only logged.
        			downloadDataFromServer( filenames );

        			for( IDataUpdateListener dbListener : m_DataUpdateListeners )
                    {
                        dbListener.onDownloadDataFinish();
                    }
        		}
        	}.start();
        }
        
        /**
    	 * Downloads debug data from the server<br>
    	 * Any registered <code>IDataUpdateListener</code> will be called after server is done downloading data
    	 */
        public void downloadDebugDataFromServerAsync()
        {
        	// Shares its thread name with the regular download thread, so the two look alike in
        	// thread dumps.
        	new Thread( "downloadDataFromServer thread" )
        	{
        		public void run()
        		{
        			// Always fetches "debug.xml" from DATA_LOCATION, whatever was imported before.
        			downloadDebugDataFromServer();

        			for( IDataUpdateListener dbListener : m_DataUpdateListeners )
                    {
                        dbListener.onDownloadDataFinish();
                    }
        		}
        	}.start();
        }
    	
    	/**
    	 * Adds a <code>DBListener</code> to this <code>Service</code>
    	 * @param listener The listener to add
    	 */
    	public void addDBListener( DBListener listener )
    	{
    		m_DBListeners.add( listener );
    	}
    	
    	/**
    	 * Removes a <code>DBListener</code> previously added to this <code>Service</code>
    	 * @param listener The listener to remove
    	 */
    	public void removeDBListener( DBListener listener )
    	{
    		// removeAll drops every occurrence, so a listener added twice is removed completely by
    		// one call.
    		m_DBListeners.removeAll( Arrays.asList( listener ) );
    	}
    	
    	/**
    	 * Adds a <code>IDataUpdateListener</code> to this <code>Service</code>
    	 * @param listener The listener to add
    	 */
    	public void addDataUpdateListener( IDataUpdateListener listener )
    	{
    		m_DataUpdateListeners.add( listener );
    	}
    	
    	/**
    	 * Removes a <code>IDataUpdateListener</code> previously added to this <code>Service</code>
    	 * @param listener The listener to remove
    	 */
    	public void removeDataUpdateListener( IDataUpdateListener listener )
    	{
    		// removeAll drops every occurrence, so a listener added twice is removed completely by
    		// one call.
    		m_DataUpdateListeners.removeAll( Arrays.asList( listener ) );
    	}
        
        /**
         * Opens the database
         */
        public void openDB()
        {
            // Opens the helper again even though onCreate already opened it, then tells every
            // DBListener.
            m_dbHelper.open();

            // warns clients about database change
            for( DBListener dbListener : m_DBListeners )
            {
                Log.e( TAG, "============   openDB - dbListener = " + dbListener.toString() );

                dbListener.onDBOpen();
            }
        }

        /**
         * Notifies the listeners that the database is closed
         */
        public void closeDB()
        {
            // Only notifies listeners; the helper itself is not closed here.
            for( DBListener dbListener : m_DBListeners )
            {
                dbListener.onDBClose();
            }
        }

        /**
         * Gets the picture URI of an item
         * @param itemTypeID The ID of the item
         * @return String containing the picture URI
         */
        public String getItemPictureURI( long itemTypeID )
        {
            return DBHelper.getItemPictureURI( itemTypeID );
        }

        /**
         * Loads gallery presentation info from the database as a cursor
         * @param itemTypeID The ID of the sub-type to get pictures from
         * @return Cursor containing the gallery presentation info for the item sub-type
         */
        public Cursor getGalleryInfoForItemSubTypeNMC( long itemTypeID )
        {
            return DBHelper.getGalleryInfoForItemSubTypeNMC( itemTypeID );
        }

        /**
         * Loads all the recipes of an item from the database as a cursor
         * @return Cursor containing all recipes for the specified item
         */
        public Cursor getAllItemRecipesNMC( long itemID )
        {
            return DBHelper.getAllItemRecipesNMC( itemID );
        }

        /**
         * Loads all descriptions of an item contained within the given section
         * from the database as a cursor
         * @param itemID The ID of the item to fetch data for
         * @param section The section of the data to fetch descriptions from
         * @return Cursor containing the item descriptions
         */
        public Cursor getAllItemDescriptionsForSectionNMC( long itemID , long section )
        {
            return DBHelper.getAllItemDescriptionsForSectionNMC( itemID, section );
        }

        /**
         * Loads the inventory info of all items from the database as a cursor
         * @return Cursor containing the inventory info of all items
         */
        public Cursor getAllItemInventoryInfoNMC()
        {
            return DBHelper.getAllItemInventoryInfoNMC();
        }

        /**
         * Updates a list of item inventory quantities
         * @param itemInv The list of item inventory quantities to update
         */
        public void updateItemQuantity( List< InventoryPiece > itemInv )
        {
            DBHelper.updateItemQuantity( itemInv );
        }

        /**
         * Updates an item inventory quantity
         * @param itemInv The item inventory quantity to update
         */
        public long updateItemQuantity( InventoryPiece itemInv )
        {
            return DBHelper.updateItemQuantity( itemInv );
        }

        /**
         * Loads the sorted item list info from the database as a cursor
         */
        public Cursor getAllItemsListInfoSortedNMC( long sortID , String searchTerm )
        {
            return DBHelper.getAllItemsListInfoSortedNMC( sortID, searchTerm );
        }

        /**
         * Gets the picture URI of a block
         * @param blockID The ID of the block
         * @return String containing the picture URI
         */
        public String getBlockPictureURI( long blockID )
        {
            return DBHelper.getBlockPictureURI( blockID );
        }

        /**
         * Loads gallery presentation info from the database as a cursor
         * @param blockID The ID of the sub-type to get pictures from
         * @return Cursor containing the gallery presentation info for the block sub-type
         */
        public Cursor getGalleryInfoForBlockSubTypeNMC( long blockID )
        {
            return DBHelper.getGalleryInfoForBlockSubTypeNMC( blockID );
        }

        /**
         * Loads all the recipes of a block from the database as a cursor
         * @return Cursor containing all recipes for the specified block
         */
        public Cursor getAllBlockRecipesNMC( long blockID )
        {
            return DBHelper.getAllBlockRecipesNMC( blockID );
        }

        /**
         * Loads all descriptions of a block contained within the given section
         * from the database as a cursor
         * @param blockID The ID of the block to fetch data for
         * @param section The section of the data to fetch descriptions from
         * @return Cursor containing the block descriptions
         */
        public Cursor getAllBlockDescriptionsForSectionNMC( long blockID , long section )
        {
            return DBHelper.getAllBlockDescriptionsForSectionNMC( blockID, section );
        }

        /**
         * Loads the inventory info of all blocks from the database as a cursor
         * @return Cursor containing the inventory info of all blocks
         */
        public Cursor getAllBlockInventoryInfoNMC()
        {
            return DBHelper.getAllBlockInventoryInfoNMC();
        }

        /**
         * Updates a list of block inventory quantities
         * @param blockInv The list of block inventory quantities to update
         */
        public void updateBlockQuantity( List< InventoryPiece > blockInv )
        {
            DBHelper.updateBlockQuantity( blockInv );
        }

        /**
         * Updates a block inventory quantity
         * @param blockInv The block inventory quantity to update
         */
        public long updateBlockQuantity( InventoryPiece blockInv )
        {
            return DBHelper.updateBlockQuantity( blockInv );
        }

        /**
         * Loads the sorted block list info from the database as a cursor
         */
        public Cursor getAllBlockListInfoSortedNMC( long sortID , String searchTerm )
        {
            return DBHelper.getAllBlockListInfoSortedNMC( sortID, searchTerm );
        }

        /**
         * Loads gallery presentation info from the database as a cursor
         * @param mobID The ID of the mob sub-type to get pictures from
         * @return Cursor containing the gallery presentation info for the mob sub-type
         */
        public Cursor getGalleryInfoForMobSubTypeNMC( long mobID )
        {
            return DBHelper.getGalleryInfoForMobSubTypeNMC( mobID );
        }

        /**
         * Loads all descriptions of a mob contained within the given section
         * from the database as a cursor
         * @param mobID The ID of the mob to fetch data for
         * @param section The section of the data to fetch descriptions from
         * @return Cursor containing the mob descriptions
         */
        public Cursor getAllMobDescriptionsForSectionNMC( long mobID , long section )
        {
            return DBHelper.getAllMobDescriptionsForSectionNMC( mobID, section );
        }

        /**
         * Loads all mobs sorted from the database as a cursor
         * @param sortID The ID of the platform
         * @return Cursor containing all mobs
         */
        public Cursor getAllMobsSortedNMC(long sortID,String row )
        {
            return DBHelper.getAllMobsSortedNMC( sortID, row);
        }

        /**
         * Loads a UUID from the database given a valid table object
         * @param t_objectTypes The object that has the valid database table
         * @param ID The ID of the UUID
         * @return The UUID
         */
        public < T extends IDBStorable > UUID getUUID( T t_objectTypes , long ID )
        {
        	return DBHelper.getUUID( t_objectTypes, ID );
        }

        /**
         * Loads all objects from the database as a cursor <br>
         * @param t_object The object to fetch from the database
         * @return Cursor containing all selected objects
         */
        public < T extends IDBStorable > Cursor getAllNMC( T t_object )
        {
            return DBHelper.getAllNMC( t_object );
        }

        /**
         * Loads an object from the database given an ID
         * @param t_object The object to fetch from the database
         * @param ID The ID to search object with
         */
        public < T extends IDBStorable > void get( T t_object , long ID ) throws Exception
        {
        	DBHelper.get( t_object, ID );
        }

        /**
         * Loads an object from the database given its UUID
         * @param t_object The object to fetch from the database
         * @param _UUID The UUID to search object with
         */
        public < T extends IDBStorable > void get( T t_object , UUID _UUID ) throws Exception
        {
        	DBHelper.get( t_object, _UUID );
        }

        /**
         * Loads a relational object from the database given its UUID
         * @param t_object The object to fetch from the database
         * @param _UUID The UUID to search object with
         */
        public < T extends IDBRelationship > void get( T t_object, UUID _UUID ) throws Exception
        {
        	DBHelper.get( t_object, _UUID );
        }

        /**
         * Loads an object from the database given an ID as cursor
         * @param t_object The object to fetch from the database
         * @param ID The ID to search object with
         */
        public < T extends IDBStorable > Cursor getNMC( T t_object , long ID ) throws SQLException, NoUUIDException
        {
        	return DBHelper.getNMC( t_object, ID );
        }

        /**
         * Inserts an object into the database
         * @param t_object The object to insert
         */
        public < T extends IDBStorable > long insert( T t_object )
        {
        	return DBHelper.insert( t_object );
        }
        
        /**
         * Inserts a relational object into the database
         * @param t_objects The relational object to insert
         */
        public < T extends IDBRelationship > long insert( T t_objects )
        {
        	return DBHelper.insert( t_objects );
        }

        /**
         * Updates an object in the database
         * @param t_object The object to update
         */
        public < T extends IDBStorable > long update( T t_object )
        {
        	return DBHelper.update( t_object );
        }
        
        /**
         * Updates a relational object in the database
         * @param t_objects The relational object to update
         */
        public < T extends IDBRelationship > long update( T t_objects )
        {
        	return DBHelper.update( t_objects );
        }

        /**
         * Deletes an object from the database
         * @param t_object The object to delete
         */
        public < T extends IDBStorable > boolean delete( T t_object )
        {
        	return DBHelper.delete( t_object );
        }

        /**
         * Deletes relational data from the database
         * @param t_object The relational object to delete
         */
        public < T extends IDBRelationship > boolean delete( T t_object )
        {
        	return DBHelper.delete( t_object );
        }
        
        /**
         * Gets the ID from a UUID
         * @param t_objectTypes Any object with valid table
         * @param _UUID The UUID to fetch the ID with
         */
        public < T extends IDBStorable > long getID( T t_objectTypes , UUID _UUID )
        {
        	return DBHelper.getID( t_objectTypes, _UUID );
        }
    }
    
	/**
	 * Callbacks for clients of the binder. openDB and closeDB call the first two methods.
	 */
	public interface DBListener
    {
        /**
         * Called when database is open
         */
        public void onDBOpen();
        
        /**
         * Called when database is closed
         */
        public void onDBClose();
        
        /**
         * Called when an adapter finished querying the DB
         * @param adapterID The adapter ID that was used to query the DB
         * @param cursor The result cursor to the query or null
         */
        public void onDBAsyncQueryFinish( int adapterID, Cursor cursor );
        
        /**
         * Reports current progress for a query
         * @param progress The current progress status
         */
        public void onDBAsyncQueryUpdate( int progress );
    }
	
    @Override
	public void onCreate()
    {
        Log.d( TAG, "onCreate" );

        super.onCreate();
        
        // The helper is opened here, before any client can bind, so the binder methods can rely on
        // an open database.
        m_dbHelper = new DBHelper( this );
        m_dbHelper.open();
	}
	
	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
        Log.d( TAG, "onStartCommand" );
        
        // After a START_STICKY restart the system may deliver a null Intent, so the null checks
        // come before the action test. Only ACTION_CHECK_SERVER starts a check; any other start
        // just keeps the service running.
        if( intent != null && intent.getAction() != null && ACTION_CHECK_SERVER.equals( intent.getAction() ) )
        {
        	// bind to self to check for data
	        mBinder.addDataUpdateListener( this );
	        // The service registers itself before the check starts, so its own
	        // onCheckForDataOnServer receives the result on the worker thread. It unregisters and
	        // stops once the result is in.
	        mBinder.checkForDataOnServerAsync();
        }
        
		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null Intent.
		return START_STICKY;
	}

    @Override
    public IBinder onBind( Intent arg0 )
    {
        // Every client receives the same binder, so all clients share one set of listener lists.
        return mBinder;
    }
    
    @Override
	public void onDestroy()
    {
        Log.d( TAG, "onDestroy" );

        m_dbHelper.close();
		super.onDestroy();
	}
    
    /**
     * Asks the server for the data files newer than the last imported one.
     * @return The list of new data file names, or null if the list could not be parsed
     */
    protected List< String > checkForDataOnServer()
    {
        Log.i( TAG, "checkForDataOnServer" );

    	// get the xml file name from website
    	// read the URL to put into a buffer
        String lastDataFile = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() ).
        		getString( "PrefsLastFileImported", "" );
        
        HttpURLConnection urlConnection = null;    
	    StringBuilder xmlStringList = new StringBuilder();
	    String decodedString;
	    
	    XMLFilenameHandler filenameHandler = new XMLFilenameHandler();
        
	    try
	    {
		    Log.v( TAG, "Getting file names from server" );
		    		    
		    // An empty stored name sends "lastfile=" with no value. The name is appended without
		    // URL encoding.
		    URL url = new URL( URL_FILE_LIST + lastDataFile );
			urlConnection = ( HttpURLConnection ) url.openConnection();
			urlConnection.setDoInput( true );
			urlConnection.addRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
						
			// A response other than 200 leaves xmlStringList empty, and that empty text still goes
			// to the parser below.
			if( urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK )
			{
				BufferedReader in = new BufferedReader( new InputStreamReader( urlConnection.getInputStream() ) );
				
				// readLine strips line breaks, so the XML lines are joined together without
				// separators.
				while( ( decodedString = in.readLine() ) != null )
				{
					Log.d( TAG, "echo = " + decodedString );
					
					xmlStringList.append( decodedString );
				}
			}
	    } 
	    catch( MalformedURLException e )
	    {
	    	Log.e( TAG, e.getMessage(), e );
	    }
	    catch( UnknownHostException uhe )
	    {
	    	Log.e( TAG, uhe.getMessage(), uhe );
	    }
	    catch( IOException e )
	    {
	    	Log.e( TAG, e.getMessage(), e );
	    }
	    finally
	    {
	    	if( urlConnection != null )
	    	{
	    		// Disconnects on every path, including the exception paths above.
	    		urlConnection.disconnect();
	    	}
	    }
	    
		// parse the XML 
	    InputStream inputStream = null;
	    
	    try 
        {
	    	// build final data file names 
    		inputStream = new ByteArrayInputStream( xmlStringList.toString().getBytes() );
    		
			Log.v( TAG, "parsing file names" );
    		// filenameHandler.m_filenameList holds the parsed names once parse returns.
    		XmlEMParser parser = new XmlEMParser( inputStream, filenameHandler );
    		parser.parse();
        } 
	    catch( Throwable e )
	    {
            Log.e( TAG, e.getMessage(), e );
            // Any Throwable from parsing, including an Error, ends up as a null return instead of
            // a partial list.
            filenameHandler = null;
        }
	    finally
	    {
	    	if( inputStream != null )
	    	{
	    		try
				{
	    			inputStream.close();
				}
				catch( IOException e )
				{
					Log.e( TAG, e.getMessage(), e );
				}
        	}
	    }
	    
	    // Returns null only when parsing threw. A failed or non-OK request still reaches the
	    // parser with an empty buffer, so callers must handle both null and an empty list.
	    return filenameHandler == null ? null : filenameHandler.m_filenameList;
    }
    
    /**
     * Populate the database. WARNING: File names must be stored in sequence order!
     * @param filenames The list of file names to be downloaded
     */
    protected void downloadDataFromServer( List< String > filenames )
    {
    	// Reported through DBBinder.isDataDownloadInProgress. It is cleared at the end even when
    	// a file failed, because each failure is caught inside the loop.
    	m_isDownloadingData = true;
    	
    	// get ready to parse XML
        InputStream inputDataXML = null;
        // One handler is reused for every file in the list.
        EMHandler dataHandler = new EMHandler( this, this );
        
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );
 
	    String progress;
	    
	    // extract data from the files in order
	    for( String filename : filenames )
	    {
	    	// The progress text is built from a resource format string with the file name as its
	    	// argument.
	    	progress = String.format( getResources().getString( R.string.ss_loading_data_from_filename ), filename );
	    	
	    	Log.v( TAG, progress );
	        
	        // Listeners receive the progress text before that file is downloaded, not after.
	        for( IDataUpdateListener dataUpdateListener : m_DataUpdateListeners )
	        {
	        	dataUpdateListener.onDownloadDataProgress( progress );
	        }
	        
	    	// load file from server 
	    	try 
	        {	            	            	            
	            URL dataFileURL = new URL( DATA_LOCATION + filename );
	            
	            // A fresh stream is opened on the downloaded file for each file name.
	            File dataXML = Utils.DownloadFromUrlToSD( this, dataFileURL );
	        	// If this throws, the finally block below closes whatever inputDataXML still
	        	// refers to.
	        	inputDataXML = new BufferedInputStream( new FileInputStream( dataXML ) );
	        	
	        	// do the parsing
		        XmlEMParser parser = new XmlEMParser( inputDataXML, dataHandler );  
		        parser.parse();
		        
		        // save that we loaded the file for next time
	            SharedPreferences.Editor editor = settings.edit();
		        // The name is stored only after its file parsed without an IOException, and the
		        // next check sends it as "lastfile". The order of the list therefore decides where
		        // the next check resumes.
		        editor.putString( "PrefsLastFileImported", filename );
		        // commit writes synchronously on this worker thread, so the stored name is saved
		        // before the next file starts.
		        editor.commit();	        	
	        } 
	        catch( MalformedURLException e )
	        {
	        	// A failed file is logged and ends the import, so the files after it wait and the
	        	// next check lists the failed one again.
	        	Log.e( TAG, e.getMessage(), e );
	        	break;
	        } 
	        catch( IOException e )
	        {
	        	Log.e( TAG, e.getMessage(), e );
	        	break;
	        }
	        finally
	        {
	        	if( inputDataXML != null )
		        {
		        	try
					{
		        		inputDataXML.close();
					}
					catch( IOException e )
					{
						Log.e( TAG, e.getMessage(), e );
					}
		        }
	        }
	    }
	    
	    m_isDownloadingData = false;
    }
    /**
     * Populate the database from the debug data file on the server.
     */
    protected void downloadDebugDataFromServer()
    {
    	// The debug import never writes PrefsLastFileImported, so the next regular check still
    	// starts from the last regular file.
    	m_isDownloadingData = true;
    	
    	// get ready to parse XML
        InputStream inputDataXML = null;
        // A new handler is created for the single debug file.
        EMHandler dataHandler = new EMHandler( this, this );
        
        XmlEMParser parser;
 
        // Fixed name of the debug data file, read from the same data location as regular files.
        String filename = "debug.xml";
        
    	String progress = String.format( getResources().getString( R.string.ss_loading_data_from_filename ), filename );
    	
    	Log.v( TAG, progress );
        
        for( IDataUpdateListener dataUpdateListener : m_DataUpdateListeners )
        {
        	dataUpdateListener.onDownloadDataProgress( progress );
        }
        
    	// load file from server 
    	try 
        {	            	            	            
            // Same download, parse and close steps as one loop pass of downloadDataFromServer.
            URL dataFileURL = new URL( DATA_LOCATION + filename );
            
            File dataXML = Utils.DownloadFromUrlToSD( this, dataFileURL );
        	inputDataXML = new BufferedInputStream( new FileInputStream( dataXML ) );
        	
        	// do the parsing
	        parser = new XmlEMParser( inputDataXML, dataHandler );  
	        parser.parse();
        } 
        catch( MalformedURLException e )
        {
        	Log.e( TAG, e.getMessage(), e );
        } 
        catch( IOException e )
        {
        	Log.e( TAG, e.getMessage(), e );
        }
        finally
        {
        	if( inputDataXML != null )
	        {
	        	try
				{
	        		inputDataXML.close();
				}
				catch( IOException e )
				{
					Log.e( TAG, e.getMessage(), e );
				}
	        }
        }
	    
	    m_isDownloadingData = false;
    }
    
	@Override
	public void onCheckForDataOnServer( List< String > filenames )
	{
        Log.d( TAG, "onCheckForDataOnServer" );

		// Both null (parse failure) and an empty list count as no new data.
		if( filenames == null || filenames.isEmpty() )
		{
			Log.e( TAG, "NO new data found on server" );

			mBinder.removeDataUpdateListener( this );
			stopSelf();
		}
		else
		{
			Log.d( TAG, "New data found on server" );

			// data can be loaded, do this in the foreground on the splash screen
            Intent intent = new Intent( this, ActivitySplashScreen.class );

            // Request code 0 and flags 0. Each call returns a PendingIntent matching the same
            // ActivitySplashScreen intent.
            PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, intent, 0 );
            
            Resources resources = getResources();

    		// build the notification
    		NotificationCompat.Builder builder = new NotificationCompat.Builder( this )
    				.setSmallIcon( R.drawable.icon )
    				.setContentTitle( resources.getString( R.string.app_name ) )
    				.setContentText( resources.getString( R.string.notif_new_data_on_server ) )
    				.setAutoCancel( true )
                    .setContentIntent( pendingIntent );

            // display the notification
            NotificationManager mNotificationManager = ( NotificationManager ) getSystemService( Context.NOTIFICATION_SERVICE );
            // The fixed id 1 makes a new notice replace an earlier one from this app instead of
            // stacking.
            mNotificationManager.notify( 1, builder.getNotification() );
            
    		// stop listening for data and self
            mBinder.removeDataUpdateListener( this );
			// Unregistering first keeps a later check from reaching a service that is stopping.
			stopSelf();
		}
	}
	
	@Override
	public void onDownloadDataFinish()
	{
		// do nothing, will be used by activities
	}

	/**
	 * Passes progress text on to every registered listener.
	 */
	@Override
	public void onDownloadDataProgress( String update )
	{
		// will be used by the UI
		for( IDataUpdateListener cb : m_DataUpdateListeners )
        {
			// The service is one of the listeners while it checks the server for itself.
			if( cb != this )
			{
				cb.onDownloadDataProgress( update );
			}
        }
	}

	/**
	 * Passes the numeric progress on to every registered listener.
	 */
	@Override
	public void onDownloadDataProgress( int number )
	{
		// will be used by the UI
		for( IDataUpdateListener cb : m_DataUpdateListeners )
        {
			// The service is one of the listeners while it checks the server for itself.
			if( cb != this )
			{
				cb.onDownloadDataProgress( number );
			}
        }
	}

	/**
	 * Passes the node count on to every registered listener.
	 */
	@Override
	public void setNodeCount( int size )
	{
		// will be used by the UI
		for( IDataUpdateListener cb : m_DataUpdateListeners )
        {
			// The service is one of the listeners while it checks the server for itself.
			if( cb != this )
			{
				cb.setNodeCount( size );
			}
        }
	}
}
