/*
 * Static helpers for a native patch manager: locale code, MD5 hex digest, app storage paths,
 * temporary cache files, the "user.dir" property, file moves and the log switch. The path, package
 * and cache helpers read the static activity, so the instance method SetActivity must be called
 * before them. getLanguageCode, getMD5toHexString, the current-directory methods and PM_LogAble do
 * not touch the activity. Directory paths are returned with a trailing '/', and the move helpers
 * join paths by plain concatenation.
 */
package com.daldavel.patch_manager_android;

import static com.daldavel.patch_manager_android.PM_Logger.TAG_PM;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;

public class Function {
	/**
	 * Static and shared by every Function instance, though it is set through an instance method.
	 */
	static Activity activity;
	
	public void SetActivity(Activity mActivity){
		activity = mActivity;
	}

	/**
	 * Only Chinese gets a script suffix: "zh" with country TW gives "zh-Hant", any other zh region
	 * such as CN or HK gives "zh-Hans", and other languages return bare, e.g. "en".
	 */
	public static String getLanguageCode(){
		String lang = Locale.getDefault().getLanguage();
		
		if( "zh".equals( lang ) ){
			if( "TW".equals(Locale.getDefault().getCountry()) ){
				lang += "-Hant";
			}else{
				lang += "-Hans";
			}
		}
		
		return lang;
	}
	
	/**
	 * Returns the 16-byte MD5 as 32 lowercase hex characters; %02x prints a negative byte
	 * unsigned, so -1 becomes "ff", and any exception, such as from a null body, gives null.
	 */
	public static String getMD5toHexString(byte[] body) {
		byte[] resultHex;
		String returnStr = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(body);
			resultHex = digest.digest();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (resultHex == null) {
			return null;
		}
		for (int i = 0; i < resultHex.length; ++i) {
			returnStr += String.format("%02x", resultHex[i]);
		}
		return returnStr;
	}
	
	public static String getInternalBaseDirectory(){
		File f = activity.getFilesDir();
		f.mkdirs();
		String DirectoryPath = f.getAbsolutePath();
		DirectoryPath += "/";
		return DirectoryPath;
	}
	
	/**
	 * Returns "" when external storage is not mounted, so callers must check for the empty string
	 * before appending file names.
	 */
	public static String getExternalBaseDirectory(){
		String ext = Environment.getExternalStorageState();
		if( ! ext.equals(Environment.MEDIA_MOUNTED)  ){
			return "";
		}
		
		File f  = activity.getExternalFilesDir(null);
		f.mkdirs();
		String DirectoryPath = f.getAbsolutePath();
		DirectoryPath += "/";
		return DirectoryPath;
	}
	
	/**
	 * Returns the app's versionName, or null if the package lookup fails.
	 */
	public static String getBundleVersion(){
		PackageInfo i = null;
		
		try {
			i = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		return i.versionName;
	}
	
	public static String getBundleIdentifier(){
		return activity.getPackageName();
	}
	
	public static String getCurrentDirectoryPath(){
        String  path = System.getProperty("user.dir");
        
        PM_Logger.PM_LOG(TAG_PM, "getCurrentDirectoryPath : " + path + "\n");
		return path;
	}
	
	/**
	 * Only the "user.dir" system property changes; the old value is logged and the result is
	 * always true.
	 */
	public static boolean changeCurrentDirectoryPath( String dir ){
		String	oldDir	= System.setProperty("user.dir", dir );
		PM_Logger.PM_LOG(TAG_PM, "changeCurrentDirectoryPath - old dir : " + oldDir + "\n");
		PM_Logger.PM_LOG(TAG_PM, "changeCurrentDirectoryPath - new dir : " + dir + "\n");
		
		return true;
	}
	
	/**
	 * createTempFile creates an empty file such as "_preFix<random>.cache" in cache/temp/, so each
	 * call yields a distinct path; failures return null.
	 */
	public static String getUniqueTmpCachePath(){
		File f = null;
		try {
			String path = activity.getCacheDir().getAbsolutePath();
			String tmpDir = path + "/temp/";
			File dir = new File( tmpDir );
			dir.mkdirs();
			
			f = File.createTempFile("_preFix", ".cache", dir );
		} catch (Exception e) {
			PM_Logger.PM_LOG(TAG_PM, "getUniqueTmpCachePath fail");
			e.printStackTrace();
			return null;
		}
		PM_Logger.PM_LOG(TAG_PM, "getUniqueTmpCachePath : " + f.getAbsolutePath() + "\n");
		return f.getAbsolutePath();
	}
	
	/**
	 * Same directory as getUniqueTmpCachePath, but nothing is created here.
	 */
	public static String getTmpCachePath(){
		String path = activity.getCacheDir().getAbsolutePath();
		return path + "/temp/";
	}
	
	/**
	 * Paths are concatenated directly, so both need a trailing '/': ("a.bin", "/x/", "/y/") moves
	 * /x/a.bin to /y/a.bin; the rename result is ignored.
	 */
	public static void MoveFile( String fileName ,String currentPath , String newPath ){
		try {
			File newdir = new File(newPath);
			PM_Logger.PM_LOG(TAG_PM, "MoveFile - newDir make(mkdirs retun) : " + newdir.mkdirs() );
			
			File original = new File( currentPath + fileName );
			File backup   = new File( newPath + fileName );
			
			original.renameTo( backup );
		} catch (Exception e) {
			PM_Logger.PM_LOG(TAG_PM, "MoveFile fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves each direct entry of currentPath into newPath, which needs a trailing '/'; if
	 * currentPath is not a listable directory, listFiles gives null and the resulting exception is
	 * caught and logged.
	 */
	public static void MoveAllFileByDir( String currentPath ,String newPath ){
		try {
			File targetDir = new File(currentPath);
			File newdir	   = new File(newPath);
			PM_Logger.PM_LOG(TAG_PM, "MoveAllFileByDir - newDir make(mkdirs retun) : " + newdir.mkdirs() );
			
			File[] fileList = targetDir.listFiles();
			for (File file : fileList) {
				File rename = new File( newPath + file.getName() );
				file.renameTo(rename);
			}
		} catch (Exception e) {
			PM_Logger.PM_LOG(TAG_PM, "MoveAllFileByDir fail");
			e.printStackTrace();
		}
	}
	
	public static void PM_LogAble( boolean isAble ){
		PM_Logger.PM_Logger_SetDebugable( isAble );
	}
}
