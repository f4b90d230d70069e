/*
 * Shows the device call log as a checkable list of distinct numbers and appends the ticked ones to
 * a whitelist kept in the default SharedPreferences. onCreate calls getCallDetails, which reads
 * the call log newest first and fills parallel arrays indexed by row position. CustomList draws
 * those rows and records each row's tick in indexCheckBox. The add button runs funAddToWhiteList,
 * which reads the same array and, for each ticked row, runs checkWhiteList and checkBlackList; the
 * flagw and flagb fields they set decide between a warning dialog and a new stored entry.
 */
package com.my.newpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.wfma.callblocker.R;

import java.sql.Date;

public class white_CallLogList extends Activity {
	// declare variables
	String[] nameColl, typeColl, dateColl, numberIdl;
	/**
	 * The arrays ending in l are sized by the raw cursor row count, while these are trimmed copies
	 * holding only the distinct numbers; every array of a set shares the same row index, so
	 * nameCol[i], numberId[i] and indexCheckBox[i] describe one row.
	 */
	String[] nameCol, typeCol, dateCol, numberId;
	/**
	 * Counts distinct rows while getCallDetails runs, and is later overwritten by
	 * funAddToWhiteList with the new whitelist length.
	 */
	int index = 0;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	ListView list;
	/**
	 * Holds one entry per row: 0 for unticked and 1 for ticked.
	 */
	int[] indexCheckBoxl, indexCheckBox;
	ImageButton btnAdd, btnBack;
	/**
	 * Only the check methods set these to true, and funAddToWhiteList clears them before each
	 * number it checks.
	 */
	boolean flagw = false, flagb = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// allow Preference Manager
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// set view to black calllog list view
		setContentView(R.layout.black_calllog_list);
		// get all call list
		getCallDetails();
		// Now set call list into list view
		CustomList adapter = new CustomList(white_CallLogList.this, nameCol,
				numberId);
		// find UI Items through id's
		list = (ListView) findViewById(R.id.listView1);
		btnAdd = (ImageButton) findViewById(R.id.btn_add);
		btnBack = (ImageButton) findViewById(R.id.button1);
		// set adapter to list
		list.setAdapter(adapter);
		// handle click on list view
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		// handle click on btnAdd button image button
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				funAddToWhiteList();

			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(white_CallLogList.this,
						WhitelistActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	// function to add selected call number in whitelist function
	private void funAddToWhiteList() {
		// Walks every row and acts only on those whose tick state is 1.
		for (int i = 0; i < indexCheckBox.length; i++) {
			if (indexCheckBox[i] == 1) {
				// Both flags are reset here because checkWhiteList and checkBlackList never set a
				// flag back to false, so a match from an earlier row would otherwise carry over.
				flagb = false;
				flagw = false;
				checkWhiteList(numberId[i]);
				checkBlackList(numberId[i]);
				// A blacklist match is tested first, so a number found in both lists shows only
				// the blacklist warning.
				if (flagb == true) {
					new AlertDialog.Builder(white_CallLogList.this)
							.setTitle(R.string.app_name)
							.setMessage("Number already exists in Blacklist")
							.setNegativeButton(android.R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancelling the warning closes this screen.
											finish();
										}
									})
							.setIcon(android.R.drawable.ic_dialog_alert).show();

				} else if (flagw == true) {
					new AlertDialog.Builder(white_CallLogList.this)
							.setTitle(R.string.app_name)
							.setMessage("Number already exists in Whitelist")
							.setNegativeButton(android.R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									})
							.setIcon(android.R.drawable.ic_dialog_alert).show();

				} else {
					// The whitelist is stored as a count under WhiteListLenght plus keys
					// WhiteList<i> and numberWhiteList<i> for i from 0 to count minus 1; with a
					// stored count of 3 the new entry goes into slot 3 and the count becomes 4.
					index = prefs.getInt("WhiteListLenght", 0) + 1;
					editor = prefs.edit();
					editor.putInt("WhiteListLenght", index);
					editor.putString("WhiteList" + (index - 1), nameCol[i]);
					editor.putString("numberWhiteList" + (index - 1),
							numberId[i]);
					editor.apply();
					// finish() does not leave the loop, so the remaining ticked rows are still
					// checked and stored.
					finish();
				}

			}
		}
	}

	// takes up to the last 8 digits of the number and checks them against the blacklist
	private void checkBlackList(String incomingnumber) {
        // Builds num from the lowest decimal digits of the number, one digit per block below. For
        // "5551234567" the blocks take 7, 6, 5, 4, 3, 2, 1, 5 in turn and prepend each, which
        // gives "51234567". A shorter number such as "1234" stops once temp reaches 0 and gives
        // "1234".
        String num = "";
        long temp =0;
        double x =0;
        try
        {
        // Text with spaces, dashes or other non-digits makes Long.valueOf throw, and the catch
        // then falls back to the whole string; a successful parse drops any leading zeros.
        temp = Long.valueOf(incomingnumber.toString());
        if(temp>0){
        	 
			// x is the last digit and x1 works out to the same value as an int; subtracting x and
			// dividing by 10 then drops that digit from temp.
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        // Each following block repeats the same step, so at most eight digits are taken and the
        // rest stop as soon as temp reaches 0.
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp - x) / 10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp - x) / 10);

        }
        }
        catch(Exception e)
        {
        	
        	num = incomingnumber;
        }
     
        // The match is a substring test against each stored number, so a stored "+15551234567"
        // contains "51234567" and sets flagb; any single match is enough.
        int count = prefs.getInt("BlackListLenght", 0);
        for (int i = 0; i < count; i++) {
            String strNumberBL = prefs.getString("numberBlackList" + i, "");
            if (strNumberBL.contains(num)) {
                flagb = true;
            }
        }
    }

	// takes up to the last 8 digits of the number and checks them against the whitelist
	private void checkWhiteList(String incomingnumber) {
        // Builds the same trailing-digit key as checkBlackList, with the same fallback on parse
        // failure.
        String num = "";
        long temp =0;
        double x =0;
        try
        {
        temp = Long.valueOf(incomingnumber.toString());
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp-x)/10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp - x) / 10);

        }
        if(temp>0){
        	 
			x = temp % 10;
            int x1 = (int) (temp - (temp - x));
            String s = String.valueOf(x1);
            num = s + num;
            temp = (long) ((temp - x) / 10);

        }
        }
        catch(Exception e)
        {
        	
        	num = incomingnumber;
        }
     
        int count = prefs.getInt("WhiteListLenght", 0);
        for (int i = 0; i < count; i++) {
            // Spaces are removed from the stored number before matching, so a stored "555 123
            // 4567" still contains "51234567"; the blacklist check does not strip spaces.
            String strNumberWL = prefs.getString("numberWhiteList" + i, "")
                    .replaceAll(" ", "");
            if (strNumberWL.contains(num)) {
                flagw = true;
            }
        }
    }

	/**
	 * Loads the call log into the row arrays, keeping one row per distinct number, then trims the
	 * arrays to that count and attaches an adapter to the list.
	 */
	private void getCallDetails() {
		String numbersSeen = "";
		// Sorting newest first means the first row seen for a number is its most recent call,
		// which is the one kept.
		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
		Cursor managedCursor = managedQuery(CallLog.Calls.CONTENT_URI, null,
				null, null, strOrder);
		// These are sized for every call-log row, since the number of distinct numbers is not
		// known until the loop ends.
		nameColl = new String[managedCursor.getCount()];
		typeColl = new String[managedCursor.getCount()];
		dateColl = new String[managedCursor.getCount()];
		numberIdl = new String[managedCursor.getCount()];
		indexCheckBoxl = new int[managedCursor.getCount()];
		int name = managedCursor
				.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
		int number = managedCursor
				.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
		int type = managedCursor
				.getColumnIndex(android.provider.CallLog.Calls.TYPE);
		int date = managedCursor
				.getColumnIndex(android.provider.CallLog.Calls.DATE);
		while (managedCursor.moveToNext()) {
			// Rows with no cached contact name show "Unknown".
			String nameStr = "Unknown";
			if (managedCursor.getString(name) != null) {
				nameStr = managedCursor.getString(name);
			}
			String phNum = managedCursor.getString(number);
			String callTypeCode = managedCursor.getString(type);
			String strcallDate = managedCursor.getString(date);
			// DATE holds epoch milliseconds, and java.sql.Date renders it as yyyy-mm-dd, so the
			// row shows only the day.
			Date callDate = new Date(Long.valueOf(strcallDate));
			String callType = null;
			int callcode = Integer.parseInt(callTypeCode);
			// Call types other than these three leave callType null.
			switch (callcode) {
			case CallLog.Calls.OUTGOING_TYPE:
				callType = "Outgoing";
				break;
			case CallLog.Calls.INCOMING_TYPE:
				callType = "Incoming";
				break;
			case CallLog.Calls.MISSED_TYPE:
				callType = "Missed";
				break;
			}

			// These are written at the current index even for a repeated number; because index
			// does not advance for a repeat, the next distinct row overwrites them.
			indexCheckBoxl[index] = 0;
			nameColl[index] = nameStr;
			typeColl[index] = callType;
			dateColl[index] = callDate.toString();
			// only keep the first (most recent) entry for each number
			if (!(numbersSeen + ",").contains("," + phNum + ",")) {
				numbersSeen = numbersSeen + "," + phNum;
				numberIdl[index] = phNum;
				index++;
			}
		}
		stopManagingCursor(managedCursor);
		managedCursor.close();
		// Copies only the first index rows, so the arrays used by the adapter and by
		// funAddToWhiteList have exactly one entry per distinct number.
		nameCol = new String[index];
		typeCol = new String[index];
		dateCol = new String[index];
		numberId = new String[index];
		indexCheckBox = new int[index];
		for (int j = 0; j < index; j++) {
			nameCol[j] = nameColl[j];
			typeCol[j] = typeColl[j];
			numberId[j] = numberIdl[j];
			dateCol[j] = dateColl[j];
			indexCheckBox[j] = indexCheckBoxl[j];
		}
		CustomList adapter = new CustomList(white_CallLogList.this, nameCol,
				numberId);
		list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(adapter);

	}

	// Custom class to show call list with row view in listview
	public class CustomList extends ArrayAdapter<String> {
		/**
		 * The adapter keeps its own references to the names and numbers, but it reads types, dates
		 * and tick state from the enclosing activity's fields.
		 */
		private final Activity context;
		private final String[] nameCol;
		private final String[] numberId;

		public CustomList(Activity context, String[] nameCol, String[] numberId) {
			// Passing nameCol to the superclass makes the row count equal nameCol.length.
			super(context, R.layout.black_calllog_list_row, nameCol);
			this.context = context;
			this.nameCol = nameCol;
			this.numberId = numberId;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view is ignored, so the tick
			// and colours must be restored from indexCheckBox each time.
			LayoutInflater inflater = context.getLayoutInflater();
			final View rowView = inflater.inflate(
					R.layout.black_calllog_list_row, null, true);
			final TextView txtTitle = (TextView) rowView
					.findViewById(R.id.textView1);
			final TextView txtDesc = (TextView) rowView
					.findViewById(R.id.textView2);
			final TextView txtType = (TextView) rowView
					.findViewById(R.id.textView3);
			final TextView txtDate = (TextView) rowView
					.findViewById(R.id.textView4);
			final CheckBox chk = (CheckBox) rowView
					.findViewById(R.id.checkBox1);
			// An unticked row gets a white background with black text, and a ticked row gets a
			// teal background with white text.
			if (indexCheckBox[position] == 0) {
				chk.setChecked(false);
				rowView.setBackgroundColor(Color.parseColor("#ffffff"));
				txtTitle.setTextColor(Color.parseColor("#000000"));
				txtType.setTextColor(Color.parseColor("#000000"));
				txtDate.setTextColor(Color.parseColor("#000000"));
				txtDesc.setTextColor(Color.parseColor("#000000"));
			} else {
				chk.setChecked(true);
				rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
				txtTitle.setTextColor(Color.parseColor("#ffffff"));
				txtType.setTextColor(Color.parseColor("#ffffff"));
				txtDate.setTextColor(Color.parseColor("#ffffff"));
				txtDesc.setTextColor(Color.parseColor("#ffffff"));
			}

			// The listener is attached after the initial setChecked, so restoring a row does not
			// fire it; later changes write the tick into indexCheckBox, which funAddToWhiteList
			// reads.
			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						indexCheckBox[position] = 1;
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtType.setTextColor(Color.parseColor("#ffffff"));
						txtDate.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					} else {
						indexCheckBox[position] = 0;
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtType.setTextColor(Color.parseColor("#000000"));
						txtDate.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					}
				}
			});

			txtTitle.setText(nameCol[position]);
			txtType.setText(typeCol[position]);
			txtDate.setText(dateCol[position]);
			txtDesc.setText(numberId[position]);

			// Tapping the text toggles the checkbox; setChecked also fires the listener above,
			// which updates indexCheckBox, so the colours here match what it sets.
			txtTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chk.isChecked()) {
						chk.setChecked(false);
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtType.setTextColor(Color.parseColor("#000000"));
						txtDate.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					} else {
						chk.setChecked(true);
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtType.setTextColor(Color.parseColor("#ffffff"));
						txtDate.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}

				}
			});
			// Tapping the number toggles the row in the same way as tapping the name.
			txtDesc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (chk.isChecked()) {
						chk.setChecked(false);
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtType.setTextColor(Color.parseColor("#000000"));
						txtDate.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					} else {
						chk.setChecked(true);
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtType.setTextColor(Color.parseColor("#ffffff"));
						txtDate.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}

				}
			});
			// Tapping the call type toggles the row in the same way.
			txtType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chk.isChecked()) {
						chk.setChecked(false);
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtType.setTextColor(Color.parseColor("#000000"));
						txtDate.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					} else {
						chk.setChecked(true);
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtType.setTextColor(Color.parseColor("#ffffff"));
						txtDate.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}

				}
			});
			// Tapping the date toggles the row in the same way.
			txtDate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chk.isChecked()) {
						chk.setChecked(false);
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtType.setTextColor(Color.parseColor("#000000"));
						txtDate.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					} else {
						chk.setChecked(true);
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtType.setTextColor(Color.parseColor("#ffffff"));
						txtDate.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}

				}
			});
			return rowView;
		}

	}
}
