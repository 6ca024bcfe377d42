/*
 * Loads bitmaps from a string URI and caches them, plus drawables wrapping them, in static maps
 * keyed first by Context and then by the URI string. The first character of the URI picks the
 * source: '@' names a drawable resource in the app's package, '/' is an absolute file path, and
 * '#' names a file in the app's private storage. Both getBitmap overloads read and fill the same
 * bitmap map, and getBitmapAsDrawable builds on them. clearMemory empties the caches. The
 * remaining static helpers do two-pass subsampled decoding and compute crop or fit geometry for
 * exact resizing.
 */
package com.garlero.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garlero.logging.RSLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageManager {
	private static String LOG_TAG = ImageManager.class.getSimpleName();

	/**
	 * CROP fills the whole target and trims the overflow from the centre; FIT keeps the whole
	 * image and lets one side come out shorter than the target.
	 */
	public enum ScalingLogic {
		CROP, FIT
	}

	// we hold a map of bitmaps for each context
	protected final static Map<Context, Map<String, Drawable>> m_drawableMaps = new HashMap<Context, Map<String, Drawable>>();
	/**
	 * Both getBitmap overloads share this map, keyed only by URI, so a cached bitmap is returned
	 * whatever options or target size a later call asks for.
	 */
	protected final static Map<Context, Map<String, Bitmap>> m_bitmapMaps = new HashMap<Context, Map<String, Bitmap>>();

	/**
	 * A drawable is cached only when getBitmap yields a bitmap. It wraps the bitmap cached in
	 * m_bitmapMaps, so clearMemory(context) recycling that bitmap also leaves this drawable
	 * unusable. FileNotFoundException from getBitmap passes through.
	 */
	public static Drawable getBitmapAsDrawable(final Context context, final String bitmapURI, final Options options) throws FileNotFoundException {

		Map<String, Drawable> mapDrawables = m_drawableMaps.get(context);
		if (mapDrawables == null) {
			mapDrawables = new HashMap<String, Drawable>();
			m_drawableMaps.put(context, mapDrawables);
		}
		Drawable piece = mapDrawables.get(bitmapURI);
		if (piece == null) {
			Bitmap bitmap = getBitmap(context, bitmapURI, options);
			if (bitmap == null) {
				piece = null;
			} else {
				piece = new BitmapDrawable(bitmap);
				mapDrawables.put(bitmapURI, piece);
			}
		}
		return piece;
	}

	public static Bitmap getBitmap(final Context context, final String bitmapURI, final Options options, final int dstWidth, final int dstHeight, final ScalingLogic scalingLogic) {

		FileInputStream is = null;
		Bitmap piece = null;
		Map<String, Bitmap> mapDrawables = m_bitmapMaps.get(context);
		if (mapDrawables == null) {
			mapDrawables = new HashMap<String, Bitmap>();
			m_bitmapMaps.put(context, mapDrawables);
		}
		piece = mapDrawables.get(bitmapURI);
		if (piece == null) {
			// A null URI skips decoding; null is stored under the null key and returned.
			if (bitmapURI != null) {
				// An empty URI makes charAt(0) throw StringIndexOutOfBoundsException; any other
				// leading character decodes nothing.
				switch (bitmapURI.charAt(0)) {
				case '@': {
					final Resources resources = context.getResources();
					final String packageName = context.getPackageName();
					final String resType = "drawable";
					final String name = bitmapURI.substring(1);
					final int id = resources.getIdentifier(name, resType, packageName);
					piece = decodeResource(resources, id, dstWidth, dstHeight, scalingLogic);
					break;
				}
				case '/':
					// The file path branch decodes with the caller's options and ignores the
					// requested size and scaling logic.
					piece = BitmapFactory.decodeFile(bitmapURI, options);
					break;
				case '#':
					final String name = bitmapURI.substring(1);
					try {
						is = context.openFileInput(name);
						// decodeStream reads the stream twice, rewinding its channel in between,
						// so it needs a FileInputStream rather than any InputStream.
						piece = decodeStream(is, dstWidth, dstHeight, scalingLogic);
						if (is != null) {
							is.close();
						}
					} catch (FileNotFoundException e) {
						RSLog.e(LOG_TAG, e.getMessage(), e);
					} catch (IOException e) {
						RSLog.e(LOG_TAG, e.getMessage(), e);
					}
					break;
				default:
					break;
				}
			}
			// A null result is stored too, but get returns null for it, so the next call treats it
			// as a miss and decodes again.
			mapDrawables.put(bitmapURI, piece);
		}
		return piece;
	}

	/**
	 * Works like the sized overload but decodes at full size. It throws FileNotFoundException for
	 * an unknown resource name or a missing private file. When decoding runs out of memory, it
	 * empties every cache and tries exactly once more.
	 */
	public static Bitmap getBitmap(final Context context, final String bitmapURI, final Options options) throws FileNotFoundException {

		FileInputStream is = null;
		Bitmap piece = null;
		Map<String, Bitmap> mapDrawables = m_bitmapMaps.get(context);
		if (mapDrawables == null) {
			mapDrawables = new HashMap<String, Bitmap>();
			m_bitmapMaps.put(context, mapDrawables);
		}
		piece = mapDrawables.get(bitmapURI);
		if (piece == null) {
			if (bitmapURI != null) {
				switch (bitmapURI.charAt(0)) {
				case '@': {
					final Resources resources = context.getResources();
					final String packageName = context.getPackageName();
					final String resType = "drawable";
					final String name = bitmapURI.substring(1);
					final int id = resources.getIdentifier(name, resType, packageName);
					// getIdentifier returns 0 when no drawable of that name exists; throwing here
					// leaves nothing cached for the URI.
					if (id == 0) {
						throw new FileNotFoundException("could not load resource : " + bitmapURI);
					}
					try {
						piece = BitmapFactory.decodeResource(resources, id, options);
					} catch (final OutOfMemoryError e) {
						// This empties the cache of every context; bitmaps already handed to callers
						// stay usable.
						clearMemory();
						piece = null;
						try {
							piece = BitmapFactory.decodeResource(resources, id, options);
						} catch (final OutOfMemoryError e2) {
							// forget it, not enough memory available
						}
					}
					break;
				}
				case '/':
					piece = BitmapFactory.decodeFile(bitmapURI, options);
					break;
				case '#':
					final String name = bitmapURI.substring(1);
					is = context.openFileInput(name);
					try {
						try {
							// This branch decodes without the caller's options, unlike the
							// resource and file branches.
							piece = BitmapFactory.decodeStream(is);
						} catch (final OutOfMemoryError e) {
							clearMemory();
							piece = null;
							// The first decode consumed part of the stream, so the retry reads
							// the file afresh.
							try {
								is.close();
							} catch (IOException e3) {
								RSLog.e(LOG_TAG, e3.getMessage(), e3);
							}
							is = context.openFileInput(name);
							try {
								piece = BitmapFactory.decodeStream(is);
							} catch (final OutOfMemoryError e2) {
								// forget it, not enough memory available
							}
						}
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								RSLog.e(LOG_TAG, e.getMessage(), e);
							}
						}
					}
					break;
				default:
					break;
				}
			}
			// mapDrawables is still the same inner map that clearMemory emptied, so a bitmap
			// decoded on retry is cached normally.
			mapDrawables.put(bitmapURI, piece);
		}
		return piece;
	}

	/**
	 * Recycles every cached bitmap of this context. Callers must stop drawing any bitmap or
	 * drawable this class has returned for it. The emptied inner maps stay registered for the
	 * context.
	 */
	public static void clearMemory(final Context context) {
		Map<String, Bitmap> mapDrawables = m_bitmapMaps.get(context);
		if (mapDrawables != null) {
			for (final Bitmap bitmap : mapDrawables.values()) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			mapDrawables.clear();
		}
		// These drawables wrap bitmaps from the map just recycled, so clearing is enough and
		// nothing more is freed here.
		Map<String, Drawable> mapDrawablesDrawables = m_drawableMaps.get(context);
		if (mapDrawablesDrawables != null) {
			for (final Drawable drawable : mapDrawablesDrawables.values()) {
				// no recycle
			}
			mapDrawablesDrawables.clear();
		}
	}

	/**
	 * clear the bitmap cache to free memory
	 */
	public static void clearMemory() {
		// Every context with a drawable map also has a bitmap map, because getBitmapAsDrawable
		// reaches getBitmap on its first miss. Iterating these keys therefore clears both. Only
		// inner maps are cleared, so the key set is never modified during the loop.
		for (final Context context : m_bitmapMaps.keySet()) {
			Map<String, Bitmap> mapDrawables = m_bitmapMaps.get(context);
			if (mapDrawables != null) {
				// The bitmaps are not recycled, since views and drawables may still show them;
				// they are freed once nothing holds them.
				mapDrawables.clear();
			}
			Map<String, Drawable> mapDrawablesDrawables = m_drawableMaps.get(context);
			if (mapDrawablesDrawables != null) {
				for (final Drawable drawable : mapDrawablesDrawables.values()) {
					// no recycle
				}
				mapDrawablesDrawables.clear();
			}
		}
	}

	/**
	 * A non-BitmapDrawable fails the cast with ClassCastException. Each axis scales independently,
	 * so 200x100 resized to 100x100 gives factors 0.5 and 1.0, and the aspect ratio is not kept.
	 */
	public static Drawable resizeDrawable(final Drawable drawable, int resizeWidth, int resizeHeight) {
		final BitmapDrawable tempDrawable = (BitmapDrawable) drawable;
		if (tempDrawable == null) {
			return null;
		}
		final Bitmap bitmapOrg = tempDrawable.getBitmap();

		final int width = bitmapOrg.getWidth();
		final int height = bitmapOrg.getHeight();

		final float scaleWidth = ((float) resizeWidth) / width;
		final float scaleHeight = ((float) resizeHeight) / height;

		// CREATE A MATRIX FOR THE MANIPULATION
		final Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		final Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(resizedBitmap);
	}

	/**
	 * The first pass only fills outWidth and outHeight without allocating pixels. The second
	 * decodes subsampled by the computed factor, so the result is only roughly the target size;
	 * createScaledBitmap gives the exact size.
	 */
	public static Bitmap decodeResource(final Resources res, final int resId, final int dstWidth, final int dstHeight, final ScalingLogic scalingLogic) {
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scalingLogic);
		final Bitmap unscaledBitmap = BitmapFactory.decodeResource(res, resId, options);
		return unscaledBitmap;
	}

	public static Bitmap decodeStream(final FileInputStream fis, final int dstWidth, final int dstHeight, final ScalingLogic scalingLogic) {
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		// The bounds pass leaves the stream at its end, which is why the channel is rewound before
		// the real decode.
		BitmapFactory.decodeStream(fis, null, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scalingLogic);
		if (fis != null) {
			try {
				// the bounds pass consumed the stream, rewind it before the real decode
				fis.getChannel().position(0);
			} catch (IOException e) {
				RSLog.e(LOG_TAG, e.getMessage(), e);
			}
		}
		final Bitmap unscaledBitmap = BitmapFactory.decodeStream(fis, null, options);
		return unscaledBitmap;
	}

	public static Bitmap decodeFile(final String fileName, final int dstWidth, final int dstHeight, final ScalingLogic scalingLogic) {
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scalingLogic);
		final Bitmap unscaledBitmap = BitmapFactory.decodeFile(fileName, options);
		return unscaledBitmap;
	}

	/**
	 * The output takes dstRect's size, so FIT of 1600x900 into 400x400 gives a 400x225 bitmap with
	 * no padding. It is always ARGB_8888, and the filter flag smooths the downscale.
	 */
	public static Bitmap createScaledBitmap(final Bitmap unscaledBitmap, final int dstWidth, final int dstHeight, final ScalingLogic scalingLogic) {
		final Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
		final Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
		final Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Config.ARGB_8888);
		final Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	/**
	 * Integer division rounds down, so the decoded image is never smaller than the target on the
	 * side that matters. For 1600x900 into 400x400, FIT divides by the limiting width (1600/400 =
	 * 4, giving 400x225), while CROP divides by the short height (900/400 = 2, giving 800x450,
	 * which still covers the square). A source smaller than the target gives 0, which the decoder
	 * treats as 1. Destination sizes must be positive, or an integer division by zero can occur.
	 * Any logic other than FIT, including null, takes the CROP branch.
	 */
	public static int calculateSampleSize(final int srcWidth, final int srcHeight, final int dstWidth, final int dstHeight, final ScalingLogic scalingLogic) {
		int sr = 1;
		if (scalingLogic == ScalingLogic.FIT) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;
			sr = srcAspect > dstAspect ? (srcWidth / dstWidth) : (srcHeight / dstHeight);
		} else {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;
			sr = srcAspect > dstAspect ? (srcHeight / dstHeight) : (srcWidth / dstWidth);
		}
		return sr;
	}

	public static Rect calculateSrcRect(final int srcWidth, final int srcHeight, final int dstWidth, final int dstHeight, final ScalingLogic scalingLogic) {
		Rect srcRect = null;
		if (scalingLogic == ScalingLogic.CROP) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;
			// The source is wider than the target shape, so full height is kept and the width is
			// trimmed evenly. For 1600x900 into 400x400, the width is 900 and the left edge is
			// (1600-900)/2 = 350, giving the rectangle 350,0 to 1250,900.
			if (srcAspect > dstAspect) {
				final int srcRectWidth = (int) (srcHeight * dstAspect);
				final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
				final int srcRectRight = srcRectLeft + srcRectWidth;
				srcRect = new Rect(srcRectLeft, 0, srcRectRight, srcHeight);
			} else {
				final int srcRectHeight = (int) (srcWidth / dstAspect);
				final int scrRectTop = (srcHeight - srcRectHeight) / 2;
				final int srcRectBottom = scrRectTop + srcRectHeight;
				srcRect = new Rect(0, scrRectTop, srcWidth, srcRectBottom);
			}
		} else {
			srcRect = new Rect(0, 0, srcWidth, srcHeight);
		}
		return srcRect;
	}

	public static Rect calculateDstRect(final int srcWidth, final int srcHeight, final int dstWidth, final int dstHeight, final ScalingLogic scalingLogic) {
		Rect dstRect = null;
		if (scalingLogic == ScalingLogic.FIT) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;
			// The wider source fills the target width and its height shrinks by the source aspect:
			// 400/1.778 gives 225.
			if (srcAspect > dstAspect) {
				dstRect = new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
			} else {
				dstRect = new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
			}
		} else {
			dstRect = new Rect(0, 0, dstWidth, dstHeight);
		}
		return dstRect;
	}

}
