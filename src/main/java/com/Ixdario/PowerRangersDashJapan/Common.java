/*
 * Static helpers that wrap Android system services, storage paths, text filtering, JPEG
 * re-encoding and asset copying; the class holds no instance state. The only shared state is the
 * private SharedPreferences file named by PREF_KEY: setPackageName writes it and getPackageName
 * reads it. compressBitmap and resizeBitmap both decode a file, get its EXIF rotation from
 * getOrientationDegree, straighten it with rotateBitmap, then write JPEG output. copyAssets and
 * copyAsset stream their bytes through copyFile. mountExternalFileDir relies on
 * getExternalFilesDir and getExternalCacheDir, which create missing directories and return null on
 * failure.
 */
package com.Ixdario.PowerRangersDashJapan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Pattern;

public class Common {
	/**
	 * Name of the private preferences file shared by setPackageName and getPackageName; both must
	 * use the same name to see the same stored value.
	 */
	private final static String PREF_KEY = "com.Ixdario.PowerRangersDashJapan.common";
	/**
	 * Fixed factor that PixeltoDP divides by and DPtoPixel multiplies by, alongside the device's
	 * own density.
	 */
	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
	
	/**
	 * True while the keyguard restricts input, which is how the lock screen being shown is
	 * detected here.
	 */
	public static boolean isLockScreen(Context context)
	{
		KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return myKM.inKeyguardRestrictedInputMode();
	}
	
	/**
	 * Replaces each double quote, e.g. say "hi" with newstr ' gives say 'hi'.
	 */
	public static String replaceSentenceBlockCharset(CharSequence str, String newstr)
	{
		return sentence_block_ps.matcher(str).replaceAll(newstr);
	}
	
	public static String getOSVersion()
	{
		return Build.VERSION.RELEASE;
	}
	/**
	 * getDeviceId requires the READ_PHONE_STATE permission.
	 */
	public static String getIMEIAddress(Context context)
	{
		TelephonyManager mngr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return mngr.getDeviceId();
	}
	
	/**
	 * getConnectionInfo requires the ACCESS_WIFI_STATE permission.
	 */
	public static String getMacAddress(Context context)
	{
		WifiManager mngr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wf = mngr.getConnectionInfo();		
		return wf.getMacAddress();		
	}
	
	public static String getIDAddress(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * These three patterns are anchored with ^ and $ and use +, so they test the whole string, and
	 * an empty string never matches.
	 */
	private static final Pattern alphabet_ps = Pattern.compile("^[a-zA-Z0-9]+$");
	/**
	 * Covers Hangul consonant jamo, vowel jamo and complete syllables.
	 */
	private	static final Pattern korean_ps = Pattern.compile("^[ㄱ-ㅎㅏ-ㅣ가-힣]+$");
	private	static final Pattern alphabet_korean_ps = Pattern.compile("^[a-zA-Z0-9ㄱ-ㅎㅏ-ㅣ가-힣]+$");
	/**
	 * Unanchored single-character complement of alphabet_korean_ps, so replaceAll hits every
	 * character outside ASCII letters, digits and Hangul.
	 */
	private	static final Pattern not_alphabet_korean_ps = Pattern.compile("[^a-zA-Z0-9ㄱ-ㅎㅏ-ㅣ가-힣]");
	private	static final Pattern sentence_block_ps = Pattern.compile("[\"]");
		
	public static boolean isAlphabet(CharSequence str)
	{
		return alphabet_ps.matcher(str).matches();
	}	
	
	public static boolean isKorean(CharSequence str)
	{
		return korean_ps.matcher(str).matches();
	}
	
	public static boolean isAlphabetKorean(CharSequence str)
	{
		return alphabet_korean_ps.matcher(str).matches();
	}
	
	/**
	 * Example: "a b!" with newstr "" becomes "ab", because both the space and the '!' are
	 * replaced.
	 */
	public static String replaceSpecialCharset(CharSequence str, String newstr)
	{
		return not_alphabet_korean_ps.matcher(str).replaceAll(newstr);
	}	
	
	/**
	 * Indices above the length are clamped to it. For "hello" (length 5) with 3 and 10, the end
	 * becomes 5 and the result is "lo"; with 7 and 10, both become 5 and the result is "".
	 */
	public static String SubString(String source, int nStart, int nEnd)
	{
		String result = new String();
		
		// Compare index to source-length
		int nLen = source.length();
		if(nStart > nLen) nStart = nLen;
		if(nEnd > nLen) nEnd = nLen;
		
		// A negative index, or a start past the end after clamping, throws here and the empty
		// result is returned.
		try {
			result = source.substring(nStart, nEnd);
		} catch (IndexOutOfBoundsException ex) {
			ex.printStackTrace();
		} // end of try
		
		return result;
	}
	
	/**
	 * commit writes synchronously, so getPackageName sees the value as soon as this returns.
	 */
	public static void setPackageName(Context context)
	{
		SharedPreferences preferences = 
			context.getSharedPreferences(PREF_KEY,
					Activity.MODE_PRIVATE);
		
		String package_Name = context.getPackageName();
		
		preferences.edit().putString("packagename", package_Name ).commit();
	}	
			
	/**
	 * Returns null until setPackageName has run at least once for this app.
	 */
	public static String getPackageName(Context context)
	{
		SharedPreferences preferences = 
			context.getSharedPreferences(PREF_KEY,
					Activity.MODE_PRIVATE);
				
		return preferences.getString("packagename", null);
	}
	
	/**
	 * A missing package is rethrown unchecked, so callers need no checked-exception handling.
	 */
	public static int getAppVersionCode(Context context){
	    try {
	        PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return pi.versionCode;
	    }catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Coult not get package name: " + e);
	    }    
	}
	
