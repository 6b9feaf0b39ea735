package me.frankly.listener;

/**
 * The request-callback contract of me.frankly.d.RequestCallback under this package's name; a
 * callback.RequestCallback too, as the code assigns one to the other.
 */
public interface RequestCallback extends me.frankly.callback.RequestCallback {
}
