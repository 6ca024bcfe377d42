/*
 * Loads a piece picture through ImageManager, as a Drawable or as a Bitmap, and falls back to the
 * "@no_picture" entry when the requested load returns null or throws FileNotFoundException. Both
 * methods follow the same order: try the caller's URI with the caller's options, then retry the
 * fallback with null options, logging each FileNotFoundException along the way. The result can
 * still be null when the fallback also returns null or fails.
 */
package com.garlero.rsorca.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.garlero.image.ImageManager;

import java.io.FileNotFoundException;

public class OrcaImageManager {

	private final static String TAG = "OrcaImageManager";
	
	public static Drawable getSafePieceDrawable(Context context, String pictureURI, BitmapFactory.Options options) {
		
		Drawable mDrawable = null;
		 
		try {
			// Only FileNotFoundException is caught here, so any other exception from ImageManager
			// reaches the caller.
			mDrawable = ImageManager.getBitmapAsDrawable(context, pictureURI, options);
			 
			if (mDrawable == null) {
				/*
				 * Return the no piece image in this case 
				 */
				try {
					mDrawable = ImageManager.getBitmapAsDrawable(context, "@no_picture", null);
				}catch(FileNotFoundException fnfNoPicture) {	
					Log.e(TAG + " FileNotFoundException", fnfNoPicture.getMessage(), fnfNoPicture);
				}
			}
		} catch (FileNotFoundException fnf) {
			Log.e(TAG + " FileNotFoundException", fnf.getMessage(), fnf);
			
			try {
				// This fallback result is not checked, so null is returned when it too yields
				// nothing.
				mDrawable = ImageManager.getBitmapAsDrawable(context, "@no_picture", null);
			}catch(FileNotFoundException fnfNoPicture) {	
				Log.e(TAG + " FileNotFoundException", fnfNoPicture.getMessage(), fnfNoPicture);
			}
		} 
		
		return mDrawable;
	}
	
	/**
	 * Same fallback order as getSafePieceDrawable, but it produces a Bitmap through
	 * ImageManager.getBitmap.
	 */
	public static Bitmap getSafePieceBitmap(Context context, String pictureURI, BitmapFactory.Options options) {
		
		Bitmap mBitmap  = null;
		 
		try {
			mBitmap = ImageManager.getBitmap(context, pictureURI, options);
			 
			if (mBitmap == null) {
				/*
				 * Return the no piece image in this case 
				 */
				try {
					mBitmap = ImageManager.getBitmap(context, "@no_picture", null);
				}catch(FileNotFoundException fnfNoPicture) {	
					Log.e(TAG + " FileNotFoundException", fnfNoPicture.getMessage(), fnfNoPicture);
				}
			}
		} catch (FileNotFoundException fnf) {
			Log.e(TAG + " FileNotFoundException", fnf.getMessage(), fnf);
			
			try {
				mBitmap = ImageManager.getBitmap(context, "@no_picture", null);
			}catch(FileNotFoundException fnfNoPicture) {	
				Log.e(TAG + " FileNotFoundException", fnfNoPicture.getMessage(), fnfNoPicture);
			}
		} 
		
		return mBitmap;
	}
	
}
