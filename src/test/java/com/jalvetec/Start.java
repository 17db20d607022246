package com.jalvetec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as its host does, from the launcher activity, against the server replacement.
 * Prints each screen it reaches and saves a PNG of it under target/screens/.
 * Run it with: mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(Host.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private int shots = 0;

	@Test
	public void start() throws Exception {
		Host.boot();
		Activity activity = show(Host.launch());
		// the first-run guide: its pages, then the last page's button
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Host.click(Host.page(activity).findViewById(R.id.bottomImg));
		show(Host.next());
		MainActivity main = (MainActivity) show(Host.next());
		// the home tab once its banner has come from the server
		Host.waitFor(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null);
		show(main);
	}

	private Activity show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + "\n" + Host.screen(root));
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, ++shots + "-" + activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return activity;
	}
}
