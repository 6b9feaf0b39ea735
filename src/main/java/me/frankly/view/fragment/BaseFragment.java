/*
 * Common base for the app's fragments: it keeps the host as a BaseActivity when the host is one,
 * and offers a one-call local broadcast hookup. registerReceiver builds a filter from the given
 * actions and registers a FragmentReceiver that forwards each broadcast to handleBroadcast, which
 * subclasses override. The receiver is unregistered in onDestroy; most other lifecycle overrides
 * only call super.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.frankly.view.activity.BaseActivity;

public class BaseFragment extends Fragment {

    /**
     * Stays null if the host is not a BaseActivity; both onAttach overloads set it because the
     * platform may call either one.
     */
    public BaseActivity activity;
    private String tag = "BaseFragment " + getClass().getSimpleName();
    private BroadcastReceiver receiver;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters before super.onDestroy, using the cached activity as context, so activity must
     * still be set.
     */
    @Override
    public void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void navigateBack() {
        activity.onBackPressed();
    }

    public BaseActivity getHostActivity() {
        return activity;
    }

    /**
     * All actions go into one filter; the field keeps one receiver, so onDestroy unregisters only
     * the most recent registration.
     */
    protected void registerReceiver(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        receiver = new FragmentReceiver(this);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    /**
     * Ignores broadcasts by default; subclasses override it to react.
     */
    public void handleBroadcast(Context context, final Intent intent) {
    }
}
