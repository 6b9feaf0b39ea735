/*
 * Runs an as-you-type user search and shows paged results in a ListView. Each text change resets
 * the page offset, empties the adapter and calls search(). search() sends at most one request at a
 * time for ten results from nextIndex, and scrolling near the end calls it again for the next
 * page. Responses arrive through RequestCallback, are filtered, and are handed to ResultsRunnable,
 * RefreshRunnable or UserSearchErrorRunnable on the UI thread; these share the adapter, the loader
 * footer and the scrollToTop flag with this fragment. An error panel replaces the list for
 * no-network, no-result and server-error states, and its single button either retries or opens the
 * invite flow.
 */
package me.frankly.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import me.frankly.R;
import me.frankly.adapter.SearchResultsAdapter;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.SearchContainer;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.response.InvitableUser;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.util.ShareUtils;

public class GlobalSearchFragment extends BaseFragment implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, RequestCallback {

    private static final String TAG = ChannelGridFragment.class.getSimpleName();

    private EditText searchInput;
    ListView listView;
    private ImageView clearIcon, backButton, footerLoader;
    private AnimationDrawable loaderAnimation;
    /**
     * Latest text typed, untrimmed. onSuccess compares it with the query echoed in each response
     * so that results for older text are dropped.
     */
    private String query;
    /**
     * True while a request is in flight. search() sends nothing more until onSuccess or onError
     * clears it.
     */
    private boolean loading;
    /**
     * Offset of the next page to request. It is reset to 0 for each new query and then copied from
     * each response's next_index, so a negative value stops further paging.
     */
    private int nextIndex;
    private View errorRoot;
    private ImageView errorIcon, searchIcon;
    private TextView errorMessage, noResultMessage, noResultTitle, retryButton;
    SearchResultsAdapter adapter;
    private String screenName, screenType;
    private EventProperties eventProperties;
    /**
     * Created by inviteViaTwitter only when the Twitter app is not installed. InviteCallback sets
     * it back to null on its failure path.
     */
    com.twitter.sdk.android.core.identity.n twitterAuth;
    /**
     * Set by each new query so that its first page replaces the list and scrolls to the top.
     * ResultsRunnable clears it after scrolling.
     */
    boolean scrollToTop;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_user_search, container, false);
        clearIcon = (ImageView) contentView.findViewById(R.id.img_cross);
        clearIcon.setOnClickListener(this);
        backButton = (ImageView) contentView.findViewById(R.id.img_back_btn);
        backButton.setOnClickListener(this);
        searchInput = (EditText) contentView.findViewById(R.id.edt_search);
        searchInput.addTextChangedListener(this);
        searchIcon = (ImageView) contentView.findViewById(R.id.img_search);
        errorRoot = contentView.findViewById(R.id.root_error);
        bindViews(contentView);
        AppHelper.showKeyboard(activity,searchInput);
        // Requires an arguments bundle. The "key" entry is optional and feeds the screen name used
        // for tracking.
        if(getArguments().containsKey("key"))screenName = getArguments().getString("key");
        listView = (ListView) contentView.findViewById(R.id.lv_channel_list);
        listView.setOnScrollListener(this);
        footerLoader = new ImageView(activity);
        loaderAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.loader_general);
        footerLoader.setImageDrawable(loaderAnimation);
        adapter = new SearchResultsAdapter(activity,this);
        // The footer is attached before setAdapter and then detached by hideLoader just below.
        // showLoader and hideLoader use the footer count as their on/off flag, so this starting
        // state matters.
        listView.addFooterView(footerLoader);
        listView.setAdapter(adapter);
        hideLoader();

        return contentView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        query = s.toString();

        // Blank or whitespace-only text only resets the icons and sends no request. Rows already
        // shown stay; the clear button's handler empties them.
        if (query.trim().isEmpty()) {

            searchInput.requestFocus();
            searchIcon.setSelected(false);
            clearIcon.setVisibility(View.INVISIBLE);
            footerLoader.setVisibility(View.GONE);

        } else {
            if(!loaderAnimation.isVisible()) footerLoader.setVisibility(View.VISIBLE);

            searchIcon.setSelected(true);
            clearIcon.setVisibility(View.VISIBLE);
            clearIcon.setImageResource(R.drawable.btn_close_active);
            // A new query restarts paging at offset 0 and empties the list before the first
            // request, so rows from the previous text never mix with the new ones.
            scrollToTop = true;
            nextIndex = 0;
            showResultsList();
            adapter.clear();
            adapter.notifyDataSetChanged();
            search();
        }
    }

    final void search() {
        // Checks run in this order. With no network the offline panel shows even for an empty
        // query; an empty query only hides the loader; otherwise a request goes out only if none
        // is in flight and nextIndex is not negative.
        if (!FranklyApi.isNetworkAvailable(getActivity())) {
            showState(1025);
        } else if (this.query == null || query.isEmpty()) {
            hideLoader();
        } else if (!loading && canLoadMore()) {
            loading = true;
            showResultsList();
            showLoader();
            // Page size is ten. The following offset is not computed here; it comes from the
            // response's next_index.
            FranklyApi.searchUsers(getActivity(), query, 10, nextIndex, this);
        }

    }

    /**
     * nextIndex only becomes negative by being copied from a response, and from then on this
     * returns false and paging ends.
     */
    private boolean canLoadMore() {
        return nextIndex >= 0;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onError(int errCode, String message) {
        // Callbacks can arrive after the fragment is detached, when getActivity() would be null.
        // Both runnables are then queued on the UI thread in order: showResults(null, false) hides
        // the loader and may show the no-results panel, and reportError's panel is shown after it,
        // so the error text is what stays.
        if (!isAdded()) return;
        loading = false;
        showResults(null, false);
        reportError(errCode, message);
    }

    /**
     * The panel is chosen from the error code alone, on the UI thread. UserSearchErrorRunnable
     * maps 1025 to the offline panel and every other code to the server-error panel.
     */
    private void reportError(int errorCode, String message) {
        getActivity().runOnUiThread(new UserSearchErrorRunnable(this, errorCode));
    }

    @Override
    public void onSuccess(Object response) {
        if (!isAdded()) return;
        // loading is cleared before the query check, so RefreshRunnable's search() can send the
        // request for the current text.
        loading = false;
        // The response is a JSON string parsed into a StreamHolder. A null parse is reported as
        // error 1022, which ends in the server-error panel.
        StreamHolder streamHolder = (StreamHolder) JsonUtils.fromJson((String) response, StreamHolder.TYPE_SEARCH_CONTAINER);
        if (streamHolder == null) {
            onError(1022, null);
            return;
        }

        // A response for an outdated query triggers a new search for the current one
        if (!streamHolder.q.equals(this.query)) {
            // If the box has been blanked since this request was sent, the stale response is
            // dropped without sending a new request.
            if (!query.trim().isEmpty())
                getActivity().runOnUiThread(new RefreshRunnable(this));
            return;
        }
        // Invited entries are dropped before the paging state is updated. A page can therefore
        // show fewer than ten rows even though nextIndex still advances as the server says.
        streamHolder.stream = removeInvited(streamHolder.stream);
        nextIndex = streamHolder.next_index;
        // Only the first page of a new query, while scrollToTop is still true, replaces the list;
        // later pages are appended.
        if (scrollToTop) {
            showResults(removeEmptyEntries(streamHolder.stream), true);
        } else
            showResults(removeEmptyEntries(streamHolder.stream), false);
    }

    /**
     * Removes, in place, entries whose invitable user has already been invited; entries with no
     * invitable part are kept. The same list object is returned.
     */
    private ArrayList<SearchContainer> removeInvited(ArrayList<SearchContainer> stream) {
        for (Iterator<SearchContainer> iterator = stream.listIterator(0); iterator.hasNext(); ) {
            SearchContainer container = iterator.next();
            if (container.getInvitable() != null && container.getInvitable().isHas_invited()) iterator.remove();
        }
        return stream;
    }

    /**
     * Removes, in place, entries that carry a channel but no group, user or invitable. An entry
     * with none of the four set is kept.
     */
    private ArrayList<SearchContainer> removeEmptyEntries(ArrayList<SearchContainer> stream) {
        for (Iterator<SearchContainer> iterator = stream.iterator(); iterator.hasNext(); ) {
            SearchContainer container = iterator.next();
            if (container.getChannel() != null && container.getGroup() == null && container.getUser() == null && container.getInvitable() == null) iterator.remove();
        }
        return stream;
    }

    /**
     * Posts the update to the UI thread. results may be null; ResultsRunnable then only hides the
     * loader and runs its empty-list check.
     */
    private void showResults(ArrayList<SearchContainer> results, boolean clearFirst) {
        getActivity().runOnUiThread(new ResultsRunnable(this, clearFirst, results));
    }

    /**
     * Adds the footer only when none is attached, so repeated calls add it once.
     */
    private void showLoader() {
        if (listView.getFooterViewsCount() > 0) return;
        listView.addFooterView(footerLoader);
        footerLoader.setVisibility(View.VISIBLE);
        loaderAnimation.start();
    }

    /**
     * Counterpart of showLoader. It returns if no footer is attached; otherwise it stops the
     * animation and detaches the footer.
     */
    final void hideLoader() {
        if (listView.getFooterViewsCount() == 0) return;
        loaderAnimation.stop();
        footerLoader.setVisibility(View.GONE);
        listView.removeFooterView(footerLoader);
    }

    private void bindViews(View contentView) {
        errorRoot = contentView.findViewById(R.id.root_error);
        errorIcon = (ImageView) contentView.findViewById(R.id.iv_err_icon);
        errorMessage = (TextView) contentView.findViewById(R.id.txt_error_msg);
        noResultMessage = (TextView) contentView.findViewById(R.id.txt_no_result_msg);
        noResultTitle = (TextView) contentView.findViewById(R.id.txt_no_result_title);
        retryButton = (TextView) contentView.findViewById(R.id.txt_retry);
        // onClick decides between retry and invite from the button's current text, which showState
        // sets.
        retryButton.setOnClickListener(this);
    }

    // 1025: no internet, 1026: no results, anything else: server error
    void showState(int stateId) {
        // The error panel and the list are shown one at a time: this hides the list, and
        // showResultsList reverses both.
        if (errorRoot.getVisibility() != View.VISIBLE) errorRoot.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        switch (stateId) {
            case 1025:
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setText(getString(R.string.retry));
                errorIcon.setImageResource(R.drawable.search_no_internet);
                errorMessage.setText(Html.fromHtml("<B>Couldn't connect to the internet!</B><Br>Please check your internet & retry"));
                noResultMessage.setVisibility(View.GONE);
                noResultTitle.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);

                break;
            case 1026:
                // For no results the button becomes an invite button, and the message names the
                // trimmed search text.
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setText(getString(R.string.invite));
                errorIcon.setImageResource(R.drawable.ic_search_error);
                noResultMessage.setVisibility(View.GONE);
                noResultTitle.setVisibility(View.GONE);
                errorMessage.setText(getString(R.string.username_somewhere, searchInput.getText().toString().trim()));
                errorMessage.setVisibility(View.VISIBLE);
                break;
            // Any other id, such as the 1027 sent by UserSearchErrorRunnable, shows the
            // server-error text with a retry button.
            default:
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setText(getString(R.string.retry));
                errorIcon.setImageResource(R.drawable.ic_apifailure);
                errorMessage.setText(Html.fromHtml("<B>Oops!</B><Br>Server error! Please try again after some time"));
                noResultMessage.setVisibility(View.GONE);
                noResultTitle.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
        }
    }

    private void showResultsList() {
        if (listView.getVisibility() != View.VISIBLE) listView.setVisibility(View.VISIBLE);
        errorRoot.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cross:
                // Clearing the text fires afterTextChanged with empty text, which resets the
                // icons. The list is emptied here because that path leaves it as it was.
                searchInput.getText().clear();
                adapter.clear();
                adapter.notifyDataSetChanged();
                showResultsList();
                break;
            case R.id.img_back_btn:
                activity.onBackPressed();
                break;
            case R.id.txt_retry:
                // The action is chosen by comparing the button's text with the retry and invite
                // strings set in showState. Retry continues from the current nextIndex rather than
                // starting over.
                if (retryButton.getText().toString().trim()
                        .equalsIgnoreCase(getString(R.string.retry))) {
                    search();
                } else if (retryButton.getText().toString().trim()
                        .equalsIgnoreCase(getString(R.string.invite))) {
                    // Overwrites the screen name read from the arguments before the invite event
                    // is tracked.
                    screenType = "find friends";
                    screenName = "find friends";
                    prepareTrackingEvent();
                    activity.trackEvent("Invite init", eventProperties);
                    activity.openFindFriends();
                }
                break;
        }
    }

    private void prepareTrackingEvent() {
        // A new property set is built on each call from the current screen fields.
        eventProperties = new EventProperties();
        eventProperties.screen_type = screenType;
        eventProperties.screen_name = screenName;
        eventProperties.entity_type = "friends";
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change, including the start of a drag, hides the keyboard.
        AppHelper.hideKeyboard(searchInput, activity);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks for the next page when AppHelper says the end is near and FranklyApi allows paging.
        // search() itself drops the call while a request is in flight or paging has ended.
        if (AppHelper.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount) && FranklyApi.shouldPaginate(getActivity())) {
            search();
        }
    }

    /**
     * Nothing is shared if the invite text is null. If the Twitter app is installed the text is
     * shared through it; otherwise twitterAuth.a is called with an InviteCallback, whose success
     * path posts the same text with ShareUtils.postTweet.
     */
    public void inviteViaTwitter(InvitableUser mInvitableUser) {
        if(mInvitableUser.getTwitter_text() == null){
            Log.e(TAG, "Twitter text null");
            return;
        }
        if (ShareUtils.isPackageInstalled("com.twitter.android", getActivity())) {
            ShareUtils.shareText(getActivity(), "com.twitter.android", mInvitableUser.getTwitter_text());
        } else {
            twitterAuth = new com.twitter.sdk.android.core.identity.n();
            twitterAuth.a(getActivity(), new InviteCallback(this,mInvitableUser));
        }

    }
}
