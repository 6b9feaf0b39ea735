/*
 * Runs an android.hardware.Camera preview on a TextureView and prepares a MediaRecorder for
 * recording. attachPreview must come first. It picks a camera, chooses a CamcorderProfile, sets
 * the view's margins to match the profile's aspect, and registers this object as the texture
 * listener. When the surface appears, the camera is opened with defaults and the preview starts.
 * When the surface is destroyed, the recorder and the camera are released and a RecordFragment
 * host is paused. prepareMediaRecorder reopens the camera if needed and sets up the recorder
 * either for audio only (type 2) or for camera video, ending with prepare.
 */
package me.frankly.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import me.frankly.camera.CameraDescriptor;
import me.frankly.camera.CameraFacing;
import me.frankly.camera.CameraSelector;
import me.frankly.camera.RecorderProfiles;
import me.frankly.config.CrashReporter;
import me.frankly.config.DeviceBlacklist;
import me.frankly.config.RecorderErrorType;
import me.frankly.model.tracking.RecorderProfileProperties;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.RecordFragment;

public class CameraRecorder implements TextureView.SurfaceTextureListener {

    private static final String logTag = CameraRecorder.class.getSimpleName() ;

    /**
     * Created lazily by initMediaRecorder and set back to null by releaseRecorder.
     */
    public MediaRecorder recorder;

    /**
     * Taken when preparing a segment fails; null unless a lock is set.
     */
    public ReentrantLock recordLock;

    private BaseFragment host;

    private Activity activity;

    /**
     * Created in attachPreview; hasCameras and getCameraFacing dereference it, so neither may run
     * before that.
     */
    private CameraSelector cameraSetup;

    /**
     * Chosen by selectCamera. Its id is passed to Camera.open, and its facing decides the
     * orientation hint and whether flash is applied.
     */
    private CameraDescriptor currentCamera;

    /**
     * OFF for the back camera and null otherwise; applyCameraDefaults uses it only when the back
     * camera is current.
     */
    private FlashMode flashMode;

    /**
     * Null while no camera is open; each release path resets it so that later calls reopen.
     */
    public Camera camera;

    /**
     * Used for the layout aspect in adjustPreviewLayout. prepareMediaRecorder looks up its own
     * local profile instead.
     */
    private CamcorderProfile profile;

    /**
     * Wraps the view's SurfaceTexture and stays null until onSurfaceTextureAvailable runs.
     */
    private Surface previewSurface;

    private TextureView textureView;

    private int videoWidth;

    private int videoHeight;

    private int screenHeight;

    private int screenWidth;

    /**
     * Width over height of the profile frame. It is zero until adjustPreviewLayout runs, and
     * setPreviewSize compares against it exactly.
     */
    private float videoAspect = 0;

    /**
     * Height over width of the display. This is the inverse orientation of videoAspect, so a
     * landscape 16:9 frame and a portrait 16:9 screen both come out near 1.78.
     */
    private float screenAspect;


    /**
     * Set by setPreviewSize and also handed to configureRecorder. If no size matches on a later
     * call, the earlier value is kept.
     */
    private Camera.Size previewSize;


    /**
     * Calling this again switches cameras: by then currentCamera is already set, so selectCamera
     * flips to the other facing. If selection throws, the error is shown and the listener is never
     * registered, so no preview opens.
     */
    public void attachPreview(TextureView textureView, BaseFragment host) {
        this.textureView = textureView;

        this.host = host;

        activity = host.getHostActivity();

        // Drops any camera left open from an earlier attach before a new one is chosen.
        releaseCamera();

        try {
            cameraSetup = new CameraSelector();
            selectCamera();

        } catch (Exception ex) {
            CrashReporter.logException(ex);

            if(this.host instanceof RecordFragment)
                ((RecordFragment) this.host).showCameraError(RecorderErrorType.ERROR_CAMERA_PREVIEW);

            return;
        }

        // Must come before adjustPreviewLayout, which reads the profile's frame size.
        profile = chooseProfile();

        adjustPreviewLayout(activity);

        // Registered last; the camera is opened only when the texture reports that its surface is
        // available.
        this.textureView.setSurfaceTextureListener(this);
    }

