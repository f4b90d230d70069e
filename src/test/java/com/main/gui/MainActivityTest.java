/*
 * Robolectric tests of the main screen, checked through the ViewPager and the fragments it holds.
 * They check that the launch intent resolves to MainActivity and that the pager holds two titled
 * pages. They also check that the blacklist and whitelist buttons on each page start their list
 * screens, and that those screens' back button closes them without closing the main screen.
 */
package com.main.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.my.newpack.BlacklistActivity;
import com.my.newpack.WhitelistActivity;
import com.wfma.callblocker.R;

import FragmentTabs.CallTab;
import FragmentTabs.SMSTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets a freshly created,
	 * started and resumed activity.
	 */
	private final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
	private final ViewPager pager = main.get().findViewById(R.id.pager);

	@Test
	public void launcherComesUpWithCallsAndSmsPagesShowingCallTab() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.wfma.callblocker");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// Runs posted main-looper work so that the pager's fragments exist before they are
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getAdapter().getCount());
		for (int page = 0; page < 2; page++) {
			Spanned title = (Spanned) pager.getAdapter().getPageTitle(page);
			assertEquals(page == 0 ? " Calls" : " SMS", title.toString());
			// The title's first character, the leading space, must carry exactly one ImageSpan.
			assertEquals(1, title.getSpans(0, 1, ImageSpan.class).length);
		}
		assertEquals(0, pager.getCurrentItem());
		// Compares the exact class, so an SMSTab, which extends CallTab, would fail here.
		assertEquals(CallTab.class, page(0).getClass());
		assertTrue(page(0).getView().isShown());
	}

	@Test
	public void eachTabOpensBothListsAndBackReturnsToTheMainScreen() {
		for (int page = 0; page < 2; page++) {
			pager.setCurrentItem(page);
			// The page's fragment and its view exist only after the looper runs.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page == 0 ? CallTab.class : SMSTab.class, page(page).getClass());
			View tab = page(page).getView();
			// Each click's intent is checked by assertStarts before the next click, because
			// assertStarts takes the next intent off the main activity's queue.
			tab.findViewById(R.id.btn_blacklist).performClick();
			assertStarts(BlacklistActivity.class);
			tab.findViewById(R.id.btn_whitelist).performClick();
			assertStarts(WhitelistActivity.class);
		}
	}

	private Fragment page(int position) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// returns null for a page not yet instantiated.
		return main.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/**
	 * Pops the intent the main activity last started and runs that screen with it. Back on that
	 * screen must finish it, start nothing, and leave the main activity open.
	 */
	private void assertStarts(Class<? extends Activity> screen) {
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(screen, started).setup().get();
		list.findViewById(R.id.btn_back).performClick();
		assertTrue(list.isFinishing());
		assertNull(shadowOf(list).getNextStartedActivity());
		assertFalse(main.get().isFinishing());
	}
}
