/*
 * Shows one walkthrough page. onCreateView inflates a fixed layout and puts the drawable passed
 * under "bg_id" into its image view; the click handler does nothing.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.frankly.R;

public class WalkthroughPageFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getInt gives 0 when "bg_id" is absent.
        int drawable = args.getInt("bg_id");
        String msg = args.getString("caption");
        View v = inflater.inflate(R.layout.layout_one, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.iv_walkthrough);
        imageView.setImageResource(drawable);
        return v;
    }

    @Override
    public void onClick(View v) {
    }
}
