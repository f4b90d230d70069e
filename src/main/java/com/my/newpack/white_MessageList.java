/*
 * Lists the SMS inbox as one row per sender, newest message first, and lets the user tick rows and
 * copy those senders into the whitelist kept in default shared preferences. onCreate calls
 * getMessageDetails, which reads the inbox, collapses it to one entry per address and fills the
 * parallel arrays nameCol, descCol, numberId and indexCheckBox. CustomList draws rows from those
 * arrays and writes each row's tick back into indexCheckBox. The add button then walks
 * indexCheckBox, normalises each ticked number and runs checkWhiteList and checkBlackList, which
 * set the shared flags flagw and flagb. Each ticked number then either raises a dialog or is
 * appended to the whitelist entries; the four arrays share one position per sender, so they must
 * keep the same length and order.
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

public class white_MessageList extends Activity {
   SharedPreferences prefs;
       ListView list;
       ImageButton btnAdd;
       ImageButton btnBack;
       /**
        * Used twice: first as the next free slot while getMessageDetails collapses the inbox, so
        * it must still be 0 then, and later as the new whitelist length in funAddToWhiteList.
        */
       int index = 0;
       /**
        * Scratch arrays sized to the whole inbox; once getMessageDetails finishes, only the first
        * index slots hold kept senders.
        */
       String[] nameColl;
       String[] descColl;
       String[] numberIdl;
       int[] indexCheckBoxl;
       /**
        * Compacted per-sender arrays, all of length index and aligned by position; indexCheckBox
        * holds 1 for a ticked row and 0 otherwise.
        */
       String[] nameCol;
       String[] descCol;
       String[] numberId;
       int[] indexCheckBox;
       /**
        * Only ever set to true by the two check methods, so funAddToWhiteList clears both before
        * checking each number.
        */
       boolean flagw = false;
       boolean flagb = false;
       SharedPreferences.Editor editor;
       
    	@Override
    	protected void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	setContentView(R.layout.black_message_list);
    	
    	// Must run after setContentView because it looks up the list view, and before anything
    	// else changes index.
    	getMessageDetails();	
    	CustomList adapter = new CustomList(white_MessageList.this, nameCol, numberId);
        list = (ListView) findViewById(R.id.listView1);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);
        btnBack = (ImageButton) findViewById(R.id.button1);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	// Cancel and the back button both return to WhitelistActivity and close this screen
        	// without saving anything.
        	startActivity(new Intent(white_MessageList.this,WhitelistActivity.class));
        	white_MessageList.this.finish();
        }
        });
        // Replaces the adapter already set inside getMessageDetails; both wrap the same arrays.
        list.setAdapter(adapter);
        // Row taps do nothing; selection goes only through the checkbox and text listeners in
        // CustomList.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                }
            });
        btnAdd.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	funAddToWhiteList();
        }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	startActivity(new Intent(white_MessageList.this,WhitelistActivity.class));
        	white_MessageList.this.finish();
        }
        });
    	}
    	/**
    	 * Processes ticked rows in list order. Each number is normalised by dropping spaces and
    	 * '+', e.g. "+91 98765 43210" becomes "919876543210". A blacklist match takes precedence
    	 * over a whitelist match; either one shows a dialog whose cancel button closes the screen.
    	 * Otherwise the number is appended. finish() does not end the loop, so later ticked rows
    	 * are still processed and each may raise its own dialog.
    	 */
    	private void funAddToWhiteList() {
    		for(int i=0;i<indexCheckBox.length;i++){
    			if(indexCheckBox[i] == 1){
    				flagb = false;
    				flagw = false;
    				checkWhiteList(numberId[i].replaceAll(" ", "").toString().replace("+", ""));
    				checkBlackList(numberId[i].replaceAll(" ", "").toString().replace("+", ""));
    				if(flagb){
    					new AlertDialog.Builder(white_MessageList.this)
    					.setTitle(R.string.app_name)
    					.setMessage("Number already exists in Blacklist")
    					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) { 
    							white_MessageList.this.finish();
    						}
    					}).setIcon(android.R.drawable.ic_dialog_alert)
    					.show();
    				}
    				else if(flagw){
    					new AlertDialog.Builder(white_MessageList.this)
    					.setTitle(R.string.app_name)
    					.setMessage("Number already exists in Whitelist")
    					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) { 
    							white_MessageList.this.finish();
    						}
    					}).setIcon(android.R.drawable.ic_dialog_alert)
    					.show();
    				}
    				else{
    				// The stored name is the text before the first '-', or the whole name when it
    				// has none.
    				final String[] separated = nameCol[i].split("-"); 
    				// Appends at the old length: with WhiteListLenght 3, index becomes 4 and the
    				// entry goes under WhiteList3 and numberWhiteList3, keeping keys 0 to length-1
    				// contiguous.
    				index = prefs.getInt("WhiteListLenght", 0) + 1;
        			editor = prefs.edit();
        			editor.putInt("WhiteListLenght", index);
        			editor.putString("WhiteList" + (index - 1), separated[0]);		
        			editor.putString("numberWhiteList" + (index - 1), numberId[i].replaceAll(" ", "").toString().replace("+", ""));
        			// apply updates the in-memory preferences at once, so the next loop pass reads
        			// the new count and a second ticked number gets the next slot.
        			editor.apply();
        			finish();
    				}
    			}
    		}
    	}

    	// Takes up to the last eight digits of the number and flags it if the blacklist already holds it
    	private void checkBlackList(String incomingnumber)
    	{

    	           // Each block below peels off the last digit: r is temp % 10, and temp - (temp -
    	           // r) is r again, so i is that digit. It is prepended to num and temp drops it.
    	           // Eight blocks keep at most eight trailing digits, e.g. 919876543210 yields
    	           // "76543210"; a shorter number is kept whole.
    	           String num="";
    	           String s="";
    	           long temp=0;
    	           double r=0;
    	           double a=0;

    	           try{
    	           // Long parsing drops leading zeros and throws on any non-digit character, such
    	           // as a sender given as letters; the catch then compares with the whole string
    	           // instead.
    	           temp=Long.valueOf(incomingnumber.toString());

    	           if (temp>0)
    	           {
    	            r=temp%10;
    	            a=temp-r;
    	            int i=(int)(temp-a);
    	            s=  String.valueOf(i);

    	            num=s+num;
    	            temp=(long)((temp-r)/10);

    	           }

    	           if (temp>0)
    	           {
    	            r=temp%10;
    	            a=temp-r;
    	            int i=(int)(temp-a);
    	            s=  String.valueOf(i);

    	            num=s+num;
    	            temp=(long)((temp-r)/10);

    	           }

    	           if (temp>0)
    	           {
    	            r=temp%10;
    	            a=temp-r;
    	            int i=(int)(temp-a);
    	            s=  String.valueOf(i);

    	            num=s+num;
    	            temp=(long)((temp-r)/10);

    	           }
    	           if (temp>0)
    	           {
    	            r=temp%10;
    	            a=temp-r;
    	            int i=(int)(temp-a);
    	            s=  String.valueOf(i);

    	            num=s+num;
    	            temp=(long)((temp-r)/10);

    	           }
    	           if (temp>0)
    	           {
    	            r=temp%10;
    	            a=temp-r;
    	            int i=(int)(temp-a);
    	            s=  String.valueOf(i);

    	            num=s+num;
    	            temp=(long)((temp-r)/10);

    	           }
    	           if (temp>0)
    	            {
    	             r=temp%10;
    	             a=temp-r;
    	             int i=(int)(temp-a);
    	             s=  String.valueOf(i);

    	             num=s+num;
    	             temp=(long)((temp-r)/10);

    	            }
    	           if (temp>0)
    	            {
    	             r=temp%10;
    	             a=temp-r;
    	             int i=(int)(temp-a);
    	             s=  String.valueOf(i);

    	             num=s+num;
    	             temp=(long)((temp-r)/10);

    	            }
    	           if (temp>0)
    	            {
    	             r=temp%10;
    	             a=temp-r;
    	             int i=(int)(temp-a);
    	             s=  String.valueOf(i);

    	             num=s+num;
    	             temp=(long)((temp-r)/10);

    	            }
    	          }
    	          catch(Exception e){
    	        	  num=incomingnumber;
    	          }

    	        	// A stored blacklist number matches when it contains the trailing digits
    	        	// anywhere, so "0919876543210" matches "76543210" whatever prefix it carries.
    	        	// Stored values are tested as stored, spaces included.
    	        	int n = prefs.getInt("BlackListLenght", 0);
    	    		
    	    		for(int j=0;j<n;j++)
    	    		{
    	    			if(prefs.getString("numberBlackList" + j, "").contains(num)){   				 				
    	    				flagb = true;   				
    	    			}  			
    	    		} 

    	 }
    	// Takes up to the last eight digits of the number and flags it if the whitelist already holds it
    	private void checkWhiteList(String incomingnumber)
    	{
    	           // Same eight-trailing-digit reduction as checkBlackList, with the same fallback
    	           // to the whole string when parsing fails.
    	           String num="";
    	           String s="";
    	           long temp=0;
    	           double r=0;
    	           double a=0;
    	           
    	           try{
    	           temp=Long.valueOf(incomingnumber.toString());
    	    	   
    	    	   if (temp>0)
    	           {
    	            r=temp%10;
    	            a=temp-r;
    	            int i=(int)(temp-a);
    	            s=  String.valueOf(i);
    	            num=s+num;
    	            temp=(long)((temp-r)/10);
    	           }
    	           if (temp>0)
    	           {
    	            r=temp%10;
    	            a=temp-r;
    	            int i=(int)(temp-a);
    	            s=  String.valueOf(i);
    	            num=s+num;
    	            temp=(long)((temp-r)/10);
    	           }
    	           if (temp>0)
    	           {
    	            r=temp%10;
    	            a=temp-r;
    	            int i=(int)(temp-a);
    	            s=  String.valueOf(i);
    	            num=s+num;
    	            temp=(long)((temp-r)/10);
    	           }
    	           if (temp>0)
    	           {
    	            r=temp%10;
    	            a=temp-r;
    	            int i=(int)(temp-a);
    	            s=  String.valueOf(i);
    	            num=s+num;
    	            temp=(long)((temp-r)/10);
    	           }
    	           if (temp>0)
    	           {
    	            r=temp%10;
    	            a=temp-r;
    	            int i=(int)(temp-a);
    	            s=  String.valueOf(i);
    	            num=s+num;
    	            temp=(long)((temp-r)/10);
    	           }
    	           if (temp>0)
    	            {
    	             r=temp%10;
    	             a=temp-r;
    	             int i=(int)(temp-a);
    	             s=  String.valueOf(i);
    	             num=s+num;
    	             temp=(long)((temp-r)/10);
    	            }
    	           if (temp>0)
    	            {
    	             r=temp%10;
    	             a=temp-r;
    	             int i=(int)(temp-a);
    	             s=  String.valueOf(i);
    	             num=s+num;
    	             temp=(long)((temp-r)/10);
    	            }
    	           if (temp>0)
    	            {
    	             r=temp%10;
    	             a=temp-r;
    	             int i=(int)(temp-a);
    	             s=  String.valueOf(i);
    	             num=s+num;
    	             temp=(long)((temp-r)/10);
    	            }
    	          }
    	          catch(Exception e){
    	        	  num=incomingnumber;
    	          }
    	        	int n = prefs.getInt("WhiteListLenght", 0);
    	    		for(int j=0;j<n;j++)
    	    		{
    	    			// Unlike the blacklist check, stored whitelist numbers have their spaces
    	    			// removed before the contains test.
    	    			if(prefs.getString("numberWhiteList" + j, "").replaceAll(" ", "").toString().contains(num)){   				 				
    	    				flagw = true;   				
    	    			}  			
    	    		} 
    	 }
    	//SMS Details
    	private void getMessageDetails() {
    		// Sorted newest first, so the first row seen for each address is that sender's latest
    		// message.
    		final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    		Cursor c = getContentResolver().query(SMS_INBOX, null, null, null, "date DESC");
    		startManagingCursor(c);
    		String smsnumberdone = "";
    	    // Sized for every message, since the number of distinct senders is only known after
    	    // the pass.
    	    nameColl = new String[c.getCount()];
    	    descColl = new String[c.getCount()];
    	    numberIdl = new String[c.getCount()];
    	    indexCheckBoxl = new int[c.getCount()];
    		
    		if(c.moveToFirst()){
    			for(int i=0;i<c.getCount();i++){
    				// Each message is written into slot index; a repeat sender does not advance
    				// index, so the next message overwrites that slot.
    				indexCheckBoxl[index] = 0;
    				nameColl[index] = getContactName(getApplicationContext(), c.getString(c.getColumnIndexOrThrow("address")));
    				descColl[index] = c.getString(c.getColumnIndexOrThrow("body")).toString();
    				numberIdl[index] = c.getString(c.getColumnIndexOrThrow("address")).toString();
    				// Only the first (newest) message of each sender keeps its slot
    				if(!(smsnumberdone + ",").contains("," + c.getString(c.getColumnIndexOrThrow("address")).toString() + ",")){
    					// The seen list is a comma-joined string such as ",+123,+456"; the check
    					// above wraps both sides in commas so "+12" cannot match inside "+123".
    					smsnumberdone = smsnumberdone + "," + c.getString(c.getColumnIndexOrThrow("address")).toString();
    					index++;
    				}
    			c.moveToNext();
    			}
    		}
    		stopManagingCursor(c);
    		c.close();
    		
    		// Copies the kept slots into arrays of exact length, so the adapter sees one row per
    		// sender with every tick cleared.
    		nameCol = new String[index];
    	    descCol = new String[index];
    	    numberId = new String[index];
    	    indexCheckBox = new int[index];
    		
    		for(int j=0;j<index;j++)
    		{
    			nameCol[j] = nameColl[j];
    			descCol[j] = descColl[j];
    			numberId[j] = numberIdl[j];
    			indexCheckBox[j] = indexCheckBoxl[j];
    		}
    		
    		CustomList adapter = new CustomList(white_MessageList.this, nameCol, numberId);
            list = (ListView) findViewById(R.id.listView1);
            list.setAdapter(adapter);
    	  }
    	  /**
    	   * Adapter over the per-sender arrays; tick state is kept in the outer indexCheckBox
    	   * rather than in the row views, so it survives rows being redrawn while scrolling.
    	   */
    	  public class CustomList extends ArrayAdapter<String>{
    		  private final Activity context;
    		    private final String[] nameCol;
    		    private final String[] numberId;

    			public CustomList(Activity context,
    		                      String[] nameCol, String[] numberId) {
    		        super(context, R.layout.black_message_list_row, nameCol);
    		        this.context = context;
    		        this.nameCol = nameCol;
    		        this.numberId = numberId;
    		    }

    		    @Override
    		    public View getView(final int position, View view, ViewGroup parent) {
    		        LayoutInflater inflater = context.getLayoutInflater();
    		        final View rowView = inflater.inflate(R.layout.black_message_list_row, null, true);
    		        final TextView txtTitle = (TextView) rowView.findViewById(R.id.textView1);
    		        final TextView txtDesc = (TextView) rowView.findViewById(R.id.textView2);
    		        final CheckBox chk = (CheckBox) rowView.findViewById(R.id.checkBox1);
    		        if(indexCheckBox[position] == 0)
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
    		        
    		        // Attached only after setChecked above, so restoring the saved state does not
    		        // fire it; from here on each tick change writes 1 or 0 back to
    		        // indexCheckBox[position].
    		        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    				
    		          @Override
    		          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    		           if (isChecked) {
    		        	   indexCheckBox[position] = 1;
    		        	   rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
       		        	 	txtTitle.setTextColor(Color.parseColor("#ffffff"));
       		        	 	txtDesc.setTextColor(Color.parseColor("#ffffff"));
    		           } else {
    		        	   indexCheckBox[position] = 0;
    		        	   rowView.setBackgroundColor(Color.parseColor("#ffffff"));
    			        	txtTitle.setTextColor(Color.parseColor("#000000"));
    						txtDesc.setTextColor(Color.parseColor("#000000"));
    		           }
    		          }
    		        });
    		        // Tapping the title toggles the checkbox, which also fires the listener above
    		        // and so updates indexCheckBox; the colours are set here and again there.
    		        txtTitle.setOnClickListener(new View.OnClickListener() {
    		        	public void onClick(View v) {
    		        		if(chk.isChecked()) {
    		        			chk.setChecked(false);
    		        			rowView.setBackgroundColor(Color.parseColor("#ffffff"));
    			        	 	txtTitle.setTextColor(Color.parseColor("#000000"));
    						 	txtDesc.setTextColor(Color.parseColor("#000000"));
    		        		} else {
    		        			chk.setChecked(true);
    		        			rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
       		        	 		txtTitle.setTextColor(Color.parseColor("#ffffff"));
       		        	 		txtDesc.setTextColor(Color.parseColor("#ffffff"));
    		 	           		 
    		        		}
    		        	}
    		        });
    		        // Same toggle as the title, so tapping anywhere on the text selects or clears
    		        // the row.
    		        txtDesc.setOnClickListener(new View.OnClickListener() {
    		        	public void onClick(View v) {
    		        		if(chk.isChecked()) {
    		        			chk.setChecked(false);
    		        			rowView.setBackgroundColor(Color.parseColor("#ffffff"));
    			        	 	txtTitle.setTextColor(Color.parseColor("#000000"));
    						 	txtDesc.setTextColor(Color.parseColor("#000000"));
    		        		} else {
    		        			chk.setChecked(true);
    		        			rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
       		        	 		txtTitle.setTextColor(Color.parseColor("#ffffff"));
       		        	 		txtDesc.setTextColor(Color.parseColor("#ffffff"));
    		 	           		 
    		        		}		    		        		
    		        	}
    		        });
    		        // If getContactName gave null, the split throws and the catch shows the raw
    		        // number; a name of "Unknown" also falls back to the number.
    		        try
    		        {
    		        	nameCol[position].split(",");		        	
    		        	// descCol is the outer field; the adapter keeps its own references only to
    		        	// names and numbers.
    		        	txtDesc.setText(descCol[position]);
    		        
    		        	if (nameCol[position].equalsIgnoreCase("Unknown")){
    		        		txtTitle.setText(numberId[position]);
    		        	} else{
    		        		txtTitle.setText(nameCol[position]);
    		        	}
    		        }
    		        catch(Exception e){
    		        	txtTitle.setText(numberId[position]);
    		        }
    				return rowView;
    		    }
    	  }
    	  
    	  @SuppressWarnings("deprecation")
    	public String getContactName(final Context context, final String phoneNumber)
    	  {
    	      ContentResolver cr = context.getContentResolver();
    	      Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
    	              Uri.encode(phoneNumber));
    	      Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
    	      if (cursor == null) {
    	          return null;
    	      }
    	      String contactName = "Unknown";
    	      if(cursor.moveToFirst()) {
    	          contactName =   cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
    	      }

    	      // The cursor is closed on both the match and no-match paths before returning.
    	      if(cursor != null && !cursor.isClosed()) {
    	          cursor.close();
    	      }

    	      return contactName;
    	  }
}
