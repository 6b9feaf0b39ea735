/*
 * Shows one onboarding slide. onCreate reads a title, a description and a background drawable from
 * the fragment's arguments, and onCreateView puts them into the inflated slide layout.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.frankly.R;

public class OnboardingSlideFragment extends BaseFragment {
    private String title;
    private String description;
    private int backgroundRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be supplied when the fragment is built, under the exact keys read below.
        Bundle args = getArguments();
        this.title = args.getString("title");
        this.description = args.getString("decription");
        // Bundle.getInt returns 0 for an absent key, and setBackgroundResource(0) then leaves the
        // slide root with no background.
        this.backgroundRes = args.getInt("bg_image");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_slides, container, false);
        LinearLayout root = (LinearLayout) rootView.findViewById(R.id.root_slides);
        TextView txtTitle = (TextView) rootView.findViewById(R.id.tv_title);
        TextView txtDescription = (TextView) rootView.findViewById(R.id.tv_description);
        txtTitle.setText(this.title);
        txtDescription.setText(this.description);
        root.setBackgroundResource(this.backgroundRes);
        return rootView;
    }
}