    /**
     * Pushes the view's margins outside the screen so that the video aspect fills it without
     * distortion. Example: a 1280x720 profile gives 1.778. On a 1080x2160 screen (2.0), the else
     * branch gives 2160/1.778 = 1215, a margin of 135, and -67 on the left and right. On a
     * 1080x1776 screen (1.644), the first branch gives 1080*1.778 = 1920, a margin of 144, and -72
     * on the top and bottom.
     */
    public void adjustPreviewLayout(Context context){
        // The context is cast to Activity, so any other Context throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth=metrics.widthPixels;
        screenHeight=metrics.heightPixels;
        screenAspect = (float)metrics.heightPixels / (float)metrics.widthPixels;
        videoAspect = (float)profile.videoFrameWidth / (float)profile.videoFrameHeight;
        Log.e(logTag, "camcoder  bestprofile "+profile.videoFrameWidth+"x"+profile.videoFrameHeight);
        videoWidth = profile.videoFrameWidth;
        videoHeight= profile.videoFrameHeight;
        Log.d(logTag, "screen states:" + screenHeight +"x" + screenWidth + "=" + screenAspect);
        float temp = ((float)videoWidth / (float)videoHeight);
        // Aspects within 0.01 of each other leave the layout untouched.
        boolean diff = Math.abs((temp) - screenAspect) > .01;
        Log.d(logTag, "video states:" + videoWidth +"x" + videoHeight + "=" + temp + " diff:" + diff);
        if(diff) {
            if((temp) > screenAspect) {
                int newVideoWidth = (int)(screenWidth*(temp));
                int margin = newVideoWidth - screenHeight;
                // The TextureView must sit in a RelativeLayout, or this cast throws.
                RelativeLayout.LayoutParams relativeParams =  (RelativeLayout.LayoutParams) textureView.getLayoutParams();
                relativeParams.setMargins(0, -(margin / 2), 0, -(margin / 2));
                textureView.setLayoutParams(relativeParams);
                textureView.forceLayout();
            }
            else {
                int newVideoHeight = (int)(screenHeight / (temp));
                int margin = newVideoHeight - screenWidth;
                RelativeLayout.LayoutParams relativeParams =  (RelativeLayout.LayoutParams) textureView.getLayoutParams();
                relativeParams.setMargins(-(margin / 2), 0, -(margin / 2), 0);
                textureView.setLayoutParams(relativeParams);
                textureView.forceLayout();
            }
        }
    }

