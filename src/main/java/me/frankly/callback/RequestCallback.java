package me.frankly.callback;

/**
 * The request-callback contract of me.frankly.d.RequestCallback under this package's name.
 */
public interface RequestCallback extends me.frankly.d.RequestCallback {
}
