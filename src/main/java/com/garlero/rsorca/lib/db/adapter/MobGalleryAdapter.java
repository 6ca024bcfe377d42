package com.garlero.rsorca.lib.db.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Gallery adapter for mobs. It shows the mob name and picture in the gallery_item layout.
 */
public class MobGalleryAdapter extends GalleryAdapter {

	public MobGalleryAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
		super(context, layout, cursor, from, to);
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		
		m_nameIndex = cursor.getColumnIndex("mob_name");
		m_pictureIndex = cursor.getColumnIndex("mob_pictureURI");
	}
}
