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

import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.utils.OrcaImageManager;

/**
 * Gallery adapter for blocks. It shows the block name and picture in the fixed gallery_item
 * layout.
 */
public class BlockGalleryAdapter extends SimpleCursorAdapter {
	
	//  Constants
    final String TAG = this.getClass().getSimpleName();

    //  Variables
	private final Context m_context;
	/**
	 * Background resource read from the Gallery styleable; it is applied to each newly created
	 * image view.
	 */
	private final int mGalleryItemBackground;
	//  Native Indices of the columns to extract
	private int m_blockNameIndex = -1;
	private int m_blockPictureIndex = -1;
	//  Inflater for creating views
	LayoutInflater m_inflater = null;
	
	
	public BlockGalleryAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
		super(context, layout, cursor, from, to);
		
		m_context = context;
		
        // The TypedArray must be recycled after reading. getResourceId(0, 0) gives 0 when the
        // attribute is unset.
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.Gallery);
        mGalleryItemBackground = typedArray.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
        typedArray.recycle();
        
		m_blockNameIndex = cursor.getColumnIndex("blo_name");
		// This index holds the block picture column.
		m_blockPictureIndex = cursor.getColumnIndex("blo_pictureURI");
		
		m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		
		// A null cursor, as when the list is torn down, leaves no columns to read.
		if (cursor != null) {
			m_blockNameIndex = cursor.getColumnIndex("blo_name");
			m_blockPictureIndex = cursor.getColumnIndex("blo_pictureURI");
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
	        // FIT_XY stretches the picture to fill the view, ignoring aspect ratio. It is set only
	        // at creation because recycled views keep it.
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
        final String text = cursor.getString(m_blockNameIndex);
        final String imageURI = cursor.getString(m_blockPictureIndex);
        holder.textView.setText(text);

        //  Set the image
        try {
			// If this throws, the picture a recycled view showed before is cleared.
			final Bitmap image = OrcaImageManager.getSafePieceBitmap(m_context, imageURI, null);
			holder.imageView.setImageBitmap(image);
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
