package com.garlero.rsorca.lib.db.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.garlero.image.ImageManager;
import com.garlero.rsorca.lib.db.ServiceDB;

import java.util.HashMap;
import java.util.Map;

/**
 * Cursor adapter base that builds row images with an optional badge drawn over them and caches the
 * results. Subclasses set the column indices and bind the rows.
 */
public abstract class AdapterListBase extends SimpleCursorAdapter {
	// public constants
	public static final int USE_NO_BADGE = 0;
	public static final int USE_TYPE_BADGE = 1;
	public static final int USE_NUMERICAL_BADGE = 2;
	
	// static constants
	private static final String TAG = AdapterListBase.class.getSimpleName();
	
	// globals
	protected final Map<Integer, Drawable> m_drawables = new HashMap<Integer, Drawable>();
	protected final Map<Integer, Bitmap> m_badges = new HashMap<Integer, Bitmap>();
	protected LayoutInflater m_inflater = null;
	
	// members
	protected final Context m_context;
	protected final int m_layout;
	
	/**
	 * These stay -1 until a subclass reads them from its cursor.
	 */
	protected int m_nameIndex = -1;
	protected int m_pictureIndex = -1;
	protected int m_typeIndex = -1;
	protected int m_numericalIndex = -1;
	/**
	 * One of the USE_* values. AdapterListBlock treats any other value as no badge.
	 */
	protected int m_badgeToUse = USE_TYPE_BADGE;
	
	protected Bitmap m_badgeNumericalBckgrnd = null;
	protected ServiceDB.DBBinder m_serviceDB = null;
	
	private Drawable m_noPicture = null;
	private Bitmap m_noPictureAsBitmap = null;
	
	
	public AdapterListBase(Context context, ServiceDB.DBBinder serviceDB, int layout, Cursor c, String[] from, int[] to,
			int badgeToUse) {
		super(context, layout, c, from, to);

		m_context = context;
		m_layout = layout;
		m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_badgeToUse = badgeToUse;
		m_serviceDB = serviceDB;
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		// Caches are cleared after the swap because cached images belong to rows of the old
		// cursor.
		super.changeCursor(cursor);
		
		// invalidate the caches
		clearCaches();
	}

	@Override
	public void notifyDataSetChanged() {
		// A cursor that requeries in place may hold other rows at the same positions, so the
		// images cached by position are built again.
		m_drawables.clear();
		super.notifyDataSetChanged();
	}

	/**
	 * Does not clear the caches, so images built under the previous mode remain until clearCaches
	 * or changeCursor.
	 */
	public void setBadgeToUse(int toUse) {
		m_badgeToUse = toUse;
	}
	
	/**
	 * Get the drawable for No Picture...or die trying.
	 * @return the drawable for no picture. <code>null</code> if it fails.
	 */
	protected Drawable noPicture() {
		if (m_noPicture == null) {
			final Context context = m_context;
			
			try {
				m_noPicture = ImageManager.getBitmapAsDrawable(context, "@no_picture", null);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				m_noPicture = null;
			}
		}
		
		return m_noPicture;
	}
	
	protected Bitmap noPictureAsBitmap() {
		if (m_noPictureAsBitmap == null) {
			final Context context = m_context;
			
			try {
				m_noPictureAsBitmap = ImageManager.getBitmap(context, "@no_picture", null);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				m_noPictureAsBitmap = null;
			}
		}
		
		return m_noPictureAsBitmap;
	}
	
	/**
	 * Apply an overlay to a bitmap image.
	 * 
	 * @param overlay the overlay image to draw over <code>original</code>.
	 * @param original the original image where the overlay will be drawn.
	 * 
	 * @return a new <code>Drawable</code> with the resulting overlaid image.
	 */
	protected Drawable applyOverlay(Bitmap overlay, Bitmap original) {
		Drawable result = null;
		
		Bitmap.Config config = original.getConfig();

		// getConfig returns null for bitmaps whose format has no Bitmap.Config, and createBitmap
		// needs one, so ARGB_8888 is used.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		
		try {
	        Bitmap bmOverlay = Bitmap.createBitmap(original.getWidth(), original.getHeight(), config);
	        
	        Canvas combined = new Canvas(bmOverlay);
	        Matrix matrix = new Matrix();
	        // Both images are drawn unscaled at the origin. For example, a 16x16 overlay on a
	        // 64x64 image covers only the top-left 16x16 corner.
	        combined.drawBitmap(original, matrix, null);
	        combined.drawBitmap(overlay, matrix, null);
	        	        
	        result = new BitmapDrawable(bmOverlay);
		} catch (OutOfMemoryError oome) {
			Log.e(TAG, oome.getMessage(), oome);
		}
		
		if (result == null) {
			result = noPicture();
		}
        
        return result;
	}
	
	/**
	 * Apply an overlay to a drawable image.
	 * 
	 * @param overlay the overlay image to draw over <code>original</code>.
	 * @param original the original image where the overlay will be drawn.
	 * 
	 * @return a new <code>Drawable</code> with the resulting overlaid image.
	 */
	protected Drawable applyOverlay(Bitmap overlay, Drawable original) {
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		
		Bitmap bmOverlay = Bitmap.createBitmap(original.getIntrinsicWidth(), original.getIntrinsicHeight(), config);
        
        Canvas combined = new Canvas(bmOverlay);
        Matrix matrix = new Matrix();
        original.draw(combined);
        combined.drawBitmap(overlay, matrix, null);
        	        
        return new BitmapDrawable(bmOverlay);
	}
	
	protected Drawable applyBadge(Bitmap badge, Bitmap original) {
		Drawable result = null;
		
		if (original == null) {
			if (badge != null) {
				// apply the badge to the "no picture" drawable
				result = applyOverlay(badge, noPicture());
			} else {
				// just use the "no picture" drawable
				result = noPicture();
			}
		} else {
			if (badge != null) {
				// apply the badge
				result = applyOverlay(badge, original);
			} else {
				// no badge; so, re-draw the original image into a new bitmap
				Bitmap.Config config = original.getConfig();

				if (config == null) {
					config = Bitmap.Config.ARGB_8888;
				}
				
		        // Drawing into a new bitmap keeps the returned drawable independent of the source
		        // bitmap.
		        Bitmap bmOverlay = Bitmap.createBitmap(original.getWidth(), original.getHeight(), config);
		        
		        Canvas combined = new Canvas(bmOverlay);
		        Matrix matrix = new Matrix();
		        combined.drawBitmap(original, matrix, null);
		        
		        result = new BitmapDrawable(bmOverlay);
			}
		}
		
		return result;
	}
	
	public void clearCaches() {
		m_badges.clear();

		if (m_drawables != null) {
			m_drawables.clear();
		}
	}
	
	/**
	 * Stores the list view properties/elements.
	 */
	protected static class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}
}
