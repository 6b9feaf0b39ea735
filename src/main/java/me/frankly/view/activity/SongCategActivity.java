/*
 * Picks the first screen from the launch extras and then hosts one fragment at a time in
 * root_fragment, swapped through showFragment. The fragments on screen drive the chrome through
 * the public setters: the action bar title, the category label, and the visibility of the tabs and
 * the toolbar. Search box input is relayed to whichever fragment registered last, so only one
 * screen receives typing and taps at any moment.
 */
package me.frankly.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.view.fragment.MediaListFragment;
import me.frankly.view.fragment.SongCategFragment;
import me.frankly.view.fragment.SongCategoryFragment;

/**
 * Music and video picker: the categories of a record mode, the tracks of one category and the
 * track search. The screen shown registers itself as shareStatusListener: text typed in the
 * search box goes to its showMessage, and a tap on the search box while it is not a search
 * screen calls its dismiss, which opens the search.
 */
public class SongCategActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Set by the fragment on screen. While it is null, typing and taps in the search box do
     * nothing.
     */
    public ShareStatusListener shareStatusListener;
    public MediaListFragment mediaListFragment;

    private Toolbar toolbar;
    private View tabsView;
    private TextView categoryNameView;
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_categ);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        tabsView = findViewById(R.id.root_tabs);
        categoryNameView = (TextView) findViewById(R.id.txt_category_name);
        searchInput = (EditText) findViewById(R.id.edt_search);
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(this);

        // Only on a fresh start. After recreation the fragment manager restores the earlier
        // screen, and adding another would put a second fragment in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.root_fragment) == null) {
            // A missing extras bundle becomes an empty one, so the lookups below fall back to
            // their defaults instead of failing.
            Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            String groupId = extras.getString("group_id");
            // key_search wins over group_id, so extras carrying both open the search. An empty
            // group_id counts as none and leads to the category grid.
            if (extras.getBoolean("key_search", false)) {
                // The first screen is not put on the back stack, so back from it closes the
                // activity.
                showFragment(new SongCategFragment(), extras, false);
            } else if (groupId != null && groupId.length() > 0) {
                showFragment(new MediaListFragment(), extras, false);
            } else {
                showFragment(new SongCategoryFragment(), extras, false);
            }
        }
    }

    /**
     * A category's list sets its name again when it resumes; the grid and the search show none.
     */
    public void showFragment(Fragment fragment, Bundle data, boolean addToBackstack) {
        // Cleared before every replace so a previous category's name does not stay above the new
        // screen.
        setCategoryName("");
        if (data != null) {
            fragment.setArguments(data);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_fragment, fragment);
        if (addToBackstack) {
            // Each entry is named after the fragment class, for example the MediaListFragment
            // class name when a category's tracks are opened.
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
        // Unlike setCategoryName, only the action bar title gets the text; the category label is
        // emptied.
        categoryNameView.setText("");
    }

    public void setCategoryName(String name) {
        setTitle(name);
        categoryNameView.setText(name);
    }

    public void setTabsVisible(boolean visible) {
        tabsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Showing the tabs also shows the toolbar, but hiding them leaves the toolbar as it is.
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edt_search && shareStatusListener != null) {
            shareStatusListener.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including clearing the box, so showMessage then receives an empty
        // string.
        if (shareStatusListener != null) {
            shareStatusListener.showMessage(s.toString());
        }
    }
}
