/*
 * Turns app events into JSON and passes them to the Mixpanel library when
 * AppConfigManager.useMixpanel is set. sendEvent is the central path: sendNotificationEvent,
 * sendFeedEvent and sendButtonClick fill an EventProperties, and sendEvent mirrors its screen
 * fields, serializes it through JsonUtils, adds network_type and hands it to sendToMixpanel.
 * trackSession, identifyUser, setUserProfile, registerGcmId and flushEvents each get an instance
 * from getMixpanel and lock that instance before calling on it. Exceptions raised inside the
 * Mixpanel calls are caught and printed, not thrown.
 */
package me.frankly.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.mixpanel.android.mpmetrics.ag;
import com.mixpanel.android.mpmetrics.al;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.frankly.R;
import me.frankly.config.AppConfigManager;
import me.frankly.config.FranklyApplication;
import me.frankly.model.newmodel.AppConfigModel;
import me.frankly.model.newmodel.NotificationModel;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.model.tracking.NotificationEventProperties;
import me.frankly.model.video.VideoProcessing;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("SimpleDateFormat")
public class Analytics {

    private static final String logTag = Analytics.class.getSimpleName();

    /**
     * A JSONObject is used as it is, so the caller's own object gets network_type added. Any other
     * object is serialized, and a null props becomes an empty EventProperties, so the event is
     * still sent carrying only network_type.
     */
    public static void sendEvent(Context context, String eventName, Object props) {
        JSONObject jsonObject = null;
        if (props instanceof JSONObject) {
            jsonObject = (JSONObject) props;
        } else {
            if (null == props) {
                props = new EventProperties();
            }
            if (props instanceof EventProperties) {
                EventProperties eventProperties = (EventProperties) props;
                // Fills whichever screen field is missing from the other one: screen_name "feed"
                // with a null screen_type leaves both as "feed". When both are set or both are
                // null, nothing changes.
                if (eventProperties.screen_name != null && eventProperties.screen_type == null) {
                    eventProperties.screen_type = eventProperties.screen_name;
                } else if (eventProperties.screen_type != null && eventProperties.screen_name == null) {
                    eventProperties.screen_name = eventProperties.screen_type;
                }
            }
            try {
                String json = JsonUtils.toJson(props);
                // nextValue yields a JSONObject only for text starting with "{". Any other JSON
                // makes the cast throw, which is caught below, so jsonObject stays null and the
                // event is logged and dropped.
                jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null == jsonObject) {
            Log.e(logTag, "sendEvent() " + eventName + " , Props json object is null");
        } else {
            try {
                // Added after serialization, so raw JSONObject callers get it too. A failure here
                // skips only this key, and the event is still sent.
                jsonObject.put("network_type", NetworkUtil.getNetworkType(context).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (AppConfigManager.useMixpanel) {
                try {
                    sendToMixpanel(context, eventName, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The token comes from a string resource, and the application context is passed instead of the
     * caller's context.
     */
    private static ag getMixpanel(Context context) {
        final String projToken = context.getString(R.string.mixpanel_token);
        return ag.a(context.getApplicationContext(), projToken);
    }

    public static void sendToMixpanel(Context context, String eventName, JSONObject jsonObject) {
        try {
            ag mixpanel = getMixpanel(context);
            synchronized (mixpanel) {
                mixpanel.a(eventName, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call while the stored flag is false uses the two-argument a with a null second
     * value, then sets the flag, and every later call uses the one-argument a. The flag is set
     * only after that call returns, so if it throws, the next session tries the two-argument path
     * again.
     */
    public static void trackSession(Context context) {
        String userId = AppPreferences.getUserId();
        if (AppConfigManager.useMixpanel) {
            try {
                ag mixpanel = getMixpanel(context);
                synchronized (mixpanel) {
                    if (AppPreferences.isMixpanelAliasCalled()) {
                        mixpanel.a(userId);
                    } else {
                        mixpanel.a(userId, (String) null);
                        AppPreferences.setMixpanelAliasCalled(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void identifyUser(Context context) {
        UniversalUser universalUser = AppPreferences.getCurrentUser();
        if (universalUser == null) {
            return;
        }
        if (AppConfigManager.useMixpanel) {
            try {
                JSONObject props = new JSONObject();
                props.put("user_id", universalUser.getId());
                if (universalUser.getUsername() != null) {
                    props.put("username", universalUser.getUsername());
                }
                // Only the last three digits of the version code are sent: versionCode 2045 gives
                // 45.
                props.put("app_version_code", FranklyApplication.versionCode % 1000);
                ag mixpanel = getMixpanel(context);
                synchronized (mixpanel) {
                    mixpanel.a(props);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setUserProfile(Context context) {
        // do not identify unlogged user
        UniversalUser universalUser = AppPreferences.getCurrentUser();
        if (universalUser == null) {
            return;
        }
        if (AppConfigManager.useMixpanel) {
            try {
                ag mixpanel = getMixpanel(context);
                synchronized (mixpanel) {
                    // Every value below is passed to methods of the object returned by c(),
                    // starting with a(userId).
                    al people = mixpanel.c();
                    people.a(universalUser.getId());
                    people.a("$first_name", universalUser.getFirst_name());
                    people.a("$last_name", universalUser.getLast_name());
                    people.a("$email", universalUser.getEmail());
                    // $created goes through b rather than a and is the current local time,
                    // formatted when this method runs.
                    people.b("$created", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
                    people.a("user_id", universalUser.getId());
                    people.a("username", universalUser.getUsername());
                    people.a("user_type", universalUser.getUser_type());
                    if (universalUser.getPhone_num() != null) {
                        people.a("user_phone", universalUser.getPhone_num());
                    }
                    AppConfigModel appConfig = AppConfigManager.getAppConfig(context);
                    // With no config or no onboarding type the value is "normal". Otherwise it is
                    // prefixed, so onboarding_type "video" gives "onboarding_type:video".
                    if (appConfig == null || appConfig.onboarding_type == null) {
                        people.a("app_type", "normal");
                    } else {
                        people.a("app_type", "onboarding_type:" + appConfig.onboarding_type);
                    }
                    people.a("supported_abis", AppHelper.getSupportedAbis());
                    people.a("gender", universalUser.getGender());
                    final float[] latLong = AppPreferences.getLocale();
                    // Sent as "lat,long": a stored locale of {12.97, 77.59} gives "12.97,77.59".
                    people.a("location", latLong[0] + "," + latLong[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the userId passed in rather than the stored current user. It calls a(userId),
     * b("gcm_id") and a() in that order on the c() object, and calls c(gcmId) only when an id is
     * given.
     */
    public static void registerGcmId(Context context, String userId, String gcmId) {
        if (AppConfigManager.useMixpanel) {
            try {
                ag mixpanel = getMixpanel(context);
                synchronized (mixpanel) {
                    al people = mixpanel.c();
                    people.a(userId);
                    people.b("gcm_id");
                    people.a();
                    if (gcmId != null) {
                        people.c(gcmId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * notificationModel must not be null, because its getters are called directly. The resulting
     * properties go through sendEvent, so the screen name and type mirroring applies.
     */
    public static void sendNotificationEvent(Context context, String eventType, NotificationModel notificationModel
            , String screenName, String screenType, String eventError) {
        NotificationEventProperties notificationEventProperties = new NotificationEventProperties();
        notificationEventProperties.screen_name = screenName;
        notificationEventProperties.screen_type = screenType;
        notificationEventProperties.entity_id = notificationModel.getId();
        notificationEventProperties.entity_type = notificationModel.getNotification_type();
        notificationEventProperties.entity_link = notificationModel.getDeeplink();
        notificationEventProperties.entity_discription = notificationModel.getText();
        notificationEventProperties.entity_error = eventError;
        notificationEventProperties.notification_heading = notificationModel.getHeading();
        // View type 2 is "big picture" and 3 is "inbox". Every other value, including 0 and 1, is
        // reported as "big text".
        switch (notificationModel.getView_type()) {
            case 2:
                notificationEventProperties.notification_view_type = "big picture";
                break;
            case 3:
                notificationEventProperties.notification_view_type = "inbox";
                break;
            default:
                notificationEventProperties.notification_view_type = "big text";
                break;
        }
        Analytics.sendEvent(context, eventType, notificationEventProperties);
    }

    /**
     * Unlike the other Mixpanel calls here, this one runs whether or not useMixpanel is set.
     */
    public static void flushEvents(Context context) {
        try {
            ag mixpanel = getMixpanel(context);
            synchronized (mixpanel) {
                mixpanel.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Content types 1 and 2 describe a user profile, 3 a post and 4 a question. Any other type
     * sends an event carrying only the screen fields. The screen fields are set after the switch,
     * so they apply to every case that reaches the send.
     */
    public static void sendFeedEvent(Context context, DiscoverableObjectsContainer object, int contentType, String eventName, String screenName, String screenType) {
        EventProperties properties = new EventProperties();
        switch (contentType) {
            case 1:
            case 2:

                UniversalUser user = object.getUser();
                properties.entity_type = "profile";
                properties.entity_username = user.getUsername();
                properties.entity_link = user.getWeb_link();
                properties.entity_id = user.getId();
                break;

            case 3:
                PostObject postObject = object.getPost();
                // A caption video is reported as "self", and any other post as "reply". The
                // description is taken from the post's question body, so the post is expected to
                // have a question.
                if (postObject.caption_video) {
                    properties.entity_type = "self";
                } else {
                    properties.entity_type = "reply";
                }
                properties.entity_username = postObject.getAnswer_author().getUsername();
                properties.entity_id = postObject.getId();
                properties.entity_link = postObject.getWeb_link();
                properties.entity_discription = postObject.getQuestion().getBody();
                break;


            case 4:
                QuestionObject questionObject;
                // A question list takes priority, and its first entry is used with type
                // "question". A single question is typed "open". With neither present, the method
                // returns and no event is sent.
                if (object.getQuestions() != null) {
                    properties.entity_type = "question";
                    questionObject = object.getQuestions().getQuestions().get(0);
                } else if (object.getQuestion() != null) {
                    questionObject = object.getQuestion();
                    properties.entity_type = "open";
                } else {
                    return;
                }
                properties.entity_username = questionObject.getQuestion_author().getUsername();
                properties.entity_id = questionObject.getId();
                properties.entity_discription = questionObject.getBody();
                properties.entity_link = questionObject.getWeb_link();
                break;
        }
        properties.screen_name = screenName;
        properties.screen_type = screenType;
        Analytics.sendEvent(context, eventName, properties);
    }

    /**
     * 1 is "karaoke", 2 "dubsmash" and 3 "rev_dubsmash". Every other value, including 0, maps to
     * "normal".
     */
    public static String getVideoTypeName(int type) {
        final String videoTypeName;
        switch (type) {
            case 1:
                videoTypeName = "karaoke";
                break;
            case 2:
                videoTypeName = "dubsmash";
                break;
            case 3:
                videoTypeName = "rev_dubsmash";
                break;
            default:
                videoTypeName = "normal";
                break;
        }
        return videoTypeName;
    }

    /**
     * A null motive makes the enum switch throw NullPointerException. Any motive other than the
     * three listed maps to "record".
     */
    public static String getMotiveName(VideoProcessing.RecordingMotive motive) {
        final String motiveName;
        switch (motive) {
            case RECORD_ANSWER:
                motiveName = "reply";
                break;
            case RECORD_INTRO:
                motiveName = "intro";
                break;
            case RECORD_SELF_BLOG:
                motiveName = "self";
                break;
            default:
                motiveName = "record";
                break;
        }
        return motiveName;
    }

    /**
     * Here entity_discription carries the post's web link, whereas sendFeedEvent puts the question
     * body in that field.
     */
    public static EventProperties buildPostProperties(PostObject postObject) {
        final EventProperties props = new EventProperties();
        props.entity_id = postObject.getId();
        props.entity_discription = postObject.getWeb_link();
        props.enhancement_type = postObject.getVideo_type();
        if (postObject.caption_video) {
            props.entity_type = "self";
        } else {
            QuestionObject question = postObject.getQuestion();
            if (question != null) {
                // For a post that is not a caption video, the type depends on the question: "open"
                // for an open question, "reply" otherwise. With no question, entity_type stays
                // null.
                if (question.getOpen_question()) {
                    props.entity_type = "open";
                } else {
                    props.entity_type = "reply";
                }
            }

        }
        if (postObject.getAnswer_author() != null) {
            props.entity_username = postObject.getAnswer_author().getUsername();
        }
        return props;
    }


    /**
     * The button type is set just for this send and cleared afterwards, so a properties object the
     * caller reuses does not carry it into later events. A null properties gets a fresh object, so
     * the event has only the button type and network_type.
     */
    public static void sendButtonClick(Context context, int buttonType, EventProperties properties) {
        if (properties == null) {
            properties = new EventProperties();
        }
        properties.setButtonType(buttonType);
        sendEvent(context, "Button clicked", properties);
        properties.clearButtonType();
    }

}
