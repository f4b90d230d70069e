/*
 * Fragment that inflates one tab layout and wires its two buttons, each starting a separate list
 * activity with the hosting activity as the intent's context.
 */
package FragmentTabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.newpack.BlacklistActivity;
import com.my.newpack.WhitelistActivity;
import com.wfma.callblocker.R;

public class CallTab extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment manager, which adds the returned view to
		// the container itself.
		View view = inflater.inflate(R.layout.tab, container, false);
		view.findViewById(R.id.btn_blacklist).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BlacklistActivity.class));
			}
		});
		view.findViewById(R.id.btn_whitelist).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), WhitelistActivity.class));
			}
		});
		return view;
	}
}
