/*
 * Keeps a blacklist of phone numbers with optional notes in the default SharedPreferences and
 * shows it in a ListView. The count is stored under "BlackListLenght", and entry i is stored under
 * "BlackList"+i (note) and "numberBlackList"+i (number), for i from 0 to count-1. Adding an entry
 * appends it at slot count. Deleting one shifts the later entries down a slot and lowers the
 * count. After every change, and on each onResume, ShowBlackList rebuilds the arrays and the
 * adapter. The plus button opens a four-item menu: three items launch picker activities through
 * PickerTask, and the fourth opens a manual-entry dialog. A banner ad and an interstitial ad are
 * also loaded.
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

public class BlacklistActivity extends Activity {
	ImageButton btn_back,btn_plus;
	/**
	 * Parallel arrays: position i holds the note and the number of stored entry i. ShowBlackList
	 * replaces both arrays on every refresh.
	 */
	String[] nameCol;
	String[] numberId;
	ListView list;
	SharedPreferences prefs;
	/**
	 * Scratch value shared by funAddToBlackList, ShowBlackList and deleteSharePref. Each of them
	 * reloads it from prefs before use, so its value between calls carries no meaning.
	 */
	int index = 0;
	SharedPreferences.Editor editor;
	private InterstitialAd interstitial;
	AdRequest adRequest ;
	/**
	 * Set by the menu handler just before a PickerTask is started. PickerTask reads this field
	 * rather than taking a parameter, so it must be assigned first.
	 */
	Intent pickerIntent;
	ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before anything else in onCreate, because the ShowBlackList call at the end
		// and every handler read from it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		//Inflate Main Layout
		setContentView(R.layout.blacklist_activity);
		
		//Initialize Fullscreen based Ads
			AdView mAdView = (AdView)findViewById(R.id.adView2);
			interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		    
		   adRequest = new AdRequest.Builder()
		   .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		   .addTestDevice("YOUR_TEST_DEVICE_ID")
		   .build();

			// The banner and the interstitial are loaded with the same request object.
			mAdView.loadAd(adRequest);
			interstitial.loadAd(adRequest);
		   // The interstitial is shown as soon as a load completes, through the isLoaded check in
		   // displayInterstitial.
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
				BlacklistActivity.this.finish();
			}
		});
		
		btn_plus.setOnClickListener(new View.OnClickListener(){

			

			@Override
			public void onClick(View v) {
				OptionDialog();
				
			}
			// Item positions 0 to 3 in this array match the whichItem branches below.
			private void OptionDialog() {
				final CharSequence[] items = { "Add from call log", "Add from contacts","Add from messages",
						"Add Manually" };
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						new ContextThemeWrapper(BlacklistActivity.this,
								android.R.style.Theme_Holo));
				LayoutInflater inflater = getLayoutInflater();
				View dialoglayout = inflater.inflate(
						R.layout.dialoge_title,null);
				dialogBuilder.setCustomTitle(dialoglayout);
				dialogBuilder.setItems(items,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichItem) {
								// "ListType" is written before branching, so every menu choice
								// records "BlackList". After apply the value is visible in memory
								// at once, so it is already set when a picker activity starts.
								editor = prefs.edit();
								editor.putString("ListType", "BlackList");
								editor.apply();
								if (whichItem == 0) {
									pickerIntent = new Intent(
											BlacklistActivity.this, black_CallLogList.class);
									
									// PickerTask shows this dialog in onPreExecute and dismisses
									// it in onPostExecute, so it stays up only while startActivity
									// runs.
									pDialog =  new ProgressDialog(BlacklistActivity.this);
									pDialog.setTitle("Please Wait");
									pDialog.setMessage("Loading...");
									new PickerTask(pDialog).execute();
									

								} else if (whichItem == 1) {
								
									pickerIntent = new Intent(
											BlacklistActivity.this, black_ContactList.class);
									
									pDialog =  new ProgressDialog(BlacklistActivity.this);
									pDialog.setTitle("Please Wait");
									pDialog.setMessage("Loading...");
									new PickerTask(pDialog).execute();

								}
								else if (whichItem == 2) {
									
									pickerIntent = new Intent(
											BlacklistActivity.this, black_MessageList.class);
									
									pDialog =  new ProgressDialog(BlacklistActivity.this);
									pDialog.setTitle("Please Wait");
									pDialog.setMessage("Loading...");
									new PickerTask(pDialog).execute();
									
								}

								else if (whichItem == 3) {
									funAddManually();

								}
							}

							private void funAddManually() {
								AlertDialog.Builder alert = new AlertDialog.Builder(
										new ContextThemeWrapper(
												BlacklistActivity.this,
												android.R.style.Theme_Holo));
								// Stacks the number field above the note field inside the dialog
								// body.
								final LinearLayout fields = new LinearLayout(
										BlacklistActivity.this);
								fields.setOrientation(LinearLayout.VERTICAL);
								LayoutInflater inflater = getLayoutInflater();
								View dialoglayout = inflater.inflate(
										R.layout.dialoge_title,null);
								alert.setCustomTitle(dialoglayout);
							

								final EditText inputNum = new EditText(
										BlacklistActivity.this);
								final EditText inputNote = new EditText(
										BlacklistActivity.this);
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

												// A blank number adds nothing, while the note may be
												// empty. The dialog closes either way.
												if (inputNum.getText().length() > 0)
													funAddToBlackList(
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
		
		// First fill of the list. onResume fills it again right after, on every start.
		ShowBlackList();
	}
	/**
	 * Shows the progress dialog, calls startActivity on pickerIntent in doInBackground, then
	 * dismisses the dialog.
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
		
		// Reloading here makes any change to the stored keys, made while another activity was in
		// front, appear on return.
		ShowBlackList();
		
	}
	 public void displayInterstitial() {
		    if (interstitial.isLoaded()) {
		      interstitial.show();
		    }
		  }
	
	private void funAddToBlackList(String note,String number)
	{
		// The new count is the old count plus one, and the entry goes at the old count. For
		// example, a count of 3 gives index 4, so the entry is written to slot 3 and the count
		// becomes 4.
		index = prefs.getInt("BlackListLenght", 0) + 1;
		editor = prefs.edit();
		editor.putInt("BlackListLenght",index);
		editor.putString("BlackList"+(index-1), note);
		editor.putString("numberBlackList"+(index-1), number);
		editor.apply();
		ShowBlackList();
	}
	/**
	 * Reads the count and each slot, using "" when a key is missing. It then attaches a new
	 * adapter and new listeners, so every call replaces the previous ones.
	 */
	private void ShowBlackList()
	{
		index = prefs.getInt("BlackListLenght", 0);
		// With a count of 0 both arrays are empty and the list shows no rows.
		nameCol = new String[index];
		numberId = new String[index];
		for(int i = 0 ; i < index ; i++)
		{
			nameCol[i] = prefs.getString("BlackList"+i, "");
			numberId[i] = prefs.getString("numberBlackList"+i, "");
		}
		CustomList adapter = new
				CustomList(this,nameCol,numberId);
			list=(ListView)findViewById(R.id.listView1);
		
			list.setAdapter(adapter);
			// A short tap does nothing. Only a long press acts on an entry.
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
					// Returning false marks the long press as not consumed.
					return false;
				}
				// The position is captured as final so the Yes handler deletes the same row that
				// was long-pressed.
				private void deleteDialog(final int position)
				{
					new AlertDialog.Builder(BlacklistActivity.this)
					.setIcon(R.drawable.ic_launcher)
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
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		
	}
	/**
	 * Removes entry position by copying each later slot down one, then lowering the count. For
	 * example, with a count of 4, deleting position 1 copies slot 2 to 1 and slot 3 to 2, and the
	 * count becomes 3. Slot 3 keeps its old keys, but it now lies beyond the count, so
	 * ShowBlackList ignores it and the next add overwrites it.
	 */
	private void deleteSharePref(int position)
	{
		index = prefs.getInt("BlackListLenght", 0);
		
		// Deleting the last position runs no iterations, so only the count changes.
		for(int i = position; i < index-1 ; i++)
		{
			// Each step reads slot i+1, which no earlier step has changed, so copying upward in
			// order never reads an already-overwritten value.
			editor = prefs.edit();
			editor.putString("BlackList"+i, prefs.getString("BlackList"+(i+1), ""));
			editor.putString("numberBlackList"+i, prefs.getString("numberBlackList"+(i+1), ""));
			editor.apply();
		}
		editor = prefs.edit();
		// The count drops only after the shift, so slots up to the old count are still in range
		// while they are being copied.
		editor.putInt("BlackListLenght",index-1);
		editor.apply();
		ShowBlackList();
	}
	
	/**
	 * The number of rows comes from nameCol. getView fills each row's two TextViews from the
	 * parallel arrays at the same position.
	 */
	public class CustomList extends ArrayAdapter<String>{
	    	private final Activity context;
	        private final String[] nameCol;
	         private final String[] numberId;
	        public CustomList (Activity context, String[]nameCol,String[] numberId) {
	            // Passing nameCol to super makes getCount equal nameCol.length, so numberId must
	            // be at least that long.
	            super(context, R.layout.blacklist_activity_row,nameCol);
	            this.context=context;
	            this.nameCol=nameCol;
	          
	            this.numberId=numberId;
	        }
	         @Override
	        public View getView(int position, View view, ViewGroup parent)
	        {
	        	  LayoutInflater inflater=context.getLayoutInflater();
	                      // A fresh row is inflated on every call, and the recycled view argument
	                      // is not used.
	                      View rowView=inflater.inflate(R.layout.blacklist_activity_row, null,true);
	                      
	                TextView txtTitle = (TextView) rowView.findViewById(R.id.textView1);
	              
	           
	                 TextView txtDesc = (TextView) rowView.findViewById(R.id.textView2);
	            
	                  // textView1 shows the note and textView2 shows the number.
	                  txtTitle.setText(nameCol[position]);
	                    
	                 txtDesc.setText(numberId[position]);
	                return rowView; 
	         }
	    }
}
