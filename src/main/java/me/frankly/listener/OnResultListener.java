package me.frankly.listener;

/**
 * The one request-callback contract, under every name its implementers use for its hooks: start,
 * success (the response body, a String), error (status or client code, and the body) and complete.
 * Each implementer overrides one name per hook; the defaults pass each hook down its chain of names,
 * so a caller that enters a hook at its first name (onRequestStart, onSuccess, onError, onComplete)
 * reaches whichever name the implementer wrote. Names nobody overrides end in a no-op.
 * The d, callback, listener and network RequestCallback are this same type under their names
 * (MultiPurposeActivity hands a callback.RequestCallback to FeedFragment.updateSubscription, which
 * takes an OnResultListener).
 */
public interface OnResultListener {

    default void onRequestStart() {
        onRequestStarted();
    }

    default void onRequestStarted() {
        onLoadStarted();
    }

    default void onLoadStarted() {
        onEndReached();
    }

    default void onEndReached() {
        onHideLoading();
    }

    default void onHideLoading() {
        onStart();
    }

    default void onStart() {
    }

    default void onSuccess(Object data) {
        onResponse(data);
    }

    default void onResponse(Object data) {
        onRequestSuccess(data);
    }

    default void onRequestSuccess(Object data) {
        onRequestCompleted(data);
    }

    default void onRequestCompleted(Object data) {
        onAnswersLoaded(data);
    }

    default void onAnswersLoaded(Object data) {
    }

    default void onError(int errorCode, String message) {
        onFailure(errorCode, message);
    }

    default void onFailure(int errorCode, String message) {
        onRequestFailure(errorCode, message);
    }

    default void onRequestFailure(int errorCode, String message) {
        onRequestError(errorCode, message);
    }

    default void onRequestError(int errorCode, String message) {
    }

    default void onComplete() {
    }
}
