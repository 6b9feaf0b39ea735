package me.frankly.testing;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import me.frankly.server.FranklyServer;

/**
 * Other people on the backend replacement: they sign up, post answers and follow through its HTTP
 * API as their own app would, so that the feeds under test have something to show.
 */
public final class OtherUsers {

    private OtherUsers() {
    }

    /** Signs a new user up from their own device and sets a password; returns {id, token}. */
    public static String[] signUp(FranklyServer server, String username, String password) throws Exception {
        JsonObject login = call(server, null, "auth/login",
                "{\"login_type\":\"device_id\",\"device_id\":\"dev-" + username + "\",\"username\":\"" + username + "\"}");
        String token = login.get("access_token").getAsString();
        call(server, token, "me/password", "{\"password\":\"" + password + "\"}");
        return new String[]{login.get("id").getAsString(), token};
    }

    /** Posts a video answer with the caption; returns the post as the server keeps it. */
    public static JsonObject postVideo(FranklyServer server, String token, String caption) throws Exception {
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"caption_text\"\r\n\r\n"
                + caption + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"video_file\";"
                + " filename=\"a.mp4\"\r\nContent-Type: video/mp4\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send(server, token, "answers", "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    /** A POST with a JSON body (or none) as the given user. */
    public static JsonObject call(FranklyServer server, String token, String path, String json) throws Exception {
        return send(server, token, path, "application/json", json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
    }

    /** A GET as the given user. */
    public static JsonObject get(FranklyServer server, String token, String path) throws Exception {
        return send(server, token, path, null, null);
    }

    private static JsonObject send(FranklyServer server, String token, String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (token != null)
            c.setRequestProperty("X-Token", token);
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        if (c.getResponseCode() != 200)
            throw new AssertionError(path + ": " + c.getResponseCode());
        InputStream in = c.getInputStream();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
