/*
 * Keeps the app's persisted state in three private SharedPreferences files. One holds user
 * settings, flags and credentials, one holds pending video answers as a JSON container, and one
 * holds pending audio and reverse-dub uploads as another JSON container. Each file is kept as a
 * static SharedPreferences plus one shared Editor, and both stay null until init runs, so init
 * must come before any other call. Setters stage values on the shared Editor and then apply()
 * (asynchronous) or commit() (synchronous), while getters read the SharedPreferences directly. The
 * list helpers load a whole container, change it in memory and write the whole JSON string back.
 */
package me.frankly.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.frankly.model.CategorySubmissionRequest;
import me.frankly.model.Credentials;
import me.frankly.model.newmodel.EditableProfileObject;
import me.frankly.model.newmodel.PendingAnswersContainer;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.model.newmodel.PriviledgedUser;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.upload.MyUploadsListHolder;
import me.frankly.model.video.VideoProcessing;

public final class AppPreferences {


    /**
     * Gson type for HashMap<String, DiscoverableObjectsContainer>, built once and reused by every
     * download helper, because a plain Class object cannot carry the map's type arguments.
     */
    private static final Type downloadsMapType = new DownloadsMapToken().getType();
    /**
     * Held only in memory, so it is null again after each process start and the first play
     * recorded after a restart is never counted.
     */
    private static String lastVideoId = null;
    private static SharedPreferences userPrefs, mediaUploadPrefs, audioUploadPrefs;
    /**
     * Each store reuses one Editor for all its writes, so an apply or commit also flushes whatever
     * other callers have staged on that editor.
     */
    private static SharedPreferences.Editor userEditor, mediaUploadEditor, audioUploadEditor;
    private static String audioPrefsName = "upload_audio";
    private static String mediaPrefsName = "upload_media";
    private static String userPrefsName = "user_pref";


    /**
     * Opens all three stores; every getter and setter below dereferences these fields, so calling
     * them earlier throws a NullPointerException.
     */
    public static void init(Context context) {
        userPrefs = context.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        userEditor = userPrefs.edit();
        userEditor.apply();
        initMediaUploadPrefs(context);
        initAudioUploadPrefs(context);
    }

    /**
     * Can be called on its own to reopen the media store; it swaps in a new editor, so changes
     * staged on the old editor but not yet applied are not written by later applies here.
     */
    public static void initMediaUploadPrefs(Context context) {
        mediaUploadPrefs = context.getSharedPreferences(mediaPrefsName, Context.MODE_PRIVATE);
        mediaUploadEditor = mediaUploadPrefs.edit();
    }

    /**
     * Same as initMediaUploadPrefs, for the audio upload store.
     */
    public static void initAudioUploadPrefs(Context context) {
        audioUploadPrefs = context.getSharedPreferences(audioPrefsName, Context.MODE_PRIVATE);
        audioUploadEditor = audioUploadPrefs.edit();
    }

    //Install Tracking
    public static void setInstallTracked(boolean installTracked) {
        userEditor.putBoolean("install_tracked", installTracked);
        userEditor.apply();
    }

    public static boolean isInstallTracked() {
        return userPrefs.getBoolean("install_tracked", false);
    }

    public static boolean isShortcutCreated() {
        return userPrefs.getBoolean("shortcut_created", false);
    }

    public static void setShortcutCreated(boolean isCreated) {
        userEditor.putBoolean("shortcut_created", isCreated);
        userEditor.apply();
    }

    public static void setMixpanelAliasCalled(boolean wasCalled) {
        userEditor.putBoolean("mixpanel_alias_called", wasCalled);
        userEditor.apply();
    }

    public static boolean isMixpanelAliasCalled() {
        return userPrefs.getBoolean("mixpanel_alias_called", false);
    }

    //Media Uploads
    public static void savePendingAnswers(PendingAnswersContainer container) {
        // The key "pending_uploads" is also used in the audio store, but the two live in separate
        // files and so never overwrite each other.
        String uploadsAsString = JsonUtils.toJson(container);
        mediaUploadEditor.putString("pending_uploads", uploadsAsString);
        mediaUploadEditor.apply();
    }

