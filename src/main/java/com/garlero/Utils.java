/*
 * Static helpers for device and file work: finding a readable address for the last known location,
 * resizing images, reading the app version and deriving a device UUID. It also checks for a
 * connected network, tells tablets apart by screen size, and downloads a URL into app-private
 * storage or a cache directory. The download helpers stream the response in 32 KB chunks. The
 * cache-directory download first checks, through checkInsideDir, that the target path resolves
 * inside the chosen directory. Each method stands alone and shares no state except the log tag.
 */
package com.garlero;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garlero.image.ImageManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Utils {

	private static String TAG = Utils.class.getSimpleName();

	/**
	 * Instance method, unlike the others: it asks for the best enabled provider, reads its last
	 * known fix and turns that into address lines with the Geocoder, without requesting a new
	 * location.
	 */
	protected String getCurrentLocation(final Context context) {

		String myLocation = null;
		if (null == context) return null;
		
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = locationManager.getBestProvider(criteria, true);

		// This text is returned when no provider is enabled or no last fix exists, so callers
		// always get a string once a context is given.
		myLocation = context.getString(R.string.no_address_found);

		// No provider is enabled when getBestProvider returns null; there is then no location.
		Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			Geocoder gcd = new Geocoder(context, Locale.getDefault());
			try {
				// Up to five candidate addresses are requested, but only the first is used; a
				// geocoder I/O failure is logged, and the fallback text above is kept.
				List<Address> addresses = gcd.getFromLocation(latitude, longitude, 5);
				StringBuilder sb = new StringBuilder();
				// An empty result list leaves the builder empty, so the method then returns ""
				// rather than the fallback text.
				if (addresses.size() > 0) {
					android.location.Address address = addresses.get(0);
					// getMaxAddressLineIndex is inclusive, hence <=; each line is followed by a
					// newline, so two lines give "line0\nline1\n".
					for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
						sb.append(address.getAddressLine(j)).append("\n");
					}
				}
				myLocation = sb.toString();

			} catch (IOException e) {
				Log.e(context.toString(), e.getMessage());
			}
		}

		return myLocation;
	}

	public static Drawable resizeDrawable(Drawable image, int newWidth, int newHeight) {
		return ImageManager.resizeDrawable(image, newWidth, newHeight);
	}

	public static Bitmap resizeBitmap(Bitmap image, int newWidth, int newHeight) {

		if (null == image) return null;

		int width = image.getWidth();
		int height = image.getHeight();

		// The scale factors are computed separately, so the aspect ratio is not kept: 200x100 to
		// 100x100 gives 0.5 by 1.0.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		// Passing filter=true smooths the scaled pixels; the source bitmap is left in place and a
		// new one is returned.
		Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);

		return resizedBitmap;
	}

	public static String getAppVersionName(Context context) {
		String versionName = null;

		if (null == context) return null;

		PackageInfo pInfo;
		try {
			// Flag 0 asks only for the basic package data; a lookup failure is logged and the
			// method returns null.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(context.toString(), e.getMessage(), e);
			e.printStackTrace();
		}

		return versionName;
	}

	public static File DownloadImageToPrivateSD(Context context, URL url) throws IOException {

	    File result = null;
	    
	    long t = System.currentTimeMillis();

	    Log.d(Utils.class.getSimpleName(), "downloading url:" + url);
	    
	    // getFile keeps any query, so "/img/a.png?v=2" becomes the file name "a.png?v=2" after the
	    // last slash.
	    String filename = url.getFile();
	    int lastslashpos = filename.lastIndexOf('/');
	    filename = filename.substring(lastslashpos + 1);
	    // MODE_PRIVATE writes into the app's own files directory, replacing any earlier file with
	    // the same name.
	    FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
	    InputStream is = url.openConnection().getInputStream();
	    BufferedInputStream bis = new BufferedInputStream(is);
	    BufferedOutputStream out = new BufferedOutputStream(fos);

	    byte[] buff = new byte[32 * 1024];
	    int len;
	    // Reading stops when read returns -1 at end of stream; each chunk is up to 32 KB.
	    while ((len = bis.read(buff)) > 0) {
	        Log.d(Utils.class.getSimpleName(), "downloading " + len);
	        out.write(buff, 0, len);
	    }
	    
	    bis.close();
	    out.close();
	    result = context.getFileStreamPath(filename);
	    
	    // Integer division truncates, so a 2500 ms download logs as 2 seconds.
	    t = (System.currentTimeMillis() - t) / 1000;
	    Log.d(Utils.class.getSimpleName(), "download completed in " + t + " seconds");
	    
	    return result;
	};

	/**
	 * Chooses a cache location, verifies the target stays inside it, creates parent directories
	 * and the file, then streams the URL into it; failures surface as IOException.
	 */
	public static File DownloadFromUrlToSD(Context context, URL url) throws IOException {

		File result = null;

		long t = System.currentTimeMillis();

		Log.d("Utils", "downloading url:" + url);
		
		Method methodGetExternalCacheDir = null;
		try {
			// Looked up by reflection so the code still runs when Context has no
			// getExternalCacheDir; the lookup then yields null and the older paths below are used.
			methodGetExternalCacheDir = Context.class.getMethod("getExternalCacheDir", (Class[])null);
		} catch (NoSuchMethodException e) {
			// Method not available
		}
		if (null == methodGetExternalCacheDir) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File sdDir = Environment.getExternalStorageDirectory();	
				// The full URL file part, query included, is used as a relative path under
				// /temp/<package>/ on external storage.
				String tempDir = sdDir.getAbsolutePath() + "/temp/" + context.getPackageName() + "/";
				result = new File(tempDir, url.getFile());
				checkInsideDir(new File(tempDir), result);
			} else {
				File cacheDir = context.getCacheDir();
				checkInsideDir(cacheDir.getAbsoluteFile(), new File(cacheDir.getAbsoluteFile(), url.getFile()));
				// Here the download goes to a uniquely named temp file in the internal cache; the
				// check just before it uses the plain URL path.
				result = File.createTempFile(url.getFile(), ".tmp", cacheDir.getAbsoluteFile());
			}
		} else {
		
			File cacheDir = null;
			try {
				// Invoke failures are only logged, leaving cacheDir null, so the internal cache is
				// used instead.
				cacheDir = (File) methodGetExternalCacheDir.invoke(context, (Object[])null);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (IllegalAccessException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (InvocationTargetException e) {
				Log.e(TAG, e.getMessage(), e);
			}
	
			if (null == cacheDir) {
				cacheDir = context.getCacheDir();
			}
	
			// Checked before any file is created, so an unwritable cache directory fails early
			// with IOException.
			if (false == cacheDir.canWrite()) {
				throw new IOException("User is not allowed to write to SD Card.");
			}
	
			result = new File(cacheDir.getAbsolutePath(), url.getFile());
			checkInsideDir(new File(cacheDir.getAbsolutePath()), result);
		}
		
		// The URL path may contain subdirectories, so missing parents are created before
		// createNewFile.
		if (! result.getParentFile().exists()) {
			result.getParentFile().mkdirs();
		}
		// createNewFile leaves an existing file alone, and the stream below then overwrites its
		// contents.
		result.createNewFile();

		if (false == result.canWrite()) {
			throw new IOException("User is not allowed to write to SD Card.");
		}

		InputStream is = url.openConnection().getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(result.getAbsolutePath()));

		byte[] buff = new byte[32 * 1024];
		int len;
		while ((len = bis.read(buff)) > 0) {
			Log.d("Utils", "downloading " + len);
			out.write(buff, 0, len);
		}

		bis.close();
		out.close();

		t = (System.currentTimeMillis() - t) / 1000;
		Log.d("Utils", "download completed in " + t + " seconds");

		return result;
	};

	private static void checkInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve ".." and links, and the added separator keeps "/data/cache2/x"
		// from matching base "/data/cache/"; "/data/cache/../x" resolves to "/data/x" and throws.
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file path: " + file.getPath());
		}
	}

	/**
	 * Tries the settings ANDROID_ID, then the telephony device id, then the SIM serial, then the
	 * Wi-Fi MAC. The first usable value becomes a name-based (MD5, version 3) UUID; null is
	 * returned if none gives one.
	 */
	public static UUID getDeviceID(Context context) {
		UUID deviceUUID = null;
		
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		if (android_id != null) {
			// Problem with some devices where android_id is the same across all devices at times (which we may not like) Ignore it if this is the case.
			try {
				// An empty id, or the value excluded here, falls through to the telephony
				// identifiers below.
				if (!"9774d56d682e549c".equals(android_id) && android_id.length() != 0) {
					deviceUUID = UUID.nameUUIDFromBytes(android_id.getBytes("utf8"));
					return deviceUUID;
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}

		// If not available, then use the phones device id
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM and Wi-Fi fallbacks are only reached when this device id is null or empty.
		String deviceId = tm.getDeviceId();
		if (deviceId != null && deviceId.length() > 0) {
			// use phone id
			try {
				// This branch does not return early; the UUID reaches the return at the end of the
				// method.
				deviceUUID = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		} else {
			// next try sim card serial number
			String deviceSerial = tm.getSimSerialNumber();
			if (deviceSerial != null && deviceSerial.length() > 0) {
				try {
					deviceUUID = UUID.nameUUIDFromBytes(deviceSerial.getBytes("utf8"));
					return deviceUUID;
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			// next try wifi mac id assuming that for most systems this should be unique
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String deviceWifiID = wm.getConnectionInfo().getMacAddress();
			if (deviceWifiID != null && deviceWifiID.length() > 0) {
				try {
					deviceUUID = UUID.nameUUIDFromBytes(deviceWifiID.getBytes("utf8"));
					return deviceUUID;
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			// Reached only when neither the SIM serial nor the MAC produced a UUID.
			deviceUUID = null;
		}
		return deviceUUID;
	}

	public static boolean IsConnectedToNetwork(Context context) {
		boolean result = false;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
		// Returns true at the first network in the CONNECTED state; an empty array leaves the
		// result false.
		for (int index=0; index < networkInfo.length; index++) {
			NetworkInfo currNetworkInfo = networkInfo[index];
			if (NetworkInfo.State.CONNECTED == currNetworkInfo.getState()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @return true if current device is a tablet
	 */
	public static boolean isTablet(Context activity)
	{
	    // The mask isolates the size bits of screenLayout, so both the large and extra-large sizes
	    // count as tablets.
	    return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
