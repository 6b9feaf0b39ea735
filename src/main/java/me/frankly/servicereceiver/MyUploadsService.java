/*
 * Uploads one pending item per intent: a cut audio clip in record mode 2, or a trimmed and
 * possibly compressed video in record mode 3. onHandleIntent puts the item in the shared container
 * field and checks network, token and source file. It then cuts or compresses as needed, and
 * postFile sends the item through sendUploadRequest. Progress, success and errors all go out as
 * local broadcasts on one action, and each one also updates or removes the stored item. A success
 * removes the item, deletes its temp files and queues a new intent with no item, so the next
 * stored upload in state 0 is handled.
 */
package me.frankly.servicereceiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import me.frankly.config.ApiEndpoints;
import me.frankly.config.CrashReporter;
import me.frankly.config.FranklyApi;
import me.frankly.dub.audio.SoundFile;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.upload.MyUploadsListHolder;
import me.frankly.model.video.VideoProcessing;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;
import me.frankly.util.StreamUtils;
import me.frankly.util.VideoCompressor;
import me.frankly.util.VideoUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Intents run one at a time on the IntentService worker thread, so the container and recordMode
 * fields always belong to the intent being handled.
 */
public class MyUploadsService extends IntentService {

    /**
     * Reset for each intent; cut and compressed files are written under this directory.
     */
    private String cacheDirPath;
    private SoundFile dubCutter;
    /**
     * The item being uploaded. Every method after onHandleIntent reads and changes it, and those
     * changes reach storage only through onUploadFinished.
     */
    AudioVideoContainer container;
    /**
     * Volatile so that a change made on another thread is seen by the polling loop in
     * compressVideo.
     */
    volatile boolean compressing = false;
    public static final String TAG = MyUploadsService.class.getSimpleName();
    /**
     * 2 selects the audio item and 3 the reverse dubsmash track; most methods branch on this
     * value.
     */
    private int recordMode ;
    public MyUploadsService() {
        super(MyUploadsService.class.getSimpleName());
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        cacheDirPath = FileUtils.getSamplesDir(this).getAbsolutePath();
        // Defaults to 2 when the intent has no record_mode extra.
        recordMode = intent.getIntExtra("record_mode", 2);
        if (intent != null && intent.hasExtra("pendig_track")) {
            container = JsonUtils.fromJson(intent.getStringExtra("pendig_track"), AudioVideoContainer.class);
            MyUploadsListHolder myUploadsListHolder = AppPreferences.getFilteredUploads( null, recordMode);
            if( myUploadsListHolder != null ) {
                ArrayList<AudioVideoContainer> myUploadedAudioLists = myUploadsListHolder.getStream();
                // Relies on AudioVideoContainer equality. When the stored list holds a matching
                // item, that stored copy is used instead of the one decoded from the intent, so
                // any state saved for it carries over.
                int index = myUploadedAudioLists.indexOf( container );
                if( index >= 0 ) container = myUploadedAudioLists.get( index );
            }
        } else {
            // Without an item in the intent, takes the stored upload in state 0 for this mode; a
            // null result ends the intent with no work.
            container = AppPreferences.getUploadByState( 0, recordMode);
        }
        if (container != null) {
            // Only the first failing check is reported. Code 1023 removes the item from storage,
            // while the other codes keep it stored in error state 4.
            if (!FranklyApi.isNetworkConnected(this)){
                saveAndBroadcastError(1025, "User not logged in.");
            }
            else
            if (!FranklyApi.hasAccessToken()) {
                saveAndBroadcastError(403, "User not logged in.");
            } else if (!hasSourceFile()) {
                saveAndBroadcastError(1023, " files are missing.");
            } else if (recordMode == 2) {
                // Reuses a cut file from an earlier attempt when its path is stored and the file
                // exists; otherwise cuts again.
                if (container.myUploadsAudioItem.getCuttingAudioPath() == null || container.myUploadsAudioItem.getCuttingAudioPath().length() == 0 || !new File(container.myUploadsAudioItem.getCuttingAudioPath()).exists()) {
                    cutMedia();
                }
                // cutMedia clears this path when cutting throws, so a failed cut skips the upload.
                if (container.myUploadsAudioItem.getCuttingAudioPath() != null) {
                    postFile();
                }
            }else if (recordMode == 3) {
                // Trims only when the track asks for trimming and no trimmed file is on disk yet.
                if (container.getReverse_dubsmash_track().isTrimingRequired() && (container.getReverse_dubsmash_track().getTrimedVideoPath() == null || container.getReverse_dubsmash_track().getTrimedVideoPath().length() == 0 || !new File(container.getReverse_dubsmash_track().getTrimedVideoPath()).exists())) {
                    cutMedia();
                    // On a trimming failure cutMedia has already set the problem flag and
                    // broadcast error 1028, so nothing is posted.
                    if (!container.getReverse_dubsmash_track().isTrimingProblem()) {
                        postFile();
                    }
                } else {
                    compressVideo(container.getReverse_dubsmash_track().isTrimingRequired() ? container.getReverse_dubsmash_track().getTrimedVideoPath() : container.getReverse_dubsmash_track().getVideoPath());//the existing trimmed file, or the source video when no trim is required, gets compressed
                    postFile();
                }
            }
        }
    }






