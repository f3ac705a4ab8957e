/*
 * Static helpers that resolve the storage root in Constant.WORDS_DIR_PATH, derive the bookkeeping
 * and content folder paths from it, and read or write small UTF-8 text files at those paths.
 * Shared state lives in Constant's static fields and in preferences reached through PrefUtil.
 * initDirAndPath must run before the file helpers, because setAllPath fills the path fields they
 * read. setAndGetUniqStr's code is also built into each content folder name. The remaining members
 * convert units, shift characters for URLs, rotate among fixed server addresses, strip option
 * labels, query storage space, copy and delete trees, and handle screen navigation and status-bar
 * styling.
 */
package com.renvonor.juniorall.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvonor.juniorall.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Holds no fields of its own; every method is static and works through its arguments, Constant and
 * PrefUtil.
 */
public class CommonUtil {

	//****************************围绕目录和文件操作的函数****************************

	/** 创建文件所在的文件夹 */
	public static void createFile(String path) {
		// An existing path returns at once; otherwise only the parent folders are made, never the
		// file itself. The parent is everything before the last '/', so "/sd/a/b.txt" makes
		// "/sd/a"; a path with no '/' gives lastIndexOf -1 and substring throws.
		File file = new File(path);
		if(file.exists()){
			return;
		}
		int lpos = path.lastIndexOf("/");
		String dirStr = path.substring(0, lpos);
		File dir = new File(dirStr);
		if(!dir.exists()){
			dir.mkdirs(); // 这个循环创建文件夹
		}
	}
	/** 创建文件所在的文件夹 */
	public static void creatFile(String path) {
		// Same as createFile except that mkdirs is called without an exists check; on an existing
		// folder mkdirs returns false, so the outcome is the same. copyFile uses this variant.
		File file = new File(path);
		if(file.exists()){
			return;
		}
		int lpos = path.lastIndexOf("/");
		String dirStr = path.substring(0, lpos);
		File dir = new File(dirStr);
		dir.mkdirs(); // 这个循环创建文件夹
	}
	/**
	 * 将drawable下的图片变成文件路径
	 * @param context
	 * @param resId
	 * @return
	 */
	public static String getDrawableFilePath(Context context,int resId){
		// Decodes the resource to a bitmap and writes it as PNG to WORDS_DIR_PATH/<resId>.png, so
		// the root must already be set and exist. The quality argument 100 has no effect for
		// lossless PNG. Returns null when decoding or writing throws.
		Resources r = context.getResources();
		Bitmap picture = BitmapFactory.decodeResource(r,resId);
		String path = Constant.WORDS_DIR_PATH+"/"+resId+".png";
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(path);
			picture.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.close();
			return path ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 检查sd卡目录权限
	 * @param context
	 * @return
	 */
	public static boolean isHavePermissonSd(Context context) {
		// A saved root that lacks the marker substring counts as permitted with no check.
		// Otherwise the runtime check applies only from API 23, and below that the result is true.
		String rootPath_saved = PrefUtil.get_ROOT_PATH(context);
		if(rootPath_saved!=null&&(!rootPath_saved.contains("renvonor_junior_all"))){
			return true;
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			return isHavePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		else 
		{
			return true;
		}
	}


	/**
	 * The same runtime check as isHavePermissonSd, without consulting the saved root.
	 */
	public static boolean isHavePermissonSd_single(Context context) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			return isHavePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return true;
	}

	/**
	 * 当前包是否有权限
	 * @param context
	 * @return
	 */
	public static boolean isHavePermission(Context context,String permission) {
		// Checks the grant for this app's own package name, so the result reflects the current
		// runtime grant state.
		PackageManager packageManager = context.getPackageManager();
		return (PackageManager.PERMISSION_GRANTED ==
				packageManager.checkPermission(permission, context.getPackageName()));

	}
	/**
	 * 初始化所有设置目录
	 * @param context
	 * @param isFirstStart
	 */
	public static void initDirAndPath(Context context,boolean isFirstStart) {

		// On first start a saved root is reused only if it lacks the marker substring. Otherwise
		// the root becomes the app-specific external folder from getPackageStorePath, which can be
		// null. The choice is then saved.
		if(isFirstStart){
			String rootPath_saved = PrefUtil.get_ROOT_PATH(context);
			if(rootPath_saved!=null&&(!rootPath_saved.contains("renvonor_junior_all"))){ //仍然利用之前保存的设置路径
				Constant.WORDS_DIR_PATH = rootPath_saved;
			}
			else{
				Constant.WORDS_DIR_PATH = getPackageStorePath(context);
			}
			PrefUtil.save_ROOT_PATH(context, Constant.WORDS_DIR_PATH); //WORDS_DIR_PATH有数据后保存起来
		}else{
			// On later starts any saved root is reused as is. Constant.ROOT_PATH is the fallback,
			// and it is saved so the next start finds it.
			String rootPath_saved = PrefUtil.get_ROOT_PATH(context);
			if(rootPath_saved!=null){ //仍然利用之前保存的设置路径
				Constant.WORDS_DIR_PATH = rootPath_saved;
			}
			else{
				Constant.WORDS_DIR_PATH = Constant.ROOT_PATH;
				PrefUtil.save_ROOT_PATH(context, Constant.WORDS_DIR_PATH); //WORDS_DIR_PATH有数据后保存起来
			}
		}

		// Has to come last, since every derived path is built from the WORDS_DIR_PATH chosen
		// above.
		setAllPath(context);

	}

	public static void setAllPath(Context context) {
		try{
			// With no root resolved, nothing changes and every derived field keeps its old value.
			// Exceptions are swallowed below, so a failure part-way leaves some fields updated and
			// others not.
			if(Constant.WORDS_DIR_PATH==null) return;
			File file = new File(Constant.WORDS_DIR_PATH);
			if(!file.exists()){
				file.mkdirs();
			}
			File dir = new File(Constant.WORDS_DIR_PATH+"/record/");
			if(!dir.exists()){
				dir.mkdirs();
			}

			// A root that contains the marker substring puts the database folder and the four
			// bookkeeping files at the top of shared external storage. Any other root keeps them
			// under the root itself.
			String endir = Environment.getExternalStorageDirectory().getAbsolutePath();
			if(Constant.WORDS_DIR_PATH.contains("renvonor_junior_all")){
				Constant.DB_DIR_PATH = endir+"/.sys_juall";
				
				Constant.STORAGE_PATH_DOWNLOADCOUNT = endir+"/qqjall/temp.txt";
				Constant.STORAGE_PATH_DESTORY = endir+"/des/temp.txt";
				Constant.STORAGE_PATH_USERINFO = endir+"/qqloyuefu/temp.txt";
				Constant.STORAGE_PATH_UNITQUE = endir+"/.UNIQUE_RENVONOR/temp.txt"; 
			}else{
				Constant.DB_DIR_PATH = Constant.WORDS_DIR_PATH+"/.sys_juall";
				
				Constant.STORAGE_PATH_DOWNLOADCOUNT = Constant.WORDS_DIR_PATH+"/qqjall/temp.txt";
				Constant.STORAGE_PATH_DESTORY = Constant.WORDS_DIR_PATH+"/des/temp.txt";
				Constant.STORAGE_PATH_USERINFO = Constant.WORDS_DIR_PATH+"/qqloyuefu/temp.txt";
				Constant.STORAGE_PATH_UNITQUE = Constant.WORDS_DIR_PATH+"/.UNIQUE_RENVONOR/temp.txt";
			}


			// Must follow the STORAGE_PATH_UNITQUE assignment, because on first use
			// setAndGetUniqStr writes that file. Its result already ends in '_', so a code "ab12"
			// yields root/ab12_wordsrjb, while the names with a leading '_' yield
			// root/ab12__wordsrab. A "/." prefix makes a dot-named, hidden folder.
			String uniqStr = setAndGetUniqStr(context);
			Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_RJB = Constant.WORDS_DIR_PATH+"/"+uniqStr + "wordsrjb";
			Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_WYS = Constant.WORDS_DIR_PATH+"/"+uniqStr + "wordswys";
			Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_RAB = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_wordsrab";
			Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_NJB = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_wordsnjb";
			Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_JJB = Constant.WORDS_DIR_PATH+"/."+ uniqStr + "_wordsjjb";
			Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_EXAM_NEW = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_wordsexamnew";

			Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_booksrjb";
			Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_bookswys";
			Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RAB = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_booksrab";
			Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NJB = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_booksnjb";
			Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_JJB = Constant.WORDS_DIR_PATH+"/."+ uniqStr + "_booksjjb";

			Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_BOOK = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_listen_book";
			Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_MONI = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_listen_moni";
			Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_ZHENTI = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_listen_zhenti";

			Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_videorjb";
			Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_videogra";
			Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_videogra_chu";
			Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_EXAM_FUXI = Constant.WORDS_DIR_PATH+"/"+ uniqStr + "_videoexfu";

			Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_RJB = Constant.WORDS_DIR_PATH+"/."+ uniqStr + "_bookchrjb";
			Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_GU = Constant.WORDS_DIR_PATH+"/."+ uniqStr + "_bookchgu";
			Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_HISTORY = Constant.WORDS_DIR_PATH+"/."+ uniqStr + "_bookhis";
		}catch(Exception e){

		}
	}

	/**
	 * First use takes the URL-encoded device model, hashes it with MD5 and keeps the first four
	 * hex digits. It falls back to "0123" if that fails, then stores the code in preferences and
	 * in the unique-code file. Later calls return the stored code. Either way '_' is appended, so
	 * a code made here comes back as five characters.
	 */
	public static String setAndGetUniqStr(Context context){
		String result = "0123";
		String saved = PrefUtil.get_UNIQUE_STR(context);
		if(saved==null){
			String uStr = getOSModel();
			try {
				uStr = getMD5Pwd(uStr);
				if(uStr!=null&&uStr.length()>4){
					result = uStr.substring(0, 4);
				}
			} catch (Exception e) {
			}
			PrefUtil.save_UNIQUE_STR(context, result);
			saveUniqstrToFile(result);
			saved = result;
		}
		saved+="_";
		return saved;
	}

	/**存储唯一码*/
	public static void saveUniqstrToFile(String v) {
		// Overwrites the unique-code file with just the code, creating parent folders first.
		// Failures are printed and otherwise ignored.
		try{

			String filePath = Constant.STORAGE_PATH_UNITQUE;
			CommonUtil.createFile(filePath);
			FileOutputStream out = new FileOutputStream(filePath);
			OutputStreamWriter outW = new OutputStreamWriter(out,"utf-8");
			BufferedWriter writer = new BufferedWriter(outW);

			writer.write(v);
			writer.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static String getPackageStorePath(Context context) {
		// Environment.MEDIA_MOUNTED is passed as the type, so the result is a subfolder named by
		// that constant inside the app's external files folder. Returns null below API 19, or when
		// the folder does not exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			File file = context.getExternalFilesDir(Environment.MEDIA_MOUNTED);
			if(file.exists()){
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * The read-only counterpart of setAndGetUniqStr: it returns the stored code plus '_', or null
	 * when no code has been generated yet.
	 */
	public static String getOnlyUniqueStr(Context context){
		String result = PrefUtil.get_UNIQUE_STR(context);
		if(result!=null){
			result += "_";
			return result;
		}else{
			return null;
		}
	}

	/** 获取本机标识，没有时用当前时间生成并保存 */
	public static String getLocalMacInfo(Context context){
		// An empty stored value is treated like a missing one. The saved millisecond timestamp
		// stays fixed on later calls.
		String uuid = PrefUtil.getUUID(context);
		if(TextUtils.isEmpty(uuid)){
			uuid = ""+System.currentTimeMillis();
			PrefUtil.saveUUID(context, uuid);
		}
		return uuid;
	}


	//end****************************围绕目录和文件操作的函数****************************


	public static String msecToTime(long msec) {
		// Truncates to whole seconds and never wraps into hours: 3,725,000 ms is 3725 s, that is
		// 62 min 5 s, giving "62:05". 65,000 ms gives "01:05".
		StringBuilder time = new StringBuilder();
		long tSec = msec/1000;
		long mM = tSec/60; //分钟
		long mS = tSec-mM*60; //秒
		if(mM<10){
			time.append("0");
		}
		time.append(mM).append(":");
		if(mS<10){
			time.append("0").append(mS);
		}else
			time.append(mS);
		return time.toString();
	}



	/**
	 * Integer percent, truncated: 2 of 3 gives 200/3 = 66, returned as "66%". A total of 0 throws
	 * ArithmeticException, and n*100 overflows int once n passes about 21.4 million.
	 */
	public static String getBaifen(int n,int total) {
		n = n*100;
		int r = (n/total);
		return r+"%";
	}

	
	/** 加密 */
	public static String addSecret(String content) {
		// Raises every UTF-16 char by one code unit, so "abc" becomes "bcd"; removeSecret reverses
		// this. The char cast wraps U+FFFF to U+0000.
		StringBuffer sbBuffer = new StringBuffer();
		char[] sdChars = content.toCharArray();
		for(int i=0;i<sdChars.length;i++){
			sbBuffer.append(""+(char)(sdChars[i]+1));
		}
		return sbBuffer.toString();
	}

	/** 加密 */
	public static String addSecret(String content,int add) {
		// The same shift by any amount: with add 4, "a/b" becomes "e3f".
		StringBuffer sbBuffer = new StringBuffer();
		char[] sdChars = content.toCharArray();
		for(int i=0;i<sdChars.length;i++){
			sbBuffer.append(""+(char)(sdChars[i]+add));
		}
		return sbBuffer.toString();
	}

	/** 解密 */
	public static String removeSecret(String content) {
		// Inverse of the one-argument addSecret: each char is lowered by one code unit, so "bcd"
		// returns to "abc".
		StringBuffer sbBuffer = new StringBuffer();
		char[] sdChars = content.toCharArray();
		for(int i=0;i<sdChars.length;i++){
			sbBuffer.append(""+(char)(sdChars[i]-1));
		}
		return sbBuffer.toString();
	}

	public static String addSecretAndEncode(String url) {
		// Shifts each char up by 4, then percent-encodes it as UTF-8 so the shifted text can
		// travel in a URL. It returns "" only if UTF-8 is unsupported.
		String result = "";
		try {
			result = addSecret(url,4);
			result = URLEncoder.encode(result, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	public static String removeAndDecode(String urlE) {
		// Percent-decodes first and then lowers each char by one. If decoding fails, the raw input
		// is shifted instead.
		try {
			urlE = URLDecoder.decode(urlE, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return removeSecret(urlE);
	}

	/** 获取版本号 */
	public static int getVersionCode(Context context) {
		try {
			// Reads the installed versionCode of this package and returns -1 on any failure.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static int getAndroidSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Reads the raw resource as UTF-8, trims each line and ends it with '\n'. So "  a \r\nb"
	 * becomes "a\nb\n", blank lines stay as empty lines, and an empty resource gives "".
	 */
	public static String loadTextNormal(Context context,int resId){
		StringBuffer hanzi = new StringBuffer();
		InputStreamReader isreader = null;
		try {
			InputStream inputStream = context.getResources().openRawResource(resId);
			isreader = new InputStreamReader(inputStream,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader bufReader = new BufferedReader(isreader);
		String line = "";
		try {
			while ((line = bufReader.readLine()) != null){
				hanzi.append(line.trim());
				hanzi.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bufReader.close();
			isreader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hanzi.toString();
	}

	/** 跳转到指定界面，isFinish为true时关闭当前界面 */
	public static void gotoActivity(Activity activity, Bundle bundle, Class cls, boolean isFinish) {
		// Copies the bundle's extras into the intent and plays the push-left animation.
		// overridePendingTransition takes effect only right after startActivity. Finishing
		// afterwards takes the caller off the back stack.
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		if(isFinish){
			activity.finish();
		}
	}

	/**
	 * Keeps the calling screen open.
	 */
	public static void gotoActivity(Activity activity, Bundle bundle, Class cls) {
		gotoActivity(activity, bundle, cls, false);
	}

	public static void showToast(Context context, String msg) {
		// A short toast; Toast needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void fullScreen(Activity activity) {
		// Acts only from API 23, where dark status-bar icons exist. It drops translucent status so
		// the window can paint the bar itself, then picks colours by the night preference. Day
		// mode pairs a white bar with dark icons via LIGHT_STATUS_BAR; night uses the dark colour.
		// setSystemUiVisibility replaces the existing flags rather than adding to them. Any
		// exception is swallowed so styling cannot stop the screen.
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				Window window = activity.getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				if (night(activity)) {
					window.setStatusBarColor(activity.getResources().getColor(R.color.dark_topbar_color));
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
				} else {
					window.setStatusBarColor(activity.getResources().getColor(R.color.white));   
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}  
			}
		} catch (Exception e) { 
		}
	}


	public static boolean night(Context context) {
		// The stored night-mode flag from preferences.
		return PrefUtil.get_IS_NIGHT(context);
	}

	public static int dipToPx(Context context, int dip)
	{
		float f;
		try {
			// Truncates rather than rounds: 10 dip at density 1.5 gives 15. If the display metrics
			// cannot be read, a density of 2 is assumed.
			f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
		} catch (Exception e) {
			return dip * 2;
		}
		return (int) f;
	}

	public static int pxToDip(Context context, int px)
	{
		float f;
		try {
			// Truncates: 25 px at density 2 gives 12, where px2dip gives 13. The fallback divides
			// by 2.
			f = px / context.getResources().getDisplayMetrics().density;
		} catch (Exception e) {
			return px / 2;
		}
		return (int) f;
	}

	public static String getOSModel() {
		// URL-encodes the model so it fits in a query string, with spaces becoming '+'. The raw
		// model is kept if encoding throws. The result also feeds the unique code in
		// setAndGetUniqStr.
		String result = Build.MODEL;
		try {
			result = URLEncoder.encode(result, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void inputDownloadCountToFile(int downloadCount) {
		try{

			String filePath = Constant.STORAGE_PATH_DOWNLOADCOUNT;
			// Skipped when no root is set, since the derived path fields are then unassigned.
			// Otherwise the file is overwritten with the decimal count, and errors are ignored.
			if(Constant.WORDS_DIR_PATH==null) return;
			CommonUtil.createFile(filePath);
			FileOutputStream out = new FileOutputStream(filePath);
			OutputStreamWriter outW = new OutputStreamWriter(out,"utf-8");
			BufferedWriter writer = new BufferedWriter(outW);

			String str = downloadCount+"";
			writer.write(str);
			writer.close();
		}catch(Exception e){
		}
	}

	public static int loadDonwloadCountFromFile() {
		try{
			String filePath = Constant.STORAGE_PATH_DOWNLOADCOUNT;
			// Parses the first line as an int. The result is 0 when no root is set or the file is
			// missing. An empty file also gives 0, because the null from readLine throws and is
			// caught, and so does non-numeric text.
			if(Constant.WORDS_DIR_PATH==null) return 0;
			File file = new File(filePath);
			if(!file.exists()){
				return 0;
			}
			FileInputStream out = new FileInputStream(file);
			InputStreamReader inR = new InputStreamReader(out,"utf-8");
			BufferedReader reader = new BufferedReader(inR);

			String line1 = reader.readLine().trim();
			int dc = Integer.valueOf(line1);
			reader.close();
			inR.close();
			return dc;
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}


	/**
	 * Produces 32 lowercase hex digits. Each signed byte is moved into 0..255 and zero-padded, so
	 * -1 becomes 255 ("ff") and 10 becomes "0a". The input bytes use the platform default charset,
	 * and "" comes back if MD5 is unavailable.
	 */
	public static String getMD5Pwd(String str){
		MessageDigest md5 = null;  
		try{
			md5 = MessageDigest.getInstance("MD5");
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
			return "";  
		}

		byte[] byteArray = str.getBytes();
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer("");
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i];
			if (val < 0) {
				val += 256;
			}
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	public static void saveUserInfoToFile(String first,String second) {
		try{

			// Overwrites the file with first and second on two lines, which loadUserInfoFromFile
			// reads back in that order. A '\n' inside first would shift what is read as the second
			// line.
			String filePath = Constant.STORAGE_PATH_USERINFO;
			if(Constant.WORDS_DIR_PATH==null) return;
			CommonUtil.createFile(filePath);

			FileOutputStream out = new FileOutputStream(filePath);
			OutputStreamWriter outW = new OutputStreamWriter(out,"utf-8");
			BufferedWriter writer = new BufferedWriter(outW);

			String str = first + "\n" + second;
			writer.write(str);
			writer.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Counts the direct entries only, folders included, with no recursion. A missing path, a plain
	 * file or an unreadable listing gives 0.
	 */
	public static int getFolderExistFileCount(String fa) {
		int count = 0;
		try{
			File file = new File(fa);
			if(!file.exists()){
				return count;
			}
			if(!file.isDirectory()){
				return count;
			}else{
				File[] files = file.listFiles();
				if(files!=null){
					count = files.length;
				}
			}
		}catch(Exception e){
		}
		return count;
	}

	public static String[] loadUserInfoFromFile() {
		try{
			// Returns [first line, second line], with null in a slot when that line is absent.
			// Null comes back when no root is set or the file cannot be opened.
			String filePath = Constant.STORAGE_PATH_USERINFO;
			if(Constant.WORDS_DIR_PATH==null) return null;
			File file = new File(filePath);
			FileInputStream out = new FileInputStream(file);
			InputStreamReader inR = new InputStreamReader(out,"utf-8");
			BufferedReader reader = new BufferedReader(inR);

			String[] v = new String[2];
			String line1 = reader.readLine();
			String line2 = reader.readLine();
			v[0] = line1;
			v[1] = line2;
			reader.close();
			inR.close();
			return v;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rounds by adding 0.5 before truncating: 25 px at density 2 gives 12.5 + 0.5 = 13.
	 */
	public static int px2dip(Context context,float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Rounds: 10 dp at density 1.75 gives 17.5 + 0.5, truncated to 18. dip2px below computes the
	 * same value.
	 */
	public static int dpToPx(Context context,float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static int dip2px(Context context,float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static void saveDestoryToFile(String v) {
		try{

			String filePath = Constant.STORAGE_PATH_DESTORY;
			if(Constant.WORDS_DIR_PATH==null) return;
			CommonUtil.createFile(filePath);
			// Opened in append mode (the second argument is true), so each call adds one line;
			// entries build up and duplicates are kept.
			FileOutputStream out = new FileOutputStream(filePath,true);
			OutputStreamWriter outW = new OutputStreamWriter(out,"utf-8");
			BufferedWriter writer = new BufferedWriter(outW);

			String str = v + "\n";
			writer.write(str);
			writer.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Returns lines longer than four characters, so blank or short lines are dropped. When no root
	 * is set, or the file is missing or unreadable, the list is empty; a read error mid-file keeps
	 * the entries already added.
	 */
	public static ArrayList<String> loadDestoryFromFile() {
		ArrayList<String> hasDestoryedUas = new ArrayList<String>();
		try{
			String filePath = Constant.STORAGE_PATH_DESTORY;
			if(Constant.WORDS_DIR_PATH==null) return hasDestoryedUas;
			File file = new File(filePath);
			FileInputStream out = new FileInputStream(file);
			InputStreamReader inR = new InputStreamReader(out,"utf-8");
			BufferedReader reader = new BufferedReader(inR);
			String line1 = null;
			while((line1 = reader.readLine())!=null){
				int result = line1.length();
				if(result>4){
					hasDestoryedUas.add(line1);
				}
			}
			reader.close();
			inR.close();
			return hasDestoryedUas;
		}catch(Exception e){
			e.printStackTrace();
		}
		return hasDestoryedUas;
	}


	/**
	 * Exact, case-sensitive comparison, and a null list gives false. userAccount must be non-null
	 * whenever the list has entries, since equals is called on it.
	 */
	public static boolean isUserDesotry(ArrayList<String> hasDestoryedUas, String userAccount) {
		if(hasDestoryedUas==null){
			return false;
		}
		for(int i=0;i<hasDestoryedUas.size();i++){
			String ua = hasDestoryedUas.get(i);
			if(userAccount.equals(ua)){
				return true;
			}
		}
		return false;
	}



	/**
	 * Truncates and caps 100 at 99, so progress never shows as complete: 999 of 1000 gives 99, and
	 * 1000 of 1000 also gives 99. With r = 0, a positive l becomes Integer.MAX_VALUE through the
	 * int cast and l = 0 becomes 0.
	 */
	public static String getPercentStr(long l, long r){

		int per = (int) (((float)l)/r*100);
		if(per==100) per=99;
		return per + "%";
	}





	//******************************************************************************开始文件操作****************************************************************
	/** 获取SD卡容量 */
	public static long getSdStorge_full() {
		// Total size of primary external storage in whole MiB: block count times block size,
		// divided by 1024 twice, truncating.
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		return blockCount * blockSize / 1024 / 1024;// M
	}

	public static String getUrlTag() {
		// Maps each of the three known server addresses to the tag "1 ", "2 " or "3 " with a
		// trailing space; any other value is returned whole.
		String result = "";
		if(Constant.URL_IP.equals("http://203.0.113.1:8080")){
			result = "1 ";
		}else if(Constant.URL_IP.equals("http://203.0.113.2:8080")){
			result = "2 ";
		}else if(Constant.URL_IP.equals("http://203.0.113.3:8080")){
			result = "3 ";
		}else{
			result = Constant.URL_IP;
		}
		return result;
	}

	/** 切换备用服务器地址 */
	public static void changeOtherUriIp(Context context) {
		// Rotates the backup address first → second → third → first, and any unrecognised value
		// jumps to the first. Only the static field changes.
		if(Constant.URL_IP_OTHER.equals("http://203.0.113.1:8080")){
			Constant.URL_IP_OTHER = "http://203.0.113.2:8080";
		}else if(Constant.URL_IP_OTHER.equals("http://203.0.113.2:8080")){
			Constant.URL_IP_OTHER = "http://203.0.113.3:8080";
		}else{
			Constant.URL_IP_OTHER = "http://203.0.113.1:8080";
		}
	}

	/** 切换服务器地址并保存 */
	public static void changeUriIp(Context context) {
		// The same rotation for the main address, after which the new value is saved through
		// PrefUtil.
		if(Constant.URL_IP.equals("http://203.0.113.1:8080")){
			Constant.URL_IP = "http://203.0.113.2:8080";
		}else if(Constant.URL_IP.equals("http://203.0.113.2:8080")){
			Constant.URL_IP = "http://203.0.113.3:8080";
		}else{
			Constant.URL_IP = "http://203.0.113.1:8080";
		}
		PrefUtil.save_URL_IP_USE(context, Constant.URL_IP);
	}

	/** 去掉选项前面的标号，如"A." "A．" "A、" */
	public static String getOption(String option, String tag) {
		// Searches for tag followed by '.', then the full-width full stop, then the ideographic
		// comma. A match at index 0 or 1 cuts tag plus separator, so "A.apple" gives "apple" and "
		// A、pear" gives "pear". Otherwise a bare tag at 0 or 1 loses just the tag. Both cuts
		// assume a one-character tag.
		int pos = option.indexOf(tag+".");
		if(pos==-1){
			pos = option.indexOf(tag+"\uff0e");
		}
		if(pos==-1){
			pos = option.indexOf(tag+"\u3001");
		}
		if(pos!=-1&&pos<2){
			option = option.substring(pos+2);
		}else{
			int pos1 = option.indexOf(tag);
			if(pos1!=-1&&pos1<2){
				option = option.substring(pos1+1);
			}
		}
		return option;
	}

	/** 隐藏异常信息中的服务器地址 */
	public static String getExceptionShowStr(String msg) {
		// Masks the three server hosts with short labels and removes a fixed token. It then keeps
		// the text from the first ':' on, colon included, which drops a leading "ClassName" in
		// "ClassName: detail" messages. Null gives "".
		if(msg==null){
			return "";
		}
		try{
			String result = msg.replace("203.0.113.1", "ip1").replace("203.0.113.3", "ip2").replace("203.0.113.2", "ip4")
					.replace("wordsjuniorhelp", "");
			int pos = result.indexOf(":");
			if(pos!=-1){
				result = result.substring(pos);
			}
			return result;
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/** 获取SD卡可用容量 */
	public static String getSdStorge(String sdCardPath) {
		// Free space on the given path in whole MiB. Up to 1024 MiB it is shown in M; above that
		// it is shown in G with one decimal, so 1536 MiB becomes 1.5 and the label reads 1.5 G.
		// Any failure gives "".
		try {
			StatFs sf = new StatFs(sdCardPath);
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getAvailableBlocks();
			long availableSize = blockCount * blockSize / 1024 / 1024;// M
			if(availableSize<=1024){
				return "[ 剩余"+availableSize+" M ]";
			}else{
				float g = ((float)availableSize) / 1024;
				DecimalFormat decimalFormat=new DecimalFormat("#.0");//保留1位小数
				String p = decimalFormat.format(g);
				return "[ 剩余"+p+" G ]";
			}
		}catch(Exception e){

		}
		return "";
	}



	/** 获取SD卡可用容量 */
	public static long getSdStorge() {
		// Free blocks of primary external storage, converted to MiB and truncated. Failure gives
		// 0, so checkSdStorge then reports a shortage for any positive need.
		try {
			StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getAvailableBlocks();
			return blockCount * blockSize / 1024 / 1024;// M
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}



	/** 判断sd卡空间是否充足 num单位 M */
	public static boolean checkSdStorge(int num) {
		// True when at least num MiB is free, and always true for num of 0 or less.
		long sdAvailableSize = getSdStorge();
		return sdAvailableSize >= num;
	}


	/** 复制文件夹，子文件夹的复制结果不影响返回值 */
	public static boolean copyFileFolder(String oldPath, String newPath_folder) {
		// A missing source returns false. newPath_folder is expected to end with the separator,
		// because subfolder targets append the name directly: "/dst/" plus "sub" gives
		// "/dst/sub/". A subfolder's result is ignored. The first failed file copy returns false,
		// leaving earlier copies in place.
		File dirF = new File(oldPath);
		if(!dirF.exists()){
			return false;
		}
		File[] files = dirF.listFiles();
		File dirF2 = new File(newPath_folder);
		if(!dirF2.exists()){
			dirF2.mkdirs();
		}
		int count = files.length;
		for(int i=0;i<count;i++){
			if(files[i].isDirectory()){
				copyFileFolder(files[i].getPath()+File.separator, newPath_folder+files[i].getName()+File.separator);
			}else{
				String path_new_file = newPath_folder+File.separator+files[i].getName();
				if(!copyFile(files[i].getPath(), path_new_file)) {
					return false;
				}
			}
		}
		return true;
	}

	/** 复制文件 */
	public static boolean copyFile(String oldPath, String newPath) {
		// Makes the target's parent folders, then copies in 1 KiB chunks, overwriting any existing
		// target. Any exception returns false, and a copy that fails part-way can leave a partial
		// target.
		creatFile(newPath);
		try {
			InputStream inStream = new FileInputStream(oldPath);
			FileOutputStream fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1024];
			int byteread = 0;
			while ((byteread = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 删除 空文件夹可以删除掉 */
	public static void delete(String filePath) {
		// Files and empty folders are deleted. For a non-empty folder only its contents are
		// removed, recursively, and the folder stays until a later call finds it empty. A missing
		// path does nothing.
		File fileTemp = new File(filePath);
		// 如果是文件的话直接删除
		if (fileTemp.isFile()) {
			fileTemp.delete();
			return;
		}
		if (fileTemp.isDirectory()) {
			File fileChildren[] = fileTemp.listFiles();
			// 如果是空文件夹，直接删除
			if (fileChildren == null || fileChildren.length == 0) {
				fileTemp.delete();
				return;
			}
			// 如果是非空文件夹
			for (int i = 0; i < fileChildren.length; i++) {
				delete(fileChildren[i].getAbsolutePath());
			}
		}
	}

	public static String getSpeedStr(Context context, int type) {
		// Gives "" below API 23. Exact float equality is used, so only the five listed speeds get
		// a label and any other stored value gives "".
		if(Build.VERSION.SDK_INT < 23){
			return "";
		}
		float speed = PrefUtil.get_PLAY_SPEED(context, type);
		if(speed==0.6f){
			return "慢×2";
		}
		if(speed==0.8f){
			return "慢速";
		}
		if(speed==1.0f){
			return "原速";
		}
		if(speed==1.2f){
			return "快速";
		}
		if(speed==1.4f){
			return "快×2";
		}
		return "";
	}

	/**
	 * True only when a username is stored, getPoints is positive, the user is not one of the three
	 * excluded accounts, and get_CREATE_INTO_TIMES is above 1.
	 */
	public static boolean isShowKetangbang(Context mContext) {
		boolean result = false;
		String username = PrefUtil.getUsername(mContext);
		if(username!=null){
			int currentUserLoginTimes = PrefUtil.getPoints(mContext);
			if(currentUserLoginTimes<=0){
				return false;
			}
			int loginCount = PrefUtil.get_CREATE_INTO_TIMES(mContext);		
			if(username.equals("10000000001")||username.equals("10000000002")||username.equals("test01")){
				// 这些账号不显示
			}else{
				if(loginCount>1){
					result = true;
				}
			}
		}
		return result;
	}



	/**判断是否为新版本p级下载apk支持的p级*/ 
	public static boolean isNew(int p) {
		// Every level except 4 counts as supported.
		boolean result = p!=4;
		return result;		
	}

	/** 华为尝试使用逻辑 */   
	public static boolean isHuaweiTryUse(int n, int pClasses_logic, int p) {
		// Allows n below a limit. The limit is 1 when p is 2000, or when p is 0 or 600 and
		// pClasses_logic is above 1; otherwise it is 2. For example, p 600, pClasses_logic 3 and n
		// 1 give a limit of 1, so the result is false.
		boolean c = false;
		int max = 2;
		if(p==2000){	
			max = 1;
		}
		else if(p==0||p==600){ 
			if(pClasses_logic>1){
				max = 1;
			}
		}
		if(n<max) c = true;

		return c;
	}


	/** 去掉开头的空白及其他字符，从第一个字母、数字、汉字或括号开始截取 */
	public static String removeSpace(String str) {
		// Turns each ideographic space into two ASCII spaces so trim removes it, then skips
		// leading chars up to the first letter, digit, char at or above '~', or opening bracket.
		// "-- abc" becomes "abc". If no such char exists, start stays 0 and "--" is returned as
		// is.
		String result = str.replace("\u3000", "  ").trim();
		int start = 0;
		for(int i=0;i<result.length();i++){
			char c = result.charAt(i);
			if(isEnglish(c)||isNumber(c)||isHanzi(c)||isFu(c)){
				start = i;
				break;
			}
		}
		return result.substring(start);
	}

	/**
	 * ASCII letters only.
	 */
	public static boolean isEnglish(char c) {
		return (c>='A'&&c<='Z')||(c>='a'&&c<='z');
	}

	/** 是否为左括号 */
	public static boolean isFu(char c) {
		return c=='['||c=='\u3010'||c=='\uff08'||c=='(';
	}

	/**
	 * Counts every char at or above '~' (U+007E), including '~' itself, Latin-1 letters and all
	 * CJK.
	 */
	public static boolean isHanzi(char c) {
		return c>='~';
	}

	public static boolean isNumber(char c) {
		return c>='0'&&c<='9';
	}


	/**
	 * getPackageInfo throws for an unknown package, and that case maps to false.
	 */
	public static boolean isPkgInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	
}
