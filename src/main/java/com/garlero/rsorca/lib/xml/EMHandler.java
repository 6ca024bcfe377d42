/*
 * Applies a parsed sync document to the local database, one record per element. The constructor
 * picks a density-specific image folder and binds to the database service. Each startElement call
 * then bumps a progress counter and matches the element name to one record kind. It builds a fresh
 * record from the element's attributes and deletes, inserts or updates it, turning UUID references
 * into local row ids through the binder. References are looked up only in rows already stored, so
 * a referenced record has to appear earlier in the document or have come from an earlier sync.
 */
package com.garlero.rsorca.lib.xml;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.garlero.Utils;
import com.garlero.db.IdAlreadySetException;
import com.garlero.rsorca.lib.ApplicationOrca;
import com.garlero.rsorca.lib.db.Block;
import com.garlero.rsorca.lib.db.BlockDescription;
import com.garlero.rsorca.lib.db.BlockRecipe;
import com.garlero.rsorca.lib.db.BlockSubType;
import com.garlero.rsorca.lib.db.BlockType;
import com.garlero.rsorca.lib.db.Item;
import com.garlero.rsorca.lib.db.ItemDescription;
import com.garlero.rsorca.lib.db.ItemRecipe;
import com.garlero.rsorca.lib.db.ItemSubType;
import com.garlero.rsorca.lib.db.ItemType;
import com.garlero.rsorca.lib.db.Mob;
import com.garlero.rsorca.lib.db.MobDescription;
import com.garlero.rsorca.lib.db.MobSubType;
import com.garlero.rsorca.lib.db.MobType;
import com.garlero.rsorca.lib.db.Platform;
import com.garlero.rsorca.lib.db.PlatformHasBlock;
import com.garlero.rsorca.lib.db.PlatformHasItem;
import com.garlero.rsorca.lib.db.PlatformHasMob;
import com.garlero.rsorca.lib.db.ServiceDB;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that applies one sync document to the local database. Each recognised element
 * carries one record plus an optional action attribute (add, update or delete). The record is
 * written through the bound ServiceDB and progress is reported to the callback. Element names are
 * matched case-insensitively against localName, which XmlEMParser fills in by making its SAX
 * parser namespace-aware.
 */
public class EMHandler extends DefaultHandler 
{
	/**
	 * Log tag taken from the class's simple name, so every log line from this handler shares one
	 * filter key.
	 */
	private static final String TAG = EMHandler.class.getSimpleName();
	
	/**
	 * Action codes produced by getAction and compared in every branch of startElement; getAction
	 * never returns any other value.
	 */
	private static final int ACTION_ADD = 1;
	private static final int ACTION_UPDATE = 2;
	private static final int ACTION_DELETE = 3;
	
	/**
	 * Binding callbacks for ServiceDB. Android delivers onServiceConnected asynchronously after
	 * bindService returns, and every database call in startElement goes through the binder stored
	 * here, so parsing depends on this callback having run first.
	 */
	protected final ServiceConnection m_serviceConnection = new ServiceConnection() 
	{
		public void onServiceConnected(ComponentName name, IBinder service) 
		{
			// The cast requires the service's binder to be a ServiceDB.DBBinder; the database is
			// opened at once so later get, insert, update and delete calls find it ready.
			m_serviceDB = (ServiceDB.DBBinder) service;
			m_serviceDB.openDB();
		}

		public void onServiceDisconnected(ComponentName name) 
		{
			// Once the service disconnects the binder reference is dropped, so any later record
			// element reaches its database call with a null binder.
			m_serviceDB = null;
		}
	};
	/**
	 * Null from construction until onServiceConnected runs, and again after a disconnect.
	 */
	protected ServiceDB.DBBinder m_serviceDB = null;
	
	/**
	 * Kept for downloadImage, which passes it to the image download helper.
	 */
	private Context m_context = null;
	private IEMHandlerCallback m_callback = null;
	/**
	 * Base path for image downloads, fixed once in the constructor from the screen density and
	 * prefixed to every picture path in downloadImage.
	 */
	private String m_imageServerPath = null;
	/**
	 * Counts every start element of the current document, including the root and elements this
	 * handler ignores, so the total is one more than the number of child elements.
	 */
	private int m_nodeCount = 0;
	/**
	 * Collects character data between tags. It is created in startDocument and cleared at every
	 * element boundary, so it holds only the text since the most recent tag.
	 */
	private StringBuilder builder;
	
	/**
	 * One working instance per record kind. Each matching element replaces its own instance with a
	 * fresh object, and these same instances are also handed to getID and get when a later element
	 * refers to a record of that kind.
	 */
	private Block m_block = new Block();
	private BlockType m_blockType = new BlockType();	
	private BlockSubType m_blockSubType = new BlockSubType();
	private BlockDescription m_blockDescription = new BlockDescription();
	private BlockRecipe m_blockRecipe = new BlockRecipe();
	
	/**
	 * Item-side working instances. m_item and m_itemType serve both as the record being written
	 * and as lookup targets for references from descriptions, recipes and platform links.
	 */
	private Item m_item = new Item();
	private ItemSubType m_itemSubType = new ItemSubType();
	private ItemType m_itemType = new ItemType();
	private ItemDescription m_itemDescription = new ItemDescription();
	private ItemRecipe m_itemRecipe = new ItemRecipe();
	
	/**
	 * Mob-side working instances; m_mob is also the lookup target for mob descriptions and
	 * platform-to-mob links.
	 */
	private Mob m_mob = new Mob();
	private MobType m_mobType = new MobType();
	private MobSubType m_mobSubType = new MobSubType();
	private MobDescription m_mobDescription = new MobDescription();
	
	/**
	 * The platform instance is rewritten by the three link branches while resolving their platform
	 * reference, so it does not keep the last parsed platform.
	 */
	private Platform m_platform = new Platform();
	/**
	 * Link records; setID1 holds the block, item or mob end and setID2 the platform end.
	 */
	private PlatformHasBlock m_platformHasBlock = new PlatformHasBlock();
	private PlatformHasItem m_platformHasItem = new PlatformHasItem();
	private PlatformHasMob m_platformHasMob = new PlatformHasMob();
	
