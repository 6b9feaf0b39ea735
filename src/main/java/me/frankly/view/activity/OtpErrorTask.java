/*
 * Shows a LoginCallback request error on LoginActivity: it hides progress first, then FranklyApi
 * shows the message for the code, and nothing happens once the activity is finishing.
 */
package me.frankly.view.activity;

import me.frankly.config.FranklyApi;

class OtpErrorTask implements Runnable {

    final LoginCallback host;
    final int errorCode;
    final String errorMessage;

    OtpErrorTask(LoginCallback host, int errorCode, String errorMessage) {
        this.host = host;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (host.activity.isFinishing()) return;
        host.activity.showProgress(false, null, false);
        FranklyApi.showErrorCode(host.activity, errorCode, errorMessage);
    }
}
