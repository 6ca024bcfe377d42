/*
 * Shows the details of one item in a fragment built from the info_item layout: a gallery of
 * related items, a description, three sections of recipes and description rows, and a block of
 * extra values. loadInfo is the entry point. It loads the item through a per-instance cache,
 * rebuilds the gallery cursor, selects the item's entry and then calls setupViews, whose section
 * overrides here all read the loaded item. When the database binder is not there yet, the
 * requested ID is kept in m_ID and onDBOpen replays it. Picking a gallery entry reloads and
 * redraws the same way but leaves the gallery cursor alone.
 */
package com.garlero.rsorca.lib.fragment;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlero.db.NoUUIDException;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.db.Item;
import com.garlero.rsorca.lib.db.ItemRecipe;
import com.garlero.rsorca.lib.db.ItemType;
import com.garlero.rsorca.lib.db.ServiceDB;
import com.garlero.rsorca.lib.db.adapter.GalleryAdapter;
import com.garlero.rsorca.lib.db.adapter.ItemGalleryAdapter;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class FragmentInfoItem extends FragmentInfoBase {
	public static final String INFO_TAG_STATIC = "INFO_TAG_ITEM";
	
	final String TAG = getClass().getName();
	
	/**
	 * Items already read, keyed by row ID. Entries are never removed, so each ID reaches the
	 * database at most once per fragment instance, and later lookups of that ID share the same
	 * Item object.
	 */
	private final Map <Long,Item> m_itemCache = new HashMap<Long, Item>();
	
	/**
	 * The item on screen. loadItem sets it and every section override reads it, so it has to be
	 * loaded before setupViews runs.
	 */
	Item m_item = null;
	
	/**
	 * Built from the first non-null gallery cursor and then kept; later loads only swap the cursor
	 * it shows.
	 */
	GalleryAdapter m_galleryAdapter = null;
	
	public
	FragmentInfoItem() {
		super();
		INFO_TAG = INFO_TAG_STATIC;
	}

	@Override
	public View
	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout linlay = (LinearLayout)inflater.inflate(R.layout.info_item, container, false);
		
		m_linlay = linlay;
		
		m_txtvwDescription = (TextView)m_linlay.findViewById(R.id.ib_txtvw_description);
		
		Gallery gallery = (Gallery)linlay.findViewById(R.id.ii_gallery);
		
		m_gallery = gallery;
		
		// With fling callbacks off, the listener fires only for the entry a fling settles on, so
		// the item is not reloaded and redrawn for every entry passed on the way.
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void 
			onItemSelected(AdapterView <?> parent, View v, int position, long ID) {
				// Uses the adapter's row ID rather than the position, so the cache and database
				// are keyed the same way as in loadInfo; the gallery cursor is not rebuilt here.
				loadItem(ID);
				
				try {
					setupViews(ID, m_item.m_name);
				} catch (FileNotFoundException ex) {
		            Log.e(TAG, ex.getMessage(), ex);
		        }
				
			}
			
			@Override
			public void 
			onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		return linlay;
	}
	
	public void 
	loadInfo(long ID) {
		if(null != m_serviceDB) {
			// Reseteamos el ID, este es el flag para notificar el resultado de la operación
			m_ID = -1;
			
			// Do it synchronously
			loadItem(ID);
			
			FragmentActivity activity = getActivity();
			
			if(null != m_galleryCursor) {
				// The old cursor is released from the activity's management before it is closed,
				// so the activity no longer tracks a closed cursor when the new one is registered.
				activity.stopManagingCursor(m_galleryCursor);
				m_galleryCursor.close();
				m_galleryCursor = null;
			}
			
	        long subTypeID = m_item.getSubTypeID();
	        
	        // Without a subtype the gallery comes from getNMC for this item; with one it lists
	        // that subtype. If getNMC throws, the cursor stays null and the gallery is emptied.
	        if(ServiceDB.ID_NOT_DEFINED == subTypeID) {
	        	try {
	        		m_galleryCursor = m_serviceDB.getNMC(m_item, ID);
	        	} catch(NoUUIDException ex) {
					Log.e(TAG, ex.getMessage(), ex);
				}
	        } else {
	        	m_galleryCursor = m_serviceDB.getGalleryInfoForItemSubTypeNMC(subTypeID);
	        }
	        
	        if(null != m_galleryCursor) {
	        	activity.startManagingCursor(m_galleryCursor);
	            
	            if(null != m_galleryAdapter) {
	            	m_galleryAdapter.changeCursor(m_galleryCursor);
	            } else {
	            	// Maps the cursor's name and picture columns onto the text and image views of
	            	// each gallery_item row.
	            	String[] from = {"ite_name","ite_pictureURI"};
	            	int[] to = new int[]{R.id.text,R.id.image};
	            	m_galleryAdapter = new ItemGalleryAdapter(activity, R.layout.gallery_item, m_galleryCursor, from, to);
	        
	            	m_gallery.setAdapter(m_galleryAdapter);
	            }
	        } else if(null != m_galleryAdapter) {
	        	// A failed lookup leaves an empty gallery, not the closed cursor.
	        	m_galleryAdapter.changeCursor(null);
	        }
	        
	    	if(null != m_galleryAdapter) {
		    	// Scans from the last row back to the first for the row whose ID equals the
		    	// requested one. With five rows it checks positions 4, 3, 2, 1 and 0, stops at the
		    	// first match and moves the gallery to it with animation. If no row matches, the
		    	// selection is left as it was.
		    	int index = m_galleryAdapter.getCount() -1;
		        do {
		    		long itemID = m_galleryAdapter.getItemId(index);
		    		if(itemID == ID) {
		    			m_gallery.setSelection(index, true);
		    			break;
		    		}
		    	} while(--index >= 0);
	    	}
	        
	        try {
				// Runs last, after m_item is loaded and the gallery is set, because the section
				// overrides read m_item.
				setupViews(ID, m_item.m_name);
			} catch (FileNotFoundException ex) {
	            Log.e(TAG, ex.getMessage(), ex);
	        }
		} else {
			// Guardamos el ID, para cuando estemos conectados atender al mismo
			m_ID = ID;
		}
	}
	
	@Override
	protected void
	setupSectionDescription(long ID, Resources resources, LayoutInflater layoutInflater) throws FileNotFoundException {
		// Only the loaded item's own text is used; the ID and the other arguments are not needed
		// here.
		m_txtvwDescription.setText(m_item.m_description);
	}

	@Override
	protected void 
	setupSection0(long ID, Resources resources, LayoutInflater layoutInflater) throws FileNotFoundException {
		// Set when anything is added to the section, so the N/A row appears only when the section
		// would otherwise be empty.
		boolean recipeShown = false;
		
		LinearLayout linlay_section0 = (LinearLayout)m_linlay.findViewById(R.id.ii_linlay_section0);
		// Cleared first because the same layout is reused for every item shown.
		linlay_section0.removeAllViews();
		
		Cursor section0Cursor = m_serviceDB.getAllItemRecipesNMC(ID);
		
		if(section0Cursor.moveToFirst()) {
			do {
				ItemRecipe recipe = new ItemRecipe();
				try {
					// A row that fails to populate is logged, and the recipe is still checked with
					// whatever values it holds.
					recipe.populate(section0Cursor);
				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage(), ex);
				}
				
				// Recipes with a yield of zero or less are skipped. Each one shown gets a
				// description followed by a furnace grid if it uses a furnace, otherwise a
				// workbench grid.
				if(recipe.m_yield > 0) {
					recipeShown= true;
					
					createAndFillDescription(resources, layoutInflater, linlay_section0, recipe);
					if(recipe.m_usesFurnace) {
						createAndFillSmeltingGrid(resources, layoutInflater, linlay_section0, recipe, 2);
					} else {
						createAndFillWorkbenchGrid(resources, layoutInflater, linlay_section0, recipe, 2);
					}
				}
			} while(section0Cursor.moveToNext());
		}
		
		section0Cursor.close();
		
		// Description rows for section 0 are added after any recipes, and a single row is enough
		// to count the section as having content.
		section0Cursor = m_serviceDB.getAllItemDescriptionsForSectionNMC(ID, 0L);
		
		if(null != section0Cursor) {
			if(section0Cursor.moveToFirst()) {
				recipeShown= true;
				
		    	int textIndex = section0Cursor.getColumnIndex("itd_text");
				int pictureIndex = section0Cursor.getColumnIndex("itd_pictureURI");
				
				createAndFillDescriptions(resources, layoutInflater, linlay_section0, section0Cursor, textIndex, pictureIndex);
			}
		
			section0Cursor.close();
		}
		
		if(!recipeShown) {
			createAndFillNA(resources, layoutInflater, linlay_section0);
		}
	}
	
	@Override
	protected void 
	setupSection1(long ID, Resources resources, LayoutInflater layoutInflater) throws FileNotFoundException {
		LinearLayout linlay_section1;
		Cursor section1Cursor;
		
		linlay_section1 = (LinearLayout)m_linlay.findViewById(R.id.ii_linlay_section1);
		linlay_section1.removeAllViews();
		// A recipe of either kind decides, with the descriptions, whether N/A may be shown.
		boolean recipeShown = checkItemRecipes(resources, layoutInflater, linlay_section1, 2, ID, false);
		// The |= always evaluates checkBlockRecipes, so block recipes are drawn even when item
		// recipes were already shown.
		recipeShown |= checkBlockRecipes(resources, layoutInflater, linlay_section1, 2, ID, false);
		
		section1Cursor = m_serviceDB.getAllItemDescriptionsForSectionNMC(ID, 1L);
        
        try {            
            // Description rows take priority; N/A is added only when there are none and no
            // recipe was shown. The finally closes the cursor even if filling throws.
            if(null != section1Cursor && section1Cursor.moveToFirst()) {
            	int textIndex = section1Cursor.getColumnIndex("itd_text");
	        	int pictureIndex = section1Cursor.getColumnIndex("itd_pictureURI");
	        	
	        	createAndFillDescriptions(resources, layoutInflater, linlay_section1, section1Cursor, textIndex, pictureIndex);
            } else if(!recipeShown){
            	createAndFillNA(resources, layoutInflater, linlay_section1);
            }
        } finally {
        	if(section1Cursor!= null) {
				section1Cursor.close();
			}
        }
	}
	
	@Override
	protected void 
	setupSection2(long ID, Resources resources, LayoutInflater layoutInflater) throws FileNotFoundException {
		LinearLayout linlay_section2;
		Cursor section2Cursor;
		
		linlay_section2 = (LinearLayout)m_linlay.findViewById(R.id.ii_linlay_section2);
		linlay_section2.removeAllViews();
		// Built the same way as section 1, except that both recipe checks get true as their last
		// argument.
		boolean recipeShown = checkItemRecipes(resources, layoutInflater, linlay_section2, 2, ID, true);
		recipeShown |= checkBlockRecipes(resources, layoutInflater, linlay_section2, 2, ID, true);
		
		section2Cursor = m_serviceDB.getAllItemDescriptionsForSectionNMC(ID, 2L);
		
		try {
			if(null != section2Cursor && section2Cursor.moveToFirst()) {
	        	int textIndex = section2Cursor.getColumnIndex("itd_text");
	        	int pictureIndex = section2Cursor.getColumnIndex("itd_pictureURI");
	        	
	        	createAndFillDescriptions(resources, layoutInflater, linlay_section2, section2Cursor, textIndex, pictureIndex);
	        } else if(!recipeShown){
	        	createAndFillNA(resources, layoutInflater, linlay_section2);
	        }
		} finally {
			if(null != section2Cursor) {
				section2Cursor.close();
			}
		}
	}

	@Override
	protected void 
	setupExtraInformation() {
		LinearLayout layout = m_linlay;
		
		TextView textView = (TextView)layout.findViewById(R.id.ii_txtvw_decimalValue);
		// Values are joined to fixed English labels, and booleans print as true or false, for
		// example "Stackable : true".
		textView.setText("Decimal value : "+ m_item.m_decimalValue);
		
		textView= (TextView)layout.findViewById(R.id.ii_txtvw_hexadecimalValue);
		textView.setText("Hexadecimal value : " + m_item.m_hexadecimalValue);
		
		ItemType type = new ItemType();
		try {
			// If the type lookup throws, the label shows the name held by an unpopulated ItemType.
			m_serviceDB.get(type, m_item.getTypeID());
		} catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
		
		textView= (TextView)layout.findViewById(R.id.ii_txtvw_type);
		textView.setText("Type : " + type.m_name);
		
		textView= (TextView)layout.findViewById(R.id.ii_txtvw_durability);
		textView.setText("Durability : " + m_item.m_durability);
		
		textView= (TextView)layout.findViewById(R.id.ii_txtvw_Stackable);
		textView.setText("Stackable : " + m_item.m_isStackable);
		
		textView= (TextView)layout.findViewById(R.id.ii_txtvw_healsFor);
		textView.setText("Heals for : " + m_item.m_healsFor);
		
		textView= (TextView)layout.findViewById(R.id.ii_txtvw_cookable);
		textView.setText("Cookable : " + m_item.m_isCookable);
	}
	
	private void
    loadItem(long ID) {
		// Reads the cache first. On a miss it fetches into a new Item and caches it even if the
		// fetch threw, so that ID is not fetched again and the fragment keeps showing the Item as
		// the fetch left it.
		m_item = m_itemCache.get(ID);
		if(null == m_item) {
			m_item = new Item();
	        try {
	        	m_serviceDB.get(m_item, ID);
	        } catch (Exception ex) {
	            Log.e(TAG, ex.getMessage(), ex);
	        }
	        
	        m_itemCache.put(ID, m_item);
		}
    }
	
	@Override
	public void 
	onDBOpen() {
		// -1 means no request is pending; any other value is an ID that loadInfo saved while the
		// binder was missing.
		if(-1L != m_ID) {
			loadInfo(m_ID);
		}
	}
}
