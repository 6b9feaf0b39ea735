/*
 * Shows a feed card inviting the user to connect a Twitter account. Closing the card records in
 * preferences that the invite was ignored and removes the card at once. The connect button starts
 * linking through a SocialAccountPresenter, which reports back through the AccountLinkListener
 * methods here. bind forwards a result stored in the card's local model (request code, result
 * code, data) to the presenter's Twitter auth client. A cancelled link removes the card, and a
 * failed one shows an error message.
 */
package me.frankly.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.frankly.R;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.model.LocalCardModel;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AccountLinkListener;
import me.frankly.util.AppPreferences;
import me.frankly.util.SocialAccountPresenter;

public class TwitterConnectCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AccountLinkListener {
    private me.frankly.view.activity.BaseActivity activity;
    private me.frankly.adapter.DiscoverableFeedAdapter adapter;
    /**
     * Set in bind; onClick and onCancelled use its id to remove this card, so they rely on a prior
     * bind.
     */
    private DiscoverableObjectsContainer container;
    private View itemView;
    private SocialAccountPresenter twitterConnector;

    public TwitterConnectCardHolder(me.frankly.view.activity.BaseActivity activity, View itemView, String screenName, DiscoverableFeedAdapter adapter) {
        super(itemView);
        this.itemView = itemView;
        itemView.findViewById(R.id.btn_close).setOnClickListener(this);
        itemView.findViewById(R.id.button_connect_twitter).setOnClickListener(this);
        this.adapter = adapter;
        this.activity = activity;
        this.twitterConnector = new SocialAccountPresenter(this.activity, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                AppPreferences.setTwitterConnectIgnored(true);
                // Removal is by the container id saved in bind, with zero delay.
                this.adapter.removeItemDelayed(this.container.getId(), 0L);
                return;
            case R.id.button_connect_twitter:
                this.twitterConnector.linkTwitter();
                return;
            default:
                return;
        }
    }

    public void bind(DiscoverableObjectsContainer container) {
        this.container = container;
        LocalCardModel cardModel = container.getLocalCardModel();
        // The flag is cleared before forwarding, so a later rebind of the same container does not
        // deliver the same result twice.
        if (cardModel != null && cardModel.onActivityResultCalled) {
            cardModel.onActivityResultCalled = false;
            this.twitterConnector.getTwitterAuthClient().a(cardModel.requestCode, cardModel.resultCode, cardModel.data);
        }
    }

    @Override
    public void onAccountsLoaded() {
    }

    @Override
    public void onLinkSuccess() {
    }

    @Override
    public void onLinkFailed() {
        FranklyApi.showErrorMessage(this.activity, "Error encountered, Please try again.");
    }

    @Override
    public void onCancelled() {
        // A cancelled link removes the card the same way the close button does, but does not
        // record the invite as ignored.
        this.adapter.removeItemDelayed(this.container.getId(), 0L);
    }

    @Override
    public void onAccountsError() {
    }
}
