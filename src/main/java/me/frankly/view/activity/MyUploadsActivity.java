/*
 * Hosts one fragment in a frame under a custom toolbar with a back button and a next/done image
 * button, and picks the first fragment from the launch extras. Fragments steer the screen through
 * the public members: they set doneHandler to receive done taps, set resultHandler to receive
 * openPostByUser calls, and use setTitle, setNextButtonState, setToolbarVisible and showFragment.
 * showFragment adds a MyUploadsFragment on top of the frame, and any other fragment replaces what
 * is in the frame.
 */
package me.frankly.view.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.dub.DubFragment;
import me.frankly.view.fragment.AddCategoryFragment;
import me.frankly.view.fragment.MyUploadsFragment;
import me.frankly.view.fragment.VideoTrimFragment;

public class MyUploadsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Hosted fragments set this; a tap on the next/done button calls its refresh(), and while it
     * is null the tap does nothing.
     */
    public Refreshable doneHandler;
    /**
     * Gets the postId and contestId passed to openPostByUser; while it is null those calls are
     * dropped.
     */
    public StringPairListener resultHandler;
    private ImageView nextDoneView;
    private TextView titleView;
    private Toolbar toolbar;
    private boolean pendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_song);
        showUpcomingFeature();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(pendingRefresh){
            pendingRefresh = false;
            getSupportFragmentManager().popBackStack();
        }
    }

    private void showUpcomingFeature() {
        toolbar = (Toolbar) findViewById(R.id.activity_upload_song_toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.activity_upload_song_back_imgVw).setOnClickListener(this);
        // titleView must be assigned before setTitle at the next step, because the override below
        // writes to it.
        titleView = (TextView) findViewById(R.id.activity_upload_song_title_txtVw);
        nextDoneView = (ImageView) findViewById(R.id.activity_upload_song_nextdone_imgVw);
        nextDoneView.setOnClickListener(this);
        setTitle(getString(R.string.lbl_my_uploads));
        // Defaults to 1 when the extra is absent.
        int recordingMode = getIntent().getIntExtra("record_mode", 1);
        // Modes 1, 2 and 3 all set the same primary_color background; any other value keeps the
        // toolbar's existing background.
        if(recordingMode==2)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary_color)));
        else if(recordingMode==1)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary_color)));
        else if(recordingMode==3)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary_color)));
        // A fragment restored into the frame after recreation is kept as it is.
        if (getSupportFragmentManager().findFragmentById(R.id.activity_upload_song_fragment_frameLyt) != null)
            return;
        // The intent must carry extras, because getExtras() is dereferenced here and getExtras()
        // returns null when there are none.
        if (getIntent().getExtras().containsKey("called_from_list_act")) {
            // Mode 2 gets a DubFragment. Every other mode gets a VideoTrimFragment, and both
            // receive the full extras.
            showFragment(recordingMode== 2 ? new DubFragment():new VideoTrimFragment(), getIntent().getExtras(), false);
        } else if(getIntent().getExtras().getBoolean("create_cat",false)) {
            // Reached only when there is no called_from_list_act key and create_cat is true; the
            // full extras become the fragment's arguments.
            showFragment(new AddCategoryFragment(),getIntent().getExtras(),false);
        } else {
            // Default case, which passes no arguments.
            showFragment(new MyUploadsFragment(), null, false);
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        // Mirrors the activity title into the custom toolbar's text view.
        titleView.setText(text);
    }

    public void showFragment(Fragment fragment, Bundle data, boolean addToBackstack) {
        // A null bundle leaves the fragment's existing arguments untouched.
        if (data != null)
            fragment.setArguments(data);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // In order these are the enter and exit animations, then the pop-enter and pop-exit
        // animations used when the back stack is popped.
        fragmentTransaction.setCustomAnimations(R.anim.pull_from_right, R.anim.push_to_left, R.anim.pull_from_left, R.anim.push_to_right);
        if (fragment instanceof MyUploadsFragment)
            fragmentTransaction.add(R.id.activity_upload_song_fragment_frameLyt, fragment);
        else fragmentTransaction.replace(R.id.activity_upload_song_fragment_frameLyt, fragment);
        if (addToBackstack)
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_upload_song_back_imgVw:
                onBackPressed();
                break;
            case R.id.activity_upload_song_nextdone_imgVw:
                if (doneHandler != null) doneHandler.refresh();//done btn handler
                break;
        }
    }

    public void setNextButtonState(boolean visible, int resId) {
        // GONE rather than INVISIBLE, so a hidden button frees its space in the toolbar.
        nextDoneView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A resId of 0 or less keeps the current image and only applies visibility; for example,
        // setNextButtonState(false, 0) just hides the button.
        if (resId > 0)
            nextDoneView.setImageResource(resId);
    }


    public void openPostByUser(String postId, String contestId) {
        if(resultHandler != null){
            resultHandler.onResult(postId, contestId);
        }
    }

    public void setToolbarVisible(boolean show) {
        if(show){
            toolbar.setVisibility(View.VISIBLE);
        }else{
            toolbar.setVisibility(View.GONE);
        }
    }
}
