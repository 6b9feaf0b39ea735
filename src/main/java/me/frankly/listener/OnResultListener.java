package me.frankly.listener;

/**
 * The feed loader's listener (Controller): the request-callback contract under another name.
 */
public interface OnResultListener extends me.frankly.d.RequestCallback {
}
