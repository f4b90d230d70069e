/*
 * Shows the device call log as one row per distinct number and lets the user tick rows and add
 * those numbers to a blacklist kept in the default SharedPreferences. getCallDetails reads the
 * call log newest first into full-size staging arrays, then copies the filled part into the
 * trimmed arrays the adapter draws from. The CustomList rows keep their tick state in the
 * activity's indexCheckBox array. The add button runs funAddToBlackList, which calls
 * checkWhiteList and checkBlackList for each ticked number; they set flagw and flagb, and the
 * result decides between an "already exists" dialog and appending the entry. Each list is stored
 * as a length key plus name and number keys with an index suffix.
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

public class black_CallLogList extends Activity
{
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	ListView list;
	ImageButton btnAdd, btnBack;
	/**
	 * Staging arrays sized to the full call-log count; only the first index slots are meaningful
	 * after getCallDetails.
	 */
	String[] nameColl, typeColl, dateColl, numberIdl;
	/**
	 * Trimmed copies holding one entry per distinct number, in newest-first order; CustomList
	 * reads all four by row position.
	 */
	String[] nameCol, typeCol, dateCol, numberId;
	/**
	 * Used by getCallDetails as its running row count, so it must still be 0 when that method runs
	 * from onCreate; funAddToBlackList later reuses it for the blacklist length.
	 */
	int index = 0;
	int[] indexCheckBoxl;
	/**
	 * Tick state per row, 1 for ticked and 0 for not; CustomList writes it and funAddToBlackList
	 * reads it.
	 */
	int[] indexCheckBox;
	/**
	 * Result flags written by checkWhiteList and checkBlackList; funAddToBlackList clears both
	 * before checking each number.
	 */
	boolean flagw = false, flagb = false;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.black_calllog_list);
		// Must run before the adapter is built, because it fills nameCol, numberId and the arrays
		// that getView reads.
		getCallDetails();
		CustomList adapter = new CustomList(black_CallLogList.this, nameCol, numberId);
		list = (ListView) findViewById(R.id.listView1);
		btnAdd = (ImageButton) findViewById(R.id.btn_add);
		btnBack = (ImageButton) findViewById(R.id.button1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
			}

		});
		btnAdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				funAddToBlackList();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Going back opens BlacklistActivity and closes this screen, so it does not stay
				// on the back stack.
				startActivity(new Intent(black_CallLogList.this, BlacklistActivity.class));
				finish();
			}
		});
	}

	private void funAddToBlackList()
	{
		// finish() only schedules closing, so the loop still handles every ticked row in this
		// pass.
		for (int i = 0; i < indexCheckBox.length; i++)
		{
			if (indexCheckBox[i] == 1)
			{
				flagb = false;
				flagw = false;
				checkWhiteList(numberId[i]);
				// Both checks run for each number; if both flags end up set, the blacklist message
				// is the one shown.
				checkBlackList(numberId[i]);

				if (flagb)
				{
					new AlertDialog.Builder(black_CallLogList.this).setTitle(R.string.app_name).setMessage("Number already exists in Blacklist")
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									// Cancelling either dialog closes the whole screen, not just
									// the dialog.
									finish();
								}
							}).setIcon(android.R.drawable.ic_dialog_alert).show();
				}
				else if (flagw)
				{
					new AlertDialog.Builder(black_CallLogList.this).setTitle(R.string.app_name).setMessage("Number already exists in Whitelist")
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}
							}).setIcon(android.R.drawable.ic_dialog_alert).show();
				}
				else
				{

					// Appends at the current length. For example, with a stored length of 3 the
					// new entry goes under BlackList3 and numberBlackList3, and the length becomes
					// 4.
					index = prefs.getInt("BlackListLenght", 0);
					index = index + 1;
					editor = prefs.edit();
					editor.putInt("BlackListLenght", index);
					editor.putString("BlackList" + (index - 1), nameCol[i]);
					editor.putString("numberBlackList" + (index - 1), numberId[i]);
					editor.apply();
					finish();
				}
			}
		}
	}

	/**
	 * Sets flagb when any stored blacklist number contains the trailing digits of incomingnumber,
	 * so differently prefixed forms of one number still match.
	 */
	private void checkBlackList(String incomingnumber)
	{
		String num = "";
		int x1, x2, x3, x4, x5, x6, x7, x8;
		double x;
		// Reduce the number to its trailing digits (at most eight) for the comparison
		try
		{
			// Parsing drops leading zeros and any text that is not a valid long goes to the catch
			// block. Each step below takes temp % 10 as the next digit and prepends it. For
			// example, "0212345678" parses to 212345678, and eight steps leave num as "12345678".
			long temp = Long.valueOf(incomingnumber.toString());
			if (temp > 0)
			{
				x = temp % 10;
				x1 = (int) (temp - (temp - x));
				num = String.valueOf(x1) + num;
				temp = (long) ((temp - x) / 10);
			}
			if (temp > 0)
			{
				x = temp % 10;
				x2 = (int) (temp - (temp - x));
				num = String.valueOf(x2) + num;
				temp = (long) ((temp - x) / 10);
			}
			if (temp > 0)
			{
				x = temp % 10;
				x3 = (int) (temp - (temp - x));
				num = String.valueOf(x3) + num;
				temp = (long) ((temp - x) / 10);
			}
			if (temp > 0)
			{
				x = temp % 10;
				x4 = (int) (temp - (temp - x));
				num = String.valueOf(x4) + num;
				temp = (long) ((temp - x) / 10);
			}

			if (temp > 0)
			{
				x = temp % 10;
				x5 = (int) (temp - (temp - x));
				num = String.valueOf(x5) + num;
				temp = (long) ((temp - x) / 10);
			}

			if (temp > 0)
			{
				x = temp % 10;
				x6 = (int) (temp - (temp - x));
				num = String.valueOf(x6) + num;
				temp = (long) ((temp - x) / 10);
			}
			if (temp > 0)
			{
				x = temp % 10;
				x7 = (int) (temp - (temp - x));
				num = String.valueOf(x7) + num;
				temp = (long) ((temp - x) / 10);
			}
			if (temp > 0)
			{
				x = temp % 10;
				x8 = (int) (temp - (temp - x));
				num = String.valueOf(x8) + num;
				temp = (long) ((temp - x) / 10);
			}

		}
		catch (Exception e)
		{
			// Numbers that cannot be parsed, such as ones with spaces or other symbols, are
			// compared as the raw string.
			num = incomingnumber;
		}

		int index = prefs.getInt("BlackListLenght", 0);
		for (int i = 0; i < index; i++)
		{
			// A substring test, so the stored number may carry extra leading digits or a prefix.
			// Blacklist entries are compared without removing spaces.
			if (prefs.getString("numberBlackList" + i, "").contains(num))
			{
				flagb = true;
			}
		}

	}

	/**
	 * Same trailing-digit reduction as checkBlackList, but it checks the whitelist keys and sets
	 * flagw.
	 */
	private void checkWhiteList(String incomingnumber)
	{
		String num = "";
		int x1, x2, x3, x4, x5, x6, x7, x8;
		double x;
		// Reduce the number to its trailing digits (at most eight) for the comparison
		try
		{
			long temp = Long.valueOf(incomingnumber.toString());
			if (temp > 0)
			{
				x = temp % 10;
				x1 = (int) (temp - (temp - x));
				num = String.valueOf(x1) + num;
				temp = (long) ((temp - x) / 10);
			}
			if (temp > 0)
			{
				x = temp % 10;
				x2 = (int) (temp - (temp - x));
				num = String.valueOf(x2) + num;
				temp = (long) ((temp - x) / 10);
			}
			if (temp > 0)
			{
				x = temp % 10;
				x3 = (int) (temp - (temp - x));
				num = String.valueOf(x3) + num;
				temp = (long) ((temp - x) / 10);
			}
			if (temp > 0)
			{
				x = temp % 10;
				x4 = (int) (temp - (temp - x));
				num = String.valueOf(x4) + num;
				temp = (long) ((temp - x) / 10);
			}

			if (temp > 0)
			{
				x = temp % 10;
				x5 = (int) (temp - (temp - x));
				num = String.valueOf(x5) + num;
				temp = (long) ((temp - x) / 10);
			}

			if (temp > 0)
			{
				x = temp % 10;
				x6 = (int) (temp - (temp - x));
				num = String.valueOf(x6) + num;
				temp = (long) ((temp - x) / 10);
			}
			if (temp > 0)
			{
				x = temp % 10;
				x7 = (int) (temp - (temp - x));
				num = String.valueOf(x7) + num;
				temp = (long) ((temp - x) / 10);
			}
			if (temp > 0)
			{
				x = temp % 10;
				x8 = (int) (temp - (temp - x));
				num = String.valueOf(x8) + num;
				temp = (long) ((temp - x) / 10);
			}
		}
		catch (Exception e)
		{
			num = incomingnumber;
		}

		int index = prefs.getInt("WhiteListLenght", 0);
		for (int i = 0; i < index; i++)
		{
			// Spaces are removed from stored whitelist numbers before the substring test, so "555
			// 1234" matches "5551234".
			if (prefs.getString("numberWhiteList" + i, "").replaceAll(" ", "").toString().contains(num))
			{
				flagw = true;
			}
		}

	}

	private void getCallDetails()
	{
		String numbersSeen = "";
		// Newest calls first, so the row kept for a repeated number describes its latest call.
		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
		Cursor managedCursor = managedQuery(CallLog.Calls.CONTENT_URI, null, null, null, strOrder);
		// Staging arrays can hold every cursor row, so writing at index never runs past their end
		// even though duplicates do not advance it.
		nameColl = new String[managedCursor.getCount()];
		typeColl = new String[managedCursor.getCount()];
		dateColl = new String[managedCursor.getCount()];
		numberIdl = new String[managedCursor.getCount()];
		indexCheckBoxl = new int[managedCursor.getCount()];
		int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
		int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
		int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);

		while (managedCursor.moveToNext())
		{
			// Calls with no cached contact name show as "Unknown".
			String nameStr = "Unknown";
			if (managedCursor.getString(name) != null)
			{
				nameStr = managedCursor.getString(name);
			}
			String phNum = managedCursor.getString(number);
			String callTypeCode = managedCursor.getString(type);

			String strcallDate = managedCursor.getString(date);
			// The stored date is epoch milliseconds; java.sql.Date.toString() shows it as a
			// year-month-day string with no time.
			Date callDate = new Date(Long.valueOf(strcallDate));
			String callType = null;
			int callcode = Integer.parseInt(callTypeCode);
			// Call types other than these three leave callType null, so the row's type text is
			// empty.
			switch (callcode)
			{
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

			// These slots are written for every call, but index only advances for a new number. A
			// repeat's values are overwritten by the next new number, so each row keeps the data
			// of that number's first, newest, call.
			indexCheckBoxl[index] = 0;
			nameColl[index] = nameStr;
			typeColl[index] = callType;
			dateColl[index] = callDate.toString();
			// Only the first (most recent) entry of each number gets its own row
			if (!(numbersSeen + ",").contains("," + phNum + ","))
			{
				numbersSeen = numbersSeen + "," + phNum;
				numberIdl[index] = phNum;
				index = index + 1;

			}
		}
		stopManagingCursor(managedCursor);
		managedCursor.close();
		// Copies the first index entries so the adapter's row count equals the number of distinct
		// numbers.
		nameCol = new String[index];
		typeCol = new String[index];
		dateCol = new String[index];
		numberId = new String[index];
		indexCheckBox = new int[index];
		for (int j = 0; j < index; j++)
		{
			nameCol[j] = nameColl[j];
			typeCol[j] = typeColl[j];
			numberId[j] = numberIdl[j];
			dateCol[j] = dateColl[j];
			indexCheckBox[j] = indexCheckBoxl[j];

		}

		// Binds the list here as well; onCreate then sets a second adapter on the same view with
		// the same arrays.
		CustomList adapter = new CustomList(black_CallLogList.this, nameCol, numberId);
		list = (ListView) findViewById(R.id.listView1);

		list.setAdapter(adapter);
	}

	/**
	 * Draws one call-log row per position and reads typeCol, dateCol and indexCheckBox directly
	 * from the enclosing activity, since only names and numbers are passed in.
	 */
	public class CustomList extends ArrayAdapter<String>
	{
		private final Activity context;
		private final String[] nameCol;
		private final String[] numberId;

		public CustomList(Activity context, String[] nameCol, String[] numberId)
		{
			// nameCol is given to ArrayAdapter as its item list, so its length sets the row count.
			super(context, R.layout.black_calllog_list_row, nameCol);
			this.context = context;
			this.nameCol = nameCol;
			this.numberId = numberId;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			final LayoutInflater inflater = context.getLayoutInflater();
			// A fresh row is inflated on every call and the recycled view is ignored, so the
			// visible state comes only from indexCheckBox.
			final View rowView = inflater.inflate(R.layout.black_calllog_list_row, null, true);
			final TextView txtTitle = (TextView) rowView.findViewById(R.id.textView1);
			final TextView txtDesc = (TextView) rowView.findViewById(R.id.textView2);
			final TextView txtType = (TextView) rowView.findViewById(R.id.textView3);
			final TextView txtDate = (TextView) rowView.findViewById(R.id.textView4);
			final CheckBox chk = (CheckBox) rowView.findViewById(R.id.checkBox1);

			// The saved state is applied before the listener is attached, so restoring the tick
			// does not write back into indexCheckBox.
			if (indexCheckBox[position] == 0)
			{
				chk.setChecked(false);
				rowView.setBackgroundColor(Color.parseColor("#ffffff"));
				txtTitle.setTextColor(Color.parseColor("#000000"));
				txtType.setTextColor(Color.parseColor("#000000"));
				txtDate.setTextColor(Color.parseColor("#000000"));
				txtDesc.setTextColor(Color.parseColor("#000000"));
			}
			else
			{
				chk.setChecked(true);
				rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
				txtTitle.setTextColor(Color.parseColor("#ffffff"));
				txtType.setTextColor(Color.parseColor("#ffffff"));
				txtDate.setTextColor(Color.parseColor("#ffffff"));
				txtDesc.setTextColor(Color.parseColor("#ffffff"));
			}

			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						// The shared array is what funAddToBlackList reads, so a tick only counts
						// once this line has run.
						indexCheckBox[position] = 1;
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtType.setTextColor(Color.parseColor("#ffffff"));
						txtDate.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}
					else
					{
						indexCheckBox[position] = 0;
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtType.setTextColor(Color.parseColor("#000000"));
						txtDate.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					}

				}
			});

			txtTitle.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Tapping any text field flips the checkbox, which fires the listener above to
					// update indexCheckBox; the colours are also set here directly.
					if (chk.isChecked())
					{
						chk.setChecked(false);
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtType.setTextColor(Color.parseColor("#000000"));
						txtDate.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					}
					else
					{
						chk.setChecked(true);
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtType.setTextColor(Color.parseColor("#ffffff"));
						txtDate.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			});
			txtDesc.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (chk.isChecked())
					{
						chk.setChecked(false);
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtType.setTextColor(Color.parseColor("#000000"));
						txtDate.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					}
					else
					{
						chk.setChecked(true);
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtType.setTextColor(Color.parseColor("#ffffff"));
						txtDate.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			});
			txtType.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (chk.isChecked())
					{
						chk.setChecked(false);
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtType.setTextColor(Color.parseColor("#000000"));
						txtDate.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					}
					else
					{
						chk.setChecked(true);
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtType.setTextColor(Color.parseColor("#ffffff"));
						txtDate.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			});
			txtDate.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (chk.isChecked())
					{
						chk.setChecked(false);
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtType.setTextColor(Color.parseColor("#000000"));
						txtDate.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					}
					else
					{
						chk.setChecked(true);
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtType.setTextColor(Color.parseColor("#ffffff"));
						txtDate.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			});

			txtTitle.setText(nameCol[position]);
			txtType.setText(typeCol[position]);
			txtDate.setText(dateCol[position]);
			// The description field shows the phone number, which is the value funAddToBlackList
			// stores for this row.
			txtDesc.setText(numberId[position]);

			return rowView;
		}
	}

}
