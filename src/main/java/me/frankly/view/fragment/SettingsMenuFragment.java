/*
 * Builds the top-level settings menu. Each row forwards its view id to
 * AllSettingsActivity.showFragment, which picks the screen to open, and the footer shows the
 * installed app's version name. A set-URL case instead opens a dialog whose Ok button, through
 * UrlDialogClickListener, replaces the API base path.
 */
package me.frankly.view.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.config.ApiEndpoints;
import me.frankly.util.AppHelper;
import me.frankly.view.activity.AllSettingsActivity;

public class SettingsMenuFragment extends BaseFragment implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_menu,container,false);
        // One variable is reused for each row, and all five rows share this fragment as their
        // click listener.
        View rowContainer = view.findViewById(R.id.container_account);

        rowContainer.setOnClickListener(this);
        rowContainer = view.findViewById(R.id.container_share_posts);
        rowContainer.setOnClickListener(this);
        rowContainer = view.findViewById(R.id.container_preferences);
        rowContainer.setOnClickListener(this);
        rowContainer = view.findViewById(R.id.container_support);
        rowContainer.setOnClickListener(this);
        rowContainer = view.findViewById(R.id.container_about_frankly);
        rowContainer.setOnClickListener(this);

        // Fallback text kept if the package lookup below throws.
        String versionName = "1.2";
        try {
            // Reads the version name of this app's own package from the package manager.
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView versionText = (TextView) view.findViewById(R.id.fragment_setting_menu_version_name);
        versionText.setText(String.format("Version: %s",versionName));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is reapplied whenever the fragment returns to
        // the foreground.
        activity.setTitle(getString(R.string.action_settings));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container_set_url:
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                builder.setTitle(getString(R.string.set_url));
                EditText edt = new EditText(activity);
                // 10 dp converted to pixels for the current screen density, used as the left, top
                // and right margin of the field.
                int padding = AppHelper.dpToPixels(activity, 10);
                edt.setBackgroundResource(R.drawable.bg_edttxt);
                edt.setSingleLine();
                // Prefilled with the current base path, with the cursor placed at its end for
                // editing.
                edt.setText(ApiEndpoints.basePath);
                edt.setSelection(edt.getText().length());
                // The field is wrapped in a FrameLayout so its margins take effect inside the
                // dialog.
                FrameLayout layout = new FrameLayout(activity);
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.setMargins(padding, padding, padding, 0);
                edt.setLayoutParams(p);
                layout.addView(edt);
                builder.setView(layout);
                builder.setPositiveButton("Ok", new UrlDialogClickListener(this, edt));
                android.support.v7.app.AlertDialog alertDialog = builder.create();
                // The keyboard is forced visible when the dialog window appears.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.show();
                break;
            default:
                ((AllSettingsActivity) activity).showFragment(v.getId());
        }
    }
}