    /**
     * The output name is the title or display name, an underscore, the current time in
     * milliseconds and the source file's extension. The path is stored on the container before
     * cutting starts. Any Throwable thrown here is reported as a cutting problem.
     */
    private void cutMedia(){
        String outPath = null;
        if(recordMode == 2  ) {
            outPath = cacheDirPath + "/" + container.myUploadsAudioItem.getAudioTitle() + "_" + System.currentTimeMillis() + AppHelper.getFileExtension(container.myUploadsAudioItem.getAudioPath());
            // Once saved by a later updateUpload, the stored path lets a retry reuse the cut file
            // instead of cutting again.
            container.myUploadsAudioItem.setCuttingAudioPath(outPath);
        }else{
            outPath = cacheDirPath + "/" + container.getReverse_dubsmash_track().getDisplay_name() + "_" + System.currentTimeMillis() + AppHelper.getFileExtension(container.getReverse_dubsmash_track().getVideoPath());
            container.getReverse_dubsmash_track().setTrimedVideoPath(outPath);
        }
        File outFile = new File(outPath);
        // Removes any file left at the same name so the cut is written from scratch.
        if(outFile.exists()) {
            outFile.delete();
        }
        try {
            if(recordMode == 2  ) {
                UploadProgressCallback dubsmashProgressCallback = new UploadProgressCallback(this);
                // The progress callback is handed to SoundFile while the source audio is read.
                dubCutter = SoundFile.create(container.myUploadsAudioItem.getAudioPath(),dubsmashProgressCallback);
                // The third argument is a length, end frame minus start frame; for example, frames
                // 100 to 400 write 300 frames.
                dubCutter.writeFile(outFile, container.myUploadsAudioItem.getStartFrame(), container.myUploadsAudioItem.getEndFrame() - container.myUploadsAudioItem.getStartFrame());
                // Reads the written clip back with the same callback; the returned object is not
                // kept.
                SoundFile.create(outPath,dubsmashProgressCallback);
            }
            else{
                try {

                    Movie inputMediaMovie;
                    Movie outputMediaMovie;
                    inputMediaMovie = MovieCreator.build(container.getReverse_dubsmash_track().getVideoPath());
                    outputMediaMovie = new Movie();
                    int startVideoTime = container.getReverse_dubsmash_track().getStartTime();
                    // End time is start plus duration, in whatever units the track stores; a start
                    // of 5 and a duration of 15 give an end of 20.
                    int endVideoTime = container.getReverse_dubsmash_track().getDuration() + startVideoTime;

                    // The output movie holds only the tracks that VideoUtils.trimTracks returns
                    // for that window.
                    outputMediaMovie.setTracks( VideoUtils.trimTracks( inputMediaMovie.getTracks(), startVideoTime, endVideoTime ) );

                    // DefaultMp4Builder assembles the MP4 boxes, and writeContainer writes them
                    // through the channel into outPath.
                    Container mp4file = new DefaultMp4Builder().build(outputMediaMovie);
                    RandomAccessFile randomAccessFile = new RandomAccessFile(outPath, "rw");
                    FileChannel fileChannel = randomAccessFile.getChannel();
                    mp4file.writeContainer(fileChannel);
                    fileChannel.close();
                    randomAccessFile.close();

                    // The trimmed file goes straight into compressVideo, which blocks until any
                    // compression finishes.
                    compressVideo(outPath);
                }catch ( IOException e ){
                    e.printStackTrace();
                    outPath = null;
                }
            }
            // outPath can be null only after the inner IOException; mode 2 never clears it here.
            if(outPath == null){
                if(recordMode == 3)
                    container.getReverse_dubsmash_track().setTrimingProblem(true);
                saveAndBroadcastError(1028, "File cutting problem.");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if(recordMode == 2) {
                container.myUploadsAudioItem.setCuttingAudioPath(null);
            } else {
                container.getReverse_dubsmash_track().setTrimedVideoPath(null);
                container.getReverse_dubsmash_track().setTrimingProblem(true);
            }
            saveAndBroadcastError(1028, "File cutting problem.");
        }
    }


    /**
     * Reads the reverse track to build the output name, so it is only reached in mode 3. Files of
     * 5.0 MB or less skip compression, and the wait loop then exits at once unless the flag is
     * already set.
     */
    private void compressVideo(String outPath) {
        try {
            if(FileUtils.getFileSizeMb(outPath) > 5.0 ) {
                compressing = true;//initializing compressing
                // The name is "compressed_", the display name, an underscore, the current
                // milliseconds and the extension of the source video.
                String mutedPath = cacheDirPath + "/compressed_" + container.getReverse_dubsmash_track().getDisplay_name() + "_" + System.currentTimeMillis() + AppHelper.getFileExtension(container.getReverse_dubsmash_track().getVideoPath());
                VideoProcessing videoProcessing = new VideoProcessing();
                videoProcessing.setmOriginalVideoPath(outPath);
                videoProcessing.setmCompressedVideoPath(mutedPath);
                // Filter 0 and no watermark, so only the size changes.
                videoProcessing.setmFilterId(0);
                videoProcessing.setmIsWaterMark(false);
                VideoCompressor videoCompressor = new VideoCompressor();
                // The compression outcome reaches this class only through the callback given
                // mutedPath.
                videoCompressor.compress(outPath, null, null, new TrackCompressionCallback(this, mutedPath), false, videoProcessing);
            }
            // wait until the compression callback clears the flag
            while(compressing){
                // Blocking the worker thread in 100 ms steps keeps postFile from running before
                // compression ends.
                Thread.sleep(100);
            }
        } catch (Exception e) {
            // Clearing the flag after a failure stops the next call from waiting forever; postFile
            // still runs afterwards.
            e.printStackTrace();
            compressing = false;
        }
    }





    private void postFile(){
        String output = null;
        HttpResponse response;
        int status;
        try {
            // Any exception from sending or reading lands here. UnknownHostException maps to 1025,
            // the same code used when offline, and everything else maps to 1022.
            response = sendUploadRequest();
            status = response.getStatusLine().getStatusCode();
            // The body can be read even though the client has been shut down, because
            // sendUploadRequest buffered it.
            output = StreamUtils.readStreamToString( response.getEntity().getContent() );
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
            String message = "postFile() " + e.getClass().getSimpleName() + " " + e.getMessage();
            if( e instanceof UnknownHostException ) {
                saveAndBroadcastError(1025, message);
            } else {
                saveAndBroadcastError(1022, message);
            }
            return;
        }

        // A 200 counts as success only when the body parses and holds the track for this mode; for
        // example, mode 3 with no reverse track gives 1022.
        if (status == 200) {
            AudioVideoContainer dubsmashUploadResult = JsonUtils.fromJson( output, AudioVideoContainer.class );
            if ((dubsmashUploadResult == null || (recordMode ==2 && dubsmashUploadResult.getAudio_track() == null ) || (recordMode ==3 && dubsmashUploadResult.getReverse_dubsmash_track() == null ))) {
                saveAndBroadcastError(1022, "Improper/blank json with 200");
            } else {
                broadcastUploadSuccess(dubsmashUploadResult);
            }
        } else if(!TextUtils.isEmpty(output)) {
            saveAndBroadcastError(status, output);
        } else {
            saveAndBroadcastError(status,"ResponseCode: " + status);
        }
    }








    /**
     * Mode 2 deletes nothing. Mode 3 deletes the trimmed, icon image and compressed files, and
     * runs only after a successful or removed item.
     */
    private void deleteTempFiles() {
        if(recordMode == 2){


        }else if(recordMode == 3){
            if(container.getReverse_dubsmash_track().getTrimedVideoPath() != null)
                deleteFile(new File(container.getReverse_dubsmash_track().getTrimedVideoPath()));
            if(container.getReverse_dubsmash_track().getIcon_image() != null)
                deleteFile(new File(container.getReverse_dubsmash_track().getIcon_image()));
            if(container.getReverse_dubsmash_track().getCompressPath() != null)
                deleteFile(new File(container.getReverse_dubsmash_track().getCompressPath()));
        }
    }

    private void deleteFile(File file) {
        if(file != null && file.exists()) {
            file.delete();
        }
    }



    /**
     * Sends a multipart POST carrying the token and device id headers, and throws IOException from
     * execution or part building.
     */
    public HttpResponse sendUploadRequest() throws IOException {
        String url = null;
        if(recordMode == 2 ) {
            url = ApiEndpoints.basePath + "upload/dubsmash";
        }else if(recordMode == 3 ){
            url = ApiEndpoints.basePath + "upload/revdubsmash";
        }
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        post.addHeader("X-Token", AppPreferences.getAccessToken());
        post.addHeader("X-DeviceId", FranklyApi.getDeviceInfo(getApplicationContext()).getDevice_id());

        File file = null;
        HttpEntity entity;
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode( HttpMultipartMode.BROWSER_COMPATIBLE );
        if(recordMode == 2 ) {
            if (container.myUploadsAudioItem.getCuttingAudioPath() != null) {
                file = new File(container.myUploadsAudioItem.getCuttingAudioPath());
                builder.addPart("audio_file", new FileBody(file));
            } else {
                // Error 404 removes the item from the pending list (see saveAndBroadcastError).
                saveAndBroadcastError(404, "Answer files are missing.");
            }
            builder.addPart("display_name", new StringBody(container.myUploadsAudioItem.getAudioTitle()));
            String categoryId = container.myUploadsAudioItem.getCategoryID();
            // A missing or empty category id is sent as "self".
            builder.addPart("category_id", new StringBody((categoryId == null || categoryId.equalsIgnoreCase("")) ? "self" : categoryId));
            builder.addPart("short_id", new StringBody(container.myUploadsAudioItem.getShortID()));
            builder.addPart("album", new StringBody(container.myUploadsAudioItem.getAlbum()));
            builder.addPart("artist", new StringBody(container.myUploadsAudioItem.getArtist()));

        }else if(recordMode == 3 ) {
            // In mode 3 the compressed file is sent if it exists on disk, otherwise the trimmed
            // file. The original video is sent when no trim is required.
            if(container.getReverse_dubsmash_track().isTrimingRequired()){
                if(container.getReverse_dubsmash_track().getCompressPath() != null && new File(container.getReverse_dubsmash_track().getCompressPath()).exists() ) {
                    file = new File(container.getReverse_dubsmash_track().getCompressPath());
                }else {
                    file = new File(container.getReverse_dubsmash_track().getTrimedVideoPath());
                }
            }else{
                file = new File(container.getReverse_dubsmash_track().getVideoPath());
            }

            builder.addPart("video_file", new FileBody(file));
            builder.addPart("display_name", new StringBody(container.getReverse_dubsmash_track().getDisplay_name()));
            String categoryId = container.getReverse_dubsmash_track().getCategoryID();
            // Mode 3 sends the category under parent_category_id rather than category_id.
            builder.addPart("parent_category_id", new StringBody((categoryId == null || categoryId.equalsIgnoreCase("")) ? "self" : categoryId));
            builder.addPart("short_id", new StringBody(container.getReverse_dubsmash_track().getShortID()));
            builder.addPart("album", new StringBody(container.getReverse_dubsmash_track().getAlbum()));
            builder.addPart("artist", new StringBody(container.getReverse_dubsmash_track().getArtist()));

        }
        entity = builder.build();
        // ProgressHttpEntity receives this service together with the built multipart entity.
        post.setEntity(new ProgressHttpEntity( MyUploadsService.this, entity ));
        try {
            HttpResponse response = client.execute(post);
            HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                // Buffering keeps the body in memory so callers can read it after the finally
                // block shuts the connection manager down.
                response.setEntity(new BufferedHttpEntity(responseEntity));
            }
            return response;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Broadcasts state 3 with the short id, the returned track as JSON and the mode.
     * onUploadFinished(true) then removes the item and queues the next one.
     */
    private void broadcastUploadSuccess(AudioVideoContainer track) {
        Intent intent = new Intent("action_pending_audio_progress");
        intent.putExtra("key_extra_post_id", (recordMode ==2) ? container.myUploadsAudioItem.getShortID() : container.getReverse_dubsmash_track().getShortID());
        intent.putExtra("key_extra_progress_state", 3);
        intent.putExtra("key_extra_object", JsonUtils.toJson(track));
        intent.putExtra("record_mode",recordMode);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        onUploadFinished(true);
    }

    /**
     * Each call stores state 2 and the percent through onUploadFinished(false) before broadcasting
     * state 2.
     */
    void broadcastUploadProgress( float percent ) {
        Log.e("percetage used",percent+"temp");
        if(recordMode ==2 ){
            container.myUploadsAudioItem.setCurrentState(2);
            container.myUploadsAudioItem.setPrecentUploaded(percent);
        }else{
            container.getReverse_dubsmash_track().setCurrentState(2);
            container.getReverse_dubsmash_track().setPrecentUploaded(percent);
        }
        onUploadFinished(false);
        Intent intent = new Intent("action_pending_audio_progress");
        intent.putExtra("key_extra_progress_state", 2);
        intent.putExtra("key_extra_progress_percent", percent);
        intent.putExtra("key_extra_post_id", (recordMode ==2) ? container.myUploadsAudioItem.getShortID() : container.getReverse_dubsmash_track().getShortID());
        intent.putExtra("record_mode",recordMode);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }




    /**
     * Codes 1023 and 404 remove the item through onUploadFinished(true), which also starts the
     * next upload. Every other code stores state 4 with 0 percent. Either way a state 4 broadcast
     * follows.
     */
    private void saveAndBroadcastError( int errorCode, String message ) {
        if(errorCode == 1023){
            onUploadFinished(true);//DESC: remove from pending list if files are missing
        }else if(errorCode == 404){
            onUploadFinished(true);
        }else{
            if(recordMode ==2 ){
                container.myUploadsAudioItem.setCurrentState(4);
                container.myUploadsAudioItem.setPrecentUploaded(0.0F);
            }else if(recordMode ==3){
                container.getReverse_dubsmash_track().setCurrentState(4);
                container.getReverse_dubsmash_track().setPrecentUploaded(0.0F);
            }
            onUploadFinished(false);
        }
        //DEBUG: ERROR STATE
        Log.e(TAG, new StringBuilder().append("saveAndBroadcastError() ").append((recordMode ==2) ? container.myUploadsAudioItem.getShortID() : container.getReverse_dubsmash_track().getShortID()) .append(", ").append(errorCode).append(", ").append(message).toString());
        Intent intent = new Intent("action_pending_audio_progress");
        intent.putExtra("key_extra_error_code", errorCode);
        intent.putExtra("key_extra_progress_state", 4);
        if( recordMode ==3 ) {
            // In mode 3 the flag is true when trimming failed or the server answered 415.
            intent.putExtra("video_trimimg_problem", container.getReverse_dubsmash_track().isTrimingProblem() || errorCode == 415);
        }
        intent.putExtra("key_extra_post_id", (recordMode ==2) ? container.myUploadsAudioItem.getShortID() : container.getReverse_dubsmash_track().getShortID());
        intent.putExtra("record_mode",recordMode);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }



    /**
     * Any mode other than 2 or 3 yields false.
     */
    private boolean hasSourceFile() {
        return (recordMode == 2 && ((container.myUploadsAudioItem.getAudioPath() != null && new File(container.myUploadsAudioItem.getAudioPath()).exists()))
                || (recordMode == 3 && (container.getReverse_dubsmash_track().getVideoPath() != null) && new File(container.getReverse_dubsmash_track().getVideoPath()).exists()));
    }



    /**
     * True removes the stored item, deletes its temp files and queues the next upload; false saves
     * the container as it now stands.
     */
    private void onUploadFinished(boolean success ) {
        if(success){
            AppPreferences.removeUpload(container);
            deleteTempFiles();
            // The new intent carries no item, so onHandleIntent picks the next stored upload in
            // state 0 for the same mode after the current intent ends.
            startUpload(this,null,recordMode);
        }else{
            AppPreferences.updateUpload( container );
        }
    }



    /**
     * The item goes in as JSON under "pendig_track"; without an item the service chooses one from
     * storage.
     */
    public static void startUpload(Context context, AudioVideoContainer item,int record_mode) {
        Intent intent = new Intent(context, MyUploadsService.class);
        if (item != null) {
            intent.putExtra("pendig_track", JsonUtils.toJson(item));
        }
        intent.putExtra("record_mode", record_mode);
        context.startService(intent);
    }


    @Override
    public void onDestroy() {
        // Runs when the service stops, which for an IntentService comes after its queue is empty;
        // stored upload states are reset then.
        AppPreferences.resetUploadStates();
        super.onDestroy();
    }
    public static void stopUpload( Context context ) {
        Intent intent = new Intent(context, MyUploadsService.class);
        context.stopService(intent);
    }

}
