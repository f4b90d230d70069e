/*
 * Supplies a two-page pager: a call fragment at position 0 and an SMS fragment at position 1, each
 * tab titled with an icon drawn over its leading space. Icons load once in the constructor and
 * getPageTitle reuses them.
 */
package com.main.gui;

import FragmentTabs.CallTab;
import FragmentTabs.SMSTab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.wfma.callblocker.R;

public class ViewPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = 2;
        private String titles[] = { "Calls", "Messages" };
		Drawable callIcon,smsIcon;
		
		public ViewPagerAdapter(FragmentManager fm, Context context) {
          super(fm);
          
          callIcon = context.getResources().getDrawable(R.drawable.call_icon);
          smsIcon = context.getResources().getDrawable(R.drawable.sms_icon);   
        }

        @Override
        public Fragment getItem(int position) {
                switch(position){
                case 0: 
                        return new CallTab();
                case 1:
                        return new SMSTab();
                }
                // Positions other than 0 or 1 return null; getCount keeps the pager to those two.
                return null;
        }

        @Override
        public int getCount() {
                return PAGE_COUNT;
        }
       
        @Override
        public CharSequence getPageTitle(int position) {
        	// Position 0 gets the call title; every other position gets the SMS title.
        	if(position == 0)
        	{
            String tabTitle = " Calls";
			SpannableStringBuilder sb = new SpannableStringBuilder(tabTitle);

		   // Bounds must be set before wrapping, or the drawable keeps zero-size bounds and the
		   // icon shows nothing.
		   callIcon.setBounds(0, 0, callIcon.getIntrinsicWidth(), callIcon.getIntrinsicHeight());
		    ImageSpan span = new ImageSpan(callIcon, ImageSpan.ALIGN_BASELINE);
		    // The span covers only index 0, the leading space, so the icon replaces it and "Calls"
		    // follows.
		    sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    return sb;
        	}
        	else
        	{
        		String tabTitle = " SMS";
    			SpannableStringBuilder sb = new SpannableStringBuilder(tabTitle);

    			smsIcon.setBounds(0, 0, smsIcon.getIntrinsicWidth(), smsIcon.getIntrinsicHeight());
    		    ImageSpan span = new ImageSpan(smsIcon, ImageSpan.ALIGN_BASELINE);
    		    sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		    return sb;
        	}
        	
        }
}
