package com.garlero.rsorca.lib.db.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlero.image.ImageManager;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.db.ItemType;
import com.garlero.rsorca.lib.db.ServiceDB;

import java.util.Map;
import java.util.UUID;

/**
 * List adapter for item rows. Each row shows the item name and its picture, optionally overlaid
 * with a badge chosen by m_badgeToUse.
 */
public class AdapterListItem extends AdapterListBase {
	
	//  Constants
	private static final String TAG = AdapterListItem.class.getSimpleName();
	
	//  Constants
	private static final ItemType m_itemType = new ItemType();

    //  Variables
	private Paint m_paint = null;
	
	
	public AdapterListItem(Context context, ServiceDB.DBBinder serviceDB, int layout, Cursor cursor, String[] from, int[] to, int badgeToUse) {
		super(context, serviceDB, layout, cursor, from, to, badgeToUse);
		
		// Column indices are looked up once by name so getView can read by index; getColumnIndex
		// gives -1 for a column the cursor lacks.
		m_nameIndex = cursor.getColumnIndex("ite_name");
		m_pictureIndex = cursor.getColumnIndex("ite_pictureURI");
		m_typeIndex = cursor.getColumnIndex("ite_ittID");
		m_numericalIndex = cursor.getColumnIndex("ite_decimalValue");
		
		// This one paint draws every numeric badge. Its 10 pixel bold text size sets the bounds
		// used for centering in getBadgeForDec.
		m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_paint.setStyle(Paint.Style.FILL);
        m_paint.setColor(Color.BLACK);
        m_paint.setFakeBoldText(true);
        m_paint.setTextSize(10);
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		
		// Indices are refreshed after the base swaps cursors, because the new cursor may order its
		// columns differently.
		// A null cursor, as when the list is torn down, leaves no columns to read.
		if (cursor != null) {
			m_nameIndex = cursor.getColumnIndex("ite_name");
			m_pictureIndex = cursor.getColumnIndex("ite_pictureURI");
			m_typeIndex = cursor.getColumnIndex("ite_ittID");
			m_numericalIndex = cursor.getColumnIndex("ite_decimalValue");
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
		// Row views are recycled, so the cursor must be on this position before any column is
		// read.
		cursor.moveToPosition(position);
        String text = cursor.getString(m_nameIndex);
        holder.textView.setText(text);
        
        //  Set the image
        //    Get drawable from the hash if existing
        Drawable drawable = drawables.get(position);
        // A drawable is built only on a cache miss; the cache is keyed by list position.
        if (null == drawable) {
        	//  Try to retrieve the entry from the database.
        	String imageURI = null;
            
        	//  Setup badge
        	Bitmap badge = null;

        	// Any other value leaves badge null.
        	switch (m_badgeToUse) {
        	case USE_NO_BADGE:
        		badge = null;
        		break;
        	case USE_TYPE_BADGE:
        		badge = getBadgeForType(cursor.getInt(m_typeIndex));
        		break;
        	case USE_NUMERICAL_BADGE:
        		badge = getBadgeForDec(cursor.getInt(m_numericalIndex));
        		break;
        	default:
        		break;
        	}
        	
            //  If image exists, setup the drawable
            imageURI = cursor.getString(m_pictureIndex);
            // If loading fails, the error is logged and nothing is cached. The view then gets a
            // null drawable, which clears a recycled image, and this position is tried again next
            // time.
            try {
				final Bitmap image = ImageManager.getBitmap(context, imageURI, null);
				drawable = applyBadge(badge, image);
                
	            //  Cache the drawable for future use
	            drawables.put(position, drawable);
			} catch (OutOfMemoryError e) {
				// OutOfMemoryError is an Error, not an Exception, so it needs its own catch or a
				// large picture would escape getView.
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
	 * Maps an item type id to its badge through the type's UUID. Results are cached in m_badges by
	 * id.
	 */
	private Bitmap getBadgeForType(int type) {
		final Map<Integer, Bitmap> badges = m_badges;
		Bitmap badge = badges.get(type);
		
		//  Only look up the badge if it has not already been found
		if (null == badge) {
			//  Get the item type for the given id
			UUID itemType = m_serviceDB.getUUID(m_itemType, type);
			
			//  If item type was found, setup the corresponding badge
			if (null != itemType) {
				final Context context = m_context;
				String itemTypeString = itemType.toString();
				
				// UUIDs are compared case-insensitively against the known type values. An
				// unmatched UUID leaves badge null.
				try {
					if (itemTypeString.compareToIgnoreCase("F3909864-FB60-2052-1B68-144316132BA1") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_raw_material", null);
					} else if (itemTypeString.compareToIgnoreCase("F3909863-0495-8FD2-9EF1-10967C67FE37") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_natural", null);
					} else if (itemTypeString.compareToIgnoreCase("92A4A5CC-92F6-03CC-8E5F-9322B17872F9") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_food", null);
					} else if (itemTypeString.compareToIgnoreCase("92A4A5CD-A70C-0E49-89F2-518267801AA4") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_wool_dye", null);
					} else if (itemTypeString.compareToIgnoreCase("92A4A5CE-D733-017D-E447-2ECB986FE145") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_tool", null);
					} else if (itemTypeString.compareToIgnoreCase("92A4A5CF-E5BB-2573-4CD6-BAB1F0868348") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_weapon", null);
					} else if (itemTypeString.compareToIgnoreCase("92A4A5D0-E9F6-D2FD-090C-7D803751F666") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_armor", null);
					} else if (itemTypeString.compareToIgnoreCase("92A4A5D1-07E0-2479-E9E6-EDCD960DBDF3") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_vehicle", null);
					} else if (itemTypeString.compareToIgnoreCase("92A4A5D2-95D6-5098-739A-A65355524127") == 0) {
						badge = ImageManager.getBitmap(context, "@badge_decoration", null);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
				
	            //  Cache the badge for future use
	            badges.put(type, badge);
			}
		}
		
		// A null result is stored too, but the cache test checks for null, so such ids are looked
		// up again on every call.
		return (badge);
	}
	
	/**
	 * Draws the value as text onto a copy of the numeric background and caches the result by
	 * value.
	 */
	private Bitmap getBadgeForDec(int dec) {
		final Map<Integer, Bitmap> badges = m_badges;
		Bitmap badge = badges.get(dec);
		
		//  Only look up the badge if it has not already been found
		if (null == badge) {
            Bitmap badgeNumerical = m_badgeNumericalBckgrnd;
            final Paint paint = m_paint;
            
			//  Only look up the base badge background if it has not already been found
			if (null == badgeNumerical) {
				final Context context = m_context;
				
				// The background bitmap is loaded only once and then shared by every numeric
				// badge.
				try {
					m_badgeNumericalBckgrnd = ImageManager.getBitmap(context, "@badge_numerical", null);
					badgeNumerical = m_badgeNumericalBckgrnd;
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
						
	        //  Create image to be used as the background image.
	        badge = Bitmap.createBitmap(
	        		badgeNumerical.getWidth(),
	        		badgeNumerical.getHeight(),
	        		badgeNumerical.getConfig());
	        
	        //  Create canvas for drawing the badge into.
	        final Canvas canvas = new Canvas(badge);

	        //  Apply background image
	        canvas.drawBitmap(badgeNumerical, new Matrix(), null);
	
	        //  Get the text to draw on the background image
			final String itemDecString = String.valueOf(dec);
			//  Get the text bounds when drawn for centering
			final Rect bounds = new Rect();
			paint.getTextBounds(itemDecString, 0, itemDecString.length(), bounds);
			// bounds.right is the text width, and bounds.top is negative above the baseline, so
			// subtracting it pushes the baseline down. The subtraction is integer division before
			// the float conversion: on a 33x32 canvas, text 12 wide with top -8 gives x = 10 and y
			// = 20.
			final float x = (canvas.getWidth() - bounds.right) / 2;
			final float y = (canvas.getHeight() - bounds.top) / 2;
	
	        //  Write the text centered on the background image
			canvas.drawText(itemDecString, 0, itemDecString.length(), x, y, paint);
			
            //  Cache the badge for future use
            badges.put(dec, badge);
		}
		
		return (badge);
	}
}
