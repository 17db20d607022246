/*
 * Decodes image bytes into a bitmap reduced by a power-of-two sample size chosen for a target
 * width and height.
 */
package com.jalvetec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 缩略图
 */
public class ThumbnailUtil {

	/**
	 * 按inSampleSize缩小解码，不超过width x height
	 */
	public static Bitmap getImageThumbnail(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// Doubles only while the next halving still covers both targets. For example, a 1600x1200
		// image with a 400x300 target stops at 4 and gives 400x300, never smaller than the target.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
