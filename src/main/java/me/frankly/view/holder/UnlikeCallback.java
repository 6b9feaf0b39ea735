/*
 * After an unlike request succeeds, sends the same local "like-video" broadcast as LikeCallback
 * but with is_like set to false. The start and error callbacks do nothing, so the card keeps the
 * unliked state it was given.
 */
package me.frankly.view.holder;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.frankly.callback.RequestCallback;

class UnlikeCallback implements RequestCallback {
    final AnswerCardView card;

    UnlikeCallback(AnswerCardView card) {
        this.card = card;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object data) {
        Intent intent = new Intent();
        intent.setAction("like-video");
        // The post is read from the card when the response arrives, so it reflects whatever post
        // the card holds at that moment.
        intent.putExtra("post_id", card.post.getId());
        intent.putExtra("is_like", false);
        intent.putExtra("mParentScreen", card.screenName);
        LocalBroadcastManager.getInstance(card.hostActivity).sendBroadcast(intent);
    }

    @Override
    public void onError(int statusCode, String message) {
    }
}
