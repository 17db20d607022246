/*
 * Checks the launch order on a first start: the four-page guide, then the splash screen showing
 * the version text, then MainActivity with StoreFragment visible. It then checks that a second
 * launch skips the guide.
 */
package com.jalvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvetec.welcome.WelcomeActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Host.Runner.class)
public class LaunchTest {

	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	@Test
	public void firstStartShowsGuideThenSplashThenStoreTabAndSecondStartSkipsGuide() throws Exception {
		Activity guide = Host.launch();
		assertEquals(WelcomeActivity.class, guide.getClass());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four guide pages. Its bottom image leads on to the splash
		// screen.
		pager.setCurrentItem(3);
		Host.click(Host.page(guide).findViewById(R.id.bottomImg));

		Activity logo = Host.next();
		assertEquals(LogoActivity.class, logo.getClass());
		assertTrue(Host.screen(logo.getWindow().getDecorView()).contains("版本1.0"));
		MainActivity main = (MainActivity) Host.next();
		// Fragments are added to MainActivity after it appears, so the test waits until there is
		// at least one.
		Host.waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
		Fragment shown = main.getSupportFragmentManager().getFragments().get(0);
		assertEquals(StoreFragment.class, shown.getClass());
		assertTrue(shown.isVisible());

		Activity again = Host.launch();
		// Once the guide has been seen, a new launch finishes the first activity at once and goes
		// straight to the splash screen.
		assertTrue(again.isFinishing());
		assertEquals(LogoActivity.class, Host.next().getClass());
	}
}
