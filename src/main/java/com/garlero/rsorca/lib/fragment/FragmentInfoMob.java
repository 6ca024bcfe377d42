/*
 * Shows one mob's details from the info_mob layout: a gallery of related mobs, a description, one
 * section of description rows with optional pictures, and the spawn, drop, health and attack
 * values. loadInfo loads the mob through a per-instance cache, rebuilds the gallery cursor,
 * selects the mob's entry and calls setupViews, whose overrides here read the loaded mob. A
 * gallery selection reloads and redraws through the same cache without touching the cursor. A
 * request made before the database binder exists is held in m_ID and replayed by onDBOpen.
 */
package com.garlero.rsorca.lib.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlero.db.NoUUIDException;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.db.Mob;
import com.garlero.rsorca.lib.db.ServiceDB;
import com.garlero.rsorca.lib.db.adapter.GalleryAdapter;
import com.garlero.rsorca.lib.db.adapter.MobGalleryAdapter;
import com.garlero.rsorca.lib.utils.OrcaImageManager;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class FragmentInfoMob extends FragmentInfoBase {
	public static final String INFO_TAG_STATIC = "INFO_TAG_MOB";
	
    private final String TAG = getClass().getName();
    
    /**
     * Mobs already read, keyed by row ID and never evicted, so each ID is fetched from the
     * database at most once per fragment instance.
     */
    private final Map <Long,Mob> m_mobCache = new HashMap<Long, Mob>();
	
	private GalleryAdapter m_galleryAdapter = null;
	
	/**
	 * The mob on screen. loadMob sets it, and the section overrides and setupExtraInformation read
	 * it.
	 */
	private Mob m_mob = null;
    
    public
    FragmentInfoMob() {
    	super();
    	
    	INFO_TAG = INFO_TAG_STATIC;
    }
    
    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.info_mob, container, false);
    	
    	m_linlay = layout;
    	
    	m_txtvwDescription = (TextView)m_linlay.findViewById(R.id.im_txtvw_description);
    	
    	Gallery gallery = (Gallery)layout.findViewById(R.id.im_gallery);
    	
    	m_gallery = gallery;
    	
    	// Selection callbacks fire only once a fling settles, so passing entries do not each
    	// trigger a reload and redraw.
    	gallery.setCallbackDuringFling(false);
    	gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	public void 
			onItemSelected(AdapterView <?> parent, View view, int position, long ID) {
	    		// Keyed by the adapter's row ID, the same key loadInfo uses for the cache and the
	    		// database.
	    		loadMob(ID);
	    		
	    		try {
	    			setupViews(ID, m_mob.m_name);
	    		} catch (FileNotFoundException ex) {
	    			Log.e(TAG, ex.getMessage(), ex);
	    		}
	    	}
			
	        public void 
	        onNothingSelected(AdapterView<?> parent) {
	        }
	    });
    	
    	super.onCreateView(inflater, container, savedInstanceState);
		
		return layout;
    }
    
    public void
    loadInfo(long ID) {
    	if(null != m_serviceDB) {
    		// Reseteamos el ID, este es el flag para notificar el resultado de la operación
    		m_ID= -1;
    		
	    	// Do it synchronously
    		loadMob(ID);
	    	
	    	FragmentActivity activity = getActivity();
	    	
	    	if(null != m_galleryCursor) {
		    	// Releases the old cursor from the activity's management before closing it, so the
		    	// activity no longer tracks a closed cursor.
		    	activity.stopManagingCursor(m_galleryCursor);
		    	m_galleryCursor.close();
		    	m_galleryCursor = null;
	    	}
	    	
	        long subTypeID = m_mob.getSubTypeID();
	        
	        // No subtype: getNMC for this mob, whose NoUUIDException leaves the cursor null and
	        // the gallery empty. Otherwise the subtype's gallery.
	        if(ServiceDB.ID_NOT_DEFINED == subTypeID) {
	        	try {
	        		m_galleryCursor = m_serviceDB.getNMC(m_mob, ID);
	        	} catch(NoUUIDException ex) {
					Log.e(TAG, ex.getMessage(), ex);
				}
	        } else {
	        	m_galleryCursor = m_serviceDB.getGalleryInfoForMobSubTypeNMC(subTypeID);
	        }
	        
	        if(null != m_galleryCursor) {
	        	activity.startManagingCursor(m_galleryCursor);
	            
	            if(null != m_galleryAdapter) {
	            	m_galleryAdapter.changeCursor(m_galleryCursor);
	            } else {
	            	// Maps the mob name and picture columns onto the text and image views of each
	            	// gallery_item row.
	            	String[] from = {"mob_name","mob_pictureURI"};
	            	int[] to = new int[]{R.id.text,R.id.image};
	            	m_galleryAdapter = new MobGalleryAdapter(activity, R.layout.gallery_item, m_galleryCursor, from, to);
	        
	            	m_gallery.setAdapter(m_galleryAdapter);
	            }
	        } else if(null != m_galleryAdapter) {
	        	// A failed lookup leaves an empty gallery, not the closed cursor.
	        	m_galleryAdapter.changeCursor(null);
	        }
	        
	    	if(null != m_galleryAdapter) {
		    	// Walks back from the last row to the first and selects the first row whose ID
		    	// matches. With three rows it checks positions 2, 1 and 0; without a match the
		    	// selection is unchanged.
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
	    		// Called only after the mob and gallery are ready, since the overrides read m_mob.
	    		setupViews(ID, m_mob.m_name);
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
		m_txtvwDescription.setText(m_mob.m_description);
	}
	
	@Override
	protected void
	setupSection0(long ID, Resources resources, LayoutInflater layoutInflater) throws FileNotFoundException {
	
		LinearLayout linlay_section0 = (LinearLayout)m_linlay.findViewById(R.id.im_linlay_section0);
		// Cleared because the same layout is reused for each mob shown.
		linlay_section0.removeAllViews();
		
		Cursor mobDescriptionsCursor = m_serviceDB.getAllMobDescriptionsForSectionNMC(ID, 0L);
		if(null != mobDescriptionsCursor) {
			try {
				// Each description row becomes one inflated info_section0_item holding its text.
				// An empty cursor leaves the section with no rows, because this override adds no
				// N/A row.
				if(mobDescriptionsCursor.moveToFirst()) {
		        	int textIndex = mobDescriptionsCursor.getColumnIndex("mod_text");
		        	int pictureIndex = mobDescriptionsCursor.getColumnIndex("mod_pictureURI");
		        	
		        	Activity activity = getActivity();
		        	
		        	do {
		        		LinearLayout linlay_info_section0_item = (LinearLayout) layoutInflater.inflate(R.layout.info_section0_item, null);
		        		
		        		TextView txtvw_section0 = (TextView)linlay_info_section0_item.findViewById(R.id.txtvw_section0);
			        	txtvw_section0.setText(mobDescriptionsCursor.getString(textIndex));
			        	
			        	String pictureURL = mobDescriptionsCursor.getString(pictureIndex);
			        	// A picture is loaded only when the value is non-null and non-empty. If
			        	// loading fails, the error is logged and the row keeps its text without an
			        	// image.
			        	if(null != pictureURL && pictureURL.length() > 0) {
			        		ImageView imgvw_section0 = (ImageView)linlay_info_section0_item.findViewById(R.id.imgvw_section0);
			        		
					    	try {
					    		Bitmap bitmap = OrcaImageManager.getSafePieceBitmap(activity, pictureURL, null);
					        	imgvw_section0.setImageBitmap(bitmap);
					    	} catch(Exception ex) {
					    		Log.e(TAG, ex.getMessage(), ex);
					        }
			        	}
			        	
			        	linlay_section0.addView(linlay_info_section0_item);
		        	} while(mobDescriptionsCursor.moveToNext());
		    	}
			} finally {
				// The finally closes the cursor even if inflating a row or loading a picture
				// throws.
				mobDescriptionsCursor.close();
			}
        }
	}
	
	@Override
	protected void 
	setupExtraInformation() {
		LinearLayout layout = m_linlay;
		
		TextView textView = (TextView)layout.findViewById(R.id.im_txtvw_spawn);
		// Spawn, drops and health are shown as stored, while peaceful health and the attack values
		// get labels such as "Easy : ".
		textView.setText(m_mob.m_spawn);
		
		textView = (TextView)layout.findViewById(R.id.im_txtvw_drops);
		textView.setText(m_mob.m_drops);
		
		textView = (TextView)layout.findViewById(R.id.im_txtvw_healthPeaceful);
		textView.setText("Peaceful : " + m_mob.m_healthPeaceful);
		
		textView = (TextView)layout.findViewById(R.id.im_txtvw_health);
		textView.setText(m_mob.m_health);
		
		textView = (TextView)layout.findViewById(R.id.im_txtvw_attackPeaceful);
		textView.setText("Peaceful : " + m_mob.m_attackPeaceful);
		
		textView = (TextView)layout.findViewById(R.id.im_txtvw_attackEasy);
		textView.setText("Easy : " + m_mob.m_attackEasy);
		
		textView = (TextView)layout.findViewById(R.id.im_txtvw_attackMedium);
		textView.setText("Medium : " + m_mob.m_attackMedium);
		
		textView = (TextView)layout.findViewById(R.id.im_txtvw_attackHard);
		textView.setText("Hard : " + m_mob.m_attackHard);
	}
	
	private void
    loadMob(long ID) {
		// Checks the cache first. On a miss it fills a new Mob and caches it even if the fetch
		// threw, so that ID is not fetched again.
		m_mob= m_mobCache.get(ID);
		if(null == m_mob) {
			m_mob= new Mob();
	        try {
	        	m_serviceDB.get(m_mob, ID);
	        } catch (Exception ex) {
	            Log.e(TAG, ex.getMessage(), ex);
	        }
	        
	        m_mobCache.put(ID, m_mob);
		}
    }

	@Override
	public void onDBOpen() {
		// -1 means nothing is pending; otherwise this is the ID that loadInfo saved while the
		// binder was missing.
		if(-1L != m_ID) {
			loadInfo(m_ID);
		}
	}
}
