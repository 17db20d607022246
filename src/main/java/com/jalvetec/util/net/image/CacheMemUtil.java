/*
 * Keeps decoded images in a shared in-memory Cache keyed by URL, backed by files written through
 * CacheFileUtil in the "imgCache" cache directory. getImage checks memory first and copies a file
 * hit into memory; putImage stores both.
 */
package com.jalvetec.util.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvetec.util.ThumbnailUtil;
import com.jalvetec.util.Utils;
import com.jalvetec.util.net.cache.Cache;
import com.jalvetec.util.net.cache.DefaultCache;

public class CacheMemUtil
{
	/**
	 * A quarter of the maximum heap, capped at 2 * 1024 * 1024 * 8 = 16,777,216: a 128 MB heap
	 * gives 32 MB, so the cap wins.
	 */
	public static final long DEFAULT_CACHE_SIZE = Math.min(Runtime.getRuntime()
			.maxMemory() / 4, 2 * 1024 * 1024 * 8); // 最大可用堆栈的1/4或者2M*8与之较小的一个

	private static final String imageCacheName = "imgCache";

	private static Cache<String, Bitmap> cacheImage = null;

	private static String rootDir = null;

	static
	{
		cacheImage = new DefaultCache<String, Bitmap>(imageCacheName,
				DEFAULT_CACHE_SIZE, 0L);

		// The static block runs on first use, trimming old files once per process before any
		// lookup.
		rootDir = Utils.getCacheDir(imageCacheName);

		if (rootDir != null)
			CacheFileUtil.maintainCacheFile(rootDir);
	}

	public static void putImage2Cache(String url, Bitmap bitmap)
	{
		cacheImage.put(url, bitmap);
	}

	public static Bitmap getImageFromCache(String url)
	{
		return cacheImage.get(url);
	}

	public static void removeImageFromCache(String url)
	{
		cacheImage.remove(url);
	}

	public static Bitmap getImage(String url)
	{
		Bitmap bitmap = getImageFromCache(url);
		if (bitmap == null)
		{
			bitmap = CacheFileUtil.loadImageFromFile(rootDir, url);
			if (bitmap != null)
			{
				putImage2Cache(url, bitmap);
			}
		}
		return bitmap;
	}

	public static void putImage(String url, byte[] data)
	{
		try
		{
			Bitmap bmpDefaultPic = null;
			bmpDefaultPic = BitmapFactory.decodeByteArray(data, 0, data.length);
			putImage2Cache(url, bmpDefaultPic);
			CacheFileUtil.saveByte2SDCard(data, rootDir, url);
		}
		catch (OutOfMemoryError e)
		{
			// If decoding the full image runs out of memory, a thumbnail from ThumbnailUtil with
			// 400, 400 is saved to file instead of the original bytes, and the whole memory cache
			// is cleared before it is stored.
			Bitmap bmpDefaultPic = ThumbnailUtil.getImageThumbnail(data, 400,
					400);
			byte[] tempBitmaps = Utils.bitmap2Bytes(bmpDefaultPic);

			CacheFileUtil.saveByte2SDCard(tempBitmaps, rootDir, url);
			clearCache();
			putImage2Cache(url, bmpDefaultPic);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void removeImage(String url)
	{
		removeImageFromCache(url);
		CacheFileUtil.removeFileByFileName(rootDir, url);
	}

	public static void clearCache()
	{
		cacheImage.clear();
	}

}
