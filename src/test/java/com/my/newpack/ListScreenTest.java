/*
 * Parameterized tests of the two list screens. Each parameter row gives the screen, its
 * SharedPreferences key, its banner id, and the picker classes for the first three "Add from"
 * choices, in dialog order. Tests seed the default preferences with save(), open the screen, and
 * read its rows with rows(). Persistence is checked by comparing with a freshly opened instance,
 * which reads the preferences again. PickerTest reuses the static helpers save, rows and idle.
 */
package com.my.newpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.wfma.callblocker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Blacklist and the Whitelist screens: the same jobs, each on its own list. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ListScreenTest {
	/**
	 * "{1}" names each run by its key, BlackList or WhiteList.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
	public static List<Object[]> screens() {
		return Arrays.asList(
				new Object[] { BlacklistActivity.class, "BlackList", R.id.adView2,
						new Class<?>[] { black_CallLogList.class, black_ContactList.class, black_MessageList.class } },
				new Object[] { WhitelistActivity.class, "WhiteList", R.id.adView1,
						new Class<?>[] { white_CallLogList.class, white_ContactList.class, white_MessageList.class } });
	}

	private final Class<? extends Activity> screen;
	private final String key;
	private final int adId;
	private final Class<?>[] pickers;

	public ListScreenTest(Class<? extends Activity> screen, String key, int adId, Class<?>[] pickers) {
		this.screen = screen;
		this.key = key;
		this.adId = adId;
		this.pickers = pickers;
	}

	/** Saves entries as the screens do: "<key>Lenght", then "<key>i" for the info and "number<key>i". */
	static void save(String key, String... infoAndNumber) {
		// Arguments come in info/number pairs, and the count is half the argument count, so an odd
		// trailing argument is dropped. For example, save("BlackList", "Work", "5551234") writes
		// BlackListLenght=1, BlackList0="Work" and numberBlackList0="5551234".
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		editor.putInt(key + "Lenght", infoAndNumber.length / 2);
		for (int i = 0; i < infoAndNumber.length / 2; i++) {
			editor.putString(key + i, infoAndNumber[2 * i]);
			editor.putString("number" + key + i, infoAndNumber[2 * i + 1]);
		}
		// commit writes synchronously, so an activity opened right after sees the entries.
		editor.commit();
	}

	/** The rows that a screen's list shows, the texts of each joined by "|": "info|number" on a list screen. */
	static List<String> rows(Activity activity) {
		ListView list = activity.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Asks the adapter for a fresh row with no recycled view, so every row is read even if
			// it is not laid out.
			View row = list.getAdapter().getView(i, null, list);
			List<String> texts = new ArrayList<>();
			// Ids missing from a row are skipped: a list-screen row yields two texts and a picker
			// row up to four.
			for (int id : new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 }) {
				TextView text = row.findViewById(id);
				if (text != null) {
					texts.add(text.getText().toString());
				}
			}
			rows.add(String.join("|", texts));
		}
		return rows;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call builds a new activity, which is how persistence is checked.
	 */
	private Activity open() {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private AlertDialog plusDialog(Activity activity) {
		activity.findViewById(R.id.btn_plus).performClick();
		idle();
		// This returns whichever dialog was shown last, so it must follow the click that opens the
		// wanted dialog.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void listsSavedEntriesWithItsBannerAndBackClosesIt() {
		save(key, "Work", "5551234", "Home", "5559876");
		Activity activity = open();

		assertEquals(Arrays.asList("Work|5551234", "Home|5559876"), rows(activity));
		View banner = activity.findViewById(adId);
		assertTrue(banner instanceof AdView);
		assertTrue(banner.isShown());
		// Opening the screen must not pop any dialog.
		assertNull(ShadowDialog.getLatestDialog());

		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void addsManuallyInOrderAndKeepsTheEntries() {
		Activity activity = open();
		AlertDialog options = plusDialog(activity);
		// This order fixes the indices: choices 0 to 2 map to pickers[0..2], and 3 is manual
		// entry.
		assertArrayEquals(new CharSequence[] { "Add from call log", "Add from contacts", "Add from messages", "Add Manually" },
				shadowOf(options).getItems());

		addManually(activity, options, "0301111111", "Shop");
		addManually(activity, plusDialog(activity), "+441632960001", "Bank");

		assertEquals(Arrays.asList("Shop|0301111111", "Bank|+441632960001"), rows(activity));
		// A new instance reads the same two rows, so both adds reached the preferences.
		assertEquals(rows(activity), rows(open()));
	}

	private void addManually(Activity activity, AlertDialog options, String number, String info) {
		// Index 3 is "Add Manually".
		shadowOf(options).clickOnItem(3);
		idle();
		AlertDialog manual = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is a LinearLayout whose child 0 takes the number and child 1
		// the info; the row shows them as "info|number".
		LinearLayout fields = (LinearLayout) shadowOf(manual).getView();
		((EditText) fields.getChildAt(0)).setText(number);
		((EditText) fields.getChildAt(1)).setText(info);
		manual.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void longPressAndYesDeletesTheEntryAndTheRestMoveUp() {
		save(key, "A", "111", "B", "222", "C", "333");
		Activity activity = open();
		ListView list = activity.findViewById(R.id.listView1);

		// Calls the listener directly with a null view to long-press position 1, the "B" entry.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		idle();
		// The positive button confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// "C" moves from index 2 to index 1, and the stored copy matches.
		assertEquals(Arrays.asList("A|111", "C|333"), rows(activity));
		assertEquals(rows(activity), rows(open()));
	}

	@Test
	public void eachAddFromChoiceStartsItsPicker() throws InterruptedException {
		Activity activity = open();
		for (int choice = 0; choice < 3; choice++) {
			shadowOf(plusDialog(activity)).clickOnItem(choice);
			Intent started = null;
			// Polls for up to 5000 ms of uptime, idling the looper and sleeping 10 ms between
			// passes, because the picker's start may arrive after the click returns. If nothing
			// starts, started stays null and the next line throws.
			for (long end = SystemClock.uptimeMillis() + 5000; started == null && SystemClock.uptimeMillis() < end; Thread.sleep(10)) {
				idle();
				started = shadowOf(activity).getNextStartedActivity();
			}
			assertEquals(pickers[choice].getName(), started.getComponent().getClassName());
		}
		// Starting a picker leaves the list screen open.
		assertFalse(activity.isFinishing());
	}
}
