package com.garlero.rsorca.lib.db.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.garlero.image.ImageManager;
import com.garlero.rsorca.lib.R;

/**
 * Base gallery adapter. Subclasses must pass the name column first and the picture column second
 * in from.
 */
public abstract class GalleryAdapter extends SimpleCursorAdapter {
	
	//  Constants
    private static final String TAG = GalleryAdapter.class.getSimpleName();

    //  Variables
	private final Context m_context;
	private final int mGalleryItemBackground;
	//  Native Indices of the columns to extract
	protected int m_pictureIndex = -1;
	protected int m_nameIndex = -1;
	//  Names of those columns, looked up again in each new cursor
	private final String m_nameColumn;
	private final String m_pictureColumn;
	//  Inflater for creating views
	private LayoutInflater m_inflater = null;
	
	
	public GalleryAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
		super(context, layout, cursor, from, to);
		
		m_context = context;
		
        // The TypedArray must be recycled after reading; 0 is used when the attribute is unset.
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.Gallery);
        mGalleryItemBackground = typedArray.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
        typedArray.recycle();
        
		// from needs at least two entries, or this throws ArrayIndexOutOfBoundsException.
		m_nameColumn = from[0];
		m_pictureColumn = from[1];
		m_nameIndex = cursor.getColumnIndex(m_nameColumn);
		m_pictureIndex = cursor.getColumnIndex(m_pictureColumn);
		
		m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		
		// A null cursor, as when the list is torn down, leaves no columns to read.
		if (cursor != null) {
			m_nameIndex = cursor.getColumnIndex(m_nameColumn);
			m_pictureIndex = cursor.getColumnIndex(m_pictureColumn);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View newView = convertView;
		ViewHolder holder;
		
		//  Recycle view and create a view if necessary
		if (null == newView) {
	        //  Create the new view
	        newView = m_inflater.inflate(R.layout.gallery_item, parent, false);
	        
	        //  Setup the holder
	        holder = new ViewHolder();
	        holder.imageView = (ImageView) newView.findViewById(R.id.image);
	        // FIT_XY ignores aspect ratio. Recycled views keep this setting, so it is set only on
	        // creation.
	        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	        holder.imageView.setBackgroundResource(mGalleryItemBackground);
	        holder.textView = (TextView) newView.findViewById(R.id.text);
	        
	        //  Register holder as tag for fast retrieval
	        newView.setTag(holder);
		} else {
			//  Holder was stored as tag.
			holder = (ViewHolder) convertView.getTag();
		}

        //  Set the text
		final Cursor cursor = getCursor();
		// Move to this row before reading; the view may be recycled from another position.
		cursor.moveToPosition(position);
        final String name = cursor.getString(m_nameIndex);
        final String imageURI = cursor.getString(m_pictureIndex);
        holder.textView.setText(name);

        //  Set the image
        try {
			final Bitmap image = ImageManager.getBitmap(m_context, imageURI, null);
			// A null bitmap, or an exception, clears the picture a recycled view showed before.
			if (null != image) {
				holder.imageView.setImageBitmap(image);
			} else {
				holder.imageView.setImageDrawable(null);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			holder.imageView.setImageDrawable(null);
		}
        
		return (newView);
	}   
	
	private static class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}
}
