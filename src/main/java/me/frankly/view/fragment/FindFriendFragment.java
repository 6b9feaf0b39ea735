/*
 * Shows a paged list of people and contacts to find as friends. Creating the view requests the
 * first page, and ContactScrollListener asks for more near the end of the list.
 * FriendsResultCallback parses each response, filters and enriches it in prepareContacts, appends
 * it to items, then posts a ResultRunnable or ErrorRunnable to the UI thread. The loading flag and
 * nextIndex are shared by all of these: a request is sent only while none is pending and nextIndex
 * is not negative, and each successful response replaces nextIndex.
 */
package me.frankly.view.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.FindFriendsAdapter;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.ContactModel;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppHelper;
import me.frankly.util.ContactHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.BaseActivity;

public class FindFriendFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Backing list handed to the adapter in onCreate; responses are appended to it, so the adapter
     * shows new rows only after notifyDataSetChanged.
     */
    public ArrayList<DiscoverableObjectsContainer> items;
    RecyclerView recyclerView;
    FindFriendsAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * True while a page request is in flight; requestNextPage and the scroll listener check it so
     * the same page is not requested twice.
     */
    boolean loading;
    /**
     * Offset of the next page, starting at 0; each page's next_index replaces it, and any negative
     * value stops paging.
     */
    int nextIndex = 0;
    BaseActivity hostActivity;
    TextView noContactsView;
    private RequestCallback resultCallback = new FriendsResultCallback(this);

    private View errorRootView;
    private ImageView errorIconView;
    private TextView errorMessageView, noResultTitleView, noResultMessageView;
    private View retryView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FranklyApi.deprecatedNoOp("FriendOnBoardFragment");
        hostActivity = getHostActivity();
        items = new ArrayList<>();
        // The adapter is built before any view exists, so it already shares the items list when
        // onCreateView attaches it.
        adapter = new FindFriendsAdapter(hostActivity, items, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_find_friend, container , false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_friend_list);
        recyclerView.setHasFixedSize(false);
        noContactsView = (TextView) rootView.findViewById(R.id.tv_no_contacts);
        layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ContactScrollListener(this));

        // error handling
        errorRootView = rootView.findViewById(R.id.root_error);
        errorIconView = (ImageView)rootView.findViewById(R.id.iv_err_icon);
        errorMessageView = (TextView)rootView.findViewById(R.id.txt_error_msg);
        noResultMessageView = (TextView)rootView.findViewById(R.id.txt_no_result_msg);
        noResultTitleView = (TextView)rootView.findViewById(R.id.txt_no_result_title);
        retryView = rootView.findViewById(R.id.txt_retry);
        retryView.setOnClickListener(this);
        // The first page is requested only after every view is looked up, because the result and
        // error runnables touch recyclerView and the error views.
        loadMore();
        return rootView;
    }

    public void loadMore() {
        if(loading){
        }
        requestNextPage();
    }

    /**
     * Sends a request only when the network is up, no request is pending and more pages exist;
     * otherwise nothing is sent.
     */
    final void requestNextPage(){
        if (FranklyApi.checkNetworkConnected(hostActivity) && !loading && nextIndex >= 0) {
            setLoading(true);
            FranklyApi.fetchSearchPage(hostActivity, nextIndex, resultCallback);
        }
    }

    /**
     * Keeps the fragment flag and the adapter's loading state in step; FriendsResultCallback
     * writes the flag directly, so the adapter changes only when the runnables call this.
     */
    private void setLoading(boolean val) {
        loading = val;
        adapter.setLoading(val);
    }

    /**
     * Filters a fetched page in place and fills in device-contact details for contact entries.
     */
    private  void prepareContacts(ArrayList<DiscoverableObjectsContainer> list){
        for(int i=0 ; i<list.size();i++){
            DiscoverableObjectsContainer container = list.get(i);
            // An entry is dropped when it has no header, user or contact, when its user is already
            // followed, or when its contact's phone number has fewer than 10 characters or was
            // already invited. Decrementing i makes the element that shifts into slot i the next
            // one examined.
            if(container.getHeader() == null && container.getUser() == null && container.getContactModel() == null){
                list.remove(i);
                i--;
            }
            else if(container.getUser()!=null &&  container.getUser().is_following()){
                list.remove(i);
                i--;
            }
            else if(container.getContactModel()!=null && (container.getContactModel().getPhone_number().length() <10 || container.getContactModel().is_invited())){
                list.remove(i);
                i--;
            }
            // Contact details are looked up on the device by phone number: whether it is saved,
            // its id, photo, name and, once a name is found, the WhatsApp flag.
            if(container.getType().equals("contact")){
                ContactModel model = container.getContactModel();
                if(model!=null) {
                    model.setContactExists(ContactHelper.isNumberInContacts(hostActivity, model.getPhone_number()));
                    if(model.isContactExists()) {
                        long id = ContactHelper.getContactId(model.getPhone_number(), hostActivity);
                        model.setImageUri(ContactHelper.getContactPhotoUri(id));
                        if (model.getImageUri() != null) {
                            try {
                                // The stream is closed in finally even if decoding fails; IO
                                // errors are only printed, and a failed open leaves the image
                                // unset.
                                InputStream in = hostActivity.getContentResolver().openInputStream(model.getImageUri());
                                try {
                                    model.setImage(BitmapFactory.decodeStream(in));
                                } finally {
                                    if (in != null) in.close();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        model.setRetrievedName(ContactHelper.getContactName(hostActivity, id));
                        if(model.getRetrievedName()!=null)
                            model.setHasWhatsApp(ContactHelper.isWhatsAppContact(hostActivity,model.getRetrievedName()));
                    }
                }
            }
        }
    }

    /**
     * Replaces the list with the error panel: 1026 shows a no-results message without retry, 1025
     * a no-internet message with retry, and any other code a server-error message with retry.
     */
    private void showError(int err){
        errorRootView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        switch(err){
            case 1026:
                retryView.setVisibility(View.GONE);
                errorIconView.setImageResource(R.drawable.no_result_cat);
                noResultTitleView.setText("Sorry!");
                noResultMessageView.setText("No results found!");
                noResultMessageView.setVisibility(View.VISIBLE);
                noResultTitleView.setVisibility(View.VISIBLE);
                errorMessageView.setVisibility(View.GONE);
                break;
            case 1025:
                retryView.setVisibility(View.VISIBLE);
                errorIconView.setImageResource(R.drawable.search_no_internet);
                errorMessageView.setText(Html.fromHtml("<B>Couldn't connect to the internet!</B><Br>Please check your internet & retry"));
                noResultMessageView.setVisibility(View.GONE);
                noResultTitleView.setVisibility(View.GONE);
                errorMessageView.setVisibility(View.VISIBLE);
                break;
            default:
                retryView.setVisibility(View.VISIBLE);
                errorIconView.setImageResource(R.drawable.ic_apifailure);
                errorMessageView.setText(Html.fromHtml("<B>Oops!</B><Br>Server error! Please try again after some time"));
                noResultMessageView.setVisibility(View.GONE);
                noResultTitleView.setVisibility(View.GONE);
                errorMessageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the error panel and shows the list again, so a retried page appears in place.
     */
    private void showList(){
        if(recyclerView.getVisibility()!=View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        errorRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // nextIndex is not changed on error, so a retry asks for the same page that failed.
            case R.id.txt_retry:
                showList();
                loadMore();
                break;
        }
    }

    /**
     * Receives page responses; the error and success handlers first check that the host is not
     * finishing and the fragment is still added.
     */
    static class FriendsResultCallback implements RequestCallback {

        final FindFriendFragment fragment;

        FriendsResultCallback(FindFriendFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onRequestStarted() {
            fragment.loading = true;
        }

        @Override
        public void onRequestError(final int msg, String response) {
            if (!fragment.hostActivity.isFinishing() && fragment.isAdded()) {
                FranklyApi.showErrorCode(fragment.hostActivity, msg, response);
                fragment.hostActivity.runOnUiThread(new ErrorRunnable(this, msg));
            }
        }

        @Override
        public void onRequestSuccess(final Object result) {
            if (fragment.hostActivity.isFinishing() || !fragment.isAdded()) {
                return;
            }

            // A response that cannot be parsed is treated as error 1022, which ErrorRunnable shows
            // as the generic server error.
            StreamHolder streamHolder = (StreamHolder) JsonUtils.fromJson((String) result, StreamHolder.TYPE_DISCOVERABLE_OBJECT_CONTAINER);
            if (streamHolder == null) {
                onRequestError(1022, null);
                return;
            }

            // nextIndex is updated before filtering, so a negative value from the server ends
            // paging even if this page adds no rows.
            fragment.nextIndex = streamHolder.next_index;
            fragment.loading = false;

            fragment.prepareContacts(streamHolder.stream);
            AppHelper.addUniqueEntities(fragment.items, streamHolder.stream);

            fragment.hostActivity.runOnUiThread(new ResultRunnable(this));
        }
    }

    /**
     * Runs on the UI thread after a failed request; every code other than 1025 is collapsed into
     * 1027, which showError renders as the server-error message.
     */
    static class ErrorRunnable implements Runnable {

        final FriendsResultCallback callback;
        final int errorCode;

        ErrorRunnable(FriendsResultCallback callback, int errorCode){
            this.callback = callback;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            if(!callback.fragment.hostActivity.isFinishing()){
                callback.fragment.setLoading(false);
                switch (errorCode) {
                    case 1025:
                        callback.fragment.showError(1025);
                        break;
                    default:
                        callback.fragment.showError(1027);
                }
                callback.fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on the UI thread after a page is merged. While fewer than 10 items are collected and
     * more pages exist, it requests the next page at once, so short pages chain further requests.
     * For example, a first page that keeps 4 entries with next_index 20 triggers a request at
     * offset 20.
     */
    static class ResultRunnable implements Runnable {

        final FriendsResultCallback callback;

        ResultRunnable(FriendsResultCallback callback){
            this.callback = callback;
        }

        @Override
        public void run() {
            // loading must be cleared first, because requestNextPage refuses to send while it is
            // set.
            callback.fragment.setLoading(false);
            if(callback.fragment.items.size() < 10){
                if(callback.fragment.nextIndex >= 0) {
                    callback.fragment.requestNextPage();
                }
            }
            if(callback.fragment.items.size()>0) {
                callback.fragment.recyclerView.setVisibility(View.VISIBLE);
                callback.fragment.adapter.notifyDataSetChanged();
            }
            else {
                callback.fragment.recyclerView.setVisibility(View.GONE);
                callback.fragment.noContactsView.setVisibility(View.VISIBLE);
            }
        }
    }

}
