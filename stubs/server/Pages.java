// Part of the server replacement (see Backend): images (plain placeholders), QR images of check codes,
// uploaded files and the web pages the app shows.
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;

final class Pages {

	static void register() {
		Backend.on("page/active.html", req -> page("活动", "<p>免费洗车、洗车专区、保养专区，会员专享。</p>"));
		for (int i = 1; i <= 3; i++) {
			final int n = i;
			Backend.on("page/insurance/" + n + ".html", req -> page("保险公司" + n, "<p>保险公司" + n + "的车险投保页面。</p>"));
		}
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ body + "</body></html>";
	}

	/** A plain placeholder image, one colour per name: what the data's BASE + "img/<name>.png" addresses serve. */
	static byte[] placeholder(String path) throws Exception {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f).getRGB();
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				image.setRGB(x, y, rgb);
		return Backend.png(image);
	}

	/** The QR image of a check code, served at BASE + "qr/" + code + ".png". */
	static String qr(String code) throws Exception {
		String path = "qr/" + code + ".png";
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 160, 160);
		BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 160; x++)
			for (int y = 0; y < 160; y++)
				image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
		final byte[] png = Backend.png(image);
		Backend.on(path, req -> png);
		return Backend.BASE + path;
	}

	/** Keeps an uploaded file and answers the URL it is served at. */
	static String upload(String name, byte[] content) {
		String path = "upload/" + Backend.newId() + "-" + name;
		Backend.on(path, req -> content);
		return Backend.BASE + path;
	}
}
