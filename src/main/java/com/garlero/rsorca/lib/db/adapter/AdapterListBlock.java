/*
 * Binds block rows from a cursor to list rows that show a name and an image, optionally marked
 * with a badge. getView positions the cursor, sets the caption, then builds the image once per
 * list position and keeps it in the base class's m_drawables. Badges come from getBadgeForType or
 * getBadgeForDec, depending on m_badgeToUse. Both methods share the int-keyed m_badges map, so its
 * keys are type ids or decimal values. changeCursor lets the base class clear both caches, then
 * reads the column indices again.
 */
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
import com.garlero.rsorca.lib.db.BlockType;
import com.garlero.rsorca.lib.db.ServiceDB;

import java.util.Map;
import java.util.UUID;

public class AdapterListBlock extends AdapterListBase {
	// static constants
	private static final String TAG = AdapterListBlock.class.getSimpleName();
	/**
	 * Passed to getUUID with each type id to look up that type's UUID; one instance serves every
	 * adapter.
	 */
	private static final BlockType m_blockType = new BlockType();
	
	// globals
	private Paint m_paint = null;

	public AdapterListBlock(Context context, ServiceDB.DBBinder serviceDB, int layout, Cursor c, String[] from, int[] to,
			int badgeToUse) {
		// The cursor must be non-null here, since its column indices are read right after; a
		// missing column yields -1.
		super(context, serviceDB, layout, c, from, to, badgeToUse);
		
		m_nameIndex = c.getColumnIndex("blo_name");
		m_pictureIndex = c.getColumnIndex("blo_pictureURI");
		m_typeIndex = c.getColumnIndex("blo_bltID");
		m_numericalIndex = c.getColumnIndex("blo_decimalValue");
		
		// Used only by getBadgeForDec to draw the number in black, bold, size 10 text.
		m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setColor(Color.BLACK);
        m_paint.setFakeBoldText(true); 
        m_paint.setTextSize(10);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		
		// Indices are read again because the new cursor may order its columns differently.
		// getColumnIndex gives -1 for a missing column. The base call has already cleared the
		// caches.
		// A null cursor, as when the list is torn down, leaves no columns to read.
		if (cursor != null) {
			m_nameIndex = cursor.getColumnIndex("blo_name");
			m_pictureIndex = cursor.getColumnIndex("blo_pictureURI");
			m_typeIndex = cursor.getColumnIndex("blo_bltID");
			m_numericalIndex = cursor.getColumnIndex("blo_decimalValue");
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<Integer, Drawable> drawables = m_drawables;
		final Context context = m_context;
		
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			// use the layout inflater to create a new view
			convertView = m_inflater.inflate(m_layout, null);
			
			// create a view holder
			viewHolder = new ViewHolder();
				
			// initialize the view holder
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.image);
			viewHolder.textView = (TextView)convertView.findViewById(R.id.text);

			// store the view holder
			convertView.setTag(viewHolder);
		} else {
			// reuse the specified convert view
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Cursor cursor = this.getCursor();
		// The shared cursor must be moved to this row before any column is read, or values from
		// another row would be shown.
		cursor.moveToPosition(position);
		
		String caption = cursor.getString(m_nameIndex);
		viewHolder.textView.setText(caption);
		
		// set the layout elements
		Drawable drawable = drawables.get(position);
		
		// The image is built only on a cache miss. An unknown badge mode falls through the switch
		// and leaves the badge null, as USE_NO_BADGE does.
		if (drawable == null) {
			// get the badge
			Bitmap badge = null;
			
			switch (m_badgeToUse) {
				case USE_NO_BADGE:
					break;
				case USE_TYPE_BADGE:
					int typeValue = cursor.getInt(m_typeIndex);
					badge = getBadgeForType(typeValue);
					break;
				case USE_NUMERICAL_BADGE:
					badge = getBadgeForDec(cursor.getInt(m_numericalIndex));
					break;
			}
			
			final String blockURI = cursor.getString(m_pictureIndex);
			
			try {
				Bitmap original = ImageManager.getBitmap(context, blockURI, null);
				
				// Only built images are cached. The no-picture fallback is not, so a missing image
				// is tried again on each bind. If loading throws, drawable stays null and the
				// image view is cleared.
				if (original != null) {
					drawable = applyBadge(badge, original);
					drawables.put(position, drawable);
				} else {
					// use no image
					drawable = noPicture();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		
		viewHolder.imageView.setImageDrawable(drawable);
		
		return convertView;
	}
	
	/**
	 * Returns the badge for a block type, keyed by type id. A null UUID returns null without
	 * caching. A UUID that matches none of the known types stores null, which reads back as a
	 * miss, so it is looked up again on every call.
	 */
	private Bitmap getBadgeForType(int typeID) {
		final Map<Integer, Bitmap> badges = m_badges;
		
		Bitmap bmp = badges.get(typeID);
		
		if (bmp == null) {
			// get the UUID for the type id
			UUID typeUUID = m_serviceDB.getUUID(m_blockType, typeID);
			
			if (typeUUID != null) {
				final Context context = m_context;
				String uuidName = typeUUID.toString();
					
				try {
					// UUID.toString gives lowercase text, so the case-insensitive compare is what
					// lets these uppercase constants match.
					if (uuidName.compareToIgnoreCase("F3909864-FB60-2052-1B68-144316132BA1") == 0) {
						bmp = ImageManager.getBitmap(context, "@badge_natural", null);
					} else if (uuidName.compareToIgnoreCase("8DDB6E5B-B62A-A8AC-5CFB-189D98D7BD22") == 0) {
						bmp = ImageManager.getBitmap(context, "@badge_manufactured", null);
					} else if (uuidName.compareToIgnoreCase("8DDB6E5C-E5D3-724D-7694-839EB5B91F03") == 0) {
						bmp = ImageManager.getBitmap(context, "@badge_utility", null);
					} else if (uuidName.compareToIgnoreCase("8DDB6E5D-0125-2667-1346-A91FDD6EB6EE") == 0) {
						bmp = ImageManager.getBitmap(context, "@badge_mechanism", null);
					} else if (uuidName.compareToIgnoreCase("8DDB6E5E-E04D-42DB-945D-8AF8D654AB67") == 0) {
						bmp = ImageManager.getBitmap(context, "@badge_plant", null);
					} else if (uuidName.compareToIgnoreCase("8DDB6E5F-9453-CB07-5532-221F0F90760B") == 0) {
						bmp = ImageManager.getBitmap(context, "@badge_ore", null);
					} else if (uuidName.compareToIgnoreCase("8DDB6E60-06AB-0ECE-6422-95BDB2AA9EE7") == 0) {
						bmp = ImageManager.getBitmap(context, "@badge_liquid", null);
					} else if (uuidName.compareToIgnoreCase("8DDB6E61-DDE1-E312-FC95-3A92B661616A") == 0) {
						bmp = ImageManager.getBitmap(context, "@badge_non_solid", null);
					} else if (uuidName.compareToIgnoreCase("8DDB6E62-999A-E129-1ACF-F69BB447C9DF") == 0) {
						bmp = ImageManager.getBitmap(context, "@badge_the_nether", null);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
				
				badges.put(typeID, bmp);
			}
		}
		
		return bmp;
	}
	
	private Bitmap getBadgeForDec(int dec) {
		final Map<Integer, Bitmap> badges = m_badges;
		final Context context = m_context;
		
		Bitmap bmp = badges.get(dec);
		
		if (bmp == null) {
			// The background is loaded once and kept in its own field, so clearCaches does not
			// reload it.
			Bitmap original = m_badgeNumericalBckgrnd;
			final Paint paint = m_paint;
			
			if (original == null) {
				try {
					m_badgeNumericalBckgrnd = ImageManager.getBitmap(context, "@badge_numerical", null);
					original = m_badgeNumericalBckgrnd;
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			
			// Without a background, the no-picture bitmap is returned and not cached, so the load
			// is retried on the next call.
			if (original == null) {
				// use no image
				bmp = noPictureAsBitmap();
			} else {
				bmp = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
		        Canvas combined = new Canvas(bmp);
		        Matrix matrix = new Matrix();
		        combined.drawBitmap(original, matrix, null);
		        
		        // draw the number centred on the badge background
		        String number = String.valueOf(dec);
		        Rect bounds = new Rect();
		        paint.getTextBounds(number, 0, number.length(), bounds); 
		        // bounds.top is negative, as it lies above the baseline, so subtracting it centres
		        // the text vertically. The division is integer division: with width 32 and
		        // bounds.right 12, x = 10; with height 32 and top -8, y = 20.
		        float x = (combined.getWidth() - bounds.right) / 2;
		        float y = (combined.getHeight() - bounds.top) / 2;
		        combined.drawText(number, 0, number.length(), x, y, paint);
				
				badges.put(dec, bmp);
			}
		}
		
		return bmp;
	}
}
