/*
 * Handles the server reply that assigns a short id to the pending single-answer upload. A result
 * that is not a JSON string, or that lacks short_id, is turned into error 1022 and sent down the
 * error path, which clears uploading and reports the error. Otherwise the id is marked as matched,
 * stored through updateShortId, and the video metadata upload begins.
 */
package me.frankly.servicereceiver;

import org.json.JSONObject;

import me.frankly.callback.RequestCallback;

class ShortIdResponseCallback implements RequestCallback {
    final SingleAnswerUploadService service;

    ShortIdResponseCallback(SingleAnswerUploadService service) {
        this.service = service;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestSuccess(Object result) {
        String shortId = null;
        try {
            String responseString = (String) result;
            JSONObject response = new JSONObject(responseString);
            shortId = response.getString("short_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (shortId == null) {
            onRequestError(1022, "No short id OR invalid json with 200");
        } else {
            service.pendingVideo.isShortIdMatchedWithServer = true;
            service.updateShortId(shortId);
            service.startVideoMetadataUpload();
        }

    }

    @Override
    public void onRequestError(int errorCode, String errorMsg) {
        service.uploading = false;
        service.onUploadError(errorCode, null, "Error: " + errorMsg);
    }
}
