/*
 * Hosts the settings screens in root_fragment. showFragment maps the id of a tapped menu row to a
 * new screen, and replaceFragment swaps that screen in on the back stack, so back pops to the
 * screen before it. The about row opens a web page instead of a fragment.
 */
package me.frankly.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import me.frankly.R;
import me.frankly.config.ApiEndpoints;
import me.frankly.view.fragment.AccountSettingsFragment;
import me.frankly.view.fragment.PreferencesFragment;
import me.frankly.view.fragment.SettingsMenuFragment;
import me.frankly.view.fragment.ShareSettingsFragment;
import me.frankly.view.fragment.SupportSettingsFragment;

/**
 * Settings: opens on the settings menu; a menu row opens its screen in place of the menu, and
 * back returns to the menu.
 */
public class AllSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupActionBar();
        // After recreation the fragment manager restores the shown fragment, so the menu is only
        // added on first creation; adding it again would stack a second menu.
        if (getSupportFragmentManager().findFragmentById(R.id.root_fragment) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_fragment, new SettingsMenuFragment())
                    .commit();
        }
    }

    /**
     * Opens the screen of the tapped menu row, given by the row's view id.
     */
    public void showFragment(int viewId) {
        switch (viewId) {
            case R.id.container_account:
                replaceFragment(new AccountSettingsFragment());
                break;
            case R.id.container_share_posts:
                replaceFragment(new ShareSettingsFragment());
                break;
            case R.id.container_preferences:
                replaceFragment(new PreferencesFragment());
                break;
            case R.id.container_support:
                replaceFragment(new SupportSettingsFragment());
                break;
            case R.id.container_about_frankly:
                // This row leaves the fragments untouched.
                openWebPage(ApiEndpoints.getUrl(149), "About Us");
                break;
            // Ids other than the listed rows do nothing.
            default:
                break;
        }
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_fragment, fragment);
        // Each call adds one unnamed entry, so back undoes exactly this replace.
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
