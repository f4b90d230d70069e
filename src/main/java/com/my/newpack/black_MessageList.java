/*
 * Lists the senders of SMS inbox messages, one row per distinct address, and lets the user tick
 * rows and append the ticked numbers to a blacklist kept in the default SharedPreferences.
 * onCreate calls getMessageDetails, which reads the inbox newest first, resolves contact names and
 * fills parallel name, body, number and tick-state arrays that CustomList renders. Row ticks are
 * written into indexCheckBox, which funAddToBlackList reads when the add button is pressed. For
 * each ticked number it sets flagb and flagw through checkBlackList and checkWhiteList before
 * deciding whether to store it.
 */
package com.my.newpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.wfma.callblocker.R;

public class black_MessageList extends Activity {
	ListView list;
	/**
	 * Scratch arrays sized to every inbox message; only their first index slots hold distinct
	 * senders.
	 */
	String[] nameColl;
	String[] descColl;
	String[] numberIdl;
	int[] indexCheckBoxl;
	/**
	 * Trimmed copies holding exactly one entry per distinct sender, shared with CustomList by
	 * position.
	 */
	String[] nameCol;
	String[] descCol;
	String[] numberId;
	int[] indexCheckBox;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	ImageButton btnAdd;
	ImageButton btnBack;
	/**
	 * Counts distinct senders while loading and must be 0 when getMessageDetails starts;
	 * funAddToBlackList later reuses it for the new blacklist length.
	 */
	int index=0;
	/**
	 * Set to true by checkWhiteList and checkBlackList when a match is found, and never cleared by
	 * them.
	 */
	boolean flagw=false;
	boolean flagb=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(black_MessageList.this);
		setContentView(R.layout.black_message_list);
		// Must run before the adapter below is built, because it allocates nameCol and numberId;
		// it also installs its own adapter, which the one set here replaces.
		getMessageDetails();
		CustomList adapter = new CustomList(black_MessageList.this,nameCol,numberId);
		list=(ListView)findViewById(R.id.listView1);
		btnAdd=(ImageButton)findViewById(R.id.btn_add);
		btnBack=(ImageButton)findViewById(R.id.button1);
		Button btnCancel=(Button)findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(black_MessageList.this, BlacklistActivity.class));
				finish();
			}
		});
		list.setAdapter(adapter);
		// Taps on the row do nothing; selection happens through the row's checkbox and text views
		// in CustomList.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
	    });
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				funAddToBlackList();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(black_MessageList.this, BlacklistActivity.class));
				finish();
			}
		});
	}
	private void funAddToBlackList()
	{
		for(int i=0;i<indexCheckBox.length;i++)
		{
			if(indexCheckBox[i]==1)
			{
				// Reset for each row because the check methods only ever set the flags to true.
				flagb = false;
				flagw = false;
				// Spaces and '+' are stripped first, so "+91 98765 43210" is checked as
				// "919876543210".
				checkWhiteList(numberId[i].replaceAll(" ", "").toString().replace("+", ""));
				checkBlackList(numberId[i].replaceAll(" ", "").toString().replace("+", ""));
				// A blacklist match is reported before a whitelist match; pressing cancel on
				// either dialog closes the activity.
				if(flagb){
					new AlertDialog.Builder(black_MessageList.this)
					.setTitle(R.string.app_name)
					.setMessage("Number already exists in Blacklist")
					.setNegativeButton(android.R.string.cancel,
					        new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) {
					            	finish();
					            }
	    				}
	    			)
					.setIcon(android.R.drawable.ic_dialog_alert)
	    			.show(); 
				}
				else if(flagw){
					new AlertDialog.Builder(black_MessageList.this)
		    		.setTitle(R.string.app_name)
		    		.setMessage("Number already exists in Whitelist")
		    		.setNegativeButton(android.R.string.cancel,
		    		        new DialogInterface.OnClickListener() {
		    		            public void onClick(DialogInterface dialog, int which) {
		    		            	finish();
		    		            }
		    		        }
		    		)
		    		.setIcon(android.R.drawable.ic_dialog_alert)
		    		.show(); 
				}
				else{
					// Stores only the text before the first '-' of the displayed name.
					String separated[]=nameCol[i].split("-");
					// Entries live under zero-based keys with a count, so with BlackListLenght 3
					// this writes BlackList3 and numberBlackList3 and raises the count to 4.
					index=prefs.getInt("BlackListLenght", 0)+1;
					editor=prefs.edit();
				    editor.putInt("BlackListLenght", index);
				    editor.putString("BlackList"+(index-1), separated[0]);
				    editor.putString("numberBlackList"+(index-1), numberId[i].replaceAll(" ", "").toString().replace("+", ""));
				    editor.apply();
				    // finish() does not leave the loop, so any later ticked rows are still checked
				    // and stored.
				    finish();
				}
			}
		}
	}
	private void checkBlackList(String incomingnumber)
	{
		String num="";
		// keep at most the last eight digits of the number for matching
		try{
			// The repeated blocks below build num from the lowest digits upward, at most eight of
			// them, so 919876543210 yields "76543210" and shorter numbers keep every digit;
			// leading zeros are lost in the parse.
			long temp=Long.valueOf(incomingnumber.toString());
			if(temp>0)
			{
				double x=temp%10;
				// temp - (temp - x) equals x, the lowest digit, and the next line drops that digit
				// by dividing the remainder by 10.
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
		}
		catch(Exception e)
		{
			// A sender that is not a plain number, such as an alphanumeric sender ID, fails to
			// parse and is matched as the whole string.
			num=incomingnumber;
		}
		int i=prefs.getInt("BlackListLenght", 0);
		for(int j=0;j<i;j++)
		{
			// Substring match against the stored value as saved, so a stored "00919876543210"
			// matches the suffix "76543210".
			if(prefs.getString("numberBlackList"+(j), "").contains(num))
			{
				flagb=true;
			}
		}
	}
	private void checkWhiteList(String incomingnumber)
	{
		String num="";
		// keep at most the last eight digits of the number for matching
		try{
			// Same eight-digit suffix derivation as in checkBlackList.
			long temp=Long.valueOf(incomingnumber.toString());
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
			if(temp>0)
			{
				double x=temp%10;
				int digit=(int)(temp-(temp-x));
				String s=String.valueOf(digit);
				num=s+num;
				temp=(long)((temp-x)/10);
			}
		}
		catch(Exception e)
		{
			num=incomingnumber;
		}
		int i=prefs.getInt("WhiteListLenght", 0);
		for(int j=0;j<i;j++)
		{
			// Unlike the blacklist check, spaces are removed from each stored whitelist number
			// before the substring match.
			if(prefs.getString("numberWhiteList"+(j), "").replaceAll(" ", "").toString().contains(num))
			{
				flagw=true;
			}
		}
	}
	private void getMessageDetails() {
		Uri uri = Uri.parse("content://sms/inbox");
		// Sorting newest first means the first row seen for each address is its latest message.
		Cursor c = getContentResolver().query(uri, null, null, null, "date DESC");
		startManagingCursor(c);
		String smsnumberdone="";
	    nameColl=new String[c.getCount()];
	    descColl=new String[c.getCount()];
	    numberIdl=new String[c.getCount()];
	    indexCheckBoxl=new int[c.getCount()];
	    // Read the sms data and store it in the list
	    if (c.moveToFirst()) {
	        for (int i = 0; i < c.getCount(); i++) {
	        	// Each message is written into slot index, but index only advances for an unseen
	        	// address, so a repeat is overwritten by the next message and each sender keeps
	        	// its newest message.
	        	indexCheckBoxl[index]=0;
	        	nameColl[index]=getContactName(getApplicationContext(), c.getString(c.getColumnIndexOrThrow("address")));
	        	descColl[index]=c.getString(c.getColumnIndexOrThrow("body")).toString();
	        	numberIdl[index]=c.getString(c.getColumnIndexOrThrow("address")).toString();
	        	// Wrapping both sides in commas makes this an exact match within the comma-joined
	        	// list, so "123" does not match an earlier "1234".
	        	if(!(smsnumberdone + ",").contains("," + c.getString(c.getColumnIndexOrThrow("address")).toString() + ","))
	        	{
	        		smsnumberdone=smsnumberdone+","+c.getString(c.getColumnIndexOrThrow("address")).toString();
	        		index++;
	        	}
	            c.moveToNext();
	        }
	    }
	    stopManagingCursor(c);
	    c.close();
	    // Copies only the first index slots, dropping the unused tail of the scratch arrays.
	    nameCol=new String[index];
	    descCol=new String[index];
	    numberId=new String[index];
	    indexCheckBox=new int[index];
	    for(int j=0;j<index;j++)
	    {
	    	nameCol[j]=nameColl[j];
	    	descCol[j]=descColl[j];
	    	numberId[j]=numberIdl[j];
	    	indexCheckBox[j]=indexCheckBoxl[j];
	    }
	    CustomList adapter = new CustomList(black_MessageList.this,nameCol,numberId);
		list=(ListView)findViewById(R.id.listView1);
		list.setAdapter(adapter);
	}
	
	 /**
	  * Returns null when the lookup query yields no cursor, "Unknown" when no contact matches, and
	  * otherwise the first matching display name.
	  */
	 public String getContactName(Context context, String phoneNumber) {
	        ContentResolver cr = context.getContentResolver();
	        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
	        if (cursor == null) {
	            return null;
	        }
	        String contactName = "Unknown";
	        if(cursor.moveToFirst()) {
	            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	        }
	        if(cursor != null && !cursor.isClosed()) {
	            cursor.close();
	        }
	        return contactName;
	 }
	 /**
	  * Renders one row per sender using the activity's indexCheckBox and descCol arrays, so a tick
	  * made here is visible to funAddToBlackList.
	  */
	 public class CustomList extends ArrayAdapter<String>{
		private final Activity context;
		private final String[] nameCol;
		private final String[] numberId;
		public CustomList(Activity context,String[] nameCol, String[] numberId) {
			super(context, R.layout.black_message_list_row, nameCol);
			this.context=context;
			this.nameCol=nameCol;
			this.numberId=numberId;
		}
		public View getView(final int position, View view, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A fresh row is inflated on every call and its tick state is rebuilt from
			// indexCheckBox, so ticks survive scrolling.
			final View rowView=inflater.inflate(R.layout.black_message_list_row, null, true);
			final TextView txtTitle = (TextView) rowView.findViewById(R.id.textView1);
			final TextView txtDesc = (TextView) rowView.findViewById(R.id.textView2);
			final CheckBox chk = (CheckBox) rowView.findViewById(R.id.checkBox1);
			// The checkbox is set before its listener is attached, so restoring state here does
			// not trigger a write back into indexCheckBox.
			if(indexCheckBox[position]==0){
				chk.setChecked(false);
				rowView.setBackgroundColor(Color.parseColor("#ffffff"));
				txtTitle.setTextColor(Color.parseColor("#000000"));
				txtDesc.setTextColor(Color.parseColor("#000000"));
			}else{
				chk.setChecked(true);
				rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
				txtTitle.setTextColor(Color.parseColor("#ffffff"));
				txtDesc.setTextColor(Color.parseColor("#ffffff"));
			}
    		// The only place that records ticks; the text-view handlers below reach it indirectly
    		// through setChecked.
    		chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
					{
						indexCheckBox[position]=1;
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}
					else
					{
						indexCheckBox[position]=0;
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					}
				}
			});
			// Tapping the name toggles the checkbox, which fires the listener above and updates
			// indexCheckBox.
			txtTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(chk.isChecked())
					{
						chk.setChecked(false);
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					}
					else
					{
						chk.setChecked(true);
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			});
			txtDesc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(chk.isChecked())
					{
						chk.setChecked(false);
						rowView.setBackgroundColor(Color.parseColor("#ffffff"));
						txtTitle.setTextColor(Color.parseColor("#000000"));
						txtDesc.setTextColor(Color.parseColor("#000000"));
					}
					else
					{
						chk.setChecked(true);
						rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
						txtTitle.setTextColor(Color.parseColor("#ffffff"));
						txtDesc.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			});
			// A null name from getContactName makes split throw, so the catch shows the number
			// instead; an "Unknown" name also falls back to the number.
			try{
				nameCol[position].split(",");
				txtDesc.setText(descCol[position]);
				if(nameCol[position].equalsIgnoreCase("Unknown"))
					txtTitle.setText(numberId[position]);
				else
					txtTitle.setText(nameCol[position]);
			}catch(Exception ex)
			{
				txtTitle.setText(numberId[position]);
			}
			return rowView;
	   }
	}
}
