/*
 * Keeps a whitelist of phone numbers with optional notes in the default SharedPreferences and
 * lists them, following the same pattern as BlacklistActivity but with its own keys. The count is
 * stored under "WhiteListLenght", and entry i under "WhiteList"+i (note) and "numberWhiteList"+i
 * (number), for i from 0 to count-1. Appending writes slot count. Deleting shifts later slots down
 * and lowers the count. Each change, and each onResume, ends in ShowWhiteList rebuilding the
 * adapter. The plus-button menu either starts a picker activity through PickerTask or opens a
 * manual-entry dialog. A banner ad and an interstitial ad are also loaded.
 */
package com.my.newpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wfma.callblocker.R;

public class WhitelistActivity extends Activity {
	ImageButton btn_back,btn_plus;
	ListView list;
	/**
	 * Parallel arrays rebuilt by ShowWhiteList. Index i holds the note and the number of stored
	 * slot i.
	 */
	String[] nameCol;
	String[] numberId;
	SharedPreferences prefs;
	/**
	 * Scratch counter that each list method reloads from prefs before use. Its value between calls
	 * is not relied on.
	 */
	int index = 0;
	SharedPreferences.Editor editor;
	private InterstitialAd interstitial;
	AdRequest adRequest ;
	/**
	 * Assigned by the menu handler just before a PickerTask is created. PickerTask reads it at run
	 * time.
	 */
	Intent pickerIntent;
	ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the ShowWhiteList call at the end of onCreate and before any handler
		// runs.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.whitelist_activity);
		
		   interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		    AdView mAdView = (AdView)findViewById(R.id.adView1);
		   adRequest = new AdRequest.Builder()
		   .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		   .addTestDevice("YOUR_TEST_DEVICE_ID")
		   .build();

