package me.frankly.network;

/**
 * The request-callback contract of me.frankly.d.RequestCallback under this package's name.
 */
public interface RequestCallback extends me.frankly.listener.RequestCallback {
}
