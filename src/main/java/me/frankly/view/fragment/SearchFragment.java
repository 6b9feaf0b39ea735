/*
 * Screen for searching users. Each text change resets the state and sends page 0 through
 * FranklyApi.searchUsers; SearchCallback parses the reply, SearchResultRunnable fills the list on
 * the UI thread, and SearchScrollListener asks for later pages. searchQuery, searchIndex,
 * newSearch and searchPending are shared with those helpers. searchPending keeps one request in
 * flight, and newSearch tells the next result to replace the list rather than extend it. Errors go
 * through onSearchError to SearchErrorRunnable, which picks a screen in showErrorState.
 */
package me.frankly.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppHelper;

public class SearchFragment extends BaseFragment
        implements TextWatcher, View.OnClickListener {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        crossIcon = (ImageView) view.findViewById(R.id.img_cross);
        crossIcon.setOnClickListener(this);
        backIcon = (ImageView) view.findViewById(R.id.img_back_btn);
        backIcon.setOnClickListener(this);
        searchInput = (EditText) view.findViewById(R.id.edt_search);
        searchInput.addTextChangedListener(this);
        searchIcon = (ImageView) view.findViewById(R.id.img_search);
        errorView = view.findViewById(R.id.root_error);
        initErrorViews(view);
        AppHelper.showKeyboard(activity, searchInput);
        searchResults = new ArrayList<>();
        resultsAdapter = new DiscoverableFeedAdapter(this,
                searchResults, "search", "search", "search");
        resultsAdapter.setFeedType("search", searchQuery);
        clearIcon = new ImageView(activity);
        loaderAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.loader_general);
        clearIcon.setImageDrawable(loaderAnimation);
        resultsRecycler = (RecyclerView) view.findViewById(R.id.list_search);
        searchLayoutManager = new LinearLayoutManager(activity);
        resultsRecycler.setHasFixedSize(false);
        searchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultsRecycler.setLayoutManager(searchLayoutManager);
        resultsRecycler.setAdapter(resultsAdapter);
        // The scroll listener reads searchLayoutManager, so the layout manager must be in place
        // before scrolling starts.
        resultsRecycler.addOnScrollListener(new SearchScrollListener(this));
        // The loading item starts shown; afterTextChanged turns it off for each new query.
        resultsAdapter.setShowLoadingItem(true);
        return view;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cross:
                // Clearing the text fires afterTextChanged with empty input, which resets the
                // query and paging; the lines after this then reset the adapter's loading and
                // more-data flags.
                searchInput.getText().clear();
                resultsAdapter.setShowLoadingItem(true);
                resultsAdapter.setMoreDataAvailable(false);
                resultsAdapter.clearContainers();
                resultsAdapter.notifyDataSetChanged();
                break;
            case R.id.txt_retry:
                // Retry re-sends the current query at the current searchIndex.
                search();
                break;
            case R.id.img_back_btn:
                activity.onBackPressed();
                break;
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

        // Whitespace-only input clears the results and resets searchQuery and paging without
        // sending a request.
        if (s.toString().trim().isEmpty()) {
            searchQuery = "";
            newSearch = true;
            searchIndex = 0;
            searchInput.requestFocus();
            crossIcon.setSelected(false);
            searchIcon.setSelected(false);
            resultsAdapter.clearContainers();
            resultsAdapter.notifyDataSetChanged();
            return;
        }
        searchIcon.setSelected(true);
        crossIcon.setSelected(true);
        crossIcon.setImageResource(R.drawable.btn_close_active);
        // The untrimmed text is kept as the query, and SearchCallback compares the response's q
        // with it to spot stale replies.
        searchQuery = s.toString();
        // newSearch makes the next result replace the list, and searchIndex 0 asks for the first
        // page.
        newSearch = true;
        searchIndex = 0;
        showResults();
        resultsAdapter.setMoreDataAvailable(true);
        resultsAdapter.setShowLoadingItem(false);
        resultsAdapter.clearContainers();
        resultsAdapter.notifyDataSetChanged();
        // If a request is still pending, search() sends nothing. That reply then carries the old
        // q, and SearchCallback re-issues the search for this text.
        search();
    }

    private ImageView backIcon;
    private AnimationDrawable loaderAnimation;
    String searchQuery;
    boolean newSearch;
    /**
     * True from the moment a request is sent until SearchCallback receives its reply; it blocks
     * further requests meanwhile.
     */
    boolean searchPending;
    private RequestCallback searchCallback = new SearchCallback(this);
    LinearLayoutManager searchLayoutManager;
    ArrayList<DiscoverableObjectsContainer> searchResults;
    DiscoverableFeedAdapter resultsAdapter;
    private RecyclerView resultsRecycler;
    EditText searchInput;
    private ImageView searchIcon;
    private ImageView crossIcon;
    private ImageView clearIcon;
    private View errorView;
    private ImageView errorIcon;
    private TextView errorMessage;
    private TextView noResultMessage;
    private TextView noResultTitle;
    private View retryButton;
    /**
     * Page index for the next request, taken from the reply's next_index; a negative value means
     * no more pages.
     */
    int searchIndex;

    public void search() {
        // Without a network connection, the no-internet screen is shown and nothing is sent.
        if(!FranklyApi.checkNetworkConnected(activity)) {
            showErrorState(1025);
            return;
        }
        // An empty query, a pending request or a negative searchIndex sends nothing.
        if ((searchQuery == null || !searchQuery.isEmpty())
                && !searchPending && hasMorePages()) {
            searchPending = true;
            FranklyApi.searchUsers(activity, searchQuery, searchIndex, searchCallback);
        }
    }

    final boolean hasMorePages() {
        return searchIndex >= 0;
    }

    /**
     * Swaps the list for the error view. 1025 shows the no-internet text with retry, 1026 shows
     * the no-results title and message without retry, and any other code shows the server error
     * with retry.
     */
    void showErrorState(int errorCode) {
        errorView.setVisibility(View.VISIBLE);
        resultsRecycler.setVisibility(View.GONE);
        switch (errorCode) {
            case 1025: {
                retryButton.setVisibility(View.VISIBLE);
                errorIcon.setImageResource(R.drawable.search_no_internet);
                errorMessage.setText(Html.fromHtml("<B>Couldn't connect to the internet!</B><Br>Please check your internet & retry"));
                noResultMessage.setVisibility(View.GONE);
                noResultTitle.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
                break;
            }
            case 1026: {
                retryButton.setVisibility(View.GONE);
                errorIcon.setImageResource(R.drawable.no_result_cat);
                noResultTitle.setText("Sorry!");
                noResultMessage.setText("No results found!");
                noResultMessage.setVisibility(View.VISIBLE);
                noResultTitle.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
                break;
            }
            default: {
                retryButton.setVisibility(View.VISIBLE);
                errorIcon.setImageResource(R.drawable.ic_apifailure);
                errorMessage.setText(Html.fromHtml("<B>Oops!</B><Br>Server error! Please try again after some time"));
                noResultMessage.setVisibility(View.GONE);
                noResultTitle.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Shows the list and hides the error view; it is called before results or a new search are
     * shown.
     */
    final void showResults() {
        if (resultsRecycler.getVisibility() != View.VISIBLE) {
            resultsRecycler.setVisibility(View.VISIBLE);
        }
        errorView.setVisibility(View.GONE);
    }

    /**
     * Looks up the error views and makes the retry button call onClick, which re-runs search().
     */
    private void initErrorViews(View view) {
        errorView = view.findViewById(R.id.root_error);
        errorIcon = (ImageView) view.findViewById(R.id.iv_err_icon);
        errorMessage = (TextView) view.findViewById(R.id.txt_error_msg);
        noResultMessage = (TextView) view.findViewById(R.id.txt_no_result_msg);
        noResultTitle = (TextView) view.findViewById(R.id.txt_no_result_title);
        retryButton = view.findViewById(R.id.txt_retry);
        retryButton.setOnClickListener(this);
    }

    /**
     * Callbacks pass errors here, and the screen change is posted to the UI thread.
     */
    void onSearchError(int errorCode, String message) {
        activity.runOnUiThread(new SearchErrorRunnable(this, errorCode));
    }
}
