/*
 * Answers each request of the app's API from in-memory state. handle picks a method by HTTP method
 * and path segments. That method reads or changes the maps of users, posts, questions and the
 * rest, and its JSON is wrapped by ok or ack. A refused request travels as a Fail carrying an HTTP
 * status and message, the pair error turns into a body. Most lists are cut into pages by page,
 * using offset and limit from the request. Uploaded, generated and seed bytes live in the media
 * map and are served under self.url() + "media/", so self must be set before any method that
 * builds a URL runs.
 */
package me.frankly.server;

/*
 * The backend replacement's state and answers (see FranklyServer). Everything lives in memory:
 * users, sessions, devices, follows, blocks, questions, posts, likes, reposts, comments, reports,
 * notifications, categories, channels, tracks, contests, surveys, shops, invites, uploads, media.
 * What the app can't create itself (categories, channels, tracks, contests, surveys, products,
 * invitables, config, pages) comes from seed.json. Every answer is computed from that state.
 * Times are milliseconds since the epoch. One lock (this object) guards everything.
 */

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.googlecode.mp4parser.MemoryDataSourceImpl;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import me.frankly.server.FranklyServer.Part;
import me.frankly.server.FranklyServer.Req;
import me.frankly.server.FranklyServer.Resp;

/**
 * One instance holds all state; handle and lastOtp, the entry points taken from outside, both
 * synchronize on it.
 */
final class Backend {

    /** An answer other than 200: the status and the message put in the error body. */
    static final class Fail extends RuntimeException {
        /**
         * The HTTP status of the failed answer, for example 404 for an unknown id or 409 for a
         * taken username.
         */
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * An account. password stays null for accounts made by device, phone or social sign-in, which
     * userJson reports as password_set false. allowAnonymous starts true, so anonymous questions
     * are taken until the setting is turned off. social maps a network name to the id carried in
     * its token. userData holds onboarding data by step name. introRequests holds the ids of users
     * who asked for an intro video.
     */
    static final class User {
        String id, username, password, email, phone, firstName, lastName, bio, gender, picture, userTitle;
        int userType;
        boolean usernameConfirmed, phoneConfirmed, allowAnonymous = true, twitterWrite, facebookWrite;
        Map<String, String> profileVideos;
        Map<String, String> social = new HashMap<>();
        Map<String, String> userData = new HashMap<>();
        Set<String> introRequests = new HashSet<>();
        double lat, lon;
        long created;
    }

    /**
     * A question. toId null means it was asked of the author's followers, or it is a contest
     * question, which has no authorId either. postId is the answer that closes it, or for an open
     * question the latest answer. voters are the users who asked for an answer; the ask count is 1
     * plus their number.
     */
    static final class Question {
        String id, shortId, authorId, toId, body, contestId, postId;
        boolean anonymous, open, deleted;
        Set<String> voters = new LinkedHashSet<>();
        long created;
    }

    /**
     * A video post, either an answer or a caption video. likes is a set, so a second like changes
     * nothing. reposts maps each reposting user's id to the time of the repost, which orders the
     * profile stream. shortId is the seven-character id used in share links. duration and
     * thumbTime are in milliseconds.
     */
    static final class Post {
        String id, shortId, questionId, authorId, caption, karaokeId, dubsmashId, revDubId, campaignId;
        String videoUrl, thumbUrl, clientId;
        List<String> tags = new ArrayList<>();
        boolean privateAnswer, deleted;
        Set<String> likes = new LinkedHashSet<>();
        Map<String, Long> reposts = new LinkedHashMap<>();
        int views, whatsappShares, otherShares, duration, thumbTime;
        long created;
    }

    /**
     * Deleted comments stay in the map with deleted set; lists and counts skip them.
     */
    static final class Comment {
        String id, postId, authorId, body;
        boolean deleted;
        long created;
    }

    /**
     * A notification kept for one user. screen is the tab it belongs to ("me" or "news"), which
     * notificationList filters by. seen and deleted are only flags, so nothing is ever removed
     * from the list.
     */
    static final class Notif {
        String id, userId, screen, kind, text, heading, deeplink, iconUrl, imageUrl;
        JsonObject container;
        boolean seen, deleted;
        long at;
    }

    /**
     * kind separates channel lists from sound libraries (karaoke, dubsmash, rev_dubsmash, music).
     * ownerId is set only for categories users create. followers is read by the discover feed and
     * by the group feed's user_list.
     */
    static final class Category {
        String id, kind, name, displayName, icon, banner, color, ownerId;
        boolean isNew;
        Set<String> followers = new HashSet<>();
    }

    /**
     * A clip to sing or dub over. duration is in whole seconds. For a seed track, url and voiceUrl
     * stay null until trackContainer first stores its file.
     */
    static final class Track {
        String id, kind, categoryId, displayName, url, voiceUrl, icon, ownerId, shortId, album, artist, caption;
        int duration;
        boolean isNew;
        long created;
        byte[] seedMedia;   // a seed track's file (seed "file", beside seed.json), served once asked for
    }

    /**
     * A tus upload in progress. length is the total from Upload-Length, and data grows with each
     * PATCH. The upload counts as finished once data's size reaches length.
     */
    static final class Upload {
        String id;
        long length;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    /**
     * Bytes served at media/<name>, with type sent as the content type.
     */
    static final class Media {
        byte[] bytes;
        String type;
    }

    /**
     * The last code sent to a number, keyed by digits only. sentAt drives both the 30-second
     * resend wait and the 10-minute validity.
     */
    static final class Otp {
        String code;
        long sentAt;
    }

    /**
     * The server this backend answers for. Its url() begins every media, upload and list URL built
     * here.
     */
    FranklyServer self;
    /**
     * Source of session tokens, upload ids, one-time codes and short ids.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Numeric ids come from here. nextId pre-increments, so ids start at 101. Users, posts,
     * questions, comments, notifications, categories, tracks and stored media names all share this
     * one sequence.
     */
    private long counter = 100;

    /**
     * Insertion order is kept, so scans over users (search, followers, suggestions before sorting)
     * follow sign-up order.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();            // token -> user id
    private final Map<String, JsonObject> devices = new HashMap<>();         // device id -> details
    private final Map<String, String> deviceUsers = new HashMap<>();         // device id -> user id
    private final Map<String, Set<String>> following = new HashMap<>();      // user -> users followed
    private final Map<String, Set<String>> blocked = new HashMap<>();        // user -> users blocked
    private final Map<String, Set<String>> hidden = new HashMap<>();         // user -> "type#id" reported
    /**
     * Kept in creation order; newest() reverses it for newest-first lists.
     */
    private final Map<String, Question> questions = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    /**
     * Short ids handed out by answers/short_id. createAnswer accepts each one once, as short_id.
     */
    private final Set<String> reservedShortIds = new HashSet<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    /**
     * Appended in time order; notificationList reads it backwards to put the newest first.
     */
    private final List<Notif> notifications = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final List<JsonObject> channels = new ArrayList<>();
    private final Map<String, Track> tracks = new LinkedHashMap<>();
    private final Map<String, JsonObject> contests = new LinkedHashMap<>();
    private final Map<String, JsonObject> surveys = new LinkedHashMap<>();
    private final List<JsonObject> applications = new ArrayList<>();
    private final Map<String, JsonObject> shops = new LinkedHashMap<>();
    private final Map<String, JsonObject> invitables = new LinkedHashMap<>();
    /**
     * Maps an invitable id to the ids of users who voted for that person; its size is
     * cur_invite_count.
     */
    private final Map<String, Set<String>> invitableVotes = new HashMap<>();
    private final List<JsonObject> contactInvites = new ArrayList<>();
    private final List<JsonObject> callRequests = new ArrayList<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, Media> media = new HashMap<>();
    /**
     * The parsed seed.json. config and page read from it again on each request.
     */
    private final JsonObject seed;
    private final File seedDir;