    //Audio Uploads
    public static void savePendingUploads(MyUploadsListHolder container) {
        String uploadsAsString = JsonUtils.toJson(container);
        audioUploadEditor.putString("pending_uploads", uploadsAsString);
        audioUploadEditor.apply();
    }

    public static PendingAnswersContainer getPendingAnswers() {
        String uploadsAsString = mediaUploadPrefs.getString("pending_uploads", null);
        // Null when nothing has been saved yet or after clearPendingAnswers has emptied the store.
        if (uploadsAsString != null) return JsonUtils.fromJson(uploadsAsString, PendingAnswersContainer.class);
        return null;
    }

    public static MyUploadsListHolder getPendingUploads() {
        String uploadsAsString = audioUploadPrefs.getString("pending_uploads", null);
        // Null when nothing has been saved yet or after clearPendingUploads has emptied the store.
        if (uploadsAsString != null) return JsonUtils.fromJson(uploadsAsString, MyUploadsListHolder.class);
        return null;
    }

    // feedType 2 keeps dub items, 3 keeps reverse dub items
    public static MyUploadsListHolder getFilteredUploads(String inputCategoryId, int feedType) {

        // Stays null unless the stored list parses and has at least one item.
        MyUploadsListHolder filteredList = null;

        String uploadsAsString = audioUploadPrefs.getString("pending_uploads", null);

        if (uploadsAsString != null) {

            MyUploadsListHolder myUploadListHolder = JsonUtils.fromJson(uploadsAsString, MyUploadsListHolder.class);

            // A missing, unparsable or empty list skips filtering, and the method returns null.
            if (myUploadListHolder != null && myUploadListHolder.getStream() != null && !myUploadListHolder.getStream().isEmpty()) {
                filteredList = new MyUploadsListHolder();
                for (int position = 0; position < myUploadListHolder.getStream().size(); position++) {
                    AudioVideoContainer audioVideoContainer = myUploadListHolder.getStream().get(position);
                    // feedType 2 keeps containers that have a myUploadsAudioItem and 3 keeps those
                    // with a reverse dub track; any other value adds nothing.
                    if (feedType == 2) {
                        if ((audioVideoContainer.myUploadsAudioItem != null)) {
                            // A null inputCategoryId matches every category; getUploadByState
                            // passes null to get every item of one type.
                            if (inputCategoryId == null || inputCategoryId.equals(audioVideoContainer.myUploadsAudioItem.getCategoryID())) {
                                filteredList.addPendingItem(audioVideoContainer);
                            }
                        }
                    } else if (feedType == 3) {
                        if ((audioVideoContainer.getReverse_dubsmash_track() != null)) {
                            if (inputCategoryId == null || inputCategoryId.equals(audioVideoContainer.getReverse_dubsmash_track().getCategoryID())) {
                                filteredList.addPendingItem(audioVideoContainer);
                            }
                        }
                    }
                }
                // A holder whose stream is still null after the loop is returned as null rather
                // than as an empty holder.
                if (filteredList.getStream() == null) filteredList = null;
            }
        }

        return filteredList;
    }

    //User Details
    public static final String getAccessToken() {
        // Returns a fixed placeholder instead of null when no token has been saved.
        return userPrefs.getString("appAccessToken", "NotAnAccessToken");
    }

    /**
     * The optional fields are written only when non-null, so a partial Credentials keeps the
     * values stored earlier. The access token is always written, and putString with null removes
     * the key, so getAccessToken then falls back to its placeholder.
     */
    public static final void saveCredentials(Credentials savedCredentials) {
        if (savedCredentials.getEmail() != null)
            userEditor.putString("userEmail", savedCredentials.getEmail());
        userEditor.putString("appAccessToken", savedCredentials.getAccess_token());
        if (savedCredentials.getUsername() != null)
            userEditor.putString("username", savedCredentials.getUsername());
        if (savedCredentials.getFacebook_access_token() != null)
            userEditor.putString("fbAccessToken", savedCredentials.getFacebook_access_token());
        if (savedCredentials.getGoogle_plus_access_token() != null)
            userEditor.putString("gPlusAccessToken", savedCredentials.getGoogle_plus_access_token());
        if (savedCredentials.getId() != null)
            userEditor.putString("user_id", savedCredentials.getId());
        userEditor.apply();
    }

