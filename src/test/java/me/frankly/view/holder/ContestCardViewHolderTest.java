/*
 * Builds a contest state with one answer on the server and one still uploading on the device, then
 * checks the discover feed's contest card. The card must count both answers as "2 of 3 answered",
 * read "Questions left", and offer the continue button. The questions come from
 * FranklyApi.fetchQuestions. The first is answered through the same tus-then-POST path the upload
 * service uses, via answerOnServer. The second is only registered as a pending answer in
 * AppPreferences.
 */
package me.frankly.view.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.AnswerQuestionItemList;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.tus.TusClient;
import me.frankly.tus.TusUpload;
import me.frankly.tus.TusUploadFile;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.fragment.FeedFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContestCardViewHolderTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void anAnswerOnTheServerAndOneStillUploadingBothCountAndTheCardSaysContinue() throws Exception {
        HomeActivity home = TestBackend.signUp("contest_regular");
        // A one-element array lets the anonymous callback hand its result back to this method.
        final String[] page = new String[1];
        FranklyApi.fetchQuestions(home, "k1", 0, new me.frankly.d.RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The page arrives as raw JSON text and is parsed with JsonUtils once the wait
                // ends.
                page[0] = (String) data;
            }
        });
        Screen.await(() -> page[0] != null);
        AnswerQuestionItemList questions = JsonUtils.fromJson(page[0], AnswerQuestionItemList.class);

        // At least two questions must come back: the first is answered on the server, the second
        // stays pending.
        answerOnServer(questions.getQuestions().get(0).getQuestion().getId());
        PendingVideoModel uploading = new PendingVideoModel();
        uploading.setQuestionObject(questions.getQuestions().get(1).getQuestion());
        AppPreferences.addPendingAnswer(uploading);

        home.findViewById(R.id.img_discover).performClick();
        // The contest card must already be in the discover feed before the refresh.
        assertNotNull(Screen.scrollTo(home, "Talent week"));
        // the person pulls the discover feed down to refresh it
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof FeedFragment && Screen.text(fragment.getView(), "Talent week") != null) {
                ((FeedFragment) fragment).onRefresh();
                // and waits for the spinner to go before looking down the feed again
                SwipeRefreshLayout spinner = (SwipeRefreshLayout) Screen.find(fragment.getView(), false, SwipeRefreshLayout.class::isInstance);
                // The first SwipeRefreshLayout found in that fragment's view stands for the
                // refresh; the feed is read again only after it stops.
                Screen.await(() -> !spinner.isRefreshing());
            }
        TextView answered = Screen.scrollTo(home, "2 of 3 answered");
        // the card is bound again as the list redraws: the upload still counts once
        View list = answered;
        // Climbs from the counter text to the RecyclerView that holds the card.
        while (!(list instanceof RecyclerView))
            list = (View) list.getParent();
        ((RecyclerView) list).getAdapter().notifyDataSetChanged();
        Screen.pass(100);
        assertNotNull(Screen.text(home, "2 of 3 answered"));
        assertEquals("Questions left", ((TextView) home.findViewById(R.id.txt_contest_uncompleted)).getText().toString());
        assertNotNull(Screen.text(home, home.getString(R.string.continue_)));
    }

    /** The person's answer as the upload service sends it: the video over tus, then the answer naming it. */
    private void answerOnServer(String questionId) throws Exception {
        // A 4096-byte temporary file stands for the recorded video.
        File video = File.createTempFile("answer", ".mp4");
        Files.write(video.toPath(), new byte[4096]);
        TusClient client = new TusClient();
        client.setUploadCreationUrl(new URL(AppPreferences.getUploadUrl()));
        TusUpload upload = client.createUpload(new TusUploadFile(video));
        // Sends chunks of up to 4096 bytes until uploadChunk answers -1; the empty body is
        // intended.
        while (upload.uploadChunk(4096) > -1) {
        }
        upload.finish();
        // Posts the answer straight to the backend with the app's own access token, naming the tus
        // upload URL as temp_video_url.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.server.url() + "answers").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Token", AppPreferences.getAccessToken());
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"temp_video_url\":\"" + upload.getUploadUrl() + "\",\"question_id\":\"" + questionId + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200 fails the test here, before the feed is checked.
        assertEquals(200, c.getResponseCode());
    }
}
