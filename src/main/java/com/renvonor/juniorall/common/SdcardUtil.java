/*
 * Static helpers giving the external storage root path and small integer values, some of them
 * summed from others; getSdcardRootValue adds three of those sums.
 */
package com.renvonor.juniorall.common;

import android.os.Environment;

import java.io.File;

public class SdcardUtil {

	public static int getSdcardRootValue02() {
		int i02 = 1 + 2 + 2;
		return i02;
	}

	public static boolean isExternalStorageWritable(String pathRoot) {
		new File(pathRoot).exists();
		return false;
	}

	public static String getMorenPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static int getSdcardRootValue03() {
		// 52 + 5 + 32 + 5 = 94; it uses getSdcardRottValue09 (5), not getSdcardRootValue09 (15).
		int i03 = getSdcardRootValue01() + 5 + getSdcardRootValue16() + getSdcardRottValue09();
		return i03;
	}

	public static int getSdcardRootValue01() {
		// 15 + 12 + 22 + 3 = 52.
		int i01 = getSdcardRootValue09() + 12 + getSdcardRootValue24() + getSdcardRootValue05();
		return i01;
	}

	public static int getSdcardRootValue10() {
		// 5 + 94 + 7 = 106.
		int i10 = getSdcardRootValue06() + 94 + getSdcardRootValue26();
		return i10;
	}

	public static int getSdcardRootValue05() {
		return 3;
	}

	public static int getSdcardRottValue09() {
		return 5;
	}

	public static int getSdcardRootValue06() {
		return 5;
	}

	public static int getSdcardRootValue09() {
		return 15;
	}

	public static int getSdcardRootValue24() {
		return 22;
	}

	public static int getSdcardRootValue26() {
		return 7;
	}

	public static int getSdcardRootValue16() {
		return 32;
	}

	public static int getSdcardRootValue19() {
		return 11;
	}

	public static int getSdcardRootValue() {
		// 52 + 94 + 106 = 252, recomputed on each call.
		return getSdcardRootValue01() + getSdcardRootValue03() + getSdcardRootValue10();
	}
}