    public static final String getUserId() {
        // Placeholder default, so callers get a string rather than null before login.
        return userPrefs.getString("user_id", "NotAnId");
    }

    public static final String getUsername() {
        return userPrefs.getString("username", "NotAName");
    }

    public static void saveCurrentUserJson(String userJson) {
        userEditor.putString("current_user_as_json", userJson);
        userEditor.apply();
    }

    /**
     * Parses the saved JSON when present; otherwise it builds a stub carrying only id and
     * username, which are the placeholders when no credentials were saved.
     */
    public static PriviledgedUser getCurrentUser() {
        PriviledgedUser user;
        String userJson = userPrefs.getString("current_user_as_json", null);
        if (userJson != null)
            user = JsonUtils.fromJson(userJson, PriviledgedUser.class);
        else {
            user = new PriviledgedUser();
            user.setId(getUserId());
            user.setUsername(getUsername());
        }

        return user;
    }

    /**
     * Index 0 is longitude and index 1 is latitude; both are 0 when never set.
     */
    public static float[] getLocale() {
        float[] locale = new float[2];
        locale[0] = userPrefs.getFloat("locale_lon", 0);
        locale[1] = userPrefs.getFloat("locale_lat", 0);
        return locale;
    }

    public static void setLocale(float longitude, float latitude) {
        userEditor.putFloat("locale_lon", longitude)
                .putFloat("locale_lat", latitude)
                .apply();
    }


    public static final void setIntroPlayable(boolean playable) {
        userEditor.putBoolean("intro_playable", playable);
        userEditor.apply();
    }

    public static final boolean isIntroPlayable() {
        // Defaults to true, so the intro counts as playable until it is set false.
        return userPrefs.getBoolean("intro_playable", true);
    }

    public static boolean isGcmDetailsSent() {
        return userPrefs.getBoolean("gcm_details_sent", false);
    }

    public static void setGcmDetailsSent(boolean isGcmDetailsSent) {
        userEditor.putBoolean("gcm_details_sent", isGcmDetailsSent);
        userEditor.apply();
    }

    /**
     * Keeps four acquisition values across a log-out. It reads them first, wipes the whole user
     * store, then writes them back. Reading them after the clear would only return defaults, such
     * as 0 for the timestamp and false for the flags.
     */
    public static void clearUserData() {
        //store user acquisition data before user logs out
        long appOpenTime = getAppOpenTimeStamp();
        boolean installTracked = isInstallTracked();
        boolean shortcutCreated = isShortcutCreated();
        boolean isAliasCalled = isMixpanelAliasCalled();

        //clear all user preferences
        userEditor.clear();
        // Applies the clear on its own, before any of the setters below stage a put.
        userEditor.apply();

        //restore user acquisition data

        setAppOpenTimeStamp(appOpenTime);
        setInstallTracked(installTracked);
        setShortcutCreated(shortcutCreated);
        setMixpanelAliasCalled(isAliasCalled);
    }

    public static void setNotificationCount(int notificationCount) {
        userEditor.putInt("notification_count", notificationCount);
        userEditor.apply();
    }

    public static void saveEditProfileObject(EditableProfileObject object) {
        // A null object removes the key, which makes hasEditProfileObject return false.
        if (object == null) userEditor.remove("edit_profile_object");
        else userEditor.putString("edit_profile_object", JsonUtils.toJson(object));
        userEditor.apply();
    }

    public static EditableProfileObject getEditProfileObject() {
        String objectString = userPrefs.getString("edit_profile_object", null);
        EditableProfileObject object = JsonUtils.fromJson(objectString, EditableProfileObject.class);
        return object;
    }

    public static void clearPendingAnswers() {
        // Wipes the entire media store file, which holds only the pending answers list.
        mediaUploadEditor.clear();
        mediaUploadEditor.apply();
    }

    public static void clearPendingUploads() {
        // Wipes the entire audio store file, which holds only the pending uploads list.
        audioUploadEditor.clear();
        audioUploadEditor.apply();
    }

    public static boolean hasEditProfileObject() {
        return getEditProfileObject() != null;
    }

    public static int getVideoPlayCount() {
        return userPrefs.getInt("video_play_count", 0);
    }

