/*
 * Callback that receives two strings, mode and code, as one result.
 */
package me.frankly.view.activity;

public interface StringPairListener {

    void onResult(String mode, String code);
}