    public void releaseCamera() {
        if(camera != null){
            // The preview is stopped before release; clearing the field lets applyCameraDefaults
            // reopen the camera later.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }


    /**
     * Takes the first supported size whose width-to-height ratio equals videoAspect exactly and
     * whose height is at most 900. For a 1280x720 profile, 1280x720 qualifies but 1920x1080 does
     * not. If videoAspect is still 0, nothing matches and the first listed size is used.
     */
    public void setPreviewSize(Camera cam) {

        Camera.Parameters parameters = cam.getParameters();
        List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();

        if(supportedSizes != null && !supportedSizes.isEmpty()) {

            for (Camera.Size size : supportedSizes) {
                float aspect = (float) size.width / size.height;
                if (aspect == videoAspect && size.height <= 900) {
                    previewSize = size;
                    break;
                }
            }

            if (previewSize == null) {
                previewSize = supportedSizes.get(0);
            }

            parameters = cam.getParameters();
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            cam.setParameters(parameters);
        } else
            Log.e(logTag, "setCameraPreviewSize() Failed to get supported preview sizes.");
    }

    public void releaseRecorder() {
        if(recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Opens the camera if needed, then sets white balance, scene mode, continuous-video focus and
     * flash, each only if the camera lists it as supported. A failed setParameters is logged and
     * does not stop the rest.
     */
    public void applyCameraDefaults() {

        if(camera == null) {
            openCamera();
        }

        if(camera != null) {
            Camera.Parameters params = camera.getParameters();

            params.setRotation(90);

            List<String> supportedWhiteBalanceList = params.getSupportedWhiteBalance();

            if(supportedWhiteBalanceList != null && supportedWhiteBalanceList.contains(Camera.Parameters.WHITE_BALANCE_AUTO))
                params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

            List<String> supportedSceneModes = params.getSupportedSceneModes();

            if(supportedSceneModes != null && supportedSceneModes.contains(Camera.Parameters.SCENE_MODE_AUTO))
                params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);


            List<String> supportedFocusModes = params.getSupportedFocusModes();

            if(supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            params.setRecordingHint(true);

            // getCameraFacing may itself pick currentCamera when none is set.
            if(getCameraFacing() == CameraFacing.BACK) {

                List<String> supportedFlashModes = params.getSupportedFlashModes();

                if (supportedFlashModes != null && flashMode != null) {
                    switch (flashMode) {
                        // ON maps to torch so that the light stays on throughout recording.
                        case ON:
                            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            }

                            break;

                        case OFF:

                            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            }

                            break;
                    }
                }
            }


            try {
                camera.setParameters(params);
            } catch (Exception ex) {
                Log.e(logTag, "setCamDefaults()", ex);
            }

            // The extra value for listed models goes out in a second setParameters call, so if
            // that call fails the first one still holds.
            if(DeviceBlacklist.getDevices().contains(Build.MODEL)) {
                params.set("cam_mode",1);

                try {
                    camera.setParameters(params);
                } catch (Exception ex) {
                    Log.e(logTag, "setCamDefaults()", ex);
                }
            }
        }
    }

    /**
     * Returns true only when prepare succeeds. It returns false when no camera can be opened or
     * any step throws. MediaRecorder requires sources to be set before the output format or
     * profile, which is why the steps run in this order.
     */
    @SuppressLint("NewApi")
    public boolean prepareMediaRecorder(String path, int type) {
        boolean result = false;

        if(camera == null) {
            // applyCameraDefaults will not reopen here, because openCamera has just set camera
            // unless opening failed.
            openCamera();

            applyCameraDefaults();
        }

        if(camera != null) {

            if (recorder == null)
                initMediaRecorder();

            try {
                // Type 2 records audio only, and the camera is neither unlocked nor attached.
                if (type == 2) {
                    recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                    recorder.setAudioSamplingRate(44100);
                    recorder.setAudioEncodingBitRate(64000);
                    recorder.setAudioEncodingBitRate(96000);
                    recorder.setAudioChannels(2);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    // Sends an analytics event describing the audio-only format and codec.
                    RecorderProfileProperties recorderProfileProperties = new RecorderProfileProperties(-3);
                    recorderProfileProperties.file_format = RecorderProfiles.getOutputFormatName(MediaRecorder.OutputFormat.MPEG_4);
                    recorderProfileProperties.audio_codec = RecorderProfiles.getAudioCodecName(MediaRecorder.AudioEncoder.AAC);
                    Analytics.sendEvent(activity,"Recorder profile set", recorderProfileProperties );
                } else {
                    // MediaRecorder needs the camera unlocked before setCamera.
                    camera.unlock();
                    recorder.setCamera(camera);

                    recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                    recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                    // This model skips the profile and is configured from previewSize; openCamera
                    // also skips setPreviewSize for it.
                    if (android.os.Build.MODEL.equals("GT-I9082")) {
                        camera.stopPreview();
                        RecorderProfiles.configureRecorder(activity, recorder, previewSize, "GT-I9082");
                    } else {

                        CamcorderProfile profile = RecorderProfiles.chooseProfile(activity, currentCamera.getCameraId());

                        if (profile != null) {
                            recorder.setProfile(profile);
                            // Overrides the profile's audio sample rate and bit rate after
                            // setProfile has applied them.
                            recorder.setAudioSamplingRate(44100);
                            recorder.setAudioEncodingBitRate(64000);
                        } else {
                            camera.stopPreview();
                            RecorderProfiles.configureRecorder(activity, recorder, previewSize, "default");
                        }

                    }

                    // The front camera uses the orientation held in its descriptor; the back
                    // camera always gets 90.
                    if (currentCamera.getFacing() == CameraFacing.FRONT)
                        recorder.setOrientationHint(currentCamera.getOrientation());
                    else
                        recorder.setOrientationHint(90);
                }

                recorder.setOutputFile(path);

                recorder.prepare();

                result = true;
            } catch (Exception ex) {
                // On failure the recorder and the unlocked camera stay as they are; resetCamera
                // releases both.
                Log.e("TAG", "prepareMediaRecorder()", ex);
            }
        }

        return result;
    }

    /**
     * Expects camera and textureView to be set. It binds the texture, but starts the preview only
     * once a surface exists; exceptions are logged.
     */
    public void prepareCamera() {
        try {
            camera.setPreviewTexture(textureView.getSurfaceTexture());

            if(previewSurface != null) {
                camera.startPreview();
            }
        } catch (Exception e) {
            Log.e(logTag, "prepareCamera()", e);
        }
    }

    /**
     * After a failed segment: drops the recorder and the camera, then opens the camera again with
     * its preview.
     */
    public void resetCamera() {
        // The recorder is released before the camera; restartPreview then reopens the camera
        // through applyCameraDefaults.
        releaseRecorder();
        releaseCamera();
        restartPreview();
    }

    /**
     * The preview starts only if applyCameraDefaults managed to open a camera.
     */
    public void restartPreview() {
        applyCameraDefaults();

        if(camera != null)
            prepareCamera();
    }

    /**
     * Needs currentCamera and activity from attachPreview. camera is assigned before orientation
     * and preview size are set, so a later exception leaves an open camera without those settings.
     */
    public void openCamera() {

        try {
            camera = Camera.open(currentCamera.getCameraId());

            int orientation = RecorderProfiles.getDisplayOrientation(activity, currentCamera.getCameraInfo());

            camera.setDisplayOrientation(orientation);

            if (!android.os.Build.MODEL.equals("GT-I9082")) {

                setPreviewSize(camera);
            }
        } catch (Exception ex) {
            Log.e(logTag, "getCameraInstance()", ex);
            CrashReporter.logException(ex);
        }
    }


    /**
     * Tries, using the front-facing constant: 720P, then 480P, HIGH, QVGA, CIF and LOW. It then
     * tries HIGH with the back-facing constant. As a last resort it takes back LOW without
     * checking whether that profile exists.
     */
    public CamcorderProfile chooseProfile() {
        CamcorderProfile ret = null;

            if(CamcorderProfile.hasProfile(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_720P)) {
                ret = CamcorderProfile.get(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_720P);
                Log.e("profile_found--" + "Q_720P", describeProfile(ret));
            }
            else if(CamcorderProfile.hasProfile(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_480P)) {
                ret = CamcorderProfile.get(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_480P);
                Log.e("profile_found--" + "Q_480P", describeProfile(ret));
            }
            else if(CamcorderProfile.hasProfile(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_HIGH)) {
                ret = CamcorderProfile.get(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_HIGH);
                Log.e("profile_found--" + "Q_high", describeProfile(ret));
            }
            else if(CamcorderProfile.hasProfile(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_QVGA)) {
                ret = CamcorderProfile.get(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_QVGA);
                Log.e("profile_found--" + "QVGA", describeProfile(ret));
            }
            else if(CamcorderProfile.hasProfile(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_CIF)) {
                ret = CamcorderProfile.get(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_CIF);
                Log.e("profile_found--" + "CIF", describeProfile(ret));
            }
            else if(CamcorderProfile.hasProfile(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_LOW)) {
                ret = CamcorderProfile.get(CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_LOW);
                Log.e("profile_found--" + "LOW", describeProfile(ret));
            }
            else if(CamcorderProfile.hasProfile(CameraInfo.CAMERA_FACING_BACK, CamcorderProfile.QUALITY_HIGH)) {
                ret = CamcorderProfile.get(CameraInfo.CAMERA_FACING_BACK, CamcorderProfile.QUALITY_HIGH);
                Log.e("FACING_BACK--" + "HIGH", describeProfile(ret));
            }
            else {
                ret = CamcorderProfile.get(CameraInfo.CAMERA_FACING_BACK, CamcorderProfile.QUALITY_LOW);
                Log.e("CAMERA_FACING_BACK--" + "LOW", describeProfile(ret));
            }

        return ret;
    }


    /**
     * Returns only the size summary, for example "videoFrameWidth: 1280x720 =1.7777778", or
     * "profile is null " for null.
     */
    String describeProfile(CamcorderProfile profile) {

        String ret = "profile is null ";

        if(profile != null) {
            String msg = " : \n" + profile.toString() + "\n";
            msg += "videoFrameWidth: " + String.valueOf(profile.videoFrameWidth) + "x" + String.valueOf
                    (profile.videoFrameHeight) + " =" + (float) profile.videoFrameWidth / profile.videoFrameHeight
                    + "\n";
            msg += "audioBitRate: " + String.valueOf(profile.audioBitRate) + "\n";
            msg += "audioChannels: " + String.valueOf(profile.audioChannels) + "\n";
            msg += "audioCodec: " + RecorderProfiles.getAudioCodecName(profile.audioCodec) + "\n";
            msg += "audioSampleRate: " + String.valueOf(profile.audioSampleRate) + "\n";
            msg += "duration: " + String.valueOf(profile.duration) + "\n";
            msg += "fileFormat: " + RecorderProfiles.getOutputFormatName(profile.fileFormat) + "\n";
            msg += "quality: " + RecorderProfiles.getVideoQualityName(profile.quality) + "\n";
            msg += "videoBitRate: " + String.valueOf(profile.videoBitRate) + "\n";
            msg += "videoCodec: " + RecorderProfiles.getVideoCodecName(profile.videoCodec) + "\n";
            msg += "videoFrameRate: " + String.valueOf(profile.videoFrameRate) + "\n";
            msg += "\n\n\n--------------";

            ret = "videoFrameWidth: " + String.valueOf(profile.videoFrameWidth) + "x" + String.valueOf
                    (profile.videoFrameHeight) + " =" + (float) profile.videoFrameWidth / profile.videoFrameHeight;
        }

        return ret;
    }

    public void initMediaRecorder() {

        Log.i(logTag, "inside init mediarecorder");
        // Reuses an existing recorder; a new one is made only after releaseRecorder has cleared
        // the field.
        if(recorder == null) {
            recorder = new MediaRecorder();
            Log.i(logTag, "mediarecorder: " + recorder);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        // Its presence is what lets prepareCamera start the preview.
        previewSurface = new Surface(surface);

        // applyCameraDefaults opens the camera when none is open.
        if(camera == null) {
            applyCameraDefaults();
        }

        if(camera != null)
            prepareCamera();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells the TextureView that the SurfaceTexture may be released once the
        // camera is let go.
        releaseRecorder();
        releaseCamera();

        if(host instanceof RecordFragment)
            ((RecordFragment) host).pauseIfRecording();

        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * True only when both a front and a back camera exist.
     */
    public boolean hasCameras() {
        return cameraSetup.getFrontCamera() != null && cameraSetup.getBackCamera() != null;
    }


    /**
     * The first call prefers the front camera and falls back to the back one. Later calls switch
     * to the other facing if it exists. The flash resets every time, which discards any
     * setFlashMode value.
     */
    public void selectCamera() {

        if(currentCamera == null) {
            if (cameraSetup.getFrontCamera() != null) {
                currentCamera = cameraSetup.getFrontCamera();
            } else if (cameraSetup.getBackCamera() != null) {
                currentCamera = cameraSetup.getBackCamera();
            }
        }
        else {
            if(currentCamera.getFacing() == CameraFacing.BACK) {
                if(cameraSetup.getFrontCamera() != null) {
                    currentCamera = cameraSetup.getFrontCamera();
                }
            }
            else if(currentCamera.getFacing() == CameraFacing.FRONT) {
                if(cameraSetup.getBackCamera() != null) {
                    currentCamera = cameraSetup.getBackCamera();
                }
            }
        }

        if(currentCamera != null && currentCamera.getFacing() == CameraFacing.BACK)
            flashMode = FlashMode.OFF;
        else
            flashMode = null;
    }


    /**
     * Picks a default camera lazily, front first; returns null when neither camera exists.
     */
    public CameraFacing getCameraFacing() {
        if(currentCamera == null) {

            if(cameraSetup.getFrontCamera() != null) {
                currentCamera = cameraSetup.getFrontCamera();
            }
            else if(cameraSetup.getBackCamera() != null) {
                currentCamera = cameraSetup.getBackCamera();
            }
            else {
                return null;
            }
        }

        return currentCamera.getFacing();
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    /**
     * Applied on the next applyCameraDefaults; a later selectCamera overwrites it.
     */
    public void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
    }
}
