/*
 * Turns a Bitmap into bytes for a WeChat share thumbnail, trying to keep it within 32 KB.
 */
package com.renvonor.juniorall.common;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class Util_weixin {

	/** 微信缩略图上限32K */
	private static final int THUMB_MAX_SIZE = 32 * 1024;

	/**
	 * 图片转为字节数组（PNG，超过32K时改用JPEG压缩）
	 *
	 * @param needRecycle 转换后是否回收图片
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		// PNG is tried first; past 32768 bytes the buffer is cleared and the image re-encoded as
		// JPEG at quality 80, and that result is returned even if still over the limit.
		if (output.size() > THUMB_MAX_SIZE) {
			output.reset();
			bmp.compress(CompressFormat.JPEG, 80, output);
		}
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
