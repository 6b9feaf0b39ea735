/*
 * Shows a grid of explore channels that loads from FranklyApi.fetchExplore when the view is first
 * created and swaps between the grid and an error panel. ChannelCallback, ChannelResponseRunnable,
 * ListUpdateRunnable and ErrorStateRunnable reach into the package-private fields (containers,
 * adapter, gridView, page, scrollToTop, searchButton) and run their UI work through runOnUiThread.
 * containers holds every loaded item and is the only source the adapter is refilled from. page
 * stays 0, so a scroll never loads more, while the retry button and the close icon reload or
 * rebuild the first page.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import me.frankly.R;
import me.frankly.adapter.SearchResultsAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.CategoryModel;
import me.frankly.model.newmodel.SearchContainer;
import me.frankly.view.activity.BaseActivity;

public class ChannelGridFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = ChannelGridFragment.class.getSimpleName();
    /**
     * Page being loaded; callbacks show errors only while it is 0.
     */
    int page;
    SearchResultsAdapter adapter;
    /**
     * When set, the next non-empty list update scrolls to the top once and clears the flag.
     */
    boolean scrollToTop;
    GridView gridView;
    FloatingActionButton searchButton;
    /**
     * All loaded items, merged without duplicates by ChannelResponseRunnable; a non-empty list
     * stops any error panel from replacing the grid.
     */
    ArrayList<SearchContainer> containers;
    private View errorRoot, rootView, retryButton;
    private TextView noResultTitle, errorMessage, noResultMessage;
    private ImageView errorIcon;
    private ArrayList<CategoryModel> categories;
    private RequestCallback postCountCallback = new PostCountCallback(this);
    private RequestCallback channelCallback = new ChannelCallback(this);
    private String searchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containers = new ArrayList<>();
        categories = new ArrayList<>();
        Bundle bundle = getArguments();
        // Optional "key" argument, null when no arguments were passed.
        if (bundle != null) searchKey = bundle.getString("key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once and reused, so returning to this fragment doesn't refetch
        // channels.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragment_remote, container, false);
        rootView.findViewById(R.id.img_cross_category).setOnClickListener(this);
        searchButton = (FloatingActionButton) rootView.findViewById(R.id.fab_search);
        searchButton.setOnClickListener(this);

        bindErrorViews(rootView);
        BaseActivity activity = (BaseActivity) getActivity();
        gridView = (GridView) rootView.findViewById(R.id.gv_channel_list);
        gridView.setOnScrollListener(this);
        adapter = new SearchResultsAdapter(activity, this);
        gridView.setAdapter(adapter);

        loadChannels();
        return rootView;
    }

    private void loadChannels() {
        page = 0;
        // The grid is shown at once and stays visible until a callback reports an error or no
        // results.
        FranklyApi.fetchExplore(getActivity(), channelCallback);
        showGrid();
    }

    /**
     * Callbacks may run off the UI thread, so the error state is posted to it.
     */
    void showError(final int error) {
        getActivity().runOnUiThread(new ErrorStateRunnable(this, error));
    }

    /**
     * Marks the group of each container for remote display; containers without a group are
     * skipped, and the same list is returned.
     */
    ArrayList<SearchContainer> setShowOnRemote(ArrayList<SearchContainer> containers, boolean showOnRemote) {
        for (SearchContainer container : containers) {
            if (container.getGroup() != null) container.getGroup().setShow_on_remote(showOnRemote);
        }
        return containers;
    }

    /**
     * A null list leaves the adapter's items in place and just re-notifies it; clear empties the
     * adapter first.
     */
    void updateList(final ArrayList<SearchContainer> containers, final boolean clear) {
        getActivity().runOnUiThread(new ListUpdateRunnable(this, clear, containers));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_retry:
                retryLoad(true);
                break;

            case R.id.fab_search:
                activity.openSearch();
                break;

            case R.id.img_cross_category:
                resetToTop();
                break;
        }
    }

    /**
     * Only a forced retry on page 0 reloads; scroll-triggered calls pass false and do nothing.
     */
    private void retryLoad(boolean force) {
        switch (page) {
            case 0:
                if (force) loadChannels();
                break;
            default:
                break;
        }
    }

    private void resetToTop() {
        showGrid();
        page = 0;
        categories.clear();
        // With nothing loaded the first page is fetched again; otherwise the adapter is refilled
        // from containers and the grid jumps to the first item.
        if (containers == null || containers.size() == 0) loadChannels();
        else {
            updateList(containers, true);
            gridView.smoothScrollToPosition(0);
            gridView.setSelection(0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int visibleItemCount, int totalItemCount) {
        // Scroll callbacks arrive often, but a retry here is unforced and changes nothing.
        if (shouldLoadMore(i, visibleItemCount, totalItemCount) && FranklyApi.isNetworkConnected(getActivity())) retryLoad(false);
    }

    /**
     * True when fewer than three items remain below the visible ones, the grid holds more than one
     * item and more than fit on screen. Example: first 10, visible 8, total 20 gives 20 - 18 = 2,
     * so true; a total of 1 always gives false.
     */
    private boolean shouldLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        return (totalItemCount - (firstVisibleItem + visibleItemCount)) < 3 && (totalItemCount - 1) != 0 && totalItemCount > visibleItemCount;
    }

    /**
     * Removes group-less containers from the given list in place and returns that same list.
     */
    ArrayList<SearchContainer> removeEmptyContainers(ArrayList<SearchContainer> toRemove) {
        for (Iterator<SearchContainer> iterator = toRemove.iterator(); iterator.hasNext(); ) {
            SearchContainer container = iterator.next();
            if (container.getGroup() == null) iterator.remove();
        }
        return toRemove;
    }

    private void bindErrorViews(View rootView) {
        errorRoot = rootView.findViewById(R.id.root_error);
        errorIcon = (ImageView) rootView.findViewById(R.id.iv_err_icon);
        errorMessage = (TextView) rootView.findViewById(R.id.txt_error_msg);
        noResultMessage = (TextView) rootView.findViewById(R.id.txt_no_result_msg);
        noResultTitle = (TextView) rootView.findViewById(R.id.txt_no_result_title);
        retryButton = rootView.findViewById(R.id.txt_retry);
        retryButton.setOnClickListener(this);
    }

    void showErrorState(int errorCode) {
        // Items already loaded are never replaced by an error panel.
        if (containers.size() > 0) return;
        if (errorRoot.getVisibility() != View.VISIBLE) errorRoot.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        switch (errorCode) {
            // no internet connection
            case 1025:
                retryButton.setVisibility(View.VISIBLE);
                errorIcon.setImageResource(R.drawable.search_no_internet);
                errorMessage.setText(Html.fromHtml("<B>Couldn't connect to the internet!</B><Br>Please check your internet & retry"));
                noResultMessage.setVisibility(View.GONE);
                noResultTitle.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
                break;

            // nothing to show
            case 1026:
                retryButton.setVisibility(View.GONE);
                errorIcon.setImageResource(R.drawable.no_result_cat);
                noResultTitle.setText("Sorry!");
                noResultMessage.setText("No results found!");
                noResultMessage.setVisibility(View.VISIBLE);
                noResultTitle.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
                break;

            // Any other code, including 1027 from ErrorStateRunnable, shows the generic server
            // error with a retry button.
            default:
                retryButton.setVisibility(View.VISIBLE);
                errorIcon.setImageResource(R.drawable.ic_apifailure);
                errorMessage.setText(Html.fromHtml("<B>Oops!</B><Br>Server error! Please try again after some time"));
                noResultMessage.setVisibility(View.GONE);
                noResultTitle.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showGrid() {
        // Hides the error panel and makes the grid visible; loadChannels and resetToTop both call
        // it.
        if (gridView.getVisibility() != View.VISIBLE) gridView.setVisibility(View.VISIBLE);
        errorRoot.setVisibility(View.GONE);
    }
}
