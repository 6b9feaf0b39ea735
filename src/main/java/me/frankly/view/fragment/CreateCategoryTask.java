/*
 * Background task that posts a new category for AddCategoryFragment and acts on the reply.
 * onPreExecute shows progress. doInBackground builds a multipart request with the name and, when
 * an image is picked, a reduced JPEG copy of it, sends the request and parses the JSON body.
 * onPostExecute dismisses progress, then either reports an error chosen by resultCode or
 * broadcasts the new category and leaves the screen. The task reads the fragment's imagePath,
 * selectedBitmap and recordMode at run time.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.UnknownHostException;

import me.frankly.R;
import me.frankly.config.ApiEndpoints;
import me.frankly.config.CrashReporter;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoCategoryContainer;
import me.frankly.util.AppPreferences;
import me.frankly.util.FileType;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;
import me.frankly.util.StreamUtils;
import me.frankly.util.VideoUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

class CreateCategoryTask extends AsyncTask {
    final AddCategoryFragment fragment;
    /**
     * Stays -1 unless a failure sets it: 1025 for an unknown host, 1022 for other exceptions or an
     * unparsable body. A non-200 status returns null with -1, which handleResult reports as the
     * generic failure.
     */
    int resultCode = -1;

    CreateCategoryTask(AddCategoryFragment addCategoryFragment) {
        this.fragment = addCategoryFragment;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        // The arguments are cast to String[]; element 0 is the category name.
        return createCategory((String[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((AudioVideoCategoryContainer) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.fragment.activity.showProgress();
    }

    protected AudioVideoCategoryContainer createCategory(String... strArr) {
        AudioVideoCategoryContainer audioVideoCategoryContainer;
        HttpResponse execute;
        File file;
        String toString;

        try {
            final org.apache.http.entity.mime.MultipartEntityBuilder instance = org.apache.http.entity.mime.MultipartEntityBuilder.create();
            instance.setMode(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
            instance.addPart("display_name", new org.apache.http.entity.mime.content.StringBody(strArr[0]));

            if (fragment.imagePath != null) {
                // Upload a reduced copy of the picked image, falling back to the original file
                try {
                    // Uploads a reduced copy of selectedBitmap compressed as JPEG at quality 100.
                    Bitmap saveBitmap = VideoUtils.getLowResolutionBitmap(fragment.selectedBitmap);
                    File outputFile = FileUtils.getOutputFile(fragment.activity, FileType.VIDEO_THUMBNAIL, "category_img_");
                    FileOutputStream out = new FileOutputStream(outputFile);
                    saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    file = new File(outputFile.getAbsolutePath());
                } catch (Throwable resizeError) {
                    resizeError.printStackTrace();
                    file = new File(fragment.imagePath);
                }
                instance.addPart("icon_image", new org.apache.http.entity.mime.content.FileBody(file));
            }
            final DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            // Endpoint id 157 is used for record mode 2 and 177 otherwise.
            final HttpPost httpPost = new HttpPost(ApiEndpoints.getPath((fragment.recordMode == 2) ? 157 : 177));
            httpPost.addHeader("X-Token", AppPreferences.getAccessToken());
            httpPost.addHeader("X-DeviceId", FranklyApi.getDeviceInfo(fragment.activity.getApplicationContext()).getDevice_id());
            httpPost.setEntity(instance.build());
            execute = defaultHttpClient.execute(httpPost);
            int statusCode = execute.getStatusLine().getStatusCode();
            // The body is read before the connection manager is shut down, because shutdown
            // releases the connection the stream depends on.
            toString = StreamUtils.readStreamToString(execute.getEntity().getContent());
            defaultHttpClient.getConnectionManager().shutdown();

            if (statusCode != 200) {
                return null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.logException(exception);
            String message = "create category " + exception.getClass().getSimpleName() + " " + exception.getMessage();
            this.resultCode = exception instanceof UnknownHostException ? 1025 : 1022;
            return null;
        }
        // A body that does not parse into a container yields null and result code 1022.
        audioVideoCategoryContainer = JsonUtils.fromJson(toString, AudioVideoCategoryContainer.class);
        if (audioVideoCategoryContainer == null) {
            this.resultCode = 1022;
            return null;
        }
        return audioVideoCategoryContainer;
    }

    protected void handleResult(AudioVideoCategoryContainer audioVideoCategoryContainer) {
        // Progress is dismissed even if the fragment has detached; the UI handling after it runs
        // only while the fragment is added.
        super.onPostExecute(audioVideoCategoryContainer);
        this.fragment.activity.dismissProgress();
        if (fragment.isAdded()) {
            if (audioVideoCategoryContainer == null) {
                // 1025 shows the network error dialog; any other failure shows the generic API
                // failure message.
                if (this.resultCode == 1025) {
                    FranklyApi.showErrorDialog(this.fragment.activity);
                } else {
                    FranklyApi.showError(this.fragment.activity, R.string.error_api_failure);
                }
            } else {
                Intent intent = new Intent("action_new_category_added");
                // Receivers get the created category as JSON.
                intent.putExtra("key_extra_audio_object", JsonUtils.toJson(audioVideoCategoryContainer));
                android.support.v4.content.LocalBroadcastManager.getInstance(this.fragment.activity.getApplicationContext()).sendBroadcast(intent);
                FranklyApi.showError(this.fragment.activity, R.string.success_category_added);
                // With more than one back-stack entry, one pop returns to the previous screen;
                // with one or none, the activity finishes.
                if (this.fragment.activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    this.fragment.activity.getSupportFragmentManager().popBackStack();
                } else {
                    this.fragment.activity.finish();
                }
            }
        }
    }
}
