/*
 * Adds nothing to GalleryAdapter; its constructor passes the layout, cursor and column-to-view
 * mapping straight on.
 */
package com.garlero.rsorca.lib.db.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Gallery adapter for items. It shows the item name and picture in the gallery_item layout.
 */
public class ItemGalleryAdapter extends GalleryAdapter {

	public ItemGalleryAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
		super(context, layout, cursor, from, to);
	}
}
