/*
 * Lets the user tick phone contacts and append each ticked one to a whitelist kept in default
 * SharedPreferences as a count key plus indexed name and number keys. getContactDetails fills
 * three parallel arrays (names, numbers, tick flags), and CustomList renders the rows and writes
 * each tick into the shared flag array. When the add button is pressed, funAddToWhiteList reads
 * those flags. For each ticked number it runs checkWhiteList and checkBlackList, which set the
 * flagw and flagb fields, and the result decides between showing a warning dialog and appending
 * the entry.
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
import android.provider.ContactsContract;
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

public class white_ContactList extends Activity {
    /**
     * Contact display names, index-aligned with numberId and indexCheckBox; all three are sized
     * from the same cursor count.
     */
    String[] nameCol;
    String[] numberId;
    /**
     * One entry per row: 1 when ticked, 0 otherwise. CustomList writes it and funAddToWhiteList
     * reads it.
     */
    int[] indexCheckBox;
    ListView list;
    ImageButton btnAdd, btnBack;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Used as the row counter while contacts load, starting from its initial 0. It is later
     * overwritten with the new whitelist length on each append.
     */
    int index = 0;
    /**
     * Set by checkWhiteList and checkBlackList, and reset to false before each ticked contact is
     * checked.
     */
    boolean flagw = false;
    boolean flagb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The layout must be set before getContactDetails, because that method looks up listView1
        // with findViewById.
        setContentView(R.layout.black_contact_list);
        getContactDetails();
        // This adapter replaces the one getContactDetails already attached, and both wrap the same
        // arrays.
        CustomList adapter = new CustomList(this, nameCol, numberId);
        list = (ListView) findViewById(R.id.listView1);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);
        btnBack = (ImageButton) findViewById(R.id.button1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funAddToWhiteList();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(white_ContactList.this, WhitelistActivity.class));
                finish();
            }
        });
    }

    /**
     * Handles every ticked row, not just the first. A row found in the blacklist or whitelist gets
     * a warning dialog, and any other row is appended to the whitelist.
     */
    private void funAddToWhiteList() {
        for (int i = 0; i < indexCheckBox.length; i++) {
            if (indexCheckBox[i] == 1) {
                flagb = false;
                flagw = false;
                // Numbers are normalised by removing spaces and '+', so "+91 98765 43210" becomes
                // "919876543210" before both lookups.
                checkWhiteList(numberId[i].replaceAll(" ", "").toString().replace("+", ""));
                checkBlackList(numberId[i].replaceAll(" ", "").toString().replace("+", ""));
                // The blacklist is checked first here, so a number found in both lists shows only
                // the blacklist warning.
                if (flagb) {
                    new AlertDialog.Builder(this).setTitle(R.string.app_name)
                            .setMessage("Number Exsit in Blacklist")
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else if (flagw) {
                    new AlertDialog.Builder(this).setTitle(R.string.app_name)
                            .setMessage("Number Exsit in Whitelist")
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    // Appends at the slot equal to the old length. With a stored length of 3,
                    // index becomes 4 and the entry is written under WhiteList3 and
                    // numberWhiteList3.
                    index = prefs.getInt("WhiteListLenght", 0) + 1;
                    editor = prefs.edit();
                    editor.putInt("WhiteListLenght", index);
                    editor.putString("WhiteList" + (index - 1), nameCol[i]);
                    editor.putString("numberWhiteList" + (index - 1), numberId[i].replaceAll(" ", "").toString().replace("+", ""));
                    // apply() updates the in-memory preferences at once, so the next ticked
                    // contact in this loop reads the increased length.
                    editor.apply();
                    // finish() only schedules the activity to close, so the loop goes on and still
                    // handles the remaining ticked rows.
                    finish();
                }
            }
        }
    }

    /**
     * Sets flagb if any stored blacklist number contains the last eight digits of incomingnumber.
     * flagb is never cleared here, so the caller resets it.
     */
    private void checkBlackList(String incomingnumber) {
        String num = "";

        try {
            // Each of the eight identical blocks below takes temp's last digit, prepends it to
            // num, and drops it from temp. This keeps at most the last eight digits: 919876543210
            // gives "76543210", and 12345 gives "12345". Leading zeros of the input are lost by
            // the parse.
            long temp = Long.valueOf(incomingnumber.toString());

            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }

        } catch (Exception e) {
            num = incomingnumber;
        }

        int index = prefs.getInt("BlackListLenght", 0);
        for (int i = 0; i < index; i++) {
            // This is a substring test against each stored value as saved, with spaces kept,
            // unlike the whitelist check.
            if (prefs.getString("numberBlackList" + i, "").contains(num)) {
                flagb = true;
            }

        }

    }

    /**
     * Works like checkBlackList, reducing the number to its last eight digits, but sets flagw by
     * searching the whitelist entries.
     */
    private void checkWhiteList(String incomingnumber) {
        String num = "";

        try {
            long temp = Long.valueOf(incomingnumber.toString());

            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }
            if (temp > 0) {
                double x = temp % 10;
                int x1 = (int) (temp - (temp - x));
                num = String.valueOf(x1) + num;
                temp = (long) ((temp - x) / 10);
            }

        } catch (Exception e) {
            num = incomingnumber;
        }
        int index = prefs.getInt("WhiteListLenght", 0);
        for (int i = 0; i < index; i++) {

            // Spaces are stripped from the stored whitelist number before the substring test.
            if (prefs.getString("numberWhiteList" + i, "").replaceAll(" ", "").toString().contains(num)) {
                flagw = true;
            }
        }
    }


    /**
     * Loads every phone-number row, ordered by display name with case ignored, into nameCol and
     * numberId. It sizes indexCheckBox to the same length with all rows unticked.
     */
    private void getContactDetails() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1", null,
                    "UPPER(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ") ASC");


            nameCol = new String[cursor.getCount()];
            numberId = new String[cursor.getCount()];
            indexCheckBox = new int[cursor.getCount()];
            final int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            final int phoneNumberIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            // The do-while reads the first row without checking moveToFirst. With zero rows, the
            // write to the empty array throws, the catch below logs it, and the arrays stay empty.
            cursor.moveToFirst();
            do {
                // Writes through the field index, which relies on it still being 0 when this
                // method starts.
                indexCheckBox[index] = 0;
                nameCol[index] = cursor.getString(nameIdx);
                numberId[index] = cursor.getString(phoneNumberIdx);
                index++;
            } while (cursor.moveToNext());

            final CustomList adapter = new CustomList(this, nameCol, numberId);
            list = (ListView) findViewById(R.id.listView1);
            list.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adapter over the contact names. Row ticks are stored in the enclosing activity's
     * indexCheckBox rather than in the adapter.
     */
    public class CustomList extends ArrayAdapter<String> {
        private final Activity context;
        private final String[] nameCol;
        private final String[] numberId;

        public CustomList(Activity context,
                          String[] nameCol, String[] numberId) {
            super(context, R.layout.black_contact_list_row, nameCol);
            this.context = context;
            this.nameCol = nameCol;
            this.numberId = numberId;

        }

        /**
         * Inflates a new row on each call instead of reusing view. The row's tick and colours are
         * restored from indexCheckBox, so the state survives scrolling.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            final View rowView = inflater.inflate(R.layout.black_contact_list_row, null, true);
            final TextView txtTitle = (TextView) rowView.findViewById(R.id.textView1);
            final CheckBox chk = (CheckBox) rowView.findViewById(R.id.checkBox1);


            // The checkbox state is set before its listener is attached, so restoring a row does
            // not write back to indexCheckBox.
            if (indexCheckBox[position] == 0) {
                chk.setChecked(false);
                rowView.setBackgroundColor(Color.parseColor("#ffffff"));
                txtTitle.setTextColor(Color.parseColor("#000000"));

            } else {
                chk.setChecked(true);
                rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
                txtTitle.setTextColor(Color.parseColor("#ffffff"));
            }


            // Tapping the name only flips the checkbox. That fires the listener below, which
            // records the tick and sets the same colours again.
            txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chk.isChecked()) {
                        chk.setChecked(false);
                        rowView.setBackgroundColor(Color.parseColor("#ffffff"));
                        txtTitle.setTextColor(Color.parseColor("#000000"));
                    } else {
                        chk.setChecked(true);
                        rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
                        txtTitle.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            });

            // position is captured per row, so each checkbox updates only its own slot in
            // indexCheckBox.
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        indexCheckBox[position] = 1;
                        rowView.setBackgroundColor(Color.parseColor("#00c4d3"));
                        txtTitle.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        indexCheckBox[position] = 0;
                        rowView.setBackgroundColor(Color.parseColor("#ffffff"));
                        txtTitle.setTextColor(Color.parseColor("#000000"));
                    }
                }
            });

            // Only the name is displayed, and the phone number is not shown in the row.
            txtTitle.setText("   " + nameCol[position]);


            return rowView;

        }
    }


}