	public static String getAppVersionName(Context context){
	    try {
	        PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return pi.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Coult not get package name: " + e);
	    }    
	}
	
	public static String getDeviceName(){
		String ret = Build.MODEL;
		// A null or empty model falls back to "UnKnown".
		if(ret == null || ret.length() == 0)
			ret = "UnKnown";
	    return ret;
	}
	
	public static String getDataDirectory(){
		return Environment.getDataDirectory().getAbsolutePath();
	}
	
	public static String getDownloadCacheDirectory(){
		return Environment.getDownloadCacheDirectory().getAbsolutePath();
	}
	
	public static String getExternalStorageDirectory(){
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * The result reflects only whether an exception occurred; the boolean returned by mkdirs is
	 * not checked.
	 */
	public static boolean makeDirectory(String strdir)
	{
		boolean bResult = false;
		
		try
		{
			File filedir=new File(strdir);
			if(!filedir.exists()){
                try{
                    filedir.mkdirs();									
                }catch(Exception e){
                	e.printStackTrace();										
                	return bResult;
                }
            }
			bResult = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * Runs the files, downloads and cache directory lookups twice, creating any that are missing.
	 * The result depends only on the cache directory path from the second pass.
	 */
	public static boolean mountExternalFileDir(Context context)
	{
		String sdirs = null;
        for(int i = 0; i < 2 ; i++)
        {
        	getExternalFilesDir(context, null);
        	getExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS);
        	sdirs = getExternalCacheDir(context);
        	// A directory named by the current millisecond time is created under the cache
        	// directory and then deleted again at once.
        	long tempfilename = System.currentTimeMillis();
        	File tempfile = new File(sdirs, Long.toString(tempfilename));
        	if(tempfile != null)
        	{
        		tempfile.mkdirs();
        		
        		if(tempfile.exists())
        			tempfile.delete();
        	}
        }
        
        return sdirs != null;
	}
	
	/**
	 * A null type gives the root of the app's external files directory. Returns null when the
	 * lookup throws, storage is unavailable or mkdirs throws.
	 */
	public static String getExternalFilesDir(Context context, String type){
		File dir = null;
		try{
			dir = context.getExternalFilesDir( type );
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		// Context.getExternalFilesDir returns null when external storage is not available.
		if( dir == null )
			return null;
		
		if(!dir.exists())
        {
			try{
				dir.mkdirs();									
        	}catch(Exception e){
        		e.printStackTrace();										
        		return null;
        	}
        }
				
		return dir.getAbsolutePath();
	}
	
	/**
	 * Same create-if-missing and null-on-failure rules as getExternalFilesDir, applied to the
	 * app's external cache directory.
	 */
	public static String getExternalCacheDir(Context context){				
	    File dir = null;
	    try{
	    	dir = context.getExternalCacheDir();
	    }catch(Exception e){
	    	e.printStackTrace();
	    	return null;
	    }
	    if( dir == null )
			return null;
	    
	    if(!dir.exists())
        {
			try{
				dir.mkdirs();									
			}catch(Exception e){
				e.printStackTrace();										
				return null;
			}
        }
		
	    return dir.getAbsolutePath();
	}

	public static String getRootDirectory(){
		return  Environment.getRootDirectory().getAbsolutePath();
	}
	
	//returns bytes
	public static long getExternalAvailableSpaceInBytes(){
		// Stays -1 if StatFs fails, so callers can tell failure apart from zero free space.
		long	 availableSpace = -1L;
		try{
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Both factors are widened to long before multiplying, so large volumes cannot
			// overflow int.
			availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		}catch(Exception e){
			e.printStackTrace();
		}
		return availableSpace;
	}	
	
	/**
	 * MATCH_DEFAULT_ONLY limits the check to activities with CATEGORY_DEFAULT, which are the ones
	 * an implicit startActivity can resolve to.
	 */
	public static boolean isIntentAvailable(Context context, String action) 
	{     
	    final PackageManager packageManager = context.getPackageManager();     
	    final Intent intent = new Intent(action);     
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);     
	    return list != null && list.size() > 0; 
	}
	
	/**
	 * Writes JPEG output whatever the input format, with percent as the JPEG quality from 0 to
	 * 100. Returns false on any failure, including an undecodable input, which leaves bitmap null
	 * and throws here.
	 */
	public static boolean compressBitmap(String inputfilename, String outputfilename, int percent)
	{
		boolean bResult = true;
		Bitmap bitmap = null;
		File originalfile = new File(inputfilename);
		InputStream is;
		OutputStream os;
		try{
			is = new FileInputStream( originalfile );
			try{
				bitmap = BitmapFactory.decodeStream(is);
	
				// The EXIF rotation is applied to the pixels because the new JPEG does not carry
				// the orientation tag over.
				int degree = getOrientationDegree( inputfilename );
				bitmap = rotateBitmap( bitmap, degree );
				File fileobj = new File( outputfilename );
				// an output file left by a failed write is removed
				try{
					os = new FileOutputStream(fileobj);
					try{
						if(bitmap.compress(Bitmap.CompressFormat.JPEG, percent, os))
						{
							Log.d("compressBitmap", "Success recompress "  + percent + " percent");
						}
						else
							bResult = false;
					}finally{
						os.close();
					}
				}catch(Throwable t){
					fileobj.delete();
					bResult = false;
				}
				// Frees the native pixel memory of the rotated bitmap; the original was already
				// recycled inside rotateBitmap if a rotation took place.
				bitmap.recycle();
			}
			finally{
				is.close();
			}
		}catch(Throwable t) {return false;}
		
		return bResult;
	}
	
	/**
	 * Like compressBitmap, but it scales to the exact width and height, after rotation, and uses a
	 * fixed JPEG quality of 70.
	 */
	public static boolean resizeBitmap(String inputfilename, String outputfilename, int width, int height)
	{
		boolean bResult = true;
		Bitmap bitmap = null;
		File originalfile = new File(inputfilename);
		InputStream is;
		OutputStream os;
		try{
			is = new FileInputStream( originalfile );
			try{
				bitmap = BitmapFactory.decodeStream(is);
	
				int degree = getOrientationDegree( inputfilename );
				bitmap = rotateBitmap( bitmap, degree );
				File fileobj = new File( outputfilename );
				// an output file left by a failed write is removed
				try{
					os = new FileOutputStream(fileobj);
					try{				
						// Scales to exactly width by height without keeping the aspect ratio;
						// false turns off bilinear filtering.
						bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
						if(!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os))
							bResult = false;
					}finally{
						os.close();
					}
				}catch(Throwable t){
					fileobj.delete();
					bResult = false;
				}
				bitmap.recycle();
			}
			finally{
				is.close();
			}
		}catch(Throwable t) {return false;}
		
		return bResult;
	}
	
	
	/**
	 * Maps the EXIF orientation tag to a clockwise angle in degrees.
	 */
	public static int getOrientationDegree(String filepath) {
		
	    ExifInterface exif;
	    int exifOrientation;
	    int rotate = 0; 

	    try {
	        exif = new ExifInterface( filepath );
	        exifOrientation = exif.getAttributeInt(
	                ExifInterface.TAG_ORIENTATION,
	                ExifInterface.ORIENTATION_NORMAL);
	        // We only recognize a subset of orientation tag values.
	        switch (exifOrientation) {	        	
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                rotate = 90;	                
	                break;
	                
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                rotate = 180;
	                break;
	                
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                rotate = 270;	                	               
	                break;
	        }
	    }catch (IOException e){
	    	
	    }
	    // Stays 0 when the file cannot be read, has no tag, or uses a mirrored or transposed
	    // orientation.
	    return rotate;
	}
	
	
	/** 비트맵을 회전한다. 
	 * @param bitmap 회전할 비트맵.
	 * @param degrees 회전하는 각도.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) 
	{
		// A null bitmap, or degrees of zero or less, is returned unchanged.
		if ( degrees > 0 && bitmap != null ) {
			Matrix m = new Matrix();
			m.postRotate( degrees );
			try {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				// On success the input bitmap is recycled, so callers must use only the returned
				// one. If the copy runs out of memory, the original is returned untouched.
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
				bitmap.recycle();
				bitmap = converted;
				
			} catch ( OutOfMemoryError ex ) {
				// 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다
			}
		}
		return bitmap;
	}
	
	/**
	 * Picks which of two files counts as the capture result: 1 for the first, 2 for the second, -1
	 * for neither. Missing names or files decide first; otherwise modification times are compared
	 * against CaptureTime.
	 */
	public static int getCompatablePhoto(String firstfilename, String secondfilename, long CaptureTime){
		
		if( firstfilename == null && secondfilename == null)
			return -1;
		
		if( firstfilename != null && secondfilename == null)
			return 1;
		
		if( firstfilename == null && secondfilename != null)
			return 2;
	
		// Both names are non-null from here on.
		File firstfile = new File(firstfilename);
		File secondfile = new File(secondfilename);
		
		boolean bfirstfileexist = firstfile.exists();
		boolean bsecondfileexist = secondfile.exists();
		if(!bfirstfileexist && !bsecondfileexist)
			return -1;
		
		if(bfirstfileexist && !bsecondfileexist)
			return 1;
		
		if(!bfirstfileexist && bsecondfileexist)
			return 2;
		
		long lfirsttime = firstfile.lastModified();
		long lsecondtime = secondfile.lastModified();
		long lfirstsize = firstfile.length();
		long lsecondsize = secondfile.length();
		
		// Only a file modified strictly after CaptureTime counts as new. A time exactly equal to
		// CaptureTime matches none of these tests and falls through to -1.
		if(lfirsttime > CaptureTime && lsecondtime < CaptureTime)
			return 1;
		if(lfirsttime < CaptureTime && lsecondtime > CaptureTime)
			return 2;
		// When both are newer, the larger file wins, and equal sizes pick the first. Example: 500
		// and 400 bytes give 1.
		if(lfirsttime > CaptureTime && lsecondtime > CaptureTime)
			return lfirstsize >= lsecondsize ? 1 : 2;
		
		return -1;		
	}
	
	public static void logNativeHeapSize()
	{
		// Bytes are converted to kilobytes by integer division, so remainders are dropped.
		long heapsize = Debug.getNativeHeapSize() / 1024;
		long heapfreesize = Debug.getNativeHeapFreeSize() / 1024;
		long heapallocsize = Debug.getNativeHeapAllocatedSize() / 1024;
		Log.d("heap", "Heap size : " + heapallocsize + "KB / " + 
				heapsize + "KB free : " +
				heapfreesize + "KB" );
	}
	
	// 0: not connected, 1: Wi-Fi, 2: mobile
	public static int getInternetConnection(Activity activity) 
	{
		// Stays 0 for network types other than Wi-Fi and mobile, such as Ethernet.
		int connectionType = 0;
		ConnectivityManager mngr = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mngr != null)
		{
			NetworkInfo activeNetwork = mngr.getActiveNetworkInfo();
			// A network still connecting counts as connected.
			if (activeNetwork != null && activeNetwork.isAvailable() &&
				  (activeNetwork.getState()==NetworkInfo.State.CONNECTED || activeNetwork.getState()==NetworkInfo.State.CONNECTING))
			{
				if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				{
					connectionType = 1;
				}
				else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				{
					connectionType = 2;
				}
			}
		}
		
		return connectionType;
	}
	