    public static void recordVideoPlay(String videoId) {
        // A play is counted only when the id changes from one non-null id to a different one. A
        // then A counts nothing, A then B counts 1, and A, B, A counts 2. A null on either side
        // only records the new id.
        if (lastVideoId == null || videoId == null || lastVideoId.equals(videoId))
            lastVideoId = videoId;
        else {
            userEditor.putInt("video_play_count", getVideoPlayCount() + 1);
            userEditor.apply();
            lastVideoId = videoId;
        }
    }

    /**
     * Storing a bandwidth also resets the stream value to 1, the same default getNetworkStream
     * returns.
     */
    public static void setNetworkBandwidth(int bandWidth) {
        userEditor.putInt("Network_bandwidth", bandWidth);
        userEditor.putInt("Network_stream", 1);
        userEditor.apply();
    }

    public static void setNetworkStream(int network) {
        userEditor.putInt("Network_stream", network);
        userEditor.apply();
    }

    public static int getNetworkBandwidth() {
        // Falls back to NetworkUtil.SPEED_3G when no bandwidth has been stored.
        return userPrefs.getInt("Network_bandwidth", NetworkUtil.SPEED_3G);
    }

    public static int getNetworkStream() {
        return userPrefs.getInt("Network_stream", 1);
    }

    public static void saveReferrerUsername(String username) {
        userEditor.putString("key_referar_username", username);
        userEditor.apply();
    }

    public static String getReferrerUsername() {
        return userPrefs.getString("key_referar_username", null);
    }

    public static void markPeopleFollowed() {
        userEditor.putBoolean("key_is_people_followed", true);
        userEditor.apply();
    }

    public static void setAppOpenCount(int openCount) {
        userEditor.putInt("key_app_open_count", openCount);
        userEditor.apply();
    }

    public static int getAppOpenCount() {
        return userPrefs.getInt("key_app_open_count", 0);
    }

    public static void setAppOpenTimeStamp(long openTimeStamp) {
        userEditor.putLong("app_open_time_stamp", openTimeStamp);
        userEditor.apply();
    }

    public static long getAppOpenTimeStamp() {
        return userPrefs.getLong("app_open_time_stamp", 0);
    }

    /**
     * Read-modify-write: it loads the container (creating an empty one when none is stored),
     * appends the item and saves the whole container back.
     */
    public static void addPendingAnswer(PendingVideoModel pendingVideoModel) {
        PendingAnswersContainer pendingAnswersContainer = getPendingAnswers();
        if (pendingAnswersContainer == null) pendingAnswersContainer = new PendingAnswersContainer();
        pendingAnswersContainer.addPendingItem(pendingVideoModel);
        savePendingAnswers(pendingAnswersContainer);
    }

    public static void updatePendingAnswer(PendingVideoModel pendingVideoModel) {
        PendingAnswersContainer pendingAnswersContainer = getPendingAnswers();

        // Returns without writing when the argument is null or nothing is stored.
        if (pendingVideoModel == null || pendingAnswersContainer == null || pendingAnswersContainer.getPendingUploads() == null || pendingAnswersContainer.getPendingUploads().isEmpty())
            return;

        // indexOf relies on PendingVideoModel.equals, so the stored entry equal to the argument is
        // replaced by the argument itself. When no entry matches, the list is unchanged but still
        // re-saved.
        int modelIndex = pendingAnswersContainer.getPendingUploads().indexOf(pendingVideoModel);
        if (modelIndex >= 0)
            pendingAnswersContainer.getPendingUploads().set(modelIndex, pendingVideoModel);

        savePendingAnswers(pendingAnswersContainer);
    }

    public static void updateUpload(AudioVideoContainer audioVideoContainer) {
        MyUploadsListHolder myUploadsListHolder = getPendingUploads();

        if (audioVideoContainer == null || myUploadsListHolder == null || myUploadsListHolder.getStream() == null || myUploadsListHolder.getStream().isEmpty())
            return;

        // Same replace-by-equals step as updatePendingAnswer, using AudioVideoContainer.equals.
        int modelIndex = myUploadsListHolder.getStream().indexOf(audioVideoContainer);
        if (modelIndex >= 0)
            myUploadsListHolder.getStream().set(modelIndex, audioVideoContainer);

        savePendingUploads(myUploadsListHolder);
    }

