/*
 * Sends the bio and profile post id as a URL-encoded form POST to the current user's endpoint,
 * then reports the result to a RequestCallback. The blocking request runs on whatever thread calls
 * run, and the callback fires on that same thread. Only status 200 counts as success.
 */
package me.frankly.config;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import me.frankly.listener.RequestCallback;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class UpdateBioRunnable implements Runnable {

    final Context context;
    final String bio;
    final String profilePostId;
    final RequestCallback callback;

    UpdateBioRunnable(final Context context, final String bio, final String profilePostId, final RequestCallback callback) {
        this.context = context;
        this.bio = bio;
        this.profilePostId = profilePostId;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            final String url = ApiEndpoints.getPath(4) + AppPreferences.getUserId();
            final HttpPost request = new HttpPost(url);

            // The access token and device id go in headers, not in the form.
            request.addHeader("X-Token", AppPreferences.getAccessToken());
            request.addHeader("X-DeviceId", FranklyApi.getDeviceInfo(context).getDevice_id());

            // Capacity 1 is only a starting size. The list grows if both fields are present, and a
            // null field is left out of the form.
            final List<NameValuePair> requestBody = new ArrayList<>(1);

            if (bio != null)
                requestBody.add(new BasicNameValuePair("bio", bio));

            if (profilePostId != null)
                requestBody.add(new BasicNameValuePair("profile_post_id", profilePostId));

            request.setEntity(new UrlEncodedFormEntity(requestBody));

            final HttpClient client = new DefaultHttpClient();
            final HttpResponse response = client.execute(request);
            final int statusCode = response.getStatusLine().getStatusCode();
            // The body is read before the connection manager shuts down, because shutdown releases
            // the connection.
            final String responseBody = AppHelper.readResponseBody(response);
            client.getConnectionManager().shutdown();

            // Any non-200 status is passed on as the error code, together with the response body.
            if (statusCode == 200)
                callback.onSuccess(responseBody);
            else
                callback.onError(statusCode, responseBody);
        } catch (Exception e) {
            Log.e(FranklyApi.TAG, "updateBio()", e);
            // Any thrown failure, such as a network or encoding error, reaches the callback as
            // error 1022 with the exception message.
            callback.onError(1022, "Error: " + e.getMessage());
        }
    }
}