			mAdView.loadAd(adRequest);
			// The same request serves both ads. The listener below shows the interstitial once a
			// load completes.
			interstitial.loadAd(adRequest);
		   interstitial.setAdListener(new AdListener() {
			    public void onAdLoaded() {
			      displayInterstitial();
			    }
			});
		
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_plus = (ImageButton)findViewById(R.id.btn_plus);
		
		
		btn_back.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				WhitelistActivity.this.finish();
			}
		});
		
		btn_plus.setOnClickListener(new View.OnClickListener(){

			

			@Override
			public void onClick(View v) {
				OptionDialog();
				
			}
			// The menu's item indexes 0 to 3 select the branches of the click handler.
			private void OptionDialog() {
				final CharSequence[] items = { "Add from call log", "Add from contacts","Add from messages",
						"Add Manually" };
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						new ContextThemeWrapper(WhitelistActivity.this,
								android.R.style.Theme_Holo));
				LayoutInflater inflater = getLayoutInflater();
				View dialoglayout = inflater.inflate(
						R.layout.dialoge_title2,null);
				dialogBuilder.setCustomTitle(dialoglayout);
				dialogBuilder.setItems(items,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichItem) {
								// Runs for every choice, including manual entry, so "ListType"
								// holds "WhiteList" before any picker activity is launched.
								editor = prefs.edit();
								editor.putString("ListType", "WhiteList");
								editor.apply();
								if (whichItem == 0) {
									pickerIntent = new Intent(
											WhitelistActivity.this,white_CallLogList.class);
									
									// This dialog has a message but no title. PickerTask shows it
									// before startActivity and dismisses it afterwards.
									pDialog =  new ProgressDialog(WhitelistActivity.this);
									pDialog.setMessage("Loading...");
									new PickerTask(pDialog).execute();

								} else if (whichItem == 1) {
								
									pickerIntent = new Intent(
											WhitelistActivity.this,white_ContactList.class);
									
									pDialog =  new ProgressDialog(WhitelistActivity.this);
									pDialog.setMessage("Loading...");
									new PickerTask(pDialog).execute();

								}
								else if (whichItem == 2) {
									
									pickerIntent = new Intent(
											WhitelistActivity.this,white_MessageList.class);
									
									pDialog =  new ProgressDialog(WhitelistActivity.this);
									pDialog.setMessage("Loading...");
									new PickerTask(pDialog).execute();

								}

								else if (whichItem == 3) {
									funAddManually();

								}
								
							}

							// Builds a dialog with a number field and a note field stacked
							// vertically, under the custom title layout.
							private void funAddManually() {
								AlertDialog.Builder alert = new AlertDialog.Builder(
										new ContextThemeWrapper(
												WhitelistActivity.this,
												android.R.style.Theme_Holo));
								LayoutInflater inflater = getLayoutInflater();
								View dialoglayout = inflater.inflate(
										R.layout.dialoge_title2,null);
								alert.setCustomTitle(dialoglayout);
								final LinearLayout fields = new LinearLayout(
										WhitelistActivity.this);
								fields.setOrientation(LinearLayout.VERTICAL);
								alert.setTitle("Add to Whitelist");
								final EditText inputNum = new EditText(
										WhitelistActivity.this);
								final EditText inputNote = new EditText(
										WhitelistActivity.this);
								inputNum.setHint("Phone Number *");
								inputNote.setHint("Additional Info");
								fields.addView(inputNum);
								fields.addView(inputNote);
								alert.setView(fields);
								alert.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												// The entry is saved only when the number has at
												// least one character. The note may be blank.
												if (inputNum.getText().length() > 0)
													funAddToWhiteList(
															inputNote.getText()
																	.toString(),
															inputNum.getText()
																	.toString());
											}
										});

								alert.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										});

								alert.show();

							}
						});
				dialogBuilder.show();
			
				
			}
		});
		
		// Initial fill. onResume repeats it after every start.
		ShowWhiteList();
	}
	 /**
	  * Shows the interstitial only once it has loaded, so a call made earlier does nothing.
	  */
	 public void displayInterstitial() {
		    if (interstitial.isLoaded()) {
		      interstitial.show();
		    }
		  }
	/**
	 * Shows the progress dialog, launches pickerIntent from doInBackground, and dismisses the
	 * dialog in onPostExecute.
	 */
	public class PickerTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;
		public PickerTask(ProgressDialog progress){
		this.progress = progress;
		}
		
		@Override
		public void onPreExecute(){
		progress.show();
		}
		
		@Override
		public Void doInBackground(Void ... unused)
		{
		startActivity(pickerIntent);
		return(null);
		}
		
		@Override
		public void onPostExecute(Void unused){
		progress.dismiss();
		}
		}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads the list on every return to this screen, so stored changes made elsewhere
		// appear.
		ShowWhiteList();
		
	}
	/**
	 * Appends at slot count and stores count+1. For example, an empty list (count 0) writes slot 0
	 * and stores a count of 1.
	 */
	private void funAddToWhiteList(String note,String number)
	{
		index = prefs.getInt("WhiteListLenght", 0) + 1;
		editor = prefs.edit();
		editor.putInt("WhiteListLenght",index);
		editor.putString("WhiteList"+(index-1), note);
		editor.putString("numberWhiteList"+(index-1), number);
		editor.apply();
		ShowWhiteList();
	}
	/**
	 * Reads the count and then each slot, defaulting missing keys to "". A new adapter and new
	 * listeners replace the previous ones on every call.
	 */
	private void ShowWhiteList()
	{
		index = prefs.getInt("WhiteListLenght", 0);
		nameCol = new String[index];
		numberId = new String[index];
		for(int i = 0 ; i < index ; i++)
		{
			nameCol[i] = prefs.getString("WhiteList"+i, "");
			numberId[i] = prefs.getString("numberWhiteList"+i, "");
		}
		CustomList adapter = new
				CustomList(this,nameCol,numberId);
			list=(ListView)findViewById(R.id.listView1);
		
			list.setAdapter(adapter);
			// The click listener has an empty body. Deletion is reached only through a long press.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}				
			});
			
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					
					deleteDialog(position);
					// Returning false leaves the long press unconsumed.
					return false;
				}
				// Asks for confirmation first. Only the Yes button calls deleteSharePref, with the
				// captured position.
				private void deleteDialog(final int position)
				{
					new AlertDialog.Builder(WhitelistActivity.this)
					
					.setMessage("Do you really want to delete this entry?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					    public void onClick(DialogInterface dialog, int which) {
					    	deleteSharePref(position);
					    }

					})
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

					    public void onClick(DialogInterface dialog, int which) {
					        // do nothing
					    }
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
				}
				
			});
		
	}
	/**
	 * Shifts each slot after position down one, then stores count-1. For example, with a count of
	 * 3, deleting position 0 copies slot 1 to 0 and slot 2 to 1, then stores a count of 2. The
	 * keys of slot 2 remain, but ShowWhiteList no longer reads them.
	 */
	private void deleteSharePref(int position)
	{
		index = prefs.getInt("WhiteListLenght", 0);
		
		// The upper bound is count-1 because each step reads slot i+1. Deleting the final slot
		// skips the loop entirely.
		for(int i = position; i < index-1 ; i++)
		{
			editor = prefs.edit();
			editor.putString("WhiteList"+i, prefs.getString("WhiteList"+(i+1), ""));
			editor.putString("numberWhiteList"+i, prefs.getString("numberWhiteList"+(i+1), ""));
			editor.apply();
		}
		editor = prefs.edit();
		// The count is lowered after the shift, so the copy loop works on the original range.
		editor.putInt("WhiteListLenght",index-1);
		editor.apply();
		ShowWhiteList();
	}
	
	
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		
	}
	/**
	 * Backs the ListView with nameCol as the item array and numberId as a second array read by
	 * position.
	 */
	public class CustomList extends ArrayAdapter<String>{
    	private final Activity context;
        private final String[] nameCol;
         private final String[] numberId;
        public CustomList (Activity context, String[]nameCol,String[] numberId) {
            // The row count comes from nameCol, so numberId must be at least as long.
            super(context, R.layout.whitelist_activity_row,nameCol);
            this.context=context;
            this.nameCol=nameCol;
          
            this.numberId=numberId;
        }
         @Override
        public View getView(int position, View view, ViewGroup parent)
        {
        	  LayoutInflater inflater=context.getLayoutInflater();
                      // Inflates a new row on every call without reusing the supplied view.
                      View rowView=inflater.inflate(R.layout.whitelist_activity_row, null,true);
                      
                TextView txtTitle = (TextView) rowView.findViewById(R.id.textView1);
              
           
                 TextView txtDesc = (TextView) rowView.findViewById(R.id.textView2);
            
                  // textView1 shows the note and textView2 shows the number for the same position.
                  txtTitle.setText(nameCol[position]);
                    
                 txtDesc.setText(numberId[position]);
                return rowView; 
         }
    }
}