    public static boolean isShortIdUnused(String shortId) {
        // A null shortId is reported as used, so this returns false.
        if (shortId == null) return false;
        PendingAnswersContainer pendingAnswersContainer = getPendingAnswers();
        if (pendingAnswersContainer != null && pendingAnswersContainer.getPendingUploads() != null) {
            // True when the store is empty, and otherwise only when no stored answer carries this
            // shortId; null entries are skipped.
            for (PendingVideoModel pendingVideoModel : pendingAnswersContainer.getPendingUploads()) {
                if (pendingVideoModel == null) continue;
                if (shortId.equals(pendingVideoModel.getShortId())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void removePendingAnswer(PendingVideoModel pendingVideoModel) {
        PendingAnswersContainer pendingAnswersContainer = getPendingAnswers();

        if (pendingAnswersContainer == null || pendingAnswersContainer.getPendingUploads() == null || pendingAnswersContainer.getPendingUploads().isEmpty())
            return;

        ArrayList<PendingVideoModel> pendingVideoModels = pendingAnswersContainer.getPendingUploads();
        // Walks by index and steps i back after each removal, so the item that shifts into slot i
        // is checked as well. For example, removing A from [A, A, B] leaves [B].
        for (int i = 0; i < pendingVideoModels.size(); i++) {
            if (pendingVideoModels.get(i).equals(pendingVideoModel)) {
                pendingVideoModels.remove(i);
                i--;
            }
        }
        savePendingAnswers(pendingAnswersContainer);
    }

    /**
     * Finds the entries to drop with AudioVideoContainer.equals and then re-saves; returns without
     * writing when nothing is stored.
     */
    public static void removeUpload(AudioVideoContainer audioVideoContainer) {
        MyUploadsListHolder myUploadsListHolder = getPendingUploads();

        if (myUploadsListHolder == null || myUploadsListHolder.getStream() == null || myUploadsListHolder.getStream().isEmpty())
            return;

        ArrayList<AudioVideoContainer> audioVideoContainers = myUploadsListHolder.getStream();
        for (int i = 0; i < audioVideoContainers.size(); i++) {
            if (audioVideoContainers.get(i).equals(audioVideoContainer)) {
                audioVideoContainers.remove(i);
            }
        }
        savePendingUploads(myUploadsListHolder);
    }

    /**
     * Returns the first stored answer, in list order, whose state equals currentState, or null
     * when none does.
     */
    public static PendingVideoModel getPendingAnswerByState(int currentState) {
        PendingAnswersContainer pendingAnswersContainer = getPendingAnswers();

        if (pendingAnswersContainer == null || pendingAnswersContainer.getPendingUploads() == null || pendingAnswersContainer.getPendingUploads().isEmpty())
            return null;

        for (PendingVideoModel pendingVideoModel : pendingAnswersContainer.getPendingUploads()) {
            if (pendingVideoModel.getCurrentState() == currentState) return pendingVideoModel;
        }
        return null;
    }

    /**
     * Filters through getFilteredUploads(null, postType) first, so each candidate has the item
     * whose state is read: myUploadsAudioItem for postType 2 and the reverse dub track for 3. Any
     * other postType returns null.
     */
    public static AudioVideoContainer getUploadByState(int currentState, int postType) {

        MyUploadsListHolder myUploadsListHolder = getFilteredUploads(null, postType);

        if (myUploadsListHolder == null || myUploadsListHolder.getStream() == null || myUploadsListHolder.getStream().isEmpty())
            return null;

        for (AudioVideoContainer audioVideoContainer : myUploadsListHolder.getStream()) {
            if (postType == 2 && audioVideoContainer.myUploadsAudioItem.getCurrentState() == currentState)
                return audioVideoContainer;
            else if (postType == 3 && audioVideoContainer.getReverse_dubsmash_track().getCurrentState() == currentState)
                return audioVideoContainer;
        }
        return null;
    }

    /**
     * Sets the state of each stored answer to 0 and saves the list back.
     */
    public static void resetPendingAnswerStates() {
        PendingAnswersContainer pendingAnswersContainer = getPendingAnswers();

        if (pendingAnswersContainer == null || pendingAnswersContainer.getPendingUploads() == null || pendingAnswersContainer.getPendingUploads().isEmpty())
            return;

        for (PendingVideoModel pendingVideoModel : pendingAnswersContainer.getPendingUploads()) {
            pendingVideoModel.setCurrentState(0);
        }

        savePendingAnswers(pendingAnswersContainer);
    }

    /**
     * Sets state 4 on myUploadsAudioItem when the container has an audio track, or otherwise on
     * its reverse dub track, then re-saves.
     */
    public static void resetUploadStates() {
        MyUploadsListHolder myUploadsListHolder = getPendingUploads();

        if (myUploadsListHolder == null || myUploadsListHolder.getStream() == null || myUploadsListHolder.getStream().isEmpty())
            return;

        for (AudioVideoContainer audioVideoContainer : myUploadsListHolder.getStream()) {
            if (audioVideoContainer.getAudio_track() != null) {
                audioVideoContainer.myUploadsAudioItem.setCurrentState(4);
            } else if (audioVideoContainer.getReverse_dubsmash_track() != null) {
                audioVideoContainer.getReverse_dubsmash_track().setCurrentState(4);
            }
        }

        savePendingUploads(myUploadsListHolder);
    }

    public static int getUserDataSentIndex() {
        // Defaults to -1 when no index has been stored.
        return userPrefs.getInt("user_data_sent_index", -1);
    }

    public static void setUserDataSentIndex(int userDataSentIndex) {
        userEditor.putInt("user_data_sent_index", userDataSentIndex);
        userEditor.apply();
    }

    public static String getPendingProfilePic() {
        return userPrefs.getString("pending_profile_pic", null);
    }

    public static void setPendingProfilePic(String uri) {
        userEditor.putString("pending_profile_pic", uri);
        userEditor.apply();
    }

    public static long getLastCrashedAtMillis() {
        return userPrefs.getLong("last_crashed_at_millis", 0);
    }

    public static void setLastCrashedAtMillis(long lastCrashedAtMillis) {
        userEditor.putLong("last_crashed_at_millis", lastCrashedAtMillis);
        // Uses commit instead of apply, so the value is written before the method returns, even if
        // the process ends right afterwards.
        userEditor.commit();
    }


    /**
     * The downloads live as one JSON object string under the key "downlaod" in the user store. The
     * "{}" default makes an empty store parse to an empty map. Each save decodes the map, puts the
     * item (replacing any item under the same storeID) and re-encodes the whole map.
     */
    public static void saveDownload(String storeID, DiscoverableObjectsContainer item) {
        String downloads = userPrefs.getString("downlaod", "{}");
        Map<String, DiscoverableObjectsContainer> map = JsonUtils.fromJsonWithType(downloads, downloadsMapType);
        map.put(storeID, item);
        String json = JsonUtils.toJson(map);
        userEditor.putString("downlaod", json);
        userEditor.apply();
    }

    public static boolean containsDownload(DiscoverableObjectsContainer item) {
        String downloads = userPrefs.getString("downlaod", "{}");
        Map<String, DiscoverableObjectsContainer> map = JsonUtils.fromJsonWithType(downloads, downloadsMapType);
        // containsValue scans every entry and relies on DiscoverableObjectsContainer.equals.
        return map.containsValue(item);
    }

    public static DiscoverableObjectsContainer getDownload(String storeID) {
        String downloads = userPrefs.getString("downlaod", "{}");
        Map<String, DiscoverableObjectsContainer> map = JsonUtils.fromJsonWithType(downloads, downloadsMapType);
        return map.get(storeID);
    }

    /**
     * Writes an empty JSON object instead of removing the key; either way the helpers above read
     * back an empty map.
     */
    public static void clearDownloads() {
        Map<String, DiscoverableObjectsContainer> map = new HashMap<>();
        String json = JsonUtils.toJson(map);
        userEditor.putString("downlaod", json);
        userEditor.apply();
    }


    public static boolean getFacebookWritePermission() {
        // Both write permissions default to true until they are set explicitly.
        return userPrefs.getBoolean("facebook_write_permission", true);
    }

    public static boolean getTwitterWritePermission() {
        return userPrefs.getBoolean("twitter_write_permission", true);
    }

    public static void setFacebookWritePermission(boolean shouldAllow) {
        userEditor.putBoolean("facebook_write_permission", shouldAllow);
        userEditor.apply();
    }

    public static void setTwitterWritePermission(boolean shouldAllow) {
        userEditor.putBoolean("twitter_write_permission", shouldAllow);
        userEditor.apply();
    }

    public static boolean isNotificationsMuted() {
        return userPrefs.getBoolean("allow_notifications", false);
    }

    public static void setNotificationsMuted(boolean shouldMute) {
        userEditor.putBoolean("allow_notifications", shouldMute);
        userEditor.apply();
    }


    public static void setTwitterConnectIgnored(boolean shouldIgnore) {
        userEditor.putBoolean("twitter_connect_ignored", shouldIgnore);
        userEditor.apply();
    }


    public static String getSelectedCategories() {
        // Returns an empty string, not null, when nothing is saved; otherwise it returns the JSON
        // of a CategorySubmissionRequest.
        return userPrefs.getString("key_selected_categories", "");
    }


    public static void saveSelectedCategories(CategorySubmissionRequest categoryIds) {
        userEditor.putString("key_selected_categories", JsonUtils.toJson(categoryIds));
        userEditor.apply();
    }

    public static void clearFirstTimeClicked() {
        userEditor.putBoolean("isFirstTimeClicked", false);
        userEditor.apply();
    }

    public static boolean isCameraTabTutorialShown() {
        return userPrefs.getBoolean("camera_tab_tutorial", false);
    }

    public static void setCameraTabTutorialShown() {
        userEditor.putBoolean("camera_tab_tutorial", true);
        userEditor.apply();
    }

    /**
     * An answer recording sets the answer flag whatever the postType is. A self-blog with postType
     * 0 sets the blog flag. Otherwise postType 2 or 3 sets the dub or reverse-dub flag. Any other
     * combination stages nothing, but apply still runs.
     */
    public static void markFirstTimeRecording(int postType, VideoProcessing.RecordingMotive recordingMotive) {
        if (recordingMotive == VideoProcessing.RecordingMotive.RECORD_ANSWER) {
            userEditor.putBoolean("key_first_time_ans", true);
        } else if (recordingMotive == VideoProcessing.RecordingMotive.RECORD_SELF_BLOG && postType == 0)
            userEditor.putBoolean("key_first_time_blog", true);
        else if (postType == 2)
            userEditor.putBoolean("key_first_time_Dub", true);
        else if (postType == 3)
            userEditor.putBoolean("key_first_time_re_dub", true);
        userEditor.apply();
    }

    public static void setNewUser(boolean isNewUser) {
        userEditor.putBoolean("is_new_user", isNewUser);
        userEditor.apply();
    }

    public static int getHelpShownCount(String helpId) {
        // Keeps one counter per helpId by appending the id to the key; for example, "intro"
        // becomes "help_shown_count_intro".
        return userPrefs.getInt("help_shown_count_" + helpId, 0);
    }

    public static void setHelpShownCount(String helpId, int helpShownCount) {
        userEditor.putInt("help_shown_count_" + helpId, helpShownCount);
        userEditor.apply();
    }

    public static void setRecordOnBoarding(boolean shouldShow) {
        userEditor.putBoolean("record_on_boarding", shouldShow);
        userEditor.apply();
    }

    public static boolean isRecordOnBoarding() {
        return userPrefs.getBoolean("record_on_boarding", false);
    }

    /**
     * Returns false when no answers are stored, and true as soon as a stored answer has a non-null
     * campaign id equal to campaignId.
     */
    public static boolean hasCampaignPending(String campaignId) {
        PendingAnswersContainer pendingAnswersContainer = getPendingAnswers();
        if (pendingAnswersContainer == null) return false;

        for (PendingVideoModel pendingVideoModel : pendingAnswersContainer.getPendingUploads()) {
            if (pendingVideoModel.getCampaignId() != null && pendingVideoModel.getCampaignId().equals(campaignId))
                return true;
        }

        return false;
    }


    public static void setVerificationIgnored() {
        userEditor.putBoolean("verification_ignored", true);
        userEditor.apply();
    }

    public static boolean isVerificationIgnored() {
        return userPrefs.getBoolean("verification_ignored", false);
    }

    public static boolean isWelcomeCardIgnored() {
        return userPrefs.getBoolean("welcome_card_ignored", false);
    }


    public static void setWelcomeCardIgnored() {
        userEditor.putBoolean("welcome_card_ignored", true);
        userEditor.apply();
    }

    public static boolean shouldAutoPlay() {
        return userPrefs.getBoolean("should_auto_play", false);
    }

    public static void setShouldAutoPlay(boolean shouldAutoPlay) {
        userEditor.putBoolean("should_auto_play", shouldAutoPlay);
        userEditor.commit();
    }

    public static boolean isRepostToastShown() {
        return userPrefs.getBoolean("repost_toast_shown", false);
    }

    public static void setRepostToastShown() {
        userEditor.putBoolean("repost_toast_shown", true);
        userEditor.apply();
    }

    public static boolean isFirstTimeRecord() {
        return userPrefs.getBoolean("first_time_record", false);
    }

    public static void setFirstTimeRecord() {
        userEditor.putBoolean("first_time_record", true);
        userEditor.commit();
    }

    public static boolean isFirstTimeResume() {
        return userPrefs.getBoolean("first_time_resume", false);
    }

    public static void setFirstTimeResume() {
        userEditor.putBoolean("first_time_resume", true);
        userEditor.commit();
    }

    public static boolean isFirstTimeRemove() {
        return userPrefs.getBoolean("first_time_remove", false);
    }

    public static void setFirstTimeRemove() {
        userEditor.putBoolean("first_time_remove", true);
        userEditor.commit();
    }


    public static boolean isAddMusicOptionShown() {
        return userPrefs.getBoolean("add_music_option_shown", false);
    }

    public static void setAddMusicOptionShown() {
        userEditor.putBoolean("add_music_option_shown", true);
        userEditor.commit();
    }

    public static boolean isCoverOptionsShown() {
        return userPrefs.getBoolean("cover_options", false);
    }

    public static void setCoverOptionsShown() {
        userEditor.putBoolean("cover_options", true);
        userEditor.commit();
    }

    public static boolean isCaptionOptionsShown() {
        return userPrefs.getBoolean("caption_options", false);
    }

    public static void setCaptionOptionsShown() {
        userEditor.putBoolean("caption_options", true);
        userEditor.commit();
    }

    public static boolean isPrefEnabled(String prefKey) {
        // Keys that were never stored count as enabled (true).
        return userPrefs.getBoolean(prefKey, true);
    }

    public static void setPrefEnabled(String prefKey, boolean isEnabled) {
        userEditor.putBoolean(prefKey, isEnabled);
        userEditor.apply();
    }


    public static String getBaseUrl() {
        return userPrefs.getString("base_url", "https://api.service.example/");
    }

    public static void setBaseUrl(String baseUrl) {
        userEditor.putString("base_url", baseUrl);
        userEditor.apply();
    }

    /**
     * Where resumable uploads are created. A value set here outlasts clearUserData, as
     * ApiEndpoints keeps the base path across a log-out.
     */
    private static String uploadUrl;

    public static String getUploadUrl() {
        // The in-memory value takes precedence over the stored one. It is set only by setUploadUrl
        // during the current process, so after a restart the stored value or the default is used.
        return uploadUrl != null ? uploadUrl : userPrefs.getString("upload_url", "https://upload.api.example/files/");
    }

    public static void setUploadUrl(String uploadUrl) {
        AppPreferences.uploadUrl = uploadUrl;
        userEditor.putString("upload_url", uploadUrl);
        userEditor.apply();
    }

    public static boolean isFirstPreviewDone() {
        return userPrefs.getBoolean("first_preiew_done", false);
    }

    public static void setFirstPreviewDone() {
        userEditor.putBoolean("first_preiew_done", true);
        userEditor.commit();
    }

    public static void setUpdateDialogShownTimestamp(long updateDialogShownTimestamp) {
        userEditor.putLong("update_dialog_shown_timestamp", updateDialogShownTimestamp);
        userEditor.commit();
    }

    public static long getUpdateDialogShownTimestamp() {
        return userPrefs.getLong("update_dialog_shown_timestamp", 0);
    }

}
