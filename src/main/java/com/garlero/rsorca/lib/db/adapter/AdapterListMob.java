package com.garlero.rsorca.lib.db.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlero.image.ImageManager;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.db.MobType;
import com.garlero.rsorca.lib.db.ServiceDB;

import java.util.Map;
import java.util.UUID;

/**
 * List adapter for mob rows. It works like the item adapter but only offers badges by mob type.
 */
public class AdapterListMob extends AdapterListBase {
	
	//  Constants
	private static final String TAG = AdapterListMob.class.getSimpleName();
	
	//  Constants
	private static final MobType m_mobType = new MobType();
	
	public AdapterListMob(Context context, ServiceDB.DBBinder serviceDB, int layout, Cursor cursor, String[] from, int[] to, int badgeToUse) {
		super(context, serviceDB, layout, cursor, from, to, badgeToUse);
		
		// Indices are looked up by name once; getColumnIndex gives -1 for a missing column.
		m_nameIndex = cursor.getColumnIndex("mob_name");
		m_pictureIndex = cursor.getColumnIndex("mob_pictureURI");
		m_typeIndex = cursor.getColumnIndex("mob_motID");
		
		// getView inflates new rows with this inflater.
		m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		
		// A null cursor, as when the list is torn down, leaves no columns to read.
		if (cursor != null) {
			m_nameIndex = cursor.getColumnIndex("mob_name");
			m_pictureIndex = cursor.getColumnIndex("mob_pictureURI");
			m_typeIndex = cursor.getColumnIndex("mob_motID");
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<Integer, Drawable> drawables = m_drawables;
		final Context context = m_context;
		View newView = convertView;
		ViewHolder holder;
		
		//  Recycle view and create a view if necessary
		if (null == newView) {
	        //  Create the new view
	        newView = m_inflater.inflate(m_layout, null);
	        
	        //  Setup the holder
	        holder = new ViewHolder();
	        holder.imageView = (ImageView) newView.findViewById(R.id.image);
	        holder.textView = (TextView) newView.findViewById(R.id.text);

	        //  Register holder as tag for fast retrieval
	        newView.setTag(holder);
		} else {
			//  Holder was stored as tag.
			holder = (ViewHolder) convertView.getTag();
		}

        //  Set the text
		final Cursor cursor = getCursor();
		// Row views are recycled, so move the cursor before reading any column.
		cursor.moveToPosition(position);
        String text = cursor.getString(m_nameIndex);
        holder.textView.setText(text);

        //  Set the image
        //    Get drawable from the hash if existing
        Drawable drawable = drawables.get(position);
        if (null == drawable) {
        	//  Try to retrieve the entry from the database.
        	String imageURI = null;
            
        	//  Setup badge
        	Bitmap badge = null;

        	// Any other value, including USE_NUMERICAL_BADGE, leaves badge null.
        	switch (m_badgeToUse) {
        	case USE_NO_BADGE:
        		badge = null;
        		break;
        	case USE_TYPE_BADGE:
        		badge = getBadgeForType(cursor.getInt(m_typeIndex));
        		break;
        	default:
        		break;
        	}
        	
            //  If image exists, setup the drawable
            imageURI = cursor.getString(m_pictureIndex);
            // On failure nothing is cached and the view gets a null drawable, so this position is
            // retried next call.
            try {
				final Bitmap image = ImageManager.getBitmap(context, imageURI, null);
				drawable = applyBadge(badge, image);
                
	            //  Cache the drawable for future use
	            drawables.put(position, drawable);
			} catch (OutOfMemoryError e) {
				// OutOfMemoryError is an Error, not an Exception, so it has its own catch.
				Log.e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}

        //  Put the image to the image holder
        holder.imageView.setImageDrawable(drawable);
        
		return (newView);
	}
	
	/**
	 * Maps a mob type id to its badge through the type's UUID. Results are cached in m_badges by
	 * id.
	 */
	private Bitmap getBadgeForType(int type) {
		final Map<Integer, Bitmap> badges = m_badges;
		Bitmap badge = badges.get(type);
		
		//  Only look up the badge if it has not already been found
		if (null == badge) {
			//  Get the mob type for the given id
			UUID mobType = m_serviceDB.getUUID(m_mobType, type);
			
			//  If mob type was found, setup the corresponding badge
			if (null != mobType) {
				final Context context = m_context;
				String mobTypeString = mobType.toString();
				
				try {
					// Comparison is case-insensitive. An unmatched UUID leaves badge null, and it
					// is cached as null.
					if (mobTypeString.compareToIgnoreCase("2F32E645-B650-09A7-5AF0-807539134B64") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_friendly", null);
					} else if (mobTypeString.compareToIgnoreCase("2F32E646-AE16-0C30-1422-C096F674D989") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_passive", null);
					} else if (mobTypeString.compareToIgnoreCase("2F32E647-BF9E-5B77-8E1B-AF89E00384C2") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_neutral", null);
					} else if (mobTypeString.compareToIgnoreCase("2F32E648-D1B6-4125-722F-A0DF41788BE0") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_aggressive", null);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
				
	            //  Cache the badge for future use
	            badges.put(type, badge);
			}
		}
		
		return (badge);
	}
}
