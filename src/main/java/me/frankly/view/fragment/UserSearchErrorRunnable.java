/*
 * Shows GlobalSearchFragment's error panel on the UI thread. Code 1025 gives the no-internet
 * panel, and any other code is passed on as 1027, which showState renders as the server-error
 * panel.
 */
package me.frankly.view.fragment;

class UserSearchErrorRunnable implements Runnable {

    final GlobalSearchFragment fragment;
    final int state;

    UserSearchErrorRunnable(GlobalSearchFragment fragment, int errorCode) {
        this.fragment = fragment;
        this.state = errorCode;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) return;
        switch (state) {
            case 1025:
                fragment.showState(1025);
                break;
            default:
                fragment.showState(1027);
                break;
        }
    }
}