	/**
	 * Reads the display density to choose the image folder, then starts the asynchronous service
	 * binding. The context must be able to bind services and return a WindowManager.
	 */
	public EMHandler(Context context, IEMHandlerCallback callback)
	{
		m_context = context;
		m_callback = callback;
		
		// getMetrics fills the object in place; only densityDpi is used afterwards.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		
		// A 120 dpi screen (DENSITY_LOW) gets the ldpi folder and a 160 dpi screen
		// (DENSITY_MEDIUM) the mdpi folder. A 240 dpi screen, and any density the switch does not
		// list, such as 320 dpi, gets hdpi.
		switch (metrics.densityDpi)
		{
		case DisplayMetrics.DENSITY_LOW:
			m_imageServerPath = ApplicationOrca.WEBSERVER_URL + "/data/ldpi/";
			break;
		case DisplayMetrics.DENSITY_MEDIUM: 
			m_imageServerPath = ApplicationOrca.WEBSERVER_URL + "/data/mdpi/";
			break;
		case DisplayMetrics.DENSITY_HIGH: 
		// The default label shares the high-density case, so every density above medium and any
		// unlisted value falls through to hdpi.
		default:
			m_imageServerPath = ApplicationOrca.WEBSERVER_URL + "/data/hdpi/";
		}

		//connect to the DB
		Intent serviceOpenDB = new Intent(context, ServiceDB.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The call returns before the
		// connection exists, so m_serviceDB is still null when the constructor ends.
		context.bindService(serviceOpenDB, m_serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * SAX may split one text run over several calls, so the text is appended rather than assigned.
	 * builder is non-null only after startDocument has run.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException
	{
		super.endElement(uri, localName, name);
		// Clearing on every end tag keeps text from one element from leaking into the next.
		builder.setLength(0);
	}
	
	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		// The buffer and the counter are reset per document, so reusing the handler for a second
		// parse restarts progress from zero.
		builder = new StringBuilder();
		m_nodeCount = 0;
	}
	
	/**
	 * Maps the action attribute to a code by its first character alone, case-sensitively. "update"
	 * gives 2 and "delete" gives 3. "add", "Update", "x" or a missing attribute all give 1.
	 */
	private static int getAction(String action)
	{
		int retVal = ACTION_ADD;
		// Null or empty means add; the retVal initialiser already covers every other non-matching
		// character.
		if(action == null || action.length() == 0)
			retVal = ACTION_ADD;
		else if(action.charAt(0) == 'u')
			retVal = ACTION_UPDATE;
		else if(action.charAt(0) == 'd')
			retVal = ACTION_DELETE;
		return retVal;
	}
	
	/**
	 * Dispatches one element to the branch for its record kind by comparing localName against each
	 * known name in turn. Elements matching no branch only advance the counter and clear the
	 * buffer. Each branch reads everything it needs from the attributes at the start tag, so child
	 * text and end tags are never needed to build a record.
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, name, attributes);
		// Pre-increment: the root reports 1 and its first child 2. Progress is reported before the
		// name is matched, so ignored elements advance it too.
		m_callback.onDownloadDataProgress(++m_nodeCount);
		// Each record branch follows the same order. It builds a new object and sets its UUID,
		// reads the action, and loads the stored row for update or delete. It then either deletes
		// the row or copies the non-empty attributes and inserts or updates.
		if(localName.equalsIgnoreCase("blt_BlockType"))
		{
			Log.v(TAG, "startElement() adding blt_BlockType");
			m_blockType = new BlockType();
			// A missing UUID attribute makes UUID.fromString throw NullPointerException, and a
			// malformed one IllegalArgumentException; neither is caught, so the whole parse stops.
			String uuidString = attributes.getValue("blt_UUID");
			m_blockType.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));
			
			// Loading by UUID first gives the object its stored id and current values. If the load
			// throws, the error is only logged and the branch goes on with an object that carries
			// just its UUID.
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_blockType, m_blockType.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			
			// A delete uses only the UUID and whatever get loaded; no other attributes of the
			// element are read.
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_blockType);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				// Only non-empty attributes are copied. For an update, fields whose attribute is
				// absent keep the values loaded by get; for an add, they keep the new object's
				// defaults.
				String name1 = attributes.getValue("blt_name");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockType.m_name = name1;
					// The record's name doubles as the progress label passed to the callback.
					m_callback.onDownloadDataProgress(name1);
				}
				
				name1 = attributes.getValue("blt_description");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockType.m_description = name1;
				}
				
				name1 = attributes.getValue("blt_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					// The image is fetched before the URI is stored. A failed download is logged
					// inside downloadImage and the URI is saved anyway.
					downloadImage(name1);		
					m_blockType.m_pictureURI = name1;
				}
				
				// Add inserts and update updates; exceptions from these calls are not caught in
				// this method.
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_blockType);
				else
					m_serviceDB.update(m_blockType);
			}
		}
		else if(localName.equalsIgnoreCase("bst_BlockSubType"))
		{
			Log.v(TAG, "startElement() adding bst_BlockSubType");
			// Same pattern as the block type branch, with attributes prefixed bst_.
			m_blockSubType = new BlockSubType();
			String uuidString = attributes.getValue("bst_UUID");
			m_blockSubType.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_blockSubType, m_blockSubType.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_blockSubType);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				String name1 = attributes.getValue("bst_name");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockSubType.m_name = name1;
					m_callback.onDownloadDataProgress(name1);
				}
				
				name1 = attributes.getValue("bst_description");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockSubType.m_description = name1;
				}
				
				name1 = attributes.getValue("bst_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					downloadImage(name1);
					
					m_blockSubType.setPictureURI(name1);
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_blockSubType);
				else
					m_serviceDB.update(m_blockSubType);
			}
		}
		else if(localName.equalsIgnoreCase("bld_BlockDescription"))
		{
			Log.v(TAG, "startElement() adding bld_BlockDescription");
			// Description records report a fixed label instead of a per-record name, since they
			// carry text rather than a name.
			m_callback.onDownloadDataProgress("Block Descriptions");
			m_blockDescription = new BlockDescription();
			String uuidString = attributes.getValue("bld_UUID");
			m_blockDescription.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_blockDescription, m_blockDescription.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_blockDescription);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				// Resolves the owning block's local id from its UUID. If the lookup throws, the
				// stack trace is printed, the block id stays unset and the description is still
				// written.
				String name1 = attributes.getValue("bld_bloUUID");
				if(name1 != null && name1.length() > 0)
				{ 
					UUID id = UUID.fromString(name1);
					try 
					{
						long blockId = m_serviceDB.getID(m_block, id);
						m_blockDescription.setBlockID(blockId);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				
				name1 = attributes.getValue("bld_section");
				if(name1 != null && name1.length() > 0)
				{ 
					// Section and order are parsed as long. Non-numeric text throws
					// NumberFormatException, which is not caught and ends the parse.
					m_blockDescription.m_section =  Long.parseLong(name1);
				}
				
				name1 = attributes.getValue("bld_order");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockDescription.m_order = Long.parseLong(name1);
				}
				
				name1 = attributes.getValue("bld_text");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockDescription.m_text = name1;
				}
				
				name1 = attributes.getValue("bld_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					downloadImage(name1);
					
					m_blockDescription.setPictureURI(name1);
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_blockDescription);
				else
					m_serviceDB.update(m_blockDescription);
			}
		}
		else if(localName.equalsIgnoreCase("blr_BlockRecipe"))
		{
			Log.v(TAG, "startElement() adding blr_BlockRecipe");
			m_callback.onDownloadDataProgress("Block Recipes");
			m_blockRecipe = new BlockRecipe();
			// Same pattern as the other record branches, with attributes prefixed blr_.
			String uuidString = attributes.getValue("blr_UUID");
			m_blockRecipe.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_blockRecipe, m_blockRecipe.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_blockRecipe);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				// The recipe's own block reference is stored through setPieceID, separately from
				// the nine numbered piece slots below.
				String name1 = attributes.getValue("blr_bloUUID");
				if(name1 != null && name1.length() > 0)
				{ 
					UUID id = UUID.fromString(name1);
					try 
					{
						long blockId = m_serviceDB.getID(m_block, id);
						m_blockRecipe.setPieceID(blockId);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				
				name1 = attributes.getValue("blr_yield");
				if(name1 != null && name1.length() > 0)
				{ 
					// Yield is parsed as int; non-numeric text stops the parse with
					// NumberFormatException.
					m_blockRecipe.m_yield = Integer.parseInt(name1);
				}
				
				// Each of the nine slots reads its piece type first, because getPieceID uses that
				// type to choose the table. The slot's UUID is read only when a type is given. For
				// example, type "2" with a valid UUID resolves through the item lookup, while type
				// "1" with no UUID yields -1.
				name1 = attributes.getValue("blr_pieceType_1");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockRecipe.m_pieceType_1 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("blr_pieceUUID_1");
					// A slot whose UUID is missing or empty, whose type is neither 1 nor 2, or
					// whose lookup throws gets -1 as its piece id.
					m_blockRecipe.m_pieceID_1 = getPieceID(name1, m_blockRecipe.m_pieceType_1);
				}
				
				name1 = attributes.getValue("blr_pieceType_2");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockRecipe.m_pieceType_2 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("blr_pieceUUID_2");
					m_blockRecipe.m_pieceID_2 = getPieceID(name1, m_blockRecipe.m_pieceType_2);
				}
				
				name1 = attributes.getValue("blr_pieceType_3");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockRecipe.m_pieceType_3 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("blr_pieceUUID_3");
					m_blockRecipe.m_pieceID_3 = getPieceID(name1, m_blockRecipe.m_pieceType_3);
				}
				
				name1 = attributes.getValue("blr_pieceType_4");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockRecipe.m_pieceType_4 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("blr_pieceUUID_4");
					m_blockRecipe.m_pieceID_4 = getPieceID(name1, m_blockRecipe.m_pieceType_4);
				}
				
				name1 = attributes.getValue("blr_pieceType_5");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockRecipe.m_pieceType_5 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("blr_pieceUUID_5");
					m_blockRecipe.m_pieceID_5 = getPieceID(name1, m_blockRecipe.m_pieceType_5);
				}
				
				name1 = attributes.getValue("blr_pieceType_6");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockRecipe.m_pieceType_6 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("blr_pieceUUID_6");
					m_blockRecipe.m_pieceID_6 = getPieceID(name1, m_blockRecipe.m_pieceType_6);
				}
				
				name1 = attributes.getValue("blr_pieceType_7");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockRecipe.m_pieceType_7 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("blr_pieceUUID_7");
					m_blockRecipe.m_pieceID_7 = getPieceID(name1, m_blockRecipe.m_pieceType_7);
				}
				
				name1 = attributes.getValue("blr_pieceType_8");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockRecipe.m_pieceType_8 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("blr_pieceUUID_8");
					m_blockRecipe.m_pieceID_8 = getPieceID(name1, m_blockRecipe.m_pieceType_8);
				}
				
				name1 = attributes.getValue("blr_pieceType_9");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockRecipe.m_pieceType_9 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("blr_pieceUUID_9");
					m_blockRecipe.m_pieceID_9 = getPieceID(name1, m_blockRecipe.m_pieceType_9);
				}
				
				name1 = attributes.getValue("blr_furnace");
				if(name1 != null && name1.length() > 0)
				{ 
					// Any positive integer means the recipe uses a furnace: "1" gives true, while
					// "0" or "-1" give false.
					m_blockRecipe.m_usesFurnace = Integer.parseInt(name1) > 0;
				}

				name1 = attributes.getValue("blr_description");
				if(name1 != null && name1.length() > 0)
				{ 
					m_blockRecipe.m_description = name1;
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_blockRecipe);
				else
					m_serviceDB.update(m_blockRecipe);
			}
		}
		else if(localName.equalsIgnoreCase("blo_Block"))
		{
			Log.v(TAG, "startElement() adding blo_Block");
			// Same pattern as the other record branches, with attributes prefixed blo_.
			m_block = new Block();
			String uuidString = attributes.getValue("blo_UUID");
			m_block.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_block, m_block.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_block);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				// The block type reference is looked up outside any try, so an exception from
				// getID propagates. The type has to be stored already when this element is read.
				String name1 = attributes.getValue("blo_bltUUID");
				if(name1 != null && name1.length() > 0)
				{ 
					UUID id = UUID.fromString(name1);
					long blockTypeId = m_serviceDB.getID(m_blockType, id);
					m_block.setTypeID(blockTypeId);
				}
					
				// The subtype reference works the same way against the block subtype table.
				name1 = attributes.getValue("blo_bstUUID");
				if(name1 != null && name1.length() > 0)
				{ 
					UUID id = UUID.fromString(name1); 
					long blockSubTypeId = m_serviceDB.getID(m_blockSubType, id);
					m_block.setSubTypeID(blockSubTypeId);
				}
				
				name1 = attributes.getValue("blo_name");
				if(name1 != null && name1.length() > 0)
				{
					m_block.m_name = name1;
					m_callback.onDownloadDataProgress(name1);
				}
				
				name1 = attributes.getValue("blo_pictureURI");
				if (name1 != null && name1.length() > 0)
				{
					downloadImage(name1);
					
					m_block.setPictureURI(name1);
				}
				
				name1 = attributes.getValue("blo_description");
				if(name1 != null && name1.length() > 0)
				{
					m_block.m_description = name1;
				}
				
				// The requirement, physics, transparency, luminance, resistance and stackable
				// values are stored verbatim as strings, with no parsing or range checks.
				name1 = attributes.getValue("blo_requirements");
				if(name1 != null && name1.length() > 0)
				{
					m_block.m_requirements = name1;
				}
				
				name1 = attributes.getValue("blo_physics");
				if(name1 != null && name1.length() > 0)
				{
					m_block.m_physics = name1;
				}
				
				name1 = attributes.getValue("blo_transparency");
				if(name1 != null && name1.length() > 0)
				{
					m_block.m_transparency = name1;
				}
				
				name1 = attributes.getValue("blo_luminance");
				if(name1 != null && name1.length() > 0)
				{
					m_block.m_luminance = name1;
				}
				
				name1 = attributes.getValue("blo_blastResistance");
				if(name1 != null && name1.length() > 0)
				{
					m_block.m_blastResistance = name1;
				}
				
				name1 = attributes.getValue("blo_stackable");
				if(name1 != null && name1.length() > 0)
				{
					m_block.m_stackable = name1;	
				}
				
				// The decimal and hexadecimal values are also kept as the raw attribute text, not
				// converted to numbers.
				name1 = attributes.getValue("blo_decimalValue");
				if(name1 != null && name1.length() > 0)
				{
					m_block.m_decimalValue = name1;
				}
				
				name1 = attributes.getValue("blo_hexadecimalValue");
				if(name1 != null && name1.length() > 0)
				{
					m_block.m_hexadecimalValue = name1;
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_block);
				else
					m_serviceDB.update(m_block);
			}
		}
		else if(localName.equalsIgnoreCase("itt_ItemType"))
		{
			Log.v(TAG, "startElement() adding itt_ItemType");
			// Same pattern as the other record branches, with attributes prefixed itt_.
			m_itemType = new ItemType();
			String uuidString = attributes.getValue("itt_UUID");
			m_itemType.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_itemType, m_itemType.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_itemType);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				String name1 = attributes.getValue("itt_name");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemType.m_name = name1;
					m_callback.onDownloadDataProgress(name1);
				}
				
				name1 = attributes.getValue("itt_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					// Unlike most branches, the item type stores its picture URI without calling
					// downloadImage.
					m_itemType.m_pictureURI = name1;
				}
				
				name1 = attributes.getValue("itt_description");
				if(name1 != null && name1.length() > 0)
				{
					m_itemType.m_description = name1;
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_itemType);
				else
					m_serviceDB.update(m_itemType);
			}
		}
		else if(localName.equalsIgnoreCase("ist_ItemSubType"))
		{
			Log.v(TAG, "startElement() adding ist_ItemSubType");
			// Same pattern as the other record branches, with attributes prefixed ist_.
			m_itemSubType = new ItemSubType();
			String uuidString = attributes.getValue("ist_UUID");
			m_itemSubType.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_itemSubType, m_itemSubType.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_itemSubType);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				String name1 = attributes.getValue("ist_name");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemSubType.m_name = name1;
					m_callback.onDownloadDataProgress(name1);
				}
				
				name1 = attributes.getValue("ist_description");
				if(name1 != null && name1.length() > 0)
				{
					m_itemSubType.m_description = name1;
				}
				
				name1 = attributes.getValue("ist_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					downloadImage(name1);
					
					m_itemSubType.setPictureURI(name1);
				}

				if(action == ACTION_ADD)
					m_serviceDB.insert(m_itemSubType);
				else
					m_serviceDB.update(m_itemSubType);
			}
		}
		else if(localName.equalsIgnoreCase("ite_Item"))
		{
			Log.v(TAG, "startElement() adding ite_Item");
			m_item = new Item();
			String uuidString = attributes.getValue("ite_UUID");
			// Unlike most branches, a missing ite_UUID skips setUUID instead of throwing, so the
			// item keeps whatever UUID a new Item starts with.
			if(uuidString != null)
				m_item.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_item, m_item.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}		
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_item);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				// The item type and subtype references are resolved outside any try, so a lookup
				// exception propagates and stops the parse.
				String name1 = attributes.getValue("ite_ittUUID");
				if(name1 != null && name1.length() > 0)
				{
					UUID id = UUID.fromString(name1);
					long itemTypeId = m_serviceDB.getID(m_itemType, id);
					m_item.setTypeID(itemTypeId);
				}
				
				name1 = attributes.getValue("ite_istUUID");
				if(name1 != null && name1.length() > 0)
				{
					UUID id = UUID.fromString(name1);
					long itemSubTypeId = m_serviceDB.getID(m_itemSubType, id);
					m_item.setSubTypeID(itemSubTypeId);
				}
				
				name1 = attributes.getValue("ite_name");
				if(name1 != null && name1.length() > 0)
				{
					m_item.m_name = name1;
					m_callback.onDownloadDataProgress(name1);
				}
				
				name1 = attributes.getValue("ite_description");
				if(name1 != null && name1.length() > 0)
				{
					m_item.m_description = name1;
				}
				
				name1 = attributes.getValue("ite_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					downloadImage(name1);
					
					m_item.setPictureURI(name1);
				}
				
				name1 = attributes.getValue("ite_decimalValue");
				if(name1 != null && name1.length() > 0)
				{
					m_item.m_decimalValue = name1;
				}
				
				name1 = attributes.getValue("ite_hexadecimalValue");
				if(name1 != null && name1.length() > 0)
				{
					m_item.m_hexadecimalValue = name1;
				}
				
				name1 = attributes.getValue("ite_stackable");
				if(name1 != null && name1.length() > 0)
				{
					// Boolean.parseBoolean gives true only for "true" in any case; "1" or "yes"
					// give false. Block stackability, by contrast, is stored as raw text.
					m_item.m_isStackable = Boolean.parseBoolean(name1);
				}
				
				name1 = attributes.getValue("ite_durability");
				if(name1 != null && name1.length() > 0)
				{
					m_item.m_durability = name1;
				}
				
				name1 = attributes.getValue("ite_healsFor");
				if(name1 != null && name1.length() > 0)
				{
					m_item.m_healsFor = name1;
				}
				
				name1 = attributes.getValue("ite_cookable");
				if(name1 != null && name1.length() > 0)
				{
					// Cookable uses the same parseBoolean rule as stackable.
					m_item.m_isCookable = Boolean.parseBoolean(name1);
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_item);
				else
					m_serviceDB.update(m_item);
			}
		}
		else if(localName.equalsIgnoreCase("itd_ItemDescription"))
		{
			Log.v(TAG, "startElement() adding itd_ItemDescription");
			// Same pattern as the block description branch, with the owner being an item.
			m_callback.onDownloadDataProgress("Item Descriptions");
			m_itemDescription = new ItemDescription();
			String uuidString = attributes.getValue("itd_UUID");
			m_itemDescription.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_itemDescription, m_itemDescription.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_itemDescription);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				// A failed item lookup is printed and leaves the item id unset, and the
				// description is still stored.
				String name1 = attributes.getValue("itd_iteUUID");
				if(name1 != null && name1.length() > 0)
				{ 
					UUID id = UUID.fromString(name1);
					try 
					{
						long itemId = m_serviceDB.getID(m_item, id);
						m_itemDescription.setItemID(itemId);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				
				name1 = attributes.getValue("itd_section");
				if(name1 != null && name1.length() > 0)
				{ 
					// Non-numeric section or order text throws NumberFormatException out of the
					// parse.
					m_itemDescription.m_section = Long.parseLong(name1);
				}
				name1 = attributes.getValue("itd_order");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemDescription.m_order = Long.parseLong(name1);
				}
				name1 = attributes.getValue("itd_text");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemDescription.m_text = name1;
				}
				
				name1 = attributes.getValue("itd_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					downloadImage(name1);
					
					m_itemDescription.setPictureURI(name1);
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_itemDescription);
				else
					m_serviceDB.update(m_itemDescription);
			}
		}
		else if(localName.equalsIgnoreCase("itr_ItemRecipe"))
		{
			Log.v(TAG, "startElement() adding itr_ItemRecipe");
			m_callback.onDownloadDataProgress("Item Recipes");
			// Same pattern as block recipes, with attributes prefixed itr_.
			m_itemRecipe = new ItemRecipe();
			String uuidString = attributes.getValue("itr_UUID");
			m_itemRecipe.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));	
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_itemRecipe, m_itemRecipe.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}	
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_itemRecipe);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				String name1 = attributes.getValue("itr_iteUUID");
				if(name1 != null && name1.length() > 0)
				{ 
					UUID id = UUID.fromString(name1);
					try 
					{
						long itemId = m_serviceDB.getID(m_item, id);
						// The item this recipe produces is stored through setPieceID; a lookup
						// failure is printed and leaves it unset.
						m_itemRecipe.setPieceID(itemId);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				
				name1 = attributes.getValue("itr_yield");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemRecipe.m_yield = Integer.parseInt(name1);
				}
				
				// The nine item recipe slots follow the same type-then-UUID rule as block recipes,
				// so an item can be made from block or item pieces.
				name1 = attributes.getValue("itr_pieceType_1");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemRecipe.m_pieceType_1 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("itr_pieceUUID_1");
					m_itemRecipe.m_pieceID_1 = getPieceID(name1, m_itemRecipe.m_pieceType_1);
				}
				
				name1 = attributes.getValue("itr_pieceType_2");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemRecipe.m_pieceType_2 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("itr_pieceUUID_2");
					m_itemRecipe.m_pieceID_2 = getPieceID(name1, m_itemRecipe.m_pieceType_2);
				}
				
				name1 = attributes.getValue("itr_pieceType_3");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemRecipe.m_pieceType_3 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("itr_pieceUUID_3");
					m_itemRecipe.m_pieceID_3 = getPieceID(name1, m_itemRecipe.m_pieceType_3);
				}
				
				name1 = attributes.getValue("itr_pieceType_4");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemRecipe.m_pieceType_4 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("itr_pieceUUID_4");
					m_itemRecipe.m_pieceID_4 = getPieceID(name1, m_itemRecipe.m_pieceType_4);
				}
				
				name1 = attributes.getValue("itr_pieceType_5");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemRecipe.m_pieceType_5 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("itr_pieceUUID_5");
					m_itemRecipe.m_pieceID_5 = getPieceID(name1, m_itemRecipe.m_pieceType_5);
				}
				
				name1 = attributes.getValue("itr_pieceType_6");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemRecipe.m_pieceType_6 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("itr_pieceUUID_6");
					m_itemRecipe.m_pieceID_6 = getPieceID(name1, m_itemRecipe.m_pieceType_6);
				}
				
				name1 = attributes.getValue("itr_pieceType_7");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemRecipe.m_pieceType_7 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("itr_pieceUUID_7");
					m_itemRecipe.m_pieceID_7 = getPieceID(name1, m_itemRecipe.m_pieceType_7);
				}
				
				name1 = attributes.getValue("itr_pieceType_8");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemRecipe.m_pieceType_8 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("itr_pieceUUID_8");
					m_itemRecipe.m_pieceID_8 = getPieceID(name1, m_itemRecipe.m_pieceType_8);
				}
				
				name1 = attributes.getValue("itr_pieceType_9");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemRecipe.m_pieceType_9 = Integer.parseInt(name1);
					
					name1 = attributes.getValue("itr_pieceUUID_9");
					m_itemRecipe.m_pieceID_9 = getPieceID(name1, m_itemRecipe.m_pieceType_9);
				}
				
				name1 = attributes.getValue("itr_furnace");
				if(name1 != null && name1.length() > 0)
				{ 
					// Same furnace rule: a positive integer gives true, zero or a negative number
					// false.
					m_itemRecipe.m_usesFurnace = Integer.parseInt(name1) > 0;
				}
				
				name1 = attributes.getValue("itr_description");
				if(name1 != null && name1.length() > 0)
				{ 
					m_itemRecipe.m_description = name1;
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_itemRecipe);
				else
					m_serviceDB.update(m_itemRecipe);
			}
		}
		else if(localName.equalsIgnoreCase("mot_MobType"))
		{
			Log.v(TAG, "startElement() adding mot_MobType");
			// Same pattern as the other record branches, with attributes prefixed mot_.
			m_mobType = new MobType();
			String uuidString = attributes.getValue("mot_UUID");
			m_mobType.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));	
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_mobType, m_mobType.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}	
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_mobType);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				String name1 = attributes.getValue("mot_name");
				if(name1 != null && name1.length() > 0)
				{ 
					m_mobType.m_name = name1;
					m_callback.onDownloadDataProgress(name1);
				}
				
				name1 = attributes.getValue("mot_description");
				if(name1 != null && name1.length() > 0)
				{
					m_mobType.m_description = name1;
				}
				
				name1 = attributes.getValue("mot_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					downloadImage(name1);
					
					// The mob type assigns the URI field directly rather than through a setter.
					m_mobType.m_pictureURI = name1;
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_mobType);
				else
					m_serviceDB.update(m_mobType);
			}
		}
		else if(localName.equalsIgnoreCase("mst_MobSubType"))
		{
			Log.v(TAG, "startElement() adding mst_MobSubType");
			// Same pattern as the other record branches, with attributes prefixed mst_.
			m_mobSubType = new MobSubType();
			String uuidString = attributes.getValue("mst_UUID");
			m_mobSubType.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));	
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_mobSubType, m_mobSubType.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}	
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_mobSubType);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				String name1 = attributes.getValue("mst_name");
				if(name1 != null && name1.length() > 0)
				{ 
					m_mobSubType.m_name = name1;
					m_callback.onDownloadDataProgress(name1);
				}
				
				name1 = attributes.getValue("mst_description");
				if(name1 != null && name1.length() > 0)
				{
					m_mobSubType.m_description = name1;
				}
				
				name1 = attributes.getValue("mst_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					downloadImage(name1);
					
					m_mobSubType.setPictureURI(name1);
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_mobSubType);
				else
					m_serviceDB.update(m_mobSubType);
			}
		}
		else if(localName.equalsIgnoreCase("mob_Mob"))
		{
			Log.v(TAG, "startElement() adding mob_Mob");
			m_mob = new Mob();
			String uuidString = attributes.getValue("mob_UUID");
			// As with items, a missing mob_UUID skips setUUID instead of throwing.
			if(uuidString != null)
				m_mob.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));	
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_mob, m_mob.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}	
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_mob);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				// The mob type and subtype references are looked up outside any try, so the
				// referenced rows must already be stored and any lookup exception propagates.
				String name1 = attributes.getValue("mob_motUUID");
				if(name1 != null && name1.length() > 0)
				{
					UUID id = UUID.fromString(name1);
					long mobTypeId = m_serviceDB.getID(m_mobType, id);
					m_mob.setTypeID(mobTypeId);
				}
				
				name1 = attributes.getValue("mob_mstUUID");
				if(name1 != null && name1.length() > 0)
				{
					UUID id = UUID.fromString(name1);
					long mobSubTypeId = m_serviceDB.getID(m_mobSubType, id);
					m_mob.setSubTypeID(mobSubTypeId);
				}
				
				name1 = attributes.getValue("mob_name");
				if(name1 != null && name1.length() > 0)
				{
					m_mob.m_name = name1;
					m_callback.onDownloadDataProgress(name1);
				}
				
				name1 = attributes.getValue("mob_description");
				if(name1 != null && name1.length() > 0)
				{
					m_mob.m_description = name1;
				}
				
				name1 = attributes.getValue("mob_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					downloadImage(name1);
					
					m_mob.m_pictureURI = name1;
				}
				
				// Spawn, drops, health and attack values per difficulty are all stored as raw
				// strings.
				name1 = attributes.getValue("mob_spawn");
				if(name1 != null && name1.length() > 0)
				{
					m_mob.m_spawn = name1;
				}
				
				name1 = attributes.getValue("mob_drops");
				if(name1 != null && name1.length() > 0)
				{
					m_mob.m_drops = name1;
				}
				
				name1 = attributes.getValue("mob_healthPeaceful");
				if(name1 != null && name1.length() > 0)
				{
					m_mob.m_healthPeaceful = name1;
				}
				
				name1 = attributes.getValue("mob_health");
				if(name1 != null && name1.length() > 0)
				{
					m_mob.m_health = name1;
				}
				
				name1 = attributes.getValue("mob_attackPeaceful");
				if(name1 != null && name1.length() > 0)
				{
					m_mob.m_attackPeaceful = name1;
				}
				
				name1 = attributes.getValue("mob_attackEasy");
				if(name1 != null && name1.length() > 0)
				{
					m_mob.m_attackEasy = name1;
				}
				
				name1 = attributes.getValue("mob_attackMedium");
				if(name1 != null && name1.length() > 0)
				{
					m_mob.m_attackMedium = name1;
				}
				
				name1 = attributes.getValue("mob_attackHard");
				if(name1 != null && name1.length() > 0)
				{
					m_mob.m_attackHard = name1;
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_mob);
				else
					m_serviceDB.update(m_mob);
			}
		}
		else if(localName.equalsIgnoreCase("mod_MobDescription"))
		{
			Log.v(TAG, "startElement() adding mod_MobDescription");
			m_callback.onDownloadDataProgress("Mob Descriptions");
			// Same pattern as the other description branches, with the owner being a mob.
			m_mobDescription = new MobDescription();
			String uuidString = attributes.getValue("mod_UUID");
			m_mobDescription.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));	
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_mobDescription, m_mobDescription.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}	
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_mobDescription);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				String name1 = attributes.getValue("mod_mobUUID");
				if(name1 != null && name1.length() > 0)
				{
					UUID id = UUID.fromString(name1);
					try 
					{
						long mobId = m_serviceDB.getID(m_mob, id);
						// The resolved mob id is written straight to the field; if the lookup
						// throws, the field keeps its default.
						m_mobDescription.m_mobID = mobId;
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				
				name1 = attributes.getValue("mod_section");
				if(name1 != null && name1.length() > 0)
				{ 
					// Non-numeric section or order text throws NumberFormatException out of the
					// parse.
					m_mobDescription.m_section =  Long.parseLong(name1);
				}
				name1 = attributes.getValue("mod_order");
				if(name1 != null && name1.length() > 0)
				{ 
					m_mobDescription.m_order = Long.parseLong(name1);
				}
				name1 = attributes.getValue("mod_text");
				if(name1 != null && name1.length() > 0)
				{ 
					m_mobDescription.m_text = name1;
				}
				name1 = attributes.getValue("mod_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					downloadImage(name1);
					
					m_mobDescription.m_pictureURI = name1;
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_mobDescription);
				else
					m_serviceDB.update(m_mobDescription);
			}
		}
		else if(localName.equalsIgnoreCase("pla_Platform"))
		{
			Log.v(TAG, "startElement() adding pla_Platform");
			m_callback.onDownloadDataProgress("Platforms");
			// Same pattern as the other record branches, with attributes prefixed pla_; platforms
			// send a fixed progress label.
			m_platform = new Platform();
			String uuidString = attributes.getValue("pla_UUID");
			m_platform.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));	
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_platform, m_platform.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}	
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_platform);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				String name1 = attributes.getValue("pla_name");
				if(name1 != null && name1.length() > 0)
				{
					// A platform's name is stored but, unlike other named records, not sent as a
					// progress label.
					m_platform.m_name = name1;
				}
				
				name1 = attributes.getValue("pla_description");
				if(name1 != null && name1.length() > 0)
				{
					m_platform.m_description = name1;
				}
				
				name1 = attributes.getValue("pla_pictureURI");
				if(name1 != null && name1.length() > 0)
				{
					// As with item types, the platform picture URI is stored without downloading
					// the image.
					m_platform.setPictureURI(name1);
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_platform);
				else
					m_serviceDB.update(m_platform);
			}
		}
		else if(localName.equalsIgnoreCase("phb_PlatformHasBlock"))
		{
			Log.v(TAG, "startElement() adding phb_PlatformHasBlock");
			m_callback.onDownloadDataProgress("PlatformHasBlocks");
			// Same load-then-act pattern for a link record joining a block to a platform.
			m_platformHasBlock = new PlatformHasBlock();
			String uuidString = attributes.getValue("phb_UUID");
			m_platformHasBlock.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));	
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_platformHasBlock, m_platformHasBlock.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}		
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_platformHasBlock);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				// The block end is resolved by loading into the shared m_block instance, so after
				// this branch m_block holds the looked-up block rather than the last parsed one.
				String name1 = attributes.getValue("phb_bloUUID");
				if(name1 != null && name1.length() > 0)
				{
					try
					{
						// A reference that is not found leaves the id at -1, so the link is refused.
						m_block.setID(-1);
						m_serviceDB.get(m_block, UUID.fromString(name1));
					}
					catch(Exception e)
					{
						Log.e(TAG, e.getMessage(), e);
					}				
					try 
					{
						// If get() failed above, getID returns -1, which the link's insert trigger
						// refuses.
						// setID1 throws IdAlreadySetException when the link already has a first
						// id, as after a successful update load. That exception is printed and the
						// loaded id is kept.
						m_platformHasBlock.setID1(m_block.getID());
					}
					catch (IdAlreadySetException e) 
					{
						e.printStackTrace();
					}
				}
				
				// The platform end is resolved the same way through the shared m_platform
				// instance, and its id goes into setID2.
				name1 = attributes.getValue("phb_plaUUID");
				if(name1 != null && name1.length() > 0)
				{
					try
					{
						// A reference that is not found leaves the id at -1, so the link is refused.
						m_platform.setID(-1);
						m_serviceDB.get(m_platform, UUID.fromString(name1));
					}
					catch(Exception e)
					{
						Log.e(TAG, e.getMessage(), e);
					}
					try 
					{
						m_platformHasBlock.setID2(m_platform.getID());
					}
					catch (IdAlreadySetException e) 
					{
						e.printStackTrace();
					}
				}
				
				// Both ends are set, or left at -1 or at the loaded value, before the link row is
				// written.
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_platformHasBlock);
				else
					m_serviceDB.update(m_platformHasBlock);
			}
		}
		else if(localName.equalsIgnoreCase("phi_PlatformHasItem"))
		{
			Log.v(TAG, "startElement() adding phi_PlatformHasItem");
			m_callback.onDownloadDataProgress("PlatformHasItems");
			// Same link pattern as PlatformHasBlock, with an item as the first end.
			m_platformHasItem = new PlatformHasItem();
			String uuidString = attributes.getValue("phi_UUID");
			m_platformHasItem.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));	
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_platformHasItem, m_platformHasItem.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}	
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_platformHasItem);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				// Loading into the shared m_item instance replaces whatever item the last ite_Item
				// element built.
				String name1 = attributes.getValue("phi_iteUUID");
				if(name1 != null && name1.length() > 0)
				{
					try
					{
						// A reference that is not found leaves the id at -1, so the link is refused.
						m_item.setID(-1);
						m_serviceDB.get(m_item, UUID.fromString(name1));
					}
					catch(Exception e)
					{
						Log.e(TAG, e.getMessage(), e);
					}
					try 
					{
						m_platformHasItem.setID1(m_item.getID());
					}
					catch (IdAlreadySetException e) 
					{
						e.printStackTrace();
					}
				}
				
				// The platform end again reuses m_platform, overwriting any earlier lookup.
				name1 = attributes.getValue("phi_plaUUID");
				if(name1 != null && name1.length() > 0)
				{
					try
					{
						// A reference that is not found leaves the id at -1, so the link is refused.
						m_platform.setID(-1);
						m_serviceDB.get(m_platform, UUID.fromString(name1));
					}
					catch(Exception e)
					{
						Log.e(TAG, e.getMessage(), e);
					}
					try 
					{
						m_platformHasItem.setID2(m_platform.getID());
					}
					catch (IdAlreadySetException e) 
					{
						e.printStackTrace();
					}
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_platformHasItem);
				else
					m_serviceDB.update(m_platformHasItem);
			}
		}
		else if(localName.equalsIgnoreCase("phm_PlatformHasMob"))
		{
			Log.v(TAG, "startElement() adding phm_PlatformHasMob");
			m_callback.onDownloadDataProgress("PlatformHasMobs");
			// Same link pattern, with a mob as the first end.
			m_platformHasMob = new PlatformHasMob();
			String uuidString = attributes.getValue("phm_UUID");
			m_platformHasMob.setUUID(UUID.fromString(uuidString));
			int action = getAction(attributes.getValue("action"));	
			
			if(action == ACTION_UPDATE || action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.get(m_platformHasMob, m_platformHasMob.getUUID());
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}	
			}
			
			if(action == ACTION_DELETE)
			{
				try
				{
					m_serviceDB.delete(m_platformHasMob);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			else
			{
				// Loading into the shared m_mob instance replaces whatever mob the last mob_Mob
				// element built.
				String name1 = attributes.getValue("phm_mobUUID");
				if(name1 != null && name1.length() > 0)
				{
					try
					{
						// A reference that is not found leaves the id at -1, so the link is refused.
						m_mob.setID(-1);
						m_serviceDB.get(m_mob, UUID.fromString(name1));
					}
					catch(Exception e)
					{
						Log.e(TAG, e.getMessage(), e);
					}
					try 
					{
						m_platformHasMob.setID1(m_mob.getID());
					}
					catch (IdAlreadySetException e) 
					{
						e.printStackTrace();
					}
				}
				
				// The platform end is resolved exactly as in the other two link branches.
				name1 = attributes.getValue("phm_plaUUID");
				if(name1 != null && name1.length() > 0)
				{
					try
					{
						// A reference that is not found leaves the id at -1, so the link is refused.
						m_platform.setID(-1);
						m_serviceDB.get(m_platform, UUID.fromString(name1));
					}
					catch(Exception e)
					{
						Log.e(TAG, e.getMessage(), e);
					}
					try 
					{
						m_platformHasMob.setID2(m_platform.getID());
					}
					catch (IdAlreadySetException e) 
					{
						e.printStackTrace();
					}
				}
				
				if(action == ACTION_ADD)
					m_serviceDB.insert(m_platformHasMob);
				else
					m_serviceDB.update(m_platformHasMob);
			}
		}
		else if(localName.equalsIgnoreCase("rsOrca"))
		{
			// The root element carries the expected element total. By now the counter is already 1
			// and progress 1 has been reported.
			Log.v(TAG, "starting to read in document");
			String nodeCount = attributes.getValue("nodeCount");
			// A missing or non-numeric nodeCount makes Integer.parseInt throw
			// NumberFormatException, which ends the parse before any record is read.
			int count = Integer.parseInt(nodeCount);
			m_callback.setNodeCount(count);
		}
		
		// Clearing after every start tag means the buffer only ever holds text that follows the
		// most recent tag.
		builder.setLength(0);
	}
	
	/**
	 * Fetches one image relative to the density folder and stores it through the download helper.
	 * It runs on the parsing thread, so each image delays the next element.
	 */
	private void downloadImage(String pictureUrl)
	{
		// Callers already skip empty paths; this guard also makes substring(1) safe for a
		// zero-length argument.
		if(pictureUrl.length() != 0)
		{
			URL url;
			try 
			{
				// The first character is dropped before appending, so "/a/b.png" becomes the base
				// folder followed by "a/b.png". Because the base already ends with a slash, this
				// avoids a doubled slash.
				url = new URL(m_imageServerPath + pictureUrl.substring(1));
				Utils.DownloadImageToPrivateSD(m_context, url);
			} 
			catch (MalformedURLException e) 
			{
				// MalformedURLException must be caught before IOException, its superclass. Both
				// are logged at debug level and swallowed, so a failed image never stops the
				// record from being stored.
				Log.d(TAG, e.getMessage(), e);
			}
			catch (IOException e)
			{
				Log.d(TAG, e.getMessage(), e);
			}
		}
	}
	
	// piece type 1 refers to a block, 2 to an item
	private long getPieceID(String name, int pieceType)
	{
		// -1 is returned whenever no id can be resolved.
		long retVal = -1;
		if(name != null && name.length() > 0)
		{
			// UUID.fromString sits outside the try, so a malformed UUID throws
			// IllegalArgumentException to the caller instead of yielding -1.
			UUID id = UUID.fromString(name);
			try
			{
				// Any piece type other than the two handled cases falls through the switch and
				// leaves -1.
				switch(pieceType)
				{
				case 1:
					retVal = m_serviceDB.getID(m_block, id);
					break;
				case 2:
					retVal = m_serviceDB.getID(m_item, id);
					break;
				}
			}
			catch(Exception e)
			{
				// A lookup that throws is printed and the method still returns -1.
				e.printStackTrace();
			}
		}
		return retVal;
	}
}