    /**
     * Builds the fixed content from seed.json. Construction fails if the file can't be read or
     * parsed, or if a track's "file" can't be read. Sections missing from the seed give empty
     * arrays through arr and are skipped.
     */
    Backend(File seedFile) throws IOException {
        seedDir = seedFile.getParentFile();
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement e : arr(seed, "categories")) {
            JsonObject o = e.getAsJsonObject();
            Category c = new Category();
            c.id = str(o, "id");
            c.kind = str(o, "kind");
            c.name = str(o, "name");
            c.displayName = str(o, "display_name");
            c.icon = str(o, "icon_image");
            c.banner = str(o, "banner_image");
            c.color = str(o, "color");
            // is_new counts as false when absent.
            c.isNew = o.has("is_new") && o.get("is_new").getAsBoolean();
            categories.put(c.id, c);
        }
        for (JsonElement e : arr(seed, "channels"))
            channels.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "tracks")) {
            JsonObject o = e.getAsJsonObject();
            Track t = new Track();
            t.id = str(o, "id");
            t.kind = str(o, "kind");
            t.categoryId = str(o, "category_id");
            t.displayName = str(o, "display_name");
            t.caption = str(o, "caption_text");
            t.album = str(o, "album");
            t.artist = str(o, "artist");
            t.isNew = o.has("is_new") && o.get("is_new").getAsBoolean();
            // A seed track's short id is its id.
            t.shortId = t.id;
            if (o.has("file"))
                t.seedMedia = Files.readAllBytes(new File(seedFile.getParentFile(), str(o, "file")).toPath());
            // Whole seconds; a seed track without a file lasts 0.
            t.duration = t.seedMedia == null ? 0 : mp4Duration(t.seedMedia, 1);
            tracks.put(t.id, t);
        }
        for (JsonElement e : arr(seed, "contests")) {
            // The copy keeps the seed itself unchanged when "questions" is replaced below.
            JsonObject o = e.getAsJsonObject().deepCopy();
            JsonArray ids = new JsonArray();
            // Each question body in the contest becomes a Question with no author and no
            // addressee, tied to the contest by contestId. The contest then keeps only their ids,
            // under question_ids, which contestContainer and contestQuestions read.
            for (JsonElement body : arr(o, "questions")) {
                Question q = new Question();
                q.id = nextId();
                q.shortId = shortId();
                q.body = body.getAsString();
                q.open = true;
                q.contestId = str(o, "id");
                q.created = System.currentTimeMillis();
                questions.put(q.id, q);
                ids.add(q.id);
            }
            o.remove("questions");
            o.add("question_ids", ids);
            contests.put(str(o, "id"), o);
        }
        for (JsonElement e : arr(seed, "surveys")) {
            JsonObject o = e.getAsJsonObject();
            // a plain banner of the seed's colour, kept as media (the card asks for it through image?)
            if (o.has("banner_color"))
                media.put("survey_" + str(o, "id") + ".png", plainPicture(str(o, "banner_color"), 640, 360));
            // Surveys are kept as their seed objects, keyed by id.
            surveys.put(str(o, "id"), o);
        }
        // Shops and invitables are kept as their seed objects, keyed by id.
        for (JsonElement e : arr(seed, "shops"))
            shops.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "invitables"))
            invitables.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    // ------------------------------------------------------------------ routing

    synchronized Resp handle(Req r) {
        // Every request passes through here one at a time, since handle is synchronized. The
        // answer is a Resp, or a thrown Fail, which is 404 when no route matches.
        String m = r.method;
        // An empty path gives s0 "", which matches no case and ends in the 404.
        String s0 = r.seg(0) == null ? "" : r.seg(0);
        int n = r.seg.length;
        // HEAD is routed like GET, so every read endpoint answers it too.
        boolean get = m.equals("GET") || m.equals("HEAD");
        boolean post = m.equals("POST");
        String override = r.header("X-HTTP-Method-Override");
        // Only m changes. The get and post flags keep the real method, so the override matters
        // only to tus, which takes m; a PATCH or HEAD can reach it sent as POST.
        if (post && override != null)
            m = override.toUpperCase();

        // tus routes come first and see every method, including OPTIONS and PATCH.
        if (s0.equals("files"))
            return tus(r, m);
        if (s0.equals("media") && get && n == 2)
            return serveMedia(r.seg(1));
        if (s0.equals("image") && get)
            return image(r);
        if (s0.equals("pages") && get && n == 2)
            return page(r.seg(1));

        // Within a case the tests run in order, so a specific path must come before a general one.
        // For example, POST posts/<id>/comments is matched before the catch-all POST
        // posts/<id>/<action>.
        switch (s0) {
            case "auth":
                if (post && n == 2 && r.seg(1).equals("login")) return ok(login(r));
                if (post && n == 2 && r.seg(1).equals("logout")) return logout(r);
                if (post && n == 2 && r.seg(1).equals("otp")) return ok(sendOtp(r));
                if (post && n == 3 && r.seg(1).equals("otp") && r.seg(2).equals("verify")) return ok(otpLogin(r));
                if (post && n == 2 && r.seg(1).equals("forgot_password")) return forgotPassword(r);
                if (get && n == 2 && r.seg(1).equals("username")) return ok(usernameCheck(r));
                break;
            case "me":
                if (n == 2 && post) return ok(meUpdate(r, r.seg(1)));
                if (n == 3 && post && r.seg(1).equals("social")) return ok(linkSocial(r, r.seg(2)));
                if (n == 2 && get && r.seg(1).equals("blocked")) return ok(userPage(r, blockedOf(me(r).id)));
                if (n == 2 && get && r.seg(1).equals("suggestions")) return ok(findFriends(r, me(r)));
                if (n == 2 && get && r.seg(1).equals("questions")) return ok(questionsForMe(r));
                break;
            case "user":
                if (post && n == 3 && r.seg(1).equals("update_profile")) return ok(updateProfile(r, r.seg(2)));
                break;
            case "devices":
                if (post && n == 2) return deviceUpdate(r, r.seg(1));
                break;
            case "config":
                if (get && n == 1) return ok(config(r.p("type")));
                break;
            case "users":
                if (n == 2 && get) return ok(userContainer(r, user(r.seg(1))));
                if (n == 3 && get) return ok(userList(r, user(r.seg(1)), r.seg(2)));
                if (n == 3 && post) return ok(userAction(r, user(r.seg(1)), r.seg(2)));
                break;
            case "usernames":
                if (n == 2 && get) return ok(userContainer(r, byUsername(r.seg(1))));
                break;
            case "search":
                if (get && n == 1) return ok(search(r));
                if (get && n == 2 && r.seg(1).equals("users")) return ok(searchUsers(r));
                break;
            case "feed":
                if (get && n == 2) return ok(feed(r, r.seg(1)));
                break;
            case "channels":
                if (get && n == 1) return ok(channelList(r));
                if (get && n == 2 && r.seg(1).equals("counts")) return ok(channelCounts());
                break;
            case "notifications":
                if (get && n == 1) return ok(notificationList(r));
                if (get && n == 2 && r.seg(1).equals("count")) return ok(notificationCount(r));
                if (post && n == 3) return ok(notificationAction(r, r.seg(1), r.seg(2)));
                break;
            case "questions":
                if (post && n == 1) return ok(ask(r));
                if (get && n == 2) return ok(slugOfQuestion(r, question(r.seg(1))));
                if (post && n == 3) return ok(questionAction(r, question(r.seg(1)), r.seg(2)));
                break;
            case "answers":
                // question_id is required; question() accepts an id or a short id.
                if (get && n == 1) return ok(answersOf(r, question(need(r, "question_id"))));
                if (post && n == 1) return ok(createAnswer(r));
                if (post && n == 2 && r.seg(1).equals("short_id")) return ok(reserveShortId(r));
                break;
            case "contests":
                if (get && n == 2) return ok(contestContainer(r, contest(r.seg(1))));
                if (get && n == 3 && r.seg(2).equals("questions")) return ok(contestQuestions(r, contest(r.seg(1))));
                break;
            case "posts":
                if (get && n == 2) return ok(slugOfPost(r, post(r.seg(1))));
                if (get && n == 3 && r.seg(2).equals("similar")) return ok(similar(r, post(r.seg(1))));
                if (get && n == 3 && r.seg(2).equals("products")) return ok(postProducts(r, post(r.seg(1))));
                if (get && n == 3 && r.seg(2).equals("comments")) return ok(commentList(r, post(r.seg(1))));
                if (post && n == 3 && r.seg(2).equals("comments")) return ok(addComment(r, post(r.seg(1))));
                if (post && n == 3) return ok(postAction(r, post(r.seg(1)), r.seg(2)));
                break;
            case "slugs":
                if (get && n == 3) return ok(slug(r, r.seg(1), r.seg(2)));
                break;
            case "shops":
                if (get && n == 2 && r.seg(1).equals("products")) return ok(feedProducts(r));
                break;
            case "comments":
                if (post && n == 3) return ok(commentAction(r, r.seg(1), r.seg(2)));
                break;
            case "reports":
                if (post && n == 1) return ok(report(r));
                break;
            case "categories":
                if (get && n == 1) return ok(categoryList(r));
                // Only these two names create a category. Any other POST categories/<x> finds no
                // route and gets the 404.
                if (post && n == 2 && (r.seg(1).equals("dubsmash") || r.seg(1).equals("rev_dubsmash")))
                    return ok(createCategory(r, r.seg(1)));
                if (get && n == 2) return ok(categoryJson(category(r.seg(1)), viewer(r)));
                if (post && n == 3) return ok(categoryAction(r, category(r.seg(1)), r.seg(2)));
                break;
            case "tracks":
                if (get && n == 1) return ok(trackList(r));
                // The path is tracks/<kind>/<id>; track() fails when the kind in the path differs
                // from the track's own.
                if (get && n == 3) return ok(trackContainer(track(r.seg(2), r.seg(1))));
                break;
            case "upload":
                if (post && n == 2 && r.seg(1).equals("dubsmash")) return ok(uploadTrack(r, "dubsmash"));
                if (post && n == 2 && r.seg(1).equals("revdubsmash")) return ok(uploadTrack(r, "rev_dubsmash"));
                break;
            case "invites":
                if (post && n == 2 && r.seg(1).equals("celebrity")) return ok(inviteCelebrity(r));
                if (post && n == 2 && r.seg(1).equals("contact")) return ok(inviteContact(r));
                break;
            case "surveys":
                if (post && n == 3 && r.seg(2).equals("apply")) return ok(apply(r, r.seg(1)));
                break;
            case "contacts":
                if (post && n == 2 && r.seg(1).equals("call_request")) return ok(callRequest(r));
                break;
            default:
                break;
        }
        throw new Fail(404, "No such resource: " + m + " /" + r.path);
    }

    // ------------------------------------------------------------------ auth

    private JsonObject login(Req r) {
        // login_type selects the method, and email is the default. Every branch ends in
        // loginResponse, which opens a new session. new_user says whether an account was made.
        String type = r.p("login_type", "loginType");
        if (type == null)
            type = "email";
        User u;
        boolean created = false;
        switch (type) {
            case "email": {
                String name = r.p("username", "email");
                String password = r.p("password");
                // An empty password still gets through here, but it can't match, since password
                // must equal a stored one.
                if (name == null || password == null || name.isEmpty())
                    throw new Fail(400, "Username and password are required");
                // The name may be a username or an e-mail, both compared without case.
                u = byUsernameOrEmail(name);
                if (u == null || u.password == null || !u.password.equals(password))
                    throw new Fail(401, "Wrong username or password");
                break;
            }
            case "device_id": {
                String device = r.p("device_id");
                // A missing or empty device_id, or the literal text "device_id", falls back to the
                // device id the request came with.
                if (device == null || device.isEmpty() || device.equals("device_id"))
                    device = r.deviceId;
                if (device == null || device.isEmpty())
                    throw new Fail(400, "No device id");
                String uid = deviceUsers.get(device);
                u = uid == null ? null : users.get(uid);
                String wanted = r.p("auth_token");
                if (wanted == null || wanted.isEmpty())
                    wanted = r.p("username");
                // A new account is made when the device has none, or when the request names a free
                // username (auth_token first, else username); in the second case the device moves
                // to the new account. A taken or invalid name keeps a known device's account. For
                // a device with no account, newUser refuses such a name with 400 or 409.
                if (u == null || wanted != null && isFree(wanted)) {
                    u = newUser(wanted, true);
                    created = true;
                }
                deviceUsers.put(device, u.id);
                break;
            }
            case "facebook":
            case "google":
            case "twitter": {
                // The token is the first non-empty of the network's own parameter and
                // access_token.
                String token = firstOf(r, type.equals("facebook") ? "facebook_access_token"
                        : type.equals("google") ? "google_plus_access_token" : "twitter_access_token", "access_token");
                String[] identity = socialIdentity(token, type);
                String claimed = type.equals("facebook") ? r.p("fb_user_id")
                        : type.equals("google") ? r.p("gplus_user_id") : r.p("twitter_user_id");
                // A user id sent alongside must equal the id inside the token.
                if (claimed != null && !claimed.isEmpty() && !claimed.equals(identity[1]))
                    throw new Fail(401, "The " + type + " token is not that account's");
                u = null;
                // If several accounts hold this network id, the last one in sign-up order wins.
                for (User x : users.values())
                    if (identity[1].equals(x.social.get(type)))
                        u = x;
                if (u == null) {
                    String wanted = r.p("username");
                    // A social sign-up takes the requested username only if it is free, else
                    // user<id>. It is never marked confirmed, since chosen is false.
                    u = newUser(wanted != null && isFree(wanted) ? wanted : null, false);
                    u.social.put(type, identity[1]);
                    if (r.p("email") != null)
                        u.email = r.p("email");
                    created = true;
                }
                break;
            }
            default:
                throw new Fail(400, "Unknown login type " + type);
        }
        return loginResponse(r, u, created);
    }

    /** A sign-in stand-in's token: "<network>:<id>", network one of facebook, google, twitter. */
    private static String[] socialIdentity(String token, String type) {
        // For example, "twitter:42" signs in to twitter as id 42. A token without a colon, with an
        // empty id or with another network's name fails with 401.
        if (token == null)
            throw new Fail(401, "No " + type + " token");
        int colon = token.indexOf(':');
        String network = colon < 0 ? "" : token.substring(0, colon);
        String id = colon < 0 ? "" : token.substring(colon + 1);
        // gplus and google_plus are taken as google, so "gplus:7" is a google token.
        if (network.equals("gplus") || network.equals("google_plus"))
            network = "google";
        if (!network.equals(type) || id.isEmpty())
            throw new Fail(401, "Invalid " + type + " token");
        return new String[]{network, id};
    }

    private JsonObject loginResponse(Req r, User u, boolean created) {
        // Two random longs in hex, up to 32 characters. toHexString drops leading zeros, so the
        // length varies.
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, u.id);
        // The request's device is bound to this account, so a later device_id sign-in from it
        // finds this account.
        if (r.deviceId != null)
            deviceUsers.put(r.deviceId, u.id);
        log("login " + u.username + (created ? " (new)" : ""));
        return obj("success", true, "new_user", created, "access_token", token, "id", u.id,
                "username", u.username, "user", userJson(u, u));
    }

    private Resp logout(Req r) {
        // me() fails with 401 before anything is removed, so logging out needs a valid session.
        User u = me(r);
        sessions.remove(r.token);
        return ack("user_id", u.id);
    }

    private JsonObject sendOtp(Req r) {
        // The number is reduced to digits first, so the same phone written differently shares one
        // code.
        String phone = phone(r);
        String channel = r.p("channel") == null ? "sms" : r.p("channel");
        Otp last = otps.get(phone);
        long now = System.currentTimeMillis();
        // At most one code per number every 30 seconds. Until then the answer is success false
        // with the wait.
        if (last != null && now - last.sentAt < 30000) {
            // Seconds left, rounded up. A code sent 12.3 s ago gives (30000 - 12300 + 999) / 1000
            // = 18.
            int left = (int) ((30000 - (now - last.sentAt) + 999) / 1000);
            return obj("success", false, "time_left", left, "retry_after", left,
                    "message", "Try again in " + left + " seconds");
        }
        Otp otp = new Otp();
        // %03d keeps leading zeros, so a draw of 7 gives "007".
        otp.code = String.format(Locale.ROOT, "%03d", random.nextInt(1000));
        otp.sentAt = now;
        otps.put(phone, otp);
        // The code is only logged; lastOtp also reads it.
        log("one-time code for " + phone + " by " + channel + ": " + otp.code);
        return obj("success", true, "retry_after", 30, "time_left", 0);
    }

    String lastOtp(String phone) {
        synchronized (this) {
            // Strips non-digits the way phone() does, and takes the lock itself, since it is not
            // reached through handle.
            Otp otp = otps.get(phone.replaceAll("[^0-9]", ""));
            return otp == null ? null : otp.code;
        }
    }

    private boolean checkOtp(String phone, String code) {
        Otp otp = otps.get(phone);
        // True only for the current code of that number, sent at most 10 minutes ago. The code
        // sent is trimmed first, and a wrong code leaves the stored one in place.
        if (otp == null || code == null || !otp.code.equals(code.trim())
                || System.currentTimeMillis() - otp.sentAt > 10 * 60000)
            return false;
        // A match consumes the code, so it works only once.
        otps.remove(phone);
        return true;
    }

    private JsonObject otpLogin(Req r) {
        String phone = phone(r);
        if (!checkOtp(phone, r.p("otp", "code")))
            throw new Fail(401, "Wrong or expired code");
        User u = null;
        // The account is one that confirmed this number, the last in sign-up order if there are
        // several.
        for (User x : users.values())
            if (phone.equals(x.phone) && x.phoneConfirmed)
                u = x;
        boolean created = u == null;
        if (created) {
            String wanted = r.p("name", "username");
            // A free requested name is taken and marked confirmed; otherwise the account gets
            // user<id>. An invalid or taken name doesn't fail here, because null is passed
            // instead.
            u = newUser(wanted != null && isFree(wanted) ? wanted : null, wanted != null && isFree(wanted));
            u.phone = phone;
            u.phoneConfirmed = true;
        }
        return loginResponse(r, u, created);
    }

    private Resp forgotPassword(Req r) {
        String name = need(r, "username");
        // Only checks that the account exists (404 if not) and logs the request; nothing else
        // changes.
        User u = byUsernameOrEmail(name);
        if (u == null)
            throw new Fail(404, "No account with that name");
        log("password reset asked for " + u.username + " (no mail can be sent here)");
        return ack();
    }

    private JsonObject usernameCheck(Req r) {
        String name = need(r, "username");
        // exists is also true for a name that isn't valid, so "ab" reads as unavailable.
        return obj("username", name, "exists", byUsername(name) != null || !validUsername(name));
    }

    /**
     * Changes one setting of the signed-in user, chosen by the last path segment; an unknown one
     * gives 404.
     */
    private JsonObject meUpdate(Req r, String what) {
        User u = me(r);
        switch (what) {
            case "password": {
                String p = need(r, "password");
                if (p.length() < 6)
                    throw new Fail(400, "The password needs at least 6 characters");
                u.password = p;
                return okBody();
            }
            case "username": {
                String name = need(r, "username");
                if (!validUsername(name))
                    throw new Fail(400, "A username has 3 to 30 letters, digits, '_' or '.'");
                User other = byUsername(name);
                // Renaming to one's own name, in any case, is allowed, since byUsername then
                // returns u itself.
                if (other != null && other != u)
                    throw new Fail(409, "That username is taken");
                u.username = name;
                u.usernameConfirmed = true;
                return okBody();
            }
            case "phone": {
                String phone = phone(r);
                // Other confirmed accounts are checked before the code. A taken number answers
                // success false and leaves the code unused.
                for (User x : users.values())
                    if (x != u && x.phoneConfirmed && phone.equals(x.phone))
                        return obj("success", false, "message", "This number belongs to another account");
                if (!checkOtp(phone, r.p("otp", "code")))
                    throw new Fail(401, "Wrong or expired code");
                u.phone = phone;
                u.phoneConfirmed = true;
                return obj("success", true, "user", userJson(u, u));
            }
            case "user_data":
                // Both step and data are required, and a later call with the same step replaces
                // the data. Step "0" is read by findFriends as the contact list.
                u.userData.put(need(r, "step"), need(r, "data"));
                return okBody();
            case "settings":
                // The setting changes only when the parameter is sent.
                if (r.p("allow_anonymous_question") != null)
                    u.allowAnonymous = r.b("allow_anonymous_question");
                return okBody();
            case "location":
                // lat is required and must parse as a double; lon, or lng, defaults to 0.
                u.lat = Double.parseDouble(need(r, "lat"));
                u.lon = Double.parseDouble(r.p("lon", "lng") == null ? "0" : r.p("lon", "lng"));
                return okBody();
            case "follow_many": {
                // count is the number of new follows. Unknown ids, oneself, pairs with a block and
                // people already followed are skipped without failing. Each new follow notifies
                // the person followed.
                int count = 0;
                for (String id : list(r, "user_ids")) {
                    User other = users.get(id);
                    if (other != null && other != u && !isBlockedEither(u, other)) {
                        if (following(u.id).add(other.id)) {
                            notifyFollow(u, other);
                            count++;
                        }
                    }
                }
                return obj("success", true, "count", count);
            }
            default:
                throw new Fail(404, "No such setting: " + what);
        }
    }

    private JsonObject linkSocial(Req r, String network) {
        User u = me(r);
        // The network comes from the path, and the token must be that network's, as socialIdentity
        // checks.
        String token = firstOf(r, "access_token");
        String[] identity = socialIdentity(token, network);
        String social = r.p("social_id");
        if (social != null && !social.isEmpty() && !social.equals(identity[1]))
            throw new Fail(401, "The " + network + " token is not that account's");
        u.social.put(network, identity[1]);
        if (network.equals("facebook"))
            u.facebookWrite = true;
        else if (network.equals("twitter"))
            u.twitterWrite = true;
        else
            throw new Fail(400, "Unknown network " + network);
        return okBody();
    }

    private Resp deviceUpdate(Req r, String what) {
        // The device_id parameter wins over the request's own device id.
        String device = r.p("device_id") != null ? r.p("device_id") : r.deviceId;
        if (device == null)
            throw new Fail(400, "No device id");
        // A device's entry is made on its first update.
        JsonObject d = devices.get(device);
        if (d == null)
            devices.put(device, d = new JsonObject());
        if (what.equals("push_token"))
            d.addProperty("push_token", need(r, "token"));
        else if (what.equals("referral"))
            d.addProperty("referrer", r.p("url"));
        else
            throw new Fail(404, "No such device field");
        return ack();
    }

    private JsonObject config(String type) {
        // Starts from a copy of config.default, then overlays the top-level keys of config.<type>.
        // A type's key replaces the whole default value of that key, not just its fields: default
        // {"a":1,"helps":{...}} with type {"a":2} gives {"a":2,"helps":{...}}.
        JsonObject out = seed.getAsJsonObject("config").getAsJsonObject("default").deepCopy();
        JsonObject extra = type == null ? null : seed.getAsJsonObject("config").getAsJsonObject(type);
        if (extra != null)
            for (Map.Entry<String, JsonElement> e : extra.entrySet())
                out.add(e.getKey(), e.getValue());
        // a help's clip is a seed file ("media/<file>", beside seed.json), served among the media
        JsonObject helps = out.getAsJsonObject("helps");
        // Each help's media_urls values are seed paths, replaced here by the URLs under which
        // seedMedia serves them.
        for (String h : helps == null ? Collections.<String>emptySet() : helps.keySet())
            if (helps.getAsJsonObject(h).has("media_urls"))
                for (Map.Entry<String, JsonElement> u : helps.getAsJsonObject(h).getAsJsonObject("media_urls").entrySet())
                    u.setValue(new JsonPrimitive(seedMedia(u.getValue().getAsString())));
        return out;
    }

    private String seedMedia(String path) {
        String name = new File(path).getName();
        // Each file is read once and then reused. Entries are keyed by file name only, without the
        // folder.
        if (!media.containsKey(name)) {
            Media m = new Media();
            try {
                m.bytes = Files.readAllBytes(new File(seedDir, path).toPath());
            } catch (IOException e) {
                throw new Fail(500, "No seed media " + path);
            }
            // .mp4 files are served as video; anything else as a PNG image.
            m.type = name.endsWith(".mp4") ? "video/mp4" : "image/png";
            media.put(name, m);
        }
        return self.url() + "media/" + name;
    }

    // ------------------------------------------------------------------ users

    private JsonObject updateProfile(Req r, String id) {
        // Only the user's own profile can change, and text fields change only when sent. A profile
        // video comes from one of the user's posts or from a finished upload. The upload wins when
        // both are sent, since it is applied last.
        User u = me(r);
        if (!u.id.equals(id))
            throw new Fail(403, "Only your own profile can be changed");
        if (r.p("bio") != null)
            u.bio = r.p("bio");
        for (String f : new String[]{"first_name", "last_name", "gender", "user_title"}) {
            String v = r.p(f);
            if (v == null)
                continue;
            if (f.equals("first_name")) u.firstName = v;
            else if (f.equals("last_name")) u.lastName = v;
            else if (f.equals("gender")) u.gender = v;
            else u.userTitle = v;
        }
        // The post must exist, be live and be the user's; its thumbnail is copied only when it has
        // one.
        if (r.p("profile_post_id") != null) {
            Post p = post(r.p("profile_post_id"));
            if (!p.authorId.equals(u.id))
                throw new Fail(403, "Only your own video can be your profile video");
            u.profileVideos = new LinkedHashMap<>();
            u.profileVideos.put("original", p.videoUrl);
            if (p.thumbUrl != null)
                u.profileVideos.put("thumb", p.thumbUrl);
        }
        Part picture = r.files.get("profile_picture");
        if (picture != null)
            u.picture = storeImage(picture.data);
        // An uploaded intro gets a thumbnail cut at thumb_time ms. Pending intro requests are then
        // cleared, so askers can ask again.
        if (r.p("temp_video_url") != null) {
            String url = storeUpload(r.p("temp_video_url"), "mp4");
            u.profileVideos = new LinkedHashMap<>();
            u.profileVideos.put("original", url);
            u.profileVideos.put("thumb", storeImage(frame(mediaOf(url), r.i("thumb_time", 0))));
            u.introRequests.clear();
        }
        return userJson(u, u);
    }

    private JsonObject userContainer(Req r, User u) {
        User v = viewer(r);
        // A user who has blocked the viewer answers 404 to them, as does an unknown username.
        if (u == null || v != null && blocked(u.id).contains(v.id))
            throw new Fail(404, "No such user");
        return obj("user", userJson(u, v));
    }

    private JsonObject userList(Req r, User u, String what) {
        List<User> list = new ArrayList<>();
        switch (what) {
            case "followers":
                // Followers are found by scanning every user's follow set, in sign-up order.
                for (User x : users.values())
                    if (following(x.id).contains(u.id))
                        list.add(x);
                break;
            case "following":
                for (String id : following(u.id))
                    list.add(users.get(id));
                break;
            case "multitype":
                return profileStream(r, u);
            case "questions": {
                User v = viewer(r);
                JsonArray mine = new JsonArray();
                JsonArray all = new JsonArray();
                // the questions still waiting for this user's answer (the ones an answer can be requested for)
                for (Question q : newest(questions.values()))
                    if (!q.deleted && u.id.equals(q.toId) && q.postId == null && !isHidden(v, "question", q.id)) {
                        all.add(obj("type", "question", "question", questionJson(q, v)));
                        if (v != null && v.id.equals(q.authorId))
                            mine.add(obj("type", "question", "question", questionJson(q, v)));
                    }
                JsonArray page = new JsonArray();
                // A page over all, by offset and limit (default 10).
                for (int i = Math.max(0, r.i("offset", 0)); i < all.size() && page.size() < r.i("limit", 10); i++)
                    page.add(all.get(i));
                // mine, the viewer's own questions to u, comes only with the first page.
                if (r.i("offset", 0) > 0)
                    mine = new JsonArray();
                return obj("questions", page, "current_user_questions", mine, "currentUserQuestions", mine);
            }
            default:
                throw new Fail(404, "No such list: " + what);
        }
        return userPage(r, list);
    }

    private JsonObject profileStream(Req r, User u) {
        User v = viewer(r);
        List<Object[]> entries = new ArrayList<>();        // {time, post}
        for (Post p : posts.values()) {
            // Private answers show only when their author views their own profile.
            if (p.deleted || isHidden(v, "post", p.id) || p.privateAnswer && (v == null || !v.id.equals(u.id)))
                continue;
            // A repost is dated by when u reposted, so an old video reposted today sorts first.
            if (p.authorId.equals(u.id))
                entries.add(new Object[]{p.created, p});
            else if (p.reposts.containsKey(u.id))
                entries.add(new Object[]{p.reposts.get(u.id), p});
        }
        Collections.sort(entries, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                // Arguments reversed: newest first.
                return Long.compare((Long) b[0], (Long) a[0]);
            }
        });
        List<JsonElement> items = new ArrayList<>();
        JsonArray open = new JsonArray();
        // Taken: unanswered questions to u, and u's own questions to followers (no addressee, not
        // from a contest), answered or not.
        for (Question q : newest(questions.values()))
            if (!q.deleted && (q.postId == null && u.id.equals(q.toId) || q.toId == null && q.contestId == null
                    && u.id.equals(q.authorId)) && !isHidden(v, "question", q.id)) {
                JsonObject question = questionJson(q, v);
                if (q.toId == null)   // asked of u's followers: its card plays u's intro, as for a question to u
                    question.add("question_to", userJson(u, v));
                open.add(question);
            }
        // All these questions go in one card with id questions#<user id>. It comes before the
        // posts and counts as one item in the page.
        if (open.size() > 0)
            items.add(obj("id", "questions#" + u.id, "type", "questions", "questions",
                    obj("id", u.id, "questions", open)));
        for (Object[] e : entries)
            items.add(doc("post", postJson((Post) e[1], v)));
        return page(r, items);
    }

    private JsonObject userAction(Req r, User other, String action) {
        User u = me(r);
        // Acting on oneself fails with 400. other comes from user(), so an unknown id has already
        // given 404.
        if (u == other)
            throw new Fail(400, "That is you");
        switch (action) {
            case "follow":
                if (isBlockedEither(u, other))
                    throw new Fail(403, "You can't follow this user");
                // A set's add is false for a repeat, so a follow notifies only once.
                if (following(u.id).add(other.id))
                    notifyFollow(u, other);
                break;
            case "unfollow":
                following(u.id).remove(other.id);
                break;
            case "block":
                // Blocking also removes follows both ways; unblocking doesn't bring them back.
                blocked(u.id).add(other.id);
                following(u.id).remove(other.id);
                following(other.id).remove(u.id);
                break;
            case "unblock":
                blocked(u.id).remove(other.id);
                break;
            case "intro_request":
                // introRequests is a set, so asking twice notifies once, until an uploaded intro
                // clears it.
                if (other.introRequests.add(u.id))
                    notify(other, u, "me", "intro_request", "@" + u.username + " wants to see your intro video",
                            "Intro video", other.username, doc("user", userJson(u, other)), null);
                break;
            default:
                throw new Fail(404, "No such action: " + action);
        }
        return obj("success", true, "user_id", other.id);
    }

    private void notifyFollow(User u, User other) {
        notify(other, u, "me", "follow", "@" + u.username + " started following you", "New follower",
                u.username, doc("user", userJson(u, other)), null);
    }

    /**
     * The users this one has blocked, in the order they were blocked.
     */
    private List<User> blockedOf(String id) {
        List<User> list = new ArrayList<>();
        for (String b : blocked(id))
            list.add(users.get(b));
        return list;
    }

    private List<User> suggestions(final User u) {
        // Everyone the user doesn't follow and has no block with, most followed first. The sort is
        // stable, so ties keep sign-up order.
        List<User> list = new ArrayList<>();
        for (User x : users.values())
            if (x != u && !following(u.id).contains(x.id) && !isBlockedEither(u, x))
                list.add(x);
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Integer.compare(followerCount(b), followerCount(a));
            }
        });
        return list;
    }

    /**
     * Find friends: the people among the viewer's contacts (their numbers come as user data step 0,
     * a Base64 JSON array), then the other suggestions, then the contacts not on the app to invite;
     * each group under a header.
     */
    private JsonObject findFriends(Req r, User u) {
        // The contact numbers must be Base64 of a JSON array of strings.
        List<String> numbers = new ArrayList<>();
        if (u.userData.get("0") != null)
            for (JsonElement e : JsonParser.parseString(new String(java.util.Base64.getDecoder()
                    .decode(u.userData.get("0")), StandardCharsets.UTF_8)).getAsJsonArray())
                numbers.add(e.getAsString());
        List<JsonElement> friends = new ArrayList<>(), others = new ArrayList<>(), contacts = new ArrayList<>();
        Set<String> onApp = new HashSet<>();
        // Every confirmed number on the app, in digits, to leave out of the invite group.
        for (User x : users.values())
            if (x.phoneConfirmed)
                onApp.add(x.phone);
        // A suggestion counts as a friend when a contact number, reduced to digits, equals their
        // confirmed phone; "(555) 010-2030" matches "5550102030". Everyone else suggested goes to
        // the second group.
        for (User x : suggestions(u))
            (x.phoneConfirmed && numbers.stream().anyMatch(n -> n.replaceAll("[^0-9]", "").equals(x.phone))
                    ? friends : others).add(doc("user", userJson(x, u)));
        for (String n : numbers) {
            String digits = n.replaceAll("[^0-9]", "");
            boolean invited = false;
            // is_invited is true when this user invited that number before, compared by digits.
            for (JsonObject i : contactInvites)
                invited |= str(i, "by").equals(u.id) && str(i, "phone").replaceAll("[^0-9]", "").equals(digits);
            // Only numbers no confirmed account holds are offered for invitation.
            if (!onApp.contains(digits))
                contacts.add(doc("contact", obj("id", digits, "name", n, "phone_number", n, "is_invited", invited)));
        }
        List<JsonElement> items = new ArrayList<>();
        String[] headers = {"Friends on the app", "People you may know", "Invite your contacts"};
        List<List<JsonElement>> groups = java.util.Arrays.asList(friends, others, contacts);
        // A header appears only over a group with items. Headers are paged as items too, with ids
        // h0 to h2.
        for (int i = 0; i < 3; i++)
            if (!groups.get(i).isEmpty()) {
                items.add(doc("header", obj("id", "h" + i, "header", headers[i])));
                items.addAll(groups.get(i));
            }
        return page(r, items);
    }

    /**
     * Users as user docs, seen by the viewer, then paged.
     */
    private JsonObject userPage(Req r, List<User> list) {
        User v = viewer(r);
        List<JsonElement> items = new ArrayList<>();
        for (User x : list)
            items.add(doc("user", userJson(x, v)));
        return page(r, items);
    }

    // ------------------------------------------------------------------ search, feeds, channels

    private JsonObject searchUsers(Req r) {
        // An empty q matches every user, since matches looks for "" inside each non-null field.
        String q = r.p("q") == null ? "" : r.p("q");
        User v = viewer(r);
        List<User> found = new ArrayList<>();
        for (User x : users.values())
            if (matches(q, x.username, x.firstName, x.lastName) && (v == null || !isBlockedEither(v, x)))
                found.add(x);
        JsonObject out = userPage(r, found);
        out.addProperty("q", q);
        return out;
    }

    /**
     * One list: matching users, then channels, each with its category as list (left out when the
     * category is unknown), then channel-kind categories, then invitable people. Blocked users are
     * left out for a signed-in viewer.
     */
    private JsonObject search(Req r) {
        String q = r.p("q") == null ? "" : r.p("q");
        User v = viewer(r);
        List<JsonElement> items = new ArrayList<>();
        for (User x : users.values())
            if (matches(q, x.username, x.firstName, x.lastName) && (v == null || !isBlockedEither(v, x)))
                items.add(obj("id", "user#" + x.id, "type", "user", "user", userJson(x, v)));
        for (JsonObject c : channels)
            if (matches(q, str(c, "name"), str(c, "display_name")))
                items.add(obj("id", "channel#" + str(c, "id"), "type", "channel", "channel", channelJson(c, v),
                        "list", categories.containsKey(str(c, "category_id")) ? categoryJson(categories.get(str(c, "category_id")), v) : null));
        for (Category c : categories.values())
            if (c.kind.equals("channel") && matches(q, c.name, c.displayName))
                items.add(obj("id", "list#" + c.id, "type", "list", "list", categoryJson(c, v)));
        for (JsonObject i : invitables.values())
            if (matches(q, str(i, "full_name"), str(i, "first_name")))
                items.add(obj("id", "invitable#" + str(i, "id"), "type", "invitable", "invitable", invitableJson(i, v)));
        JsonObject out = page(r, items);
        out.addProperty("q", q);
        return out;
    }

    /**
     * Builds feed/<which>. Each feed ends with its posts as post docs after any cards, all paged
     * together.
     */
    private JsonObject feed(Req r, String which) {
        final User v = viewer(r);
        List<JsonElement> items = new ArrayList<>();
        List<Post> list = new ArrayList<>();
        switch (which) {
            case "home": {
                User u = me(r);
                // Home needs a sign-in. It shows the user's own posts, posts by people they
                // follow, and posts any followed user reposted, newest first.
                for (Post p : newest(posts.values()))
                    if (visible(p, v) && (p.authorId.equals(u.id) || following(u.id).contains(p.authorId)
                            || !Collections.disjoint(p.reposts.keySet(), following(u.id))))
                        list.add(p);
                break;
            }
            case "discover":
                // Discover: surveys, then contests, then, for a signed-in viewer, suggested people
                // and unfollowed channel lists, then shops, then every visible post.
                for (JsonObject s : surveys.values()) {
                    JsonObject survey = s.deepCopy();
                    // A survey whose banner was drawn at startup gets that media's URL as
                    // banner_image.
                    if (media.containsKey("survey_" + str(s, "id") + ".png"))
                        survey.addProperty("banner_image", self.url() + "media/survey_" + str(s, "id") + ".png");
                    items.add(obj("id", "survey_entry#" + str(s, "id"), "type", "survey_entry", "survey_entry", survey));
                }
                for (JsonObject c : contests.values())
                    items.add(contestContainer(r, c));
                if (v != null) {
                    List<User> suggested = suggestions(v);
                    if (!suggested.isEmpty()) {
                        JsonArray people = new JsonArray();
                        for (User x : suggested.subList(0, Math.min(5, suggested.size())))
                            people.add(doc("user", userJson(x, v)));
                        // Up to five people. next_index 5 says more follow at me/suggestions, and
                        // -1 says there are no more.
                        items.add(obj("id", "list#suggestions", "type", "list", "list", obj("id", "suggestions",
                                "stream", people, "count", people.size(), "total_count", suggested.size(),
                                "next_index", suggested.size() > 5 ? 5 : -1, "list_type", "user_list",
                                "url", self.url() + "me/suggestions")));
                    }
                    JsonArray unfollowed = new JsonArray();
                    for (Category c : categories.values())
                        if (c.kind.equals("channel") && !c.followers.contains(v.id))
                            unfollowed.add(doc("category", categoryJson(c, v)));
                    if (unfollowed.size() > 0)
                        items.add(obj("id", "list#categories", "type", "list", "list", obj("id", "categories",
                                "stream", unfollowed, "count", unfollowed.size(), "total_count", unfollowed.size(),
                                "next_index", -1, "list_type", "category_list")));
                }
                for (JsonObject shop : shops.values()) {
                    JsonArray products = new JsonArray();
                    // Each product is wrapped as {"product": ...}.
                    for (JsonElement e : arr(shop, "products"))
                        products.add(obj("product", e));
                    items.add(obj("id", "shop#" + str(shop, "id"), "type", "shop", "shop",
                            obj("id", str(shop, "id"), "title", str(shop, "title"), "products", products)));
                }
                for (Post p : newest(posts.values()))
                    if (visible(p, v))
                        list.add(p);
                break;
            case "hashtag": {
                // The tag is compared in the form cleanTag stores: "#Dance " looks for "dance".
                String tag = cleanTag(need(r, "tag"));
                for (Post p : newest(posts.values()))
                    if (visible(p, v) && p.tags.contains(tag))
                        list.add(p);
                break;
            }
            case "group": {
                // group_id is optional: without it every visible post is listed. An unknown id
                // gives 404.
                Category c = r.p("group_id") == null ? null : category(r.p("group_id"));
                String type = r.p("type") == null ? "category" : r.p("type");
                // user_list lists the category's followers instead of posts.
                if (type.equals("user_list")) {
                    List<User> members = new ArrayList<>();
                    for (String id : c.followers)
                        members.add(users.get(id));
                    return userPage(r, members);
                }
                for (Post p : newest(posts.values()))
                    if (visible(p, v) && (c == null || inCategory(p, c)))
                        list.add(p);
                // trending and featured are ordered by score, highest first; the stable sort keeps
                // newest first among equal scores. A post with 2 likes, 1 repost and 10 views
                // scores 2*2 + 3*1 + 10 = 17.
                if (type.equals("trending") || type.equals("featured"))
                    Collections.sort(list, new Comparator<Post>() {
                        @Override
                        public int compare(Post a, Post b) {
                            return Integer.compare(score(b), score(a));
                        }
                    });
                break;
            }
            default:
                throw new Fail(404, "No such feed: " + which);
        }
        for (Post p : list)
            items.add(doc("post", postJson(p, v)));
        return page(r, items);
    }

    private JsonObject channelList(Req r) {
        User v = viewer(r);
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject c : channels)
            items.add(obj("id", "channel#" + str(c, "id"), "type", "channel", "channel", channelJson(c, v)));
        JsonObject out = page(r, items);
        // Only total_count is removed; next_index still tells whether more follow.
        out.remove("total_count");
        return out;
    }

    private JsonObject channelCounts() {
        JsonArray counts = new JsonArray();
        // The last 24 hours, in milliseconds.
        long since = System.currentTimeMillis() - 24L * 3600 * 1000;
        for (JsonObject c : channels) {
            // A channel whose category is unknown counts 0.
            Category cat = categories.get(str(c, "category_id"));
            int count = 0;
            for (Post p : posts.values())
                if (!p.deleted && cat != null && inCategory(p, cat) && p.created >= since)
                    count++;
            counts.add(obj("channel_id", str(c, "id"), "count", count));
        }
        return obj("counts", counts);
    }

    private JsonObject channelJson(JsonObject c, User v) {
        Category cat = categories.get(str(c, "category_id"));
        JsonObject out = obj("id", str(c, "id"), "channel_id", str(c, "id"), "name", str(c, "name"),
                "display_name", str(c, "display_name"), "icon", str(c, "icon"), "icon_image", str(c, "icon"));
        // group and new_updates_count are sent only when the channel's category exists. icon goes
        // out under two keys.
        if (cat != null) {
            out.add("group", categoryJson(cat, v));
            int count = 0;
            long since = System.currentTimeMillis() - 24L * 3600 * 1000;
            for (Post p : posts.values())
                if (!p.deleted && inCategory(p, cat) && p.created >= since)
                    count++;
            out.addProperty("new_updates_count", count);
        }
        return out;
    }

    // ------------------------------------------------------------------ notifications

    private void notify(User to, User actor, String screen, String kind, String text, String heading,
                        String deeplinkPath, JsonObject container, String imageUrl) {
        // Nothing is added without a recipient, for an actor notifying themself, or when the
        // recipient has blocked the actor. A null actor, as for an anonymous question, skips the
        // actor checks and leaves no icon.
        if (to == null || actor != null && (to == actor || blocked(to.id).contains(actor.id)))
            return;
        Notif n = new Notif();
        n.id = nextId();
        n.userId = to.id;
        n.screen = screen;
        n.kind = kind;
        n.text = text;
        n.heading = heading;
        // The deep link is a fixed base followed by deeplinkPath, such as q/<short id> or
        // <username>/<short id>.
        n.deeplink = "http://videoapp.example/" + deeplinkPath;
        n.iconUrl = actor != null ? actor.picture : null;
        n.imageUrl = imageUrl;
        n.container = container;
        n.at = System.currentTimeMillis();
        notifications.add(n);
    }

    private JsonObject notificationList(Req r) {
        User u = me(r);
        String type = r.p("type");
        List<JsonElement> items = new ArrayList<>();
        // Read backwards for newest first. Only the user's undeleted notifications count, filtered
        // by screen when type is given.
        for (int i = notifications.size() - 1; i >= 0; i--) {
            Notif n = notifications.get(i);
            if (n.userId.equals(u.id) && !n.deleted && (type == null || type.equals(n.screen)))
                items.add(obj("id", n.id, "seen", n.seen, "notification_type", n.kind, "view_type", 1,
                        "text", n.text, "styled_text", n.text, "heading", n.heading, "deeplink", n.deeplink,
                        "icon_url", n.iconUrl, "image_url", n.imageUrl, "updated_at", n.at,
                        "container", n.container));
        }
        JsonObject out = page(r, items);
        // The page's stream is sent as notifications.
        JsonArray stream = out.remove("stream").getAsJsonArray();
        out.add("notifications", stream);
        out.addProperty("current_time", System.currentTimeMillis());
        return out;
    }

    private JsonObject notificationCount(Req r) {
        User u = me(r);
        int count = 0;
        // Unseen and undeleted; seen ones still appear in the list.
        for (Notif n : notifications)
            if (n.userId.equals(u.id) && !n.deleted && !n.seen)
                count++;
        return obj("count", count);
    }

    private JsonObject notificationAction(Req r, String id, String action) {
        User u = me(r);
        Notif found = null;
        // Only the user's own live notification is found. A deleted one is gone, so acting on it
        // again gives 404.
        for (Notif n : notifications)
            if (n.id.equals(id) && n.userId.equals(u.id) && !n.deleted)
                found = n;
        if (found == null)
            throw new Fail(404, "No such notification");
        if (action.equals("seen"))
            found.seen = true;
        else if (action.equals("delete"))
            found.deleted = true;
        else
            throw new Fail(404, "No such action: " + action);
        return okBody();
    }

    // ------------------------------------------------------------------ questions

    private JsonObject ask(Req r) {
        // Asks the user named by question_to, or the asker's followers when it is empty.
        User u = me(r);
        String body = need(r, "body").trim();
        if (body.isEmpty())
            throw new Fail(400, "The question is empty");
        String toId = r.p("question_to");
        // question_to is tried as a user id first, then as a username in any case.
        User to = toId == null || toId.isEmpty() ? null : users.containsKey(toId) ? users.get(toId) : byUsername(toId);
        if (to == null && toId != null && !toId.isEmpty())
            throw new Fail(404, "No such user");
        Question q = new Question();
        q.anonymous = r.b("is_anonymous");
        if (to != null) {
            if (isBlockedEither(u, to))
                throw new Fail(403, "You can't ask this user");
            // Users who turned allow_anonymous_question off refuse anonymous questions.
            if (q.anonymous && !to.allowAnonymous)
                throw new Fail(403, "This user takes no anonymous questions");
        }
        q.id = nextId();
        q.shortId = shortId();
        q.authorId = u.id;
        q.toId = to == null ? null : to.id;
        // A question to followers is always open. For a question to one person, open_question
        // decides.
        q.open = to == null || r.b("open_question");
        q.body = body;
        q.created = System.currentTimeMillis();
        questions.put(q.id, q);
        // An anonymous question notifies without an actor, so its text says Someone.
        if (to != null)
            notify(to, q.anonymous ? null : u, "me", "question",
                    (q.anonymous ? "Someone" : "@" + u.username) + " asked you: " + body, "New question",
                    "q/" + q.shortId, doc("question", questionJson(q, to)), null);
        // Shown as the asker sees it, so an anonymous asker still appears as its author.
        return obj("question", questionJson(q, u));
    }

    private JsonObject questionsForMe(Req r) {
        User u = me(r);
        List<JsonElement> items = new ArrayList<>();
        // Unanswered questions to the signed-in user, leaving out those they reported.
        for (Question q : newest(questions.values()))
            if (!q.deleted && q.postId == null && u.id.equals(q.toId) && !isHidden(u, "question", q.id))
                items.add(obj("id", q.id, "question", questionJson(q, u)));
        JsonObject out = page(r, items);
        out.add("questions", out.remove("stream"));
        return out;
    }

    private JsonObject slugOfQuestion(Req r, Question q) {
        User v = viewer(r);
        JsonObject out = obj("pending", false, "question", questionJson(q, v));
        // An open question carries the page of its answers. A closed one carries its answer as
        // post when the viewer may see it.
        if (q.open)
            out.getAsJsonObject("question").add("posts", answersOf(r, q));
        if (q.postId != null && !q.open && visible(posts.get(q.postId), v))
            out.add("post", postJson(posts.get(q.postId), v));
        return out;
    }

    private JsonObject answersOf(Req r, Question q) {
        User v = viewer(r);
        List<JsonElement> items = new ArrayList<>();
        // Every visible answer to q, newest first.
        for (Post p : newest(posts.values()))
            if (q.id.equals(p.questionId) && visible(p, v))
                items.add(doc("post", postJson(p, v)));
        return page(r, items);
    }

    private JsonObject questionAction(Req r, Question q, String action) {
        User u = me(r);
        switch (action) {
            case "request":
                // The first request by a user notifies the one asked; ask_count is 1 plus the
                // voters, so two requests give 3. A question to followers notifies nobody.
                if (q.voters.add(u.id) && q.toId != null)
                    notify(users.get(q.toId), u, "me", "answer_request", "@" + u.username
                            + " wants your answer to: " + q.body, "Answer request", "q/" + q.shortId,
                            doc("question", questionJson(q, users.get(q.toId))), null);
                return obj("success", true, "question_id", q.id, "ask_count", askCount(q));
            case "unrequest":
                q.voters.remove(u.id);
                return obj("success", true, "question_id", q.id, "ask_count", askCount(q));
            case "delete":
                // Deleting only sets the flag. question() then answers 404 for it, and its answers
                // stay.
                if (!u.id.equals(q.authorId) && !u.id.equals(q.toId))
                    throw new Fail(403, "Only the asker or the one asked can delete a question");
                q.deleted = true;
                return obj("success", true, "question_id", q.id);
            default:
                throw new Fail(404, "No such action: " + action);
        }
    }

    private JsonObject contestContainer(Req r, JsonObject c) {
        User v = viewer(r);
        JsonArray ids = c.getAsJsonArray("question_ids");
        int answered = 0;
        // answered_count counts the contest's questions the viewer has a live answer to; without a
        // viewer it is 0.
        for (JsonElement id : ids) {
            Question q = questions.get(id.getAsString());
            if (v != null && q != null && answeredBy(q, v.id))
                answered++;
        }
        JsonObject card = c.deepCopy();
        card.addProperty("question_count", ids.size());
        card.addProperty("answered_count", answered);
        // Repeats banner_image under a second key.
        card.add("bannerImage", c.get("banner_image"));
        return obj("id", "contest#" + str(c, "id"), "type", "contest", "contest", card);
    }

    private JsonObject contestQuestions(Req r, JsonObject c) {
        User v = viewer(r);
        List<JsonElement> items = new ArrayList<>();
        // Missing or deleted questions are skipped. Each of the others carries the viewer's own
        // answers under posts.stream.
        for (JsonElement id : c.getAsJsonArray("question_ids")) {
            Question q = questions.get(id.getAsString());
            if (q == null || q.deleted)
                continue;
            JsonArray mine = new JsonArray();   // the viewer's answers (the app marks the question by the first)
            for (Post p : newest(posts.values()))
                if (v != null && q.id.equals(p.questionId) && p.authorId.equals(v.id) && !p.deleted)
                    mine.add(doc("post", postJson(p, v)));
            JsonObject question = questionJson(q, v);
            question.add("posts", obj("stream", mine));
            items.add(obj("id", q.id, "question", question));
        }
        JsonObject out = page(r, items);
        out.add("questions", out.remove("stream"));
        return out;
    }

    // ------------------------------------------------------------------ posts

    private JsonObject reserveShortId(Req r) {
        // Reserves the app's answer_id, or a new random one, without checking it against existing
        // ids. createAnswer accepts the id once, as short_id.
        String s = r.p("answer_id") != null ? r.p("answer_id") : shortId();
        reservedShortIds.add(s);
        return obj("success", true, "short_id", s);
    }

    private JsonObject createAnswer(Req r) {
        // Creates a video post from a multipart file or a finished tus upload, optionally
        // answering a question. It then notifies the question's asker and requesters, and the
        // author's followers.
        User u = me(r);
        Post p = new Post();
        p.id = nextId();
        String wanted = r.p("short_id");
        // A short_id is used only if it was reserved; removing it makes it single-use, and
        // otherwise a new one is drawn.
        p.shortId = wanted != null && reservedShortIds.remove(wanted) ? wanted : shortId();
        // video_file is preferred over video, and a file is preferred over temp_video_url.
        Part video = r.files.get("video_file") != null ? r.files.get("video_file") : r.files.get("video");
        if (video != null)
            p.videoUrl = store(video.data, "video/mp4", "mp4");
        else if (r.p("temp_video_url") != null)
            p.videoUrl = storeUpload(r.p("temp_video_url"), "mp4");
        else
            throw new Fail(400, "No video: send temp_video_url (a finished upload) or video_file");
        Part thumb = r.files.get("thumbnail") != null ? r.files.get("thumbnail") : r.files.get("thumb");
        p.thumbTime = r.i("thumb_time", 0);
        // The uploaded image if there is one, else a frame at thumb_time ms, else a plain cover,
        // as frame decides.
        p.thumbUrl = storeImage(thumb != null ? thumb.data : frame(mediaOf(p.videoUrl), p.thumbTime));
        Question q = null;
        if (r.p("question_id") != null && !r.p("question_id").isEmpty()) {
            q = question(r.p("question_id"));
            // Anyone may answer a question to followers or from a contest. A question to a person
            // can be answered only by that person, and only while it has no answer.
            if (q.toId != null && !q.toId.equals(u.id))
                throw new Fail(403, "This question was asked to someone else");
            if (q.toId != null && q.postId != null)
                throw new Fail(409, "This question is already answered");
            p.questionId = q.id;
        }
        p.authorId = u.id;
        p.caption = r.p("caption_text");
        p.privateAnswer = r.b("private_answer");
        p.karaokeId = r.p("karaoke_id");
        p.dubsmashId = r.p("dubsmash_id");
        p.revDubId = r.p("reverse_dubsmash_id");
        p.campaignId = r.p("campaign_id");
        // Milliseconds; 0 for anything that isn't an MP4.
        p.duration = mp4Duration(mediaOf(p.videoUrl), 1000);
        // The app's own short_id is echoed back as client_id.
        p.clientId = r.p("short_id");
        // Tags come from the tags list, then from the caption's #words, each cleaned. A caption
        // word already among the tags is skipped: "Fun #Dance #dance" adds "dance" once.
        for (String t : list(r, "tags"))
            if (!cleanTag(t).isEmpty())
                p.tags.add(cleanTag(t));
        if (p.caption != null)
            for (String w : p.caption.split("\\s+"))
                if (w.startsWith("#") && w.length() > 1 && !p.tags.contains(cleanTag(w)))
                    p.tags.add(cleanTag(w));
        p.created = System.currentTimeMillis();
        posts.put(p.id, p);
        if (q != null) {
            // postId keeps the first answer of a closed question and follows the latest of an open
            // one.
            if (q.postId == null || q.open)
                q.postId = p.id;
            // The asker and every requester are told, once each. notify drops the answerer
            // themself and anyone who blocked them. A contest question has no author, so only
            // requesters are told.
            Set<String> told = new HashSet<>(q.voters);
            if (q.authorId != null)
                told.add(q.authorId);
            for (String id : told)
                notify(users.get(id), u, "me", "answer", "@" + u.username + " answered: " + q.body, "New answer",
                        u.username + "/" + p.shortId, doc("post", postJson(p, users.get(id))), p.thumbUrl);
        }
        // A private answer notifies no followers.
        if (!p.privateAnswer)
            for (User x : users.values())
                if (following(x.id).contains(u.id))
                    notify(x, u, "news", "new_post", "@" + u.username + " posted a new video", "New video",
                            u.username + "/" + p.shortId, doc("post", postJson(p, x)), p.thumbUrl);
        return postJson(p, u);
    }

    private JsonObject slugOfPost(Req r, Post p) {
        User v = viewer(r);
        if (!visible(p, v))
            throw new Fail(404, "No such post");
        // Each fetch through here counts a view.
        p.views++;
        JsonObject out = obj("pending", false, "post", postJson(p, v));
        if (p.questionId != null)
            out.add("question", questionJson(questions.get(p.questionId), v));
        return out;
    }

    private JsonObject slug(Req r, String username, String id) {
        User author = byUsername(username);
        if (author == null)
            throw new Fail(404, "No such user");
        // Finds the user's post by id or short id. Deleted posts match here and are then refused
        // by slugOfPost.
        for (Post p : posts.values())
            if ((p.id.equals(id) || p.shortId.equals(id)) && p.authorId.equals(author.id))
                return slugOfPost(r, p);
        // Failing a post, a live question the user asked or was asked, by short id.
        for (Question q : questions.values())
            if (q.shortId.equals(id) && !q.deleted && (author.id.equals(q.toId) || author.id.equals(q.authorId)))
                return slugOfQuestion(r, q);
        throw new Fail(404, "Nothing at /" + username + "/" + id);
    }

    private JsonObject similar(Req r, Post of) {
        User v = viewer(r);
        List<JsonElement> items = new ArrayList<>();
        // Visible posts that share a tag, the author or the question with the given post, newest
        // first.
        for (Post p : newest(posts.values()))
            if (p != of && visible(p, v) && (!Collections.disjoint(p.tags, of.tags)
                    || p.authorId.equals(of.authorId) || p.questionId != null && p.questionId.equals(of.questionId)))
                items.add(doc("post", postJson(p, v)));
        return page(r, items);
    }

    private JsonObject postAction(Req r, Post p, String action) {
        User u = me(r);
        // Every action, even delete by the author, needs the post to be visible to the user.
        if (!visible(p, u))
            throw new Fail(404, "No such post");
        User author = users.get(p.authorId);
        switch (action) {
            case "like":
                // A repeated like is ignored and notifies nobody.
                if (p.likes.add(u.id))
                    notify(author, u, "me", "like", "@" + u.username + " liked your video", "New like",
                            author.username + "/" + p.shortId, doc("post", postJson(p, author)), p.thumbUrl);
                break;
            case "unlike":
                p.likes.remove(u.id);
                break;
            case "repost":
                // Reposting one's own video is refused. A second repost keeps the first time and
                // sends no second notification.
                if (p.authorId.equals(u.id))
                    throw new Fail(400, "You can't repost your own video");
                if (!p.reposts.containsKey(u.id)) {
                    p.reposts.put(u.id, System.currentTimeMillis());
                    notify(author, u, "me", "repost", "@" + u.username + " reposted your video", "New repost",
                            author.username + "/" + p.shortId, doc("post", postJson(p, author)), p.thumbUrl);
                }
                break;
            case "unrepost":
                p.reposts.remove(u.id);
                break;
            case "delete":
                if (!p.authorId.equals(u.id))
                    throw new Fail(403, "Only the author can delete a video");
                p.deleted = true;
                // Questions this post answered become unanswered, so they show again to the one
                // asked and can be answered anew.
                for (Question q : questions.values())
                    if (p.id.equals(q.postId))
                        q.postId = null;
                break;
            case "share":
                // Only platform whatsapp has its own counter; any other value, or none, counts as
                // other.
                if ("whatsapp".equals(r.p("platform")))
                    p.whatsappShares++;
                else
                    p.otherShares++;
                break;
            default:
                throw new Fail(404, "No such action: " + action);
        }
        return obj("success", true, "post_id", p.id);
    }

    private JsonObject report(Req r) {
        User u = me(r);
        String type = need(r, "object_type");
        String id = need(r, "object_id");
        // Posts, questions, comments and users must exist (404 otherwise). Other types are
        // recorded unchecked.
        if (type.equals("post")) post(id);
        else if (type.equals("question")) question(id);
        else if (type.equals("comment") && comments.get(id) == null) throw new Fail(404, "No such comment");
        else if (type.equals("user")) user(id);
        // The type#id key is the one isHidden checks. A reported user's posts drop out of the
        // reporter's lists through visible.
        hidden(u.id).add(type + "#" + id);
        reports.add(obj("by", u.id, "object_type", type, "object_id", id, "reason", r.p("reason")));
        log("report by " + u.username + ": " + type + " " + id + " (" + r.p("reason") + ")");
        return okBody();
    }

    /**
     * Products of any shop whose tag is among the post's tags, the rule postJson uses for
     * has_products.
     */
    private JsonObject postProducts(Req r, Post p) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject shop : shops.values())
            for (JsonElement e : arr(shop, "products"))
                if (p.tags.contains(str(e.getAsJsonObject(), "tag")))
                    items.add(obj("product", e));
        return productPage(r, items);
    }

    /**
     * The products of the shop cards in a feed: those of the discover feed, or (user_id) of a
     * user's profile feed, which shows no shop.
     */
    private JsonObject feedProducts(Req r) {
        // A profile feed (user_id sent) has no shop, so its product list is empty.
        List<JsonElement> items = new ArrayList<>();
        if (r.p("user_id") == null)
            for (JsonObject shop : shops.values())
                for (JsonElement e : arr(shop, "products"))
                    items.add(obj("product", e));
        return productPage(r, items);
    }

    /**
     * Keeps only next_index, stream and count of the page.
     */
    private JsonObject productPage(Req r, List<JsonElement> items) {
        JsonObject out = page(r, items);
        return obj("next_index", out.get("next_index"), "stream", out.get("stream"), "count", out.get("count"));
    }

    // ------------------------------------------------------------------ comments

    private JsonObject commentList(Req r, Post p) {
        // Newest first, by reversing creation order. Deleted and reported comments, and those by
        // users with a block either way, are left out.
        User v = viewer(r);
        List<JsonElement> items = new ArrayList<>();
        List<Comment> list = new ArrayList<>(comments.values());
        Collections.reverse(list);
        for (Comment c : list)
            if (c.postId.equals(p.id) && !c.deleted && !isHidden(v, "comment", c.id)
                    && (v == null || !isBlockedEither(v, users.get(c.authorId))))
                items.add(obj("id", c.id, "body", c.body, "comment_author", userJson(users.get(c.authorId), v),
                        "timestamp", c.created));
        JsonObject out = page(r, items);
        out.add("comments", out.remove("stream"));
        return out;
    }

    /**
     * A comment needs a visible post and no block with its author, and the body is trimmed. The
     * video's author is notified unless they wrote it, which notify skips.
     */
    private JsonObject addComment(Req r, Post p) {
        User u = me(r);
        String body = need(r, "body").trim();
        if (body.isEmpty())
            throw new Fail(400, "The comment is empty");
        // Video authors can comment on their own visible videos.
        if (!visible(p, u) || isBlockedEither(u, users.get(p.authorId)))
            throw new Fail(403, "You can't comment on this video");
        Comment c = new Comment();
        c.id = nextId();
        c.postId = p.id;
        c.authorId = u.id;
        c.body = body;
        c.created = System.currentTimeMillis();
        comments.put(c.id, c);
        User author = users.get(p.authorId);
        notify(author, u, "me", "comment", "@" + u.username + " commented: " + body, "New comment",
                author.username + "/" + p.shortId, doc("post", postJson(p, author)), p.thumbUrl);
        return obj("success", true, "id", c.id);
    }

    private JsonObject commentAction(Req r, String id, String action) {
        User u = me(r);
        Comment c = comments.get(id);
        if (c == null || c.deleted)
            throw new Fail(404, "No such comment");
        if (action.equals("edit")) {
            if (!c.authorId.equals(u.id))
                throw new Fail(403, "Only the author can edit a comment");
            String body = need(r, "body").trim();
            if (body.isEmpty())
                throw new Fail(400, "The comment is empty");
            c.body = body;
            return okBody();
        }
        if (action.equals("delete")) {
            Post p = posts.get(c.postId);
            // The comment's author or the video's author may delete it; only the comment's author
            // may edit.
            if (!c.authorId.equals(u.id) && !p.authorId.equals(u.id))
                throw new Fail(403, "Only the author or the video's author can delete a comment");
            c.deleted = true;
            return obj("success", true, "comment_id", c.id);
        }
        throw new Fail(404, "No such action: " + action);
    }

    // ------------------------------------------------------------------ categories and tracks

    private JsonObject categoryList(Req r) {
        // Categories, all or of one kind, each under a key named for its kind by categoryKey.
        String kind = r.p("kind");
        User v = viewer(r);
        List<JsonElement> items = new ArrayList<>();
        // A fixed "self" entry comes first for these kinds; trackList reads the id self as the
        // viewer's own uploads.
        if ("dubsmash".equals(kind) || "rev_dubsmash".equals(kind))   // the viewer's own uploads first
            items.add(obj("id", "self", categoryKey(kind), obj("id", "self", "name", "self", "display_name", "My uploads", "color", "#3f51b5")));
        for (Category c : categories.values())
            if (kind == null || kind.equals(c.kind))
                items.add(obj("id", c.id, categoryKey(c.kind), categoryJson(c, v)));
        return page(r, items);
    }

    /**
     * Unknown kinds, channel included, use the key category.
     */
    private static String categoryKey(String kind) {
        switch (kind) {
            case "karaoke": return "karaoke_category";
            case "dubsmash": return "audio_category";
            case "rev_dubsmash": return "rev_dubsmash_category";
            case "music": return "music_lib_category";
            default: return "category";
        }
    }

    /**
     * Names are unique within a kind, ignoring case.
     */
    private JsonObject createCategory(Req r, String kind) {
        User u = me(r);
        String name = need(r, "display_name").trim();
        if (name.isEmpty())
            throw new Fail(400, "The category needs a name");
        for (Category c : categories.values())
            if (c.kind.equals(kind) && name.equalsIgnoreCase(c.displayName))
                throw new Fail(409, "A category with that name exists");
        Category c = new Category();
        c.id = nextId();
        c.kind = kind;
        // name is a slug of the display name: "Hip Hop!" becomes "hip_hop_".
        c.name = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
        c.displayName = name;
        c.ownerId = u.id;
        c.color = "#3f51b5";
        c.isNew = true;
        Part icon = r.files.get("icon_image");
        // The icon is optional; it is stored as PNG, GIF or JPEG by its bytes.
        if (icon != null)
            c.icon = storeImage(icon.data);
        categories.put(c.id, c);
        return obj("id", c.id, categoryKey(kind), categoryJson(c, u));
    }

    private JsonObject categoryAction(Req r, Category c, String action) {
        User u = me(r);
        // Followers are a set, so repeat follows or unfollows change nothing.
        if (action.equals("follow"))
            c.followers.add(u.id);
        else if (action.equals("unfollow"))
            c.followers.remove(u.id);
        else
            throw new Fail(404, "No such action: " + action);
        return obj("success", true, "list_id", c.id);
    }

    /**
     * Lists the kind's categories first when no category or query is given; a null kind lists
     * none, since c.kind.equals(null) is false. Then come tracks, newest first, filtered by kind,
     * category and q over name, album and artist. The category self means tracks the viewer
     * uploaded.
     */
    private JsonObject trackList(Req r) {
        String kind = r.p("kind");
        String cat = r.p("category_id");
        String q = r.p("q");
        User v = viewer(r);
        List<JsonElement> items = new ArrayList<>();
        // with neither category nor query: the kind's categories ({"category": ...}), then its tracks
        if ((cat == null || cat.isEmpty()) && (q == null || q.isEmpty()))
            for (Category c : categories.values())
                if (c.kind.equals(kind))
                    items.add(obj("id", c.id, "category", categoryJson(c, v)));
        // A null kind matches tracks of every kind.
        for (Track t : newestTracks())
            if ((kind == null || kind.equals(t.kind))
                    && (cat == null || cat.isEmpty() || (cat.equals("self") ? v != null && v.id.equals(t.ownerId)
                    : cat.equals(t.categoryId)))
                    && (q == null || matches(q, t.displayName, t.album, t.artist)))
                items.add(trackContainer(t));
        JsonObject out = page(r, items);
        out.addProperty("q", q);
        out.addProperty("query", q);
        return out;
    }

    private List<Track> newestTracks() {
        List<Track> list = new ArrayList<>(tracks.values());
        Collections.reverse(list);
        return list;
    }

    private JsonObject trackContainer(Track t) {
        // A seed track's file is stored as media on first use, and the URL is kept, so it is
        // stored once. rev_dubsmash tracks are video; other kinds are audio.
        if (t.url == null && t.seedMedia != null)
            t.url = t.voiceUrl = t.kind.equals("rev_dubsmash") ? store(t.seedMedia, "video/mp4", "mp4")
                    : store(t.seedMedia, "audio/mp4", "m4a");
        Category c = categories.get(t.categoryId);
        // The inner key depends on kind; an unknown kind gets music_library_track.
        String key = t.kind.equals("karaoke") ? "karaoke_track" : t.kind.equals("dubsmash") ? "audio_track"
                : t.kind.equals("rev_dubsmash") ? "reverse_dubsmash_track" : "music_library_track";
        User owner = t.ownerId == null ? null : users.get(t.ownerId);
        // One URL is repeated under every name used for audio and video.
        JsonObject track = obj("id", t.id, "display_name", t.displayName, "name", t.displayName,
                "caption_text", t.caption, "is_new", t.isNew, "short_Id", t.shortId,
                "url", t.url, "voice_url", t.voiceUrl, "aac_url", t.url, "audio_url", t.url,
                "processed_audio_url", t.url, "video_url", t.url, "processed_video_url", t.url,
                "icon_image", t.icon, "banner_image", t.icon, "video_duration", t.duration,
                "audio_duration", t.duration, "uploaded_by", owner == null ? null
                        : obj("id", owner.id, "username", owner.username));
        return obj("id", t.id, "category_id", t.categoryId, "category_name", c == null ? null : c.displayName,
                key, track);
    }

    /**
     * A dubsmash upload is an audio_file, a rev_dubsmash one a video_file. An empty or missing
     * category becomes self, the uploader's own list; any other id must exist.
     */
    private JsonObject uploadTrack(Req r, String kind) {
        User u = me(r);
        Part file = r.files.get(kind.equals("dubsmash") ? "audio_file" : "video_file");
        if (file == null || file.data.length == 0)
            throw new Fail(400, "No file");
        String cat = kind.equals("dubsmash") ? r.p("category_id") : r.p("parent_category_id");
        if (cat == null || cat.isEmpty())
            cat = "self";
        if (!cat.equals("self"))
            category(cat);
        Track t = new Track();
        t.id = nextId();
        t.kind = kind;
        t.categoryId = cat;
        t.displayName = r.p("display_name");
        t.shortId = r.p("short_id") != null ? r.p("short_id") : t.id;
        t.album = r.p("album");
        t.artist = r.p("artist");
        t.ownerId = u.id;
        t.isNew = true;
        int wav = wavDuration(file.data);   // a sound cut on the phone is a WAV
        // A WAV is recognised by its content; otherwise the type follows the kind. Either way,
        // duration is in seconds.
        t.url = store(file.data, wav >= 0 ? "audio/wav" : kind.equals("dubsmash") ? "audio/mp4" : "video/mp4",
                wav >= 0 ? "wav" : kind.equals("dubsmash") ? "m4a" : "mp4");
        t.duration = wav >= 0 ? wav : mp4Duration(file.data, 1);
        t.created = System.currentTimeMillis();
        tracks.put(t.id, t);
        return trackContainer(t);
    }

    // ------------------------------------------------------------------ invites, surveys, calls

    private JsonObject inviteCelebrity(Req r) {
        // Records the user's vote for an invitable person; votes are a set, so voting twice keeps
        // the count.
        User u = me(r);
        String id = need(r, "invitable_id");
        if (!invitables.containsKey(id))
            throw new Fail(404, "No such invitable");
        Set<String> votes = invitableVotes.get(id);
        if (votes == null)
            invitableVotes.put(id, votes = new HashSet<>());
        votes.add(u.id);
        return obj("success", true, "cur_invite_count", votes.size());
    }

    /**
     * A copy of the seed object with the vote count and whether the viewer voted.
     */
    private JsonObject invitableJson(JsonObject i, User v) {
        JsonObject out = i.deepCopy();
        Set<String> votes = invitableVotes.get(str(i, "id"));
        out.addProperty("cur_invite_count", votes == null ? 0 : votes.size());
        out.addProperty("has_invited", v != null && votes != null && votes.contains(v.id));
        return out;
    }

    /**
     * The invite is recorded whether or not sms is set; an SMS is only logged.
     */
    private JsonObject inviteContact(Req r) {
        User u = me(r);
        String phone = r.p("phone");
        if (phone == null || phone.isEmpty())
            throw new Fail(400, "No phone number");
        JsonObject invite = obj("by", u.id, "phone", phone, "label", r.p("label"), "url", r.p("url"),
                "sms", r.b("sms"), "at", System.currentTimeMillis());
        contactInvites.add(invite);
        if (r.b("sms"))
            log("invite SMS to " + phone + " from " + u.username + " (no SMS can be sent here)");
        return obj("success", true, "phone", phone, "invited", true);
    }

    /**
     * Needs a name and a phone number or e-mail. When question_set_id is sent and the survey has a
     * radio_panel, it must be one of the panel's option ids.
     */
    private JsonObject apply(Req r, String surveyId) {
        User u = me(r);
        if (!surveys.containsKey(surveyId))
            throw new Fail(404, "No such survey");
        String name = r.p("name");
        if (name == null || name.trim().isEmpty() || r.p("phone_num") == null && r.p("email") == null)
            throw new Fail(400, "Name and a phone number or e-mail are required");
        String option = r.p("question_set_id");
        JsonArray panel = arr(surveys.get(surveyId), "radio_panel");
        // known starts true when there is nothing to check.
        boolean known = option == null || panel.size() == 0;
        for (JsonElement e : panel)
            known |= option.equals(str(e.getAsJsonObject(), "id"));
        if (!known)
            throw new Fail(400, "No such option in this survey");
        // A second application to the same survey replaces the first.
        for (int i = applications.size() - 1; i >= 0; i--)
            if (str(applications.get(i), "user_id").equals(u.id) && str(applications.get(i), "survey_id").equals(surveyId))
                applications.remove(i);
        JsonObject a = new JsonObject();
        // Every request parameter is stored as sent; user_id and survey_id are written after them,
        // so they replace any parameters of those names.
        for (Map.Entry<String, String> e : r.params.entrySet())
            a.addProperty(e.getKey(), e.getValue());
        a.addProperty("user_id", u.id);
        a.addProperty("survey_id", surveyId);
        applications.add(a);
        return okBody();
    }

    /**
     * Works signed out as well.
     */
    private JsonObject callRequest(Req r) {
        User u = viewer(r);
        String number = firstOf(r, "phone", "number", "phone_num", "phone_number");
        // With none of the named parameters, the first entry of a JSON numbers array is used.
        if (number == null && r.json != null && r.json.has("numbers") && r.json.get("numbers").isJsonArray()
                && r.json.getAsJsonArray("numbers").size() > 0)
            number = r.json.getAsJsonArray("numbers").get(0).getAsString();
        if (number == null)
            throw new Fail(400, "No phone number");
        callRequests.add(obj("by", u == null ? null : u.id, "number", number));
        log("call requested by " + (u == null ? "a visitor" : u.username) + " at " + number);
        return okBody();
    }

    // ------------------------------------------------------------------ uploads, media, pages

    private Resp tus(Req r, String m) {
        // A small tus 1.0.0 server at files/. OPTIONS announces the creation extension, POST makes
        // an upload of Upload-Length bytes and gives its URL in Location, HEAD reports the offset,
        // PATCH appends at the current offset, and GET returns a finished upload. Every answer
        // carries Tus-Resumable.
        Resp resp;
        String id = r.seg(1);
        if (m.equals("OPTIONS")) {
            resp = new Resp(204, null, null).header("Tus-Version", "1.0.0").header("Tus-Extension", "creation");
        } else if (m.equals("POST") && (id == null || id.isEmpty())) {
            String length = r.header("Upload-Length");
            if (length == null)
                throw new Fail(400, "Upload-Length is required");
            Upload u = new Upload();
            u.id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            // Upload-Length must parse as a long.
            u.length = Long.parseLong(length.trim());
            uploads.put(u.id, u);
            resp = new Resp(201, null, null).header("Location", self.url() + "files/" + u.id);
        } else {
            Upload u = uploads.get(id);
            if (u == null)
                throw new Fail(404, "No such upload");
            if (m.equals("HEAD")) {
                resp = new Resp(200, null, null).header("Upload-Offset", "" + u.data.size())
                        .header("Upload-Length", "" + u.length).header("Cache-Control", "no-store");
            } else if (m.equals("PATCH")) {
                String offset = r.header("Upload-Offset");
                // A chunk must start exactly where the stored data ends. After 1000 bytes only
                // Upload-Offset 1000 is taken; anything else answers 409 naming the expected
                // offset.
                if (offset == null || Long.parseLong(offset.trim()) != u.data.size())
                    throw new Fail(409, "Upload-Offset must be " + u.data.size());
                // A chunk that would go past the announced length is refused whole, leaving the
                // offset unchanged.
                if (u.data.size() + r.body.length > u.length)
                    throw new Fail(413, "More bytes than Upload-Length");
                u.data.write(r.body, 0, r.body.length);
                resp = new Resp(204, null, null).header("Upload-Offset", "" + u.data.size());
            } else if (m.equals("GET")) {
                // An unfinished upload can't be downloaded.
                if (u.data.size() < u.length)
                    throw new Fail(409, "The upload is not finished");
                resp = new Resp(200, u.data.toByteArray(), "application/octet-stream");
            } else {
                throw new Fail(405, "Method not allowed");
            }
        }
        return resp.header("Tus-Resumable", "1.0.0");
    }

    /** A finished tus upload (its URL as given back in Location) moved into media; the media URL. */
    private String storeUpload(String url, String ext) {
        // Only the last path segment of the URL is used as the upload id.
        String id = url.substring(url.lastIndexOf('/') + 1);
        Upload u = uploads.get(id);
        if (u == null)
            throw new Fail(404, "No such upload: " + url);
        if (u.data.size() < u.length)
            throw new Fail(409, "The upload is not finished");
        // The upload is removed once stored, so each upload URL can be used only once.
        uploads.remove(id);
        return store(u.data.toByteArray(), ext.equals("mp4") ? "video/mp4" : "application/octet-stream", ext);
    }

    /**
     * Stores bytes under a fresh numeric name with the extension and returns the URL; with the
     * counter at 120, the next call gives media/121.mp4.
     */
    private String store(byte[] bytes, String type, String ext) {
        Media m = new Media();
        m.bytes = bytes;
        m.type = type;
        String name = nextId() + "." + ext;
        media.put(name, m);
        return self.url() + "media/" + name;
    }

    /** An uploaded MP4's length in units of 1/perSecond s, read with isoparser; 0 when it is no MP4 (no "ftyp" first). */
    private static int mp4Duration(byte[] bytes, int perSecond) {
        if (bytes.length < 8 || bytes[4] != 'f' || bytes[5] != 't' || bytes[6] != 'y' || bytes[7] != 'p')
            return 0;
        try (IsoFile iso = new IsoFile(new MemoryDataSourceImpl(bytes))) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // Duration over timescale is seconds; perSecond sets the unit. 90000 at timescale 600
            // is 150 s, or 150000 with perSecond 1000.
            return (int) Math.round((double) header.getDuration() * perSecond / header.getTimescale());
        } catch (Exception e) {
            // Any parse failure counts as no length.
            return 0;
        }
    }

    /** A WAV's length in s (its data chunk over the byte rate of its format chunk); -1 when it is no WAV. */
    private static int wavDuration(byte[] bytes) {
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Bytes 8 to 15 must read "WAVEfmt ", so the format chunk must be the first chunk, at
        // offset 12.
        if (bytes.length < 36 || !new String(bytes, 8, 8, StandardCharsets.ISO_8859_1).equals("WAVEfmt "))
            return -1;
        // Walks chunks from offset 12. Each has a four-byte id, a four-byte little-endian size and
        // its data, padded to even length. A negative size stops the walk.
        for (int at = 12; at + 8 <= bytes.length && b.getInt(at + 4) >= 0; at += 8 + b.getInt(at + 4) + (b.getInt(at + 4) & 1))
            if (b.getInt(at) == 0x61746164)   // "data"
                return (int) Math.round((double) b.getInt(at + 4) / b.getInt(28));
        return 0;
    }

    /**
     * Finds stored media by the last segment of its URL; the URL must name existing media.
     */
    private byte[] mediaOf(String url) {
        return media.get(url.substring(url.lastIndexOf('/') + 1)).bytes;
    }

    /** The video's frame at ms as a PNG, cut by FFmpeg's program (org.bytedeco:ffmpeg); a plain cover where none is cut. */
    private static byte[] frame(byte[] video, int ms) {
        // Anything isoparser can't time is not handed to FFmpeg.
        if (mp4Duration(video, 1000) == 0)
            return plainCover();
        try {
            File in = File.createTempFile("cover", ".mp4"), out = new File(in.getPath() + ".png");
            Files.write(in.toPath(), video);
            // the frame at ms; past the last frame (a cover at the very end), the last frame
            for (String[] at : new String[][] {{"-ss", String.valueOf(ms / 1000.0), "-frames:v"}, {"-sseof", "-1", "-update"}})
                if (out.length() == 0)
                    new ProcessBuilder(org.bytedeco.javacpp.Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-v", "error",
                            at[0], at[1], "-i", in.getPath(), at[2], "1", out.getPath())
                            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            // An empty output means no frame could be cut.
            byte[] png = out.length() > 0 ? Files.readAllBytes(out.toPath()) : null;
            in.delete();
            out.delete();
            if (png != null)
                return png;
        } catch (IOException | InterruptedException | LinkageError e) {
            // no FFmpeg here: the plain cover
        }
        return plainCover();
    }

    /** A plain cover, where no frame can be had. */
    private static byte[] plainCover() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A new RGB image starts black, so this is a 160 x 90 black PNG.
            ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** An uploaded picture: PNG or GIF by its first bytes, else JPEG. */
    private String storeImage(byte[] bytes) {
        // Three bytes of the PNG and GIF signatures are checked.
        if (bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N')
            return store(bytes, "image/png", "png");
        if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F')
            return store(bytes, "image/gif", "gif");
        return store(bytes, "image/jpeg", "jpg");
    }

    /** A PNG of one colour ("#rrggbb"). */
    private static Media plainPicture(String color, int width, int height) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = picture.getGraphics();
        // Color.decode needs a form such as "#rrggbb", so a malformed seed colour fails startup.
        g.setColor(java.awt.Color.decode(color));
        g.fillRect(0, 0, width, height);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Media m = new Media();
        m.bytes = bytes.toByteArray();
        m.type = "image/png";
        return m;
    }

    private Resp serveMedia(String name) {
        Media m = media.get(name);
        if (m == null)
            throw new Fail(404, "No such media");
        return new Resp(200, m.bytes, m.type);
    }

    /** image?h=&w=&image_url=: our own media scaled to fit w x h; other addresses are redirected. */
    private Resp image(Req r) {
        String url = need(r, "image_url");
        String prefix = self.url() + "media/";
        // Any other address gets a 302 to itself.
        if (!url.startsWith(prefix))
            return new Resp(302, null, null).header("Location", url);
        Media m = media.get(url.substring(prefix.length()));
        if (m == null)
            throw new Fail(404, "No such media");
        int w = r.i("w", 0), h = r.i("h", 0);
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(m.bytes));
            // Bytes ImageIO can't read as an image, such as video, are served unchanged, as is any
            // request without a positive w and h.
            if (in == null || w <= 0 || h <= 0)
                return new Resp(200, m.bytes, m.type);
            // Scaled to fit inside w x h, keeping the aspect. A 640 x 360 banner asked at 320 x
            // 320 uses scale 0.5, becomes 320 x 180 and is re-encoded as JPEG.
            double scale = Math.min((double) w / in.getWidth(), (double) h / in.getHeight());
            // Never less than one pixel a side.
            int sw = Math.max(1, (int) (in.getWidth() * scale)), sh = Math.max(1, (int) (in.getHeight() * scale));
            BufferedImage out = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_RGB);
            out.getGraphics().drawImage(in.getScaledInstance(sw, sh, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", bytes);
            return new Resp(200, bytes.toByteArray(), "image/jpeg");
        } catch (IOException e) {
            return new Resp(200, m.bytes, m.type);
        }
    }

    /**
     * Serves the HTML string seed.pages.<name>; a missing pages section or name gives 404.
     */
    private Resp page(String name) {
        JsonObject pages = seed.getAsJsonObject("pages");
        if (pages == null || !pages.has(name))
            throw new Fail(404, "No such page");
        return new Resp(200, pages.get(name).getAsString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ------------------------------------------------------------------ JSON of the models

    private JsonObject userJson(User u, User viewer) {
        // A user as the viewer sees them; email and phone are included only for the user themself.
        // answer_count and view_count are summed over their live posts on each call.
        boolean self = viewer != null && viewer.id.equals(u.id);
        // full_name falls back to the username when both names are empty.
        String full = ((u.firstName == null ? "" : u.firstName) + " " + (u.lastName == null ? "" : u.lastName)).trim();
        int answers = 0, views = 0;
        for (Post p : posts.values())
            if (p.authorId.equals(u.id) && !p.deleted) {
                answers++;
                views += p.views;
            }
        // user_confirmed means the user has a password or a confirmed phone.
        JsonObject o = obj("id", u.id, "username", u.username, "first_name", text(u.firstName), "last_name", text(u.lastName),
                "full_name", full.isEmpty() ? u.username : full, "bio", text(u.bio), "gender", text(u.gender),
                "profile_picture", u.picture, "user_title", u.userTitle, "user_type", u.userType,
                "web_link", "http://share.example/" + u.username, "follower_count", followerCount(u),
                "following_count", following(u.id).size(), "answer_count", answers, "view_count", views,
                "is_following", viewer != null && following(viewer.id).contains(u.id),
                "allow_anonymous_question", u.allowAnonymous,
                "profile_video_requested", viewer != null && u.introRequests.contains(viewer.id),
                "username_confirmed", u.usernameConfirmed, "user_confirmed", u.password != null || u.phoneConfirmed,
                "phone_confirmed", u.phoneConfirmed, "password_set", u.password != null,
                "twitter_write_permission", u.twitterWrite, "facebook_write_permission", u.facebookWrite);
        if (u.profileVideos != null) {
            JsonObject videos = new JsonObject();
            for (Map.Entry<String, String> e : u.profileVideos.entrySet())
                videos.addProperty(e.getKey(), e.getValue());
            o.add("profile_videos", videos);
        }
        if (self) {
            o.addProperty("email", u.email);
            o.addProperty("phone_num", u.phone);
        }
        return o;
    }

    private JsonObject questionJson(Question q, User viewer) {
        JsonObject author;
        // Without an author, a contest question shows its contest's host object. An anonymous
        // question shows "Anonymous" to everyone but its author.
        if (q.authorId == null)
            author = q.contestId == null ? null : contests.get(q.contestId).getAsJsonObject("host");
        else if (q.anonymous && (viewer == null || !viewer.id.equals(q.authorId)))
            author = obj("username", "anonymous", "first_name", "Anonymous", "full_name", "Anonymous");
        else
            author = userJson(users.get(q.authorId), viewer);
        int answers = 0;
        for (Post p : posts.values())
            if (q.id.equals(p.questionId) && !p.deleted)
                answers++;
        // For a signed-in viewer and an open question, is_answered says whether this viewer
        // answered; otherwise whether it has an answer at all.
        return obj("id", q.id, "short_id", q.shortId, "body", q.body, "question_author", author,
                "question_to", q.toId == null ? null : userJson(users.get(q.toId), viewer),
                "ask_count", askCount(q), "post_id", q.postId, "web_link", "http://share.example/q/" + q.shortId,
                "is_anonymous", q.anonymous, "open_question", q.open,
                "is_voted", viewer != null && q.voters.contains(viewer.id),
                "is_answered", viewer != null && q.open ? answeredBy(q, viewer.id) : q.postId != null,
                "answer_count", answers, "timestamp", q.created);
    }

    private JsonObject postJson(Post p, User viewer) {
        User author = users.get(p.authorId);
        Question q = p.questionId == null ? null : questions.get(p.questionId);
        JsonObject urls = obj("original", p.videoUrl, "thumb", p.thumbUrl);
        // Comment count and the product flag are computed over all comments and shops on each
        // call.
        int comments = 0;
        for (Comment c : this.comments.values())
            if (c.postId.equals(p.id) && !c.deleted)
                comments++;
        boolean products = false;
        for (JsonObject shop : shops.values())
            for (JsonElement e : arr(shop, "products"))
                products |= p.tags.contains(str(e.getAsJsonObject(), "tag"));
        // A caption video, one with no question, gets a question object built from the post
        // itself, with the caption as body and the author as question author.
        JsonObject o = obj("id", p.id, "original_id", p.id, "short_id", p.shortId,
                "answer", obj("media_urls", urls, "body", p.caption, "caption_text", p.caption),
                "answer_author", userJson(author, viewer),
                "question", q == null ? obj("id", p.id, "body", p.caption == null ? "" : p.caption, "question_author", userJson(author, viewer)) : questionJson(q, viewer),
                "question_author", q == null ? userJson(author, viewer) : questionJson(q, viewer).get("question_author"),
                "liked_count", p.likes.size(), "repost_count", p.reposts.size(), "comment_count", comments,
                "view_count", p.views, "video_duration", p.duration, "thumb_time", p.thumbTime, "client_id", p.clientId,
                "is_liked", viewer != null && p.likes.contains(viewer.id),
                "is_reposted", viewer != null && p.reposts.containsKey(viewer.id),
                "other_share_count", p.otherShares, "whatsapp_share_count", p.whatsappShares,
                "web_link", "http://share.example/" + author.username + "/" + p.shortId,
                "suggested_post_url", self.url() + "posts/" + p.id + "/similar",
                "caption_video", q == null, "private_answer", p.privateAnswer, "has_products", products,
                "karaoke_id", p.karaokeId, "dubsmash_id", p.dubsmashId, "rev_dubsmash_id", p.revDubId,
                "tags", tagsJson(p), "timestamp", p.created);
        return o;
    }

    private static JsonArray tagsJson(Post p) {
        JsonArray a = new JsonArray();
        for (String t : p.tags)
            a.add(t);
        return a;
    }

    private JsonObject categoryJson(Category c, User viewer) {
        return obj("id", c.id, "name", c.name, "display_name", c.displayName, "icon_image", c.icon,
                "banner_image", c.banner, "color", c.color, "background_color", c.color, "is_new", c.isNew,
                "is_following", viewer != null && c.followers.contains(viewer.id), "show_on_remote", false);
    }

    /**
     * Wraps a payload as {id: "<type>#<payload id>", type, <type>: payload}; a post with id 105
     * becomes "post#105".
     */
    private static JsonObject doc(String type, JsonObject payload) {
        JsonElement id = payload.get("id");
        return obj("id", type + "#" + (id == null || id.isJsonNull() ? "" : id.getAsString()), "type", type,
                type, payload);
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject page(Req r, List<JsonElement> items) {
        // Items are cut by offset, or next_index, and by limit, or count, default 10; a limit of 0
        // or less also means 10. offset defaults to 0, and a negative one is raised to 0.
        int offset = Math.max(0, r.i("offset", r.i("next_index", 0)));
        int limit = r.i("limit", r.i("count", 10));
        if (limit <= 0)
            limit = 10;
        JsonArray stream = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++)
            stream.add(items.get(i));
        // Where the next page starts, or -1 at the end. 25 items with limit 10 give next_index 20
        // from offset 10, and 5 items with -1 from offset 20.
        int next = offset + limit < items.size() ? offset + limit : -1;
        return obj("stream", stream, "count", stream.size(), "total_count", items.size(), "next_index", next,
                "offset", offset);
    }

    /**
     * The signed-in user, or 401.
     */
    private User me(Req r) {
        User u = viewer(r);
        if (u == null)
            throw new Fail(401, "Not logged in");
        return u;
    }

    /**
     * The user of the request's token; null when signed out or when the token is unknown.
     */
    private User viewer(Req r) {
        String id = r.token == null ? null : sessions.get(r.token);
        return id == null ? null : users.get(id);
    }

    private User user(String id) {
        User u = users.containsKey(id) ? users.get(id) : byUsername(id); // a link to a person carries the name
        if (u == null)
            throw new Fail(404, "No such user");
        return u;
    }

    /**
     * Case-insensitive; the first in sign-up order.
     */
    private User byUsername(String name) {
        for (User u : users.values())
            if (u.username.equalsIgnoreCase(name))
                return u;
        return null;
    }

    private User byUsernameOrEmail(String name) {
        User u = byUsername(name);
        // An e-mail match keeps the last account in sign-up order.
        if (u == null)
            for (User x : users.values())
                if (name.equalsIgnoreCase(x.email))
                    u = x;
        return u;
    }

    private Question question(String idOrShort) {
        // By id first, then by short id. Deleted questions count as missing.
        Question q = questions.get(idOrShort);
        if (q == null)
            for (Question x : questions.values())
                if (x.shortId.equals(idOrShort))
                    q = x;
        if (q == null || q.deleted)
            throw new Fail(404, "No such question");
        return q;
    }

    private Post post(String idOrShort) {
        // By id first, then by short id. Deleted posts count as missing.
        Post p = posts.get(idOrShort);
        if (p == null)
            for (Post x : posts.values())
                if (x.shortId.equals(idOrShort))
                    p = x;
        if (p == null || p.deleted)
            throw new Fail(404, "No such post");
        return p;
    }

    private JsonObject contest(String id) {
        JsonObject c = contests.get(id);
        if (c == null)
            throw new Fail(404, "No such contest");
        return c;
    }

    private Category category(String id) {
        Category c = categories.get(id);
        if (c == null)
            throw new Fail(404, "No such category");
        return c;
    }

    private Track track(String id, String kind) {
        Track t = tracks.get(id);
        // 404 also when the kind asked for differs from the track's.
        if (t == null || !t.kind.equals(kind))
            throw new Fail(404, "No such " + kind + " track");
        return t;
    }

    /**
     * Makes a user with the wanted name, or user<id> when none is given, so id 137 gives user137.
     * A given name must be valid and free.
     */
    private User newUser(String wanted, boolean chosen) {
        if (wanted != null && !wanted.isEmpty()) {
            if (!validUsername(wanted))
                throw new Fail(400, "A username has 3 to 30 letters, digits, '_' or '.'");
            if (byUsername(wanted) != null)
                throw new Fail(409, "That username is taken");
        }
        User u = new User();
        u.id = nextId();
        u.username = wanted != null && !wanted.isEmpty() ? wanted : "user" + u.id;
        // chosen confirms the name only when one was given.
        u.usernameConfirmed = chosen && wanted != null && !wanted.isEmpty();
        u.created = System.currentTimeMillis();
        users.put(u.id, u);
        return u;
    }

    private boolean isFree(String name) {
        return validUsername(name) && byUsername(name) == null;
    }

    private static boolean validUsername(String name) {
        // 3 to 30 characters, each an ASCII letter, a digit, _ or .
        return name.matches("[A-Za-z0-9_.]{3,30}");
    }

    /**
     * Created empty on first access, so callers can add to it directly. Even reading a user's set
     * creates it, and follow order is kept.
     */
    private Set<String> following(String id) {
        Set<String> s = following.get(id);
        if (s == null)
            following.put(id, s = new LinkedHashSet<>());
        return s;
    }

    private Set<String> blocked(String id) {
        Set<String> s = blocked.get(id);
        if (s == null)
            blocked.put(id, s = new LinkedHashSet<>());
        return s;
    }

    /**
     * A user's reported objects as type#id keys; order is not kept.
     */
    private Set<String> hidden(String id) {
        Set<String> s = hidden.get(id);
        if (s == null)
            hidden.put(id, s = new HashSet<>());
        return s;
    }

    private boolean isHidden(User v, String type, String id) {
        return v != null && hidden(v.id).contains(type + "#" + id);
    }

    private boolean isBlockedEither(User a, User b) {
        // True when either one has blocked the other.
        return blocked(a.id).contains(b.id) || blocked(b.id).contains(a.id);
    }

    /**
     * Counts the follow sets that contain u, scanning all of them on each call.
     */
    private int followerCount(User u) {
        int n = 0;
        for (Set<String> s : following.values())
            if (s.contains(u.id))
                n++;
        return n;
    }

    private static int askCount(Question q) {
        return 1 + q.voters.size();
    }

    /**
     * Only a live post by that user counts.
     */
    private boolean answeredBy(Question q, String userId) {
        for (Post p : posts.values())
            if (q.id.equals(p.questionId) && p.authorId.equals(userId) && !p.deleted)
                return true;
        return false;
    }

    private boolean visible(Post p, User v) {
        // Missing, deleted or reported posts are never visible.
        if (p == null || p.deleted || isHidden(v, "post", p.id))
            return false;
        // For a signed-in viewer, posts are hidden when there is a block with the author or the
        // viewer reported the author.
        if (v != null && (isBlockedEither(v, users.get(p.authorId)) || isHidden(v, "user", p.authorId)))
            return false;
        // A private answer is visible only to its author.
        return !p.privateAnswer || v != null && v.id.equals(p.authorId);
    }

    /**
     * A post belongs to a category when it is tagged with the category's name, cleaned, or uses a
     * karaoke, dubsmash or reverse track filed in it.
     */
    private boolean inCategory(Post p, Category c) {
        if (p.tags.contains(cleanTag(c.name)))
            return true;
        for (String trackId : new String[]{p.karaokeId, p.dubsmashId, p.revDubId}) {
            Track t = trackId == null ? null : tracks.get(trackId);
            if (t != null && c.id.equals(t.categoryId))
                return true;
        }
        return false;
    }

    /**
     * Likes count 2, reposts 3 and views 1.
     */
    private int score(Post p) {
        return p.likes.size() * 2 + p.reposts.size() * 3 + p.views;
    }

    /**
     * Reverses insertion order, which is creation order for these maps, into a new list.
     */
    private <T> List<T> newest(java.util.Collection<T> values) {
        List<T> list = new ArrayList<>(values);
        Collections.reverse(list);
        return list;
    }

    private static String cleanTag(String t) {
        // Trims, drops leading #s and lower-cases: " ##Dance" becomes "dance".
        return t.trim().replaceAll("^#+", "").toLowerCase(Locale.ROOT);
    }

    private static boolean matches(String q, String... fields) {
        // Case-insensitive substring search. One leading # or @ of q is dropped, so "@ann" finds
        // "Anna". Null fields never match.
        String needle = q.trim().toLowerCase(Locale.ROOT).replaceAll("^[#@]", "");
        for (String f : fields)
            if (f != null && f.toLowerCase(Locale.ROOT).contains(needle))
                return true;
        return false;
    }

    private String phone(Req r) {
        String phone = r.p("phone", "phone_num");
        if (phone == null)
            throw new Fail(400, "No phone number");
        // Digits only, at least 10: "+1 (555) 010-2030" becomes "15550102030".
        phone = phone.replaceAll("[^0-9]", "");
        if (phone.length() < 10)
            throw new Fail(400, "Not a phone number");
        return phone;
    }

    /** A list field: a JSON array, or a comma-separated string. */
    private static List<String> list(Req r, String name) {
        List<String> out = new ArrayList<>();
        // A JSON body's array is taken first.
        if (r.json != null && r.json.has(name) && r.json.get(name).isJsonArray()) {
            for (JsonElement e : r.json.getAsJsonArray(name))
                out.add(e.getAsString());
            return out;
        }
        String v = r.p(name);
        if (v == null || v.trim().isEmpty())
            return out;
        // A parameter holding the text of a JSON array is parsed as one; otherwise it is split on
        // commas, dropping blanks.
        if (v.trim().startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(v).getAsJsonArray())
                out.add(e.getAsString());
            return out;
        }
        for (String s : v.split(","))
            if (!s.trim().isEmpty())
                out.add(s.trim());
        return out;
    }

    private static String need(Req r, String name) {
        String v = r.p(name);
        // Only a missing parameter fails with 400; an empty value passes.
        if (v == null)
            throw new Fail(400, "Missing " + name);
        return v;
    }

    private static String firstOf(Req r, String... names) {
        // The first parameter with a non-empty value, or null.
        for (String n : names)
            if (r.p(n) != null && !r.p(n).isEmpty())
                return r.p(n);
        return null;
    }

    private String nextId() {
        // The counter's next value, as decimal text.
        return Long.toString(++counter);
    }

    private String shortId() {
        // Seven characters from a 32-character alphabet without l, o, 0 and 1.
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 7; i++)
            b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        // null for a missing member or a JSON null; other values as getAsString.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray arr(JsonObject o, String name) {
        JsonElement e = o.get(name);
        // An empty array for a missing or non-array member, so loops over absent seed sections do
        // nothing.
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    /** A JSON object of name/value pairs; null values are left out. */
    /** A user's text field as the app reads it: a string, "" when unset. */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * Built from alternating key and value arguments. Null and JsonNull values are left out, so
     * obj("a", 1, "b", null) gives {"a":1}. Booleans and numbers stay typed; other values become
     * strings.
     */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null || v instanceof JsonNull)
                continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else o.add(k, new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject okBody() {
        return obj("success", true);
    }

    private static Resp ok(JsonObject body) {
        return Resp.json(200, body);
    }

    private static Resp ack(Object... kv) {
        JsonObject o = obj(kv);
        // success true is written last, replacing any success among the pairs.
        o.addProperty("success", true);
        return Resp.json(200, o);
    }

    static Resp error(int status, String message) {
        // The body of a refused request: success false and its message.
        return Resp.json(status, obj("success", false, "message", message));
    }

    private static void log(String line) {
        FranklyServer.log(line);
    }
}
