/*
 * Opens the system share chooser with a subject and a text body, attaching an image file when one
 * exists at the given path.
 */
package com.jalvetec.util.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 分享：系统分享选择框，带标题、文字、链接和图片
 */
public class ShareMain {

	private Context context;

	public ShareMain(Context context) {
		this.context = context;
	}

	public void moreShare(String title, String titleUrl, String text, String url, String imagePath, String siteUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The body is the title, text and url on separate lines; a null part appears as "null".
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
		File image = imagePath == null ? null : new File(imagePath);
		// A path that is null or points to a missing file falls back to a plain-text share.
		if (image != null && image.exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			intent.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(intent, title);
		// NEW_TASK lets the stored context be a non-activity context without failing.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
