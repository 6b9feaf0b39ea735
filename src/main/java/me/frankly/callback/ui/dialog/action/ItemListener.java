package me.frankly.callback.ui.dialog.action;

/**
 * The SignupDialog listener under the names its two implementers use: SearchResultsAdapter
 * (onCancelled, onDismissed, onConfirmed) and CelebQuestionAdapter (onDestroyed, onPaused,
 * retryUpvote). Each overrides its own three; the others stay empty.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    default void onCancelled() {
    }

    default void onDismissed() {
    }

    default void onConfirmed() {
    }

    default void onDestroyed() {
    }

    default void onPaused() {
    }

    default void retryUpvote() {
    }

    @Override
    default void onDialogCancelled() {
        onCancelled();
        onDestroyed();
    }

    @Override
    default void onPhoneVerified() {
        onDismissed();
        onPaused();
    }

    @Override
    default void onUsernameSaved() {
        onConfirmed();
        retryUpvote();
    }
}
