/*
 * Uploads the profile picture file named by the PROFILE_PATH extra as one multipart POST. On a 200
 * response it stores the returned body as the current user JSON. Nothing is retried or broadcast:
 * a missing token, network or file, a non-200 status or an exception each end the intent quietly
 * and leave the pending picture set.
 */
package me.frankly.servicereceiver;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.IOException;

import me.frankly.config.ApiEndpoints;
import me.frankly.config.FranklyApi;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Service that uploads a new profile picture
 */

public class ProfileUploadService extends IntentService {
    /**
     * Tag
     */
    public static final String TAG = ProfileUploadService.class.getSimpleName();
    /**
     * Set from the current intent and read by sendProfileUpload and hasProfileFile.
     */
    private String profilePath;

    public ProfileUploadService() {
        super(ProfileUploadService.class.getSimpleName());
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("PROFILE_PATH")) {
             profilePath = intent.getStringExtra("PROFILE_PATH");
            // All three checks must pass; otherwise the intent ends with no request and no record
            // of the attempt.
            if(FranklyApi.hasAccessToken() && FranklyApi.isNetworkConnected(this) && hasProfileFile()) {
                handleUploadResponse();
            }
        }
    }
    /**
     * Method that handles response of upload
     */
    private void handleUploadResponse() {
        String output;
        HttpResponse response;
        int status;
        try {
            response = sendProfileUpload();
            status = response.getStatusLine().getStatusCode();
            // Returning before the body is read leaves the stored user JSON and the pending
            // picture unchanged.
            if (status != 200) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The body can still be read because sendProfileUpload buffered it before shutting the
        // client down.
        output = AppHelper.readResponseBody( response );
        if (output != null) {
            AppPreferences.saveCurrentUserJson(output);
        }
        // Clears the pending picture only when it still equals the uploaded path, so a different
        // picture chosen in the meantime stays pending.
        if(AppPreferences.getPendingProfilePic()!=null && AppPreferences.getPendingProfilePic().equals(profilePath)){
            AppPreferences.setPendingProfilePic(null);}
    }








    /**
     * send upload profile request
     */
    public HttpResponse sendProfileUpload() throws IOException {
        // The user id is appended to the URL, and the request carries the same token and device
        // headers as the other uploads.
        String url = ApiEndpoints.basePath + "user/update_profile/" + AppPreferences.getUserId();
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        post.addHeader("X-Token", AppPreferences.getAccessToken());
        post.addHeader("X-DeviceId", FranklyApi.getDeviceInfo(getApplicationContext()).getDevice_id());
        HttpEntity entity;
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode( HttpMultipartMode.BROWSER_COMPATIBLE );
        // With a null path the request has no parts; onHandleIntent only calls this with a path
        // whose file exists.
        if (profilePath != null ) {
            File file = new File(profilePath);
            builder.addPart("profile_picture", new FileBody(file));
        }
        entity = builder.build();
        post.setEntity(entity);
        try {
            HttpResponse response = client.execute(post);
            if (response.getEntity() != null) {
                // Buffering lets handleUploadResponse read the body after the finally block shuts
                // the connection manager down.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }



    /**
     * A null path or a missing file gives false.
     */
    private boolean hasProfileFile() {
        String audio = profilePath;
        return audio != null && new File(audio).exists();
    }
}
