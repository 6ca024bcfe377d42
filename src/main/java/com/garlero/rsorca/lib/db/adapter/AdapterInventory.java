package com.garlero.rsorca.lib.db.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlero.image.ImageManager;
import com.garlero.rsorca.lib.OnSelectedListener;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.utils.OrcaImageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Array-backed adapter for inventory pieces. Each row shows the piece image, name and quantity,
 * and image clicks are forwarded to the listener by row position.
 */
public class AdapterInventory extends ArrayAdapter<InventoryPiece> {
	// static constants
	private static final String TAG = AdapterInventory.class.getSimpleName();
	
	// globals
	protected LayoutInflater m_inflater = null;
	/**
	 * Keyed by piece ID rather than row position, so entries stay valid when the list order
	 * changes. Emptied only by clearCaches.
	 */
	protected final Map<Long, Drawable> m_drawables = new HashMap<Long, Drawable>();
	private Drawable m_noPicture = null;
	protected OnSelectedListener m_onSelectedListener = null;
	
	// members
	protected final Context m_context;
	protected final int m_layout;


	public AdapterInventory(Context context, int layout, List<InventoryPiece> inventory, OnSelectedListener listener) {
		super(context, layout, inventory);

		m_context = context;
		m_layout = layout;
		m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_onSelectedListener = listener;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<Long, Drawable> drawables = m_drawables;
		final Context context = m_context;
		
		ViewHolder viewHolder = null;
		
		if (convertView != null) {
			// reuse the specified convert view
			viewHolder = (ViewHolder)convertView.getTag();
		} else {
			// use the layout inflater to create a new view
			convertView = m_inflater.inflate(m_layout, null);
			
			// create a view holder
			viewHolder = new ViewHolder();
				
			// initialize the view holder
			viewHolder.imgvwImage = (ImageView)convertView.findViewById(R.id.imgvw_image);
			viewHolder.txtvwName = (TextView)convertView.findViewById(R.id.txtvw_text);
			viewHolder.txtvwQuantity = (TextView)convertView.findViewById(R.id.txtvw_quantity);

			// add a listener to the image view so that we know if it is clicked
			viewHolder.imgvwImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The holder is read from the image view's parent, so the image view must be a
					// direct child of the inflated row root that carries the tag.
					ViewHolder vh = (ViewHolder)(((View)v.getParent()).getTag());
					// Position is read at click time, so a recycled row reports the position of
					// its latest bind.
					m_onSelectedListener.onClicked(vh.position);
				}
			});
			
			// add a long listener to the image view so that we know if it is long-clicked
			viewHolder.imgvwImage.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ViewHolder vh = (ViewHolder)(((View)v.getParent()).getTag());
					m_onSelectedListener.onLongClicked(vh.position);
					// Returning true consumes the long click, so no plain click follows it.
					return true;
				}
			});
	
			// store the view holder
			convertView.setTag(viewHolder);
		}
		
		// set the layout elements
		InventoryPiece addition = this.getItem(position);
		final Drawable inCache = drawables.get(addition.ID);
		
		Drawable newDraw = null;
		
		// A null stored after an empty load reads like a miss, so that piece is loaded again on
		// its next bind.
		if (inCache == null) {
			try {
				newDraw = OrcaImageManager.getSafePieceDrawable(context, addition.pictureURI, null);
				drawables.put(addition.ID, newDraw);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		} else {
			newDraw = inCache;
		}
		
		viewHolder.imgvwImage.setImageDrawable(newDraw);
		viewHolder.txtvwQuantity.setText(Long.toString(addition.quantity));
		viewHolder.txtvwName.setText(addition.name);
		
		// Must be set on every bind, recycled rows included, because the listeners are attached
		// only once per inflated row.
		viewHolder.position = position;
		viewHolder.ID = addition.ID; // store id
		
		return convertView;
	}
	
	/**
	 * Get the drawable for No Picture...or die trying.
	 * @return the drawable for no picture. <code>null</code> if it fails.
	 */
	protected Drawable noPicture() {
		// Loaded lazily. After a failed load the field stays null and the next call tries again.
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

	public void clearCaches() {
		if (m_drawables != null) {
			m_drawables.clear();
		}
	}
	
	/**
	 * Stores the list view properties/elements.
	 */
	protected static class ViewHolder {
		public ImageView imgvwImage;
		public TextView txtvwName;
		public TextView txtvwQuantity;
		public int position;
		public long ID;
	}
	
}
