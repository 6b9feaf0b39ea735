/*
 * Two calls a share flow uses: one to show a status message and one to dismiss.
 */
package me.frankly.view.activity;

public interface ShareStatusListener {
    void showMessage(String message);

    void dismiss();

}