	/**
	 * Diagonal in inches from pixel size over physical dpi. Example: 1080x1920 at 480 dpi on both
	 * axes gives 2.25 and 4.0 inches, and a diagonal of about 4.59.
	 */
	public static double getDeviceInch(Activity activity)
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float xinch = displaymetrics.widthPixels / displaymetrics.xdpi;
		float yinch = displaymetrics.heightPixels / displaymetrics.ydpi;
		double crossinch = Math.sqrt( (xinch*xinch) + (yinch*yinch) );
		return crossinch;
	}
	
	/**
	 * Example: 30 pixels at density 2.0 gives 30 / 1.5 * 2.0 = 40.
	 */
	public static int PixeltoDP(Context context, int pixel)
	{		
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(pixel / DEFAULT_HDIP_DENSITY_SCALE * scale);	
	}
	
	/**
	 * Inverse of PixeltoDP: 40 at density 2.0 gives 40 / 2.0 * 1.5 = 30.
	 */
	public static int DPtoPixel(Context context, int DP)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(DP / scale * DEFAULT_HDIP_DENSITY_SCALE);	
	}
	
	public static ComponentName getCurrentActivity(Context context)
	{
	    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Asks only for the topmost task; index 0 assumes the list holds at least one entry.
	    List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
	    ComponentName componentInfo = taskInfo.get(0).topActivity;
	    Log.d("ComponentName", componentInfo.getPackageName() + " : " + componentInfo.getClassName());
	    
	    return componentInfo;
	}	
	
	/**
	 * Copies each entry at the asset root to destination/filename, overwriting files already
	 * there; the destination directory must already exist.
	 */
	public static void copyAssets(Context context, String destination) {
	    AssetManager assetManager = context.getAssets();
	    String[] files = null;
	    try {
	        files = assetManager.list("");
	    } catch (IOException e) {
	        Log.e("tag", "Failed to get asset file list.", e);
	    }
	    // An entry that fails to open or write is logged and skipped, and the loop goes on to the
	    // next one.
	    for(String filename : files) {
	        InputStream in = null;
	        OutputStream out = null;
	        try {
	          in = assetManager.open(filename);
	          out = new FileOutputStream(destination + "/" + filename);
	          copyFile(in, out);
	          in.close();
	          out.flush();
	          out.close();
	        } catch(IOException e) {
	            Log.e("tag", "Failed to copy asset file: " + filename, e);
	        } finally {
	            try { if (in != null) in.close(); } catch(IOException e) {}
	            try { if (out != null) out.close(); } catch(IOException e) {}
	        }
	    }
	}
	
	/**
	 * Single-file version of copyAssets; path must be an existing directory, because
	 * FileOutputStream does not create parent directories.
	 */
	public static void copyAsset(Context context, String filename, String path) {
	    AssetManager assetManager = context.getAssets();
	    InputStream in = null;
	    OutputStream out = null;
	    try {
	      in = assetManager.open(filename);
	      out = new FileOutputStream(path + "/" + filename);
	      copyFile(in, out);
	      in.close();
	      out.flush();
	      out.close();
	    } catch(IOException e) {
	        Log.e("tag", "Failed to copy asset file: " + filename, e);
	    } finally {
	        try { if (in != null) in.close(); } catch(IOException e) {}
	        try { if (out != null) out.close(); } catch(IOException e) {}
	    }
	}
	
	/**
	 * Copies until end of stream in 1 KB chunks; it neither flushes nor closes either stream,
	 * leaving that to the caller.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}
}
