/*
 * Support settings screen with two tappable rows: one opens the app's store page, and the other
 * starts a feedback email through ShareUtils with the FEEDBACK request type. The fragment is the
 * click listener for both rows and dispatches on view id. On resume it sets the host's title, so
 * the host must be AllSettingsActivity.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import me.frankly.R;
import me.frankly.config.ConfigRequestType;
import me.frankly.util.ShareUtils;
import me.frankly.view.activity.AllSettingsActivity;

public class SupportSettingsFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings_support, null);
		v.findViewById(R.id.txt_review).setOnClickListener(this);
		v.findViewById(R.id.txt_give_feedback).setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		((AllSettingsActivity)getActivity()).setTitle(getString(R.string.support_stngs_lbl));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.txt_review:
				openPlayStore();
				break;
			case R.id.txt_give_feedback:
				ShareUtils.sendFeedbackEmail(activity, ConfigRequestType.FEEDBACK);
				break;
		}
	}

	/**
	 * The page address is built from the running package name, so it follows the installed app's
	 * id. Any failure to start the view intent shows a long toast instead of crashing.
	 */
	private void openPlayStore() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
		} catch (Exception e) {
			Toast.makeText(activity.getApplicationContext(), "Unable to connect to the playstore, please try again after some time.", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

}
