package me.frankly.d;

import me.frankly.listener.OnResultListener;

/**
 * The request-callback contract of OnResultListener under this package's name; the callback,
 * listener and network RequestCallback are this type too, as the code hands one for the other.
 */
public interface RequestCallback extends OnResultListener {
}
