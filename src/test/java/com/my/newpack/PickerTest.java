/*
 * Parameterized tests of the six pickers, each paired with the list screen it feeds. Before each
 * test, DeviceProvider is registered for the call log, contacts and SMS authorities and seeded
 * with rows. Each test opens the picker and checks several things: its rows, that its managed
 * cursors are open, that checked rows are saved under the list screen's key, that a number already
 * on either list is refused, and that back and cancel return to the list screen. The seeding and
 * reading go through ListScreenTest's static helpers.
 */
package com.my.newpack;

import static com.my.newpack.ListScreenTest.idle;
import static com.my.newpack.ListScreenTest.rows;
import static com.my.newpack.ListScreenTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.wfma.callblocker.R;
import com.wfma.callblocker.stubs.DeviceProvider;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The six pickers on the device's call log, contacts and inbox, as DeviceProvider holds them. Two numbers:
 * 03015551234 (contact "alice" as "0301 5551234") and +15550001111 (contact "Zed"); the first is the newest
 * in the call log and in the inbox, and stands there twice.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PickerTest {
	/**
	 * DAY is 24 × 60 × 60 × 1000 ms; the seeded dates are DEC_1 shifted by whole days.
	 */
	private static final long DAY = 86400000L, DEC_1 = 1796126400000L;
	/**
	 * One row per number, newest first: 03015551234, called twice, shows only its newest call,
	 * which is type 1 and is shown as Incoming. Type 3 is shown as Missed, type 2 as Outgoing, and
	 * a null name as Unknown.
	 */
	private static final List<String> CALLS = Arrays.asList("alice|03015551234|Incoming|2026-12-03",
			"Unknown|+15550001111|Missed|2026-12-01", "Unknown|5557770000|Outgoing|2026-11-30");
	/**
	 * The contact with has_phone_number 0 is absent, and the order differs from the order of
	 * insertion.
	 */
	private static final List<String> CONTACTS = Arrays.asList("   alice", "   Zed");
	/**
	 * One row per address, holding its newest body. +15550001111 is shown by name because
	 * phone_lookup matches data1 exactly; 03015551234 matches nothing, since that contact's data1
	 * holds a space.
	 */
	private static final List<String> MESSAGES = Arrays.asList("03015551234|Call me", "Zed|See you");

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> pickers() {
		// What each picker saves, as "info|number". Call-log rows keep "Unknown" and the "+".
		// Contact and message rows lose the "+", and the space of "0301 5551234"; a message row
		// saves "Unknown" for an address with no contact.
		List<String> callsAdded = Arrays.asList("alice|03015551234", "Unknown|+15550001111");
		List<String> contactsAdded = Arrays.asList("alice|03015551234", "Zed|15550001111");
		List<String> messagesAdded = Arrays.asList("Unknown|03015551234", "Zed|15550001111");
		return Arrays.asList(
				new Object[] { black_CallLogList.class, BlacklistActivity.class, CALLS, callsAdded },
				new Object[] { black_ContactList.class, BlacklistActivity.class, CONTACTS, contactsAdded },
				new Object[] { black_MessageList.class, BlacklistActivity.class, MESSAGES, messagesAdded },
				new Object[] { white_CallLogList.class, WhitelistActivity.class, CALLS, callsAdded },
				new Object[] { white_ContactList.class, WhitelistActivity.class, CONTACTS, contactsAdded },
				new Object[] { white_MessageList.class, WhitelistActivity.class, MESSAGES, messagesAdded });
	}

	private final Class<? extends Activity> picker, listScreen;
	private final List<String> shown, added;
	private final String key, otherKey;

	public PickerTest(Class<? extends Activity> picker, Class<? extends Activity> listScreen, List<String> shown, List<String> added) {
		this.picker = picker;
		this.listScreen = listScreen;
		this.shown = shown;
		this.added = added;
		// otherKey names the opposite list, which is seeded to test refusal across lists.
		key = listScreen == BlacklistActivity.class ? "BlackList" : "WhiteList";
		otherKey = listScreen == BlacklistActivity.class ? "WhiteList" : "BlackList";
	}

	@Before
	public void device() {
		for (String authority : new String[] { "call_log", "com.android.contacts", "sms" }) {
			Robolectric.setupContentProvider(DeviceProvider.class, authority);
		}
		// Calls are inserted out of date order, so the order shown must come from the picker's
		// query, not from insertion.
		insert("content://call_log/calls", "name", null, "number", "5557770000", "type", 2, "date", DEC_1 - DAY, "duration", 5);
		insert("content://call_log/calls", "name", "alice", "number", "03015551234", "type", 2, "date", DEC_1 + DAY, "duration", 9);
		insert("content://call_log/calls", "name", null, "number", "+15550001111", "type", 3, "date", DEC_1, "duration", 0);
		insert("content://call_log/calls", "name", "alice", "number", "03015551234", "type", 1, "date", DEC_1 + 2 * DAY, "duration", 60);
		insert("content://com.android.contacts/data/phones", "display_name", "Zed", "data1", "+15550001111", "has_phone_number", 1);
		insert("content://com.android.contacts/data/phones", "display_name", "bob", "data1", "5553330000", "has_phone_number", 0);
		// Stored with a space, so a phone_lookup for 03015551234 finds no contact.
		insert("content://com.android.contacts/data/phones", "display_name", "alice", "data1", "0301 5551234", "has_phone_number", 1);
		insert("content://sms/inbox", "address", "03015551234", "body", "Are you there?", "date", DEC_1);
		insert("content://sms/inbox", "address", "+15550001111", "body", "See you", "date", DEC_1 + DAY);
		insert("content://sms/inbox", "address", "03015551234", "body", "Call me", "date", DEC_1 + 2 * DAY);
	}

	private static void insert(String uri, Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			// Each value is stored as its string, or null; SQLite's INTEGER affinity turns numeric
			// strings back into integers, so the dates still sort numerically.
			values.put((String) columnsAndValues[i], columnsAndValues[i + 1] == null ? null : columnsAndValues[i + 1].toString());
		}
		// DeviceProvider puts the row in the table named by the uri's last segment: calls, phones
		// or inbox.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(uri), values);
	}

	private Activity open() {
		Activity activity = Robolectric.buildActivity(picker).setup().get();
		// Lets loading that was posted to the looper finish before rows are read.
		idle();
		return activity;
	}

	private static View row(Activity activity, int position) {
		// Returns the laid-out child, unlike rows(), so clicks reach the views whose listeners the
		// picker set; this relies on the list's two rows both being laid out.
		return ((ListView) activity.findViewById(R.id.listView1)).getChildAt(position);
	}

	private List<String> listScreenRows() {
		return rows(Robolectric.buildActivity(listScreen).setup().get());
	}

	@Test
	public void showsOneRowPerNumberInOrder() {
		assertEquals(shown, rows(open()));
	}

	@Test
	public void leavesNoClosedCursorForTheFrameworkToRequeryWhenTheUserComesBack() {
		// A managed cursor closed by the picker would fail when the framework requeries it as the
		// user comes back.
		for (Cursor cursor : shadowOf(open()).getManagedCursors()) {
			assertFalse(cursor.isClosed());
		}
	}

	@Test
	public void addsBothCheckedRowsToItsListAndCloses() {
		Activity activity = open();
		// Row 0 is checked through its text and row 1 through its checkbox, so both ways of
		// checking a row are exercised.
		row(activity, 0).findViewById(R.id.textView1).performClick();
		row(activity, 1).findViewById(R.id.checkBox1).performClick();
		activity.findViewById(R.id.btn_add).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(added, listScreenRows());
	}

	@Test
	public void refusesANumberOnEitherListByItsLastDigitsAndStillAddsTheNext() {
		// "+443015551234" ends in the same digits as 03015551234 but has another prefix, so this
		// shows that the match goes by the last digits.
		save(otherKey, "abroad", "+443015551234");
		Activity activity = open();
		row(activity, 0).findViewById(R.id.checkBox1).performClick();
		row(activity, 1).findViewById(R.id.checkBox1).performClick();
		activity.findViewById(R.id.btn_add).performClick();
		// The message ends with the list's name with its 'L' lowercased, for example "Blacklist".
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(otherKey.replace('L', 'l')));
		// Row 0 was refused, yet row 1 was still saved.
		assertEquals(added.subList(1, 2), listScreenRows());

		activity = open();
		// Row 1 is now on this same list, so adding it again is refused.
		row(activity, 1).findViewById(R.id.checkBox1).performClick();
		activity.findViewById(R.id.btn_add).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(key.replace('L', 'l')));
		// With every checked row refused, the picker stays open and the list is unchanged.
		assertFalse(activity.isFinishing());
		assertEquals(added.subList(1, 2), listScreenRows());
	}

	@Test
	public void backAndCancelReturnToItsListScreen() {
		for (int button : new int[] { R.id.button1, R.id.btn_cancel }) {
			Activity activity = open();
			View back = activity.findViewById(button);
			// A picker without this button skips it.
			if (back == null) {
				continue;
			}
			back.performClick();
			// Back must start the list screen explicitly and finish the picker.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(listScreen.getName(), started.getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}
}
