/*
 * Stores and reads cached image bytes as files in a directory, naming each file after its key
 * encoded with Base64, or the raw key if encoding throws. Saving and loading act only when
 * Utils.isSDCardEnable() reports true, giving false or null otherwise. maintainCacheFile trims a
 * folder by file age, and clearFiles empties it.
 */
package com.jalvetec.util.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvetec.util.Base64;
import com.jalvetec.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class CacheFileUtil {

	private static final int MAX_FILE_NUM = 50;
	/**
	 * One day in milliseconds: 3600 * 24 * 1000 = 86,400,000.
	 */
	private static final int DEFAULT_CACHE_TIME = 3600 * 24 * 1000;

	// 将下载的图片保存到SD卡中
	public static boolean saveByte2SDCard(byte[] imgByte, String directory,
			String fileName) {
		BufferedOutputStream out = null;
		// Becomes true only when the whole array was written and the stream closed; any exception
		// leaves false.
		boolean flag = false;
		String fileNameAfterEncode = fileName;
		try {
			fileNameAfterEncode = encodeByse64(fileName);
		} catch (Exception e) {
			fileNameAfterEncode = fileName;
		}
		if (Utils.isSDCardEnable()) {
			try {
				final File file = new File(directory, fileNameAfterEncode);

				out = new BufferedOutputStream(new FileOutputStream(file));
				out.write(imgByte);
				out.close();

				flag = true;
			} catch (Exception e) {
				flag = false;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						out = null;
					}
					out = null;
				}
			}
		} else {
			flag = false;
		}
		return flag;
	}

	// 将已经存入sd卡的图片取出
	public static Bitmap loadImageFromFile(String directory, String fileName) {
		Bitmap bitmap = null;
		final String fileNameAfterEncode = encodeByse64(fileName);

		if (Utils.isSDCardEnable()) {
			try {
				final File file = new File(directory, fileNameAfterEncode);
				if (!file.exists()) {
					return bitmap;
				}
				// Returns null when the card is unavailable, the file is missing or decoding
				// fails; on OutOfMemoryError the in-memory image cache is cleared to free heap and
				// null is returned.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			} catch (OutOfMemoryError e) {
				CacheMemUtil.clearCache();
			} catch (Exception e) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	public static void removeFileByFileName(String directory, String fileName) {
		final String fileNameAfterEncode = encodeByse64(fileName);

		if (Utils.isSDCardEnable()) {
			try {
				final File file = new File(directory + fileNameAfterEncode);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
			}
		}
	}

	// 当文件数量大于最大缓存数量时，自动删除阀值时间之前的文件
	public static void maintainCacheFile(String folderName) {
		if (Utils.isSDCardEnable()) {
			try {
				final File file = new File(folderName);
				if (file.exists() && file.isDirectory()) {
					final File[] files = file.listFiles();
					// Above 50 files, the oldest are deleted until 25 remain: with 60 files,
					// upLimit is 60 - 25 = 35.
					if (files.length > MAX_FILE_NUM) {
						// 按创建时间排序文件，删除长时间没有使用的文件,每次最多删除upLimit次
						Arrays.sort(files, new CompratorByLastModified());
						final int upLimit = files.length - (MAX_FILE_NUM / 2);
						for (int i = 0; i < upLimit; i++) {
							files[i].delete();
						}
					} else {
						long currentTime = System.currentTimeMillis();

						// 按创建时间排序文件，删除长时间没有使用的文件
						Arrays.sort(files, new CompratorByLastModified());
						// At 50 files or fewer, only the oldest fifth is checked, each deleted if
						// unmodified for over a day: with 40 files, the 8 oldest are checked.
						int len = files.length / 5;
						for (int i = 0; i < len; i++) {
							if (currentTime
									- files[i].lastModified() > DEFAULT_CACHE_TIME) {
								files[i].delete();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void clearFiles(String folderName) {
		// A null or empty name returns at once; otherwise each entry in the folder is deleted, and
		// a subfolder goes only if already empty.
		if (folderName == null || folderName.length() == 0) {
			return;
		}

		if (Utils.isSDCardEnable()) {
			File file = new File(folderName);
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f : files) {
					f.delete();
				}
			}
		}
	}

	public final static String encodeByse64(String str) {
		String encoded = str;
		try {
			// Callers rely on this never throwing: any encoding failure falls back to the key
			// unchanged.
			encoded = Base64.encode(str);
		} catch (Exception e) {
			encoded = str;
		}
		return encoded;
	}

	/*
	 * 根据文件最下修改时间进行比较
	 */
	private static class CompratorByLastModified implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			// Returns the sign rather than the long difference, which could overflow an int; the
			// order is oldest first.
			long l = f1.lastModified() - f2.lastModified();
			if (l > 0)
				return 1;
			if (l == 0)
				return 0;
			return -1;
		}

		@Override
		public boolean equals(Object obj) {
			return true;
		}
	}

}
