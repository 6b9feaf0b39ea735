/*
 * Renders a contest card in the discover feed: a 16:9 banner, the title, either a progress bar of
 * answered questions or the description with a rules button, and a participate button whose label
 * follows progress. The answered count shown is the server's count plus locally pending uploads
 * whose question belongs to the contest. countPendingAnswers computes it from saved preferences on
 * every bind and again on the participate tap. Tapping rules opens a ContestRulesDialog, and
 * tapping participate opens the contest through the host activity with the combined count.
 */
package me.frankly.view.holder;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.model.newmodel.PendingAnswersContainer;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.model.response.ContestCard;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;

public class ContestCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Host activity taken from the fragment at construction; it supplies strings and the display
     * size, and it is used to open the dialog and the contest.
     */
    private BaseActivity activity;
    private DiscoverableFeedAdapter callback;

    private ImageView bannerImage;
    private TextView titleText;
    private LinearLayout progressContainer;
    private TextView uncompletedText;
    private ProgressBar answeredProgress;
    private TextView answeredAnswerText;
    private TextView descriptionText;
    private LinearLayout bottomButtons;
    private TextView rulesButton;
    private TextView participateButton;
    
    /**
     * Set by bind, and both click handlers read it, so bind must run before the buttons are used.
     */
    private ContestCard contest;
    private String contestId;
    private String tabName;

    public ContestCardViewHolder(final BaseFragment fragment, View root, String contestId, String tabName, DiscoverableFeedAdapter callback) {
        super(root);
        this.activity = fragment.getHostActivity();
        this.contestId = contestId;
        this.tabName = tabName;
        this.callback = callback;
        // initialise views
         bannerImage = (ImageView) root.findViewById(R.id.img_contest_banner);
         titleText = (TextView) root.findViewById(R.id.txt_contest_title);
         progressContainer = (LinearLayout) root.findViewById(R.id.linear_progressbar);
         uncompletedText = (TextView) root.findViewById(R.id.txt_contest_uncompleted);
         answeredProgress = (ProgressBar) root.findViewById(R.id.progress_answered);
         answeredAnswerText = (TextView) root.findViewById(R.id.txt_answered_answer);
         descriptionText = (TextView) root.findViewById(R.id.txt_contest_description);
         bottomButtons = (LinearLayout) root.findViewById(R.id.linear_bottom_buttons);
         rulesButton = (TextView) root.findViewById(R.id.txt_rules);
         participateButton = (TextView) root.findViewById(R.id.txt_participate);
        // set buttons click listeners
        rulesButton.setOnClickListener(this);
        participateButton.setOnClickListener(this);
        // set banner image height
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - 12;
        int height = width * 9 / 16;
        // The cast requires the banner's parent to be a LinearLayout, since the layout params come
        // from the parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
        layoutParams.height=height;
        bannerImage.setLayoutParams(layoutParams);

    }
    
    public void bind(DiscoverableObjectsContainer container) {
        contest = container.getContestCard();
        // Counting starts from the server's answered count, so locally pending answers raise the
        // progress the card shows before they upload.
        int answeredCount = countPendingAnswers(contest.getQuestion_ids(), contest.getAnswered_count());
        // A missing banner URL collapses the image instead of leaving the previous card's banner
        // visible.
        if(contest.getBannerImage()!=null) {
            bannerImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(contest.getBannerImage(), bannerImage);
        } else
            bannerImage.setVisibility(View.GONE);
        titleText.setText(contest.getTitle());
        // Any progress swaps the description and rules button for the progress bar and relabels
        // the button "continue".
        if(answeredCount > 0){
            progressContainer.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.GONE);
            rulesButton.setVisibility(View.GONE);
            participateButton.setText(activity.getString(R.string.continue_));
            // The percentage rounds down through integer division: 4 of 5 answered gives 80, and 2
            // of 3 gives 66.
            int percentage = answeredCount * 100 / contest.getQuestion_count();
            answeredProgress.setProgress(percentage);
            answeredAnswerText.setText(activity.getString(R.string.answered_count, answeredCount, contest.getQuestion_count()));
        }
        else {
            progressContainer.setVisibility(View.GONE);
            descriptionText.setVisibility(View.VISIBLE);
            participateButton.setText(activity.getString(R.string.participate));
            descriptionText.setText(contest.getDescription());
            // The rules button is hidden when the rules text is null or empty.
            if(contest.getRules() == null || contest.getRules().length() < 1)
                rulesButton.setVisibility(View.GONE);
            else
                rulesButton.setVisibility(View.VISIBLE);
        }
        // This is checked after the branch above, so a fully answered contest (for example 5 of 5)
        // overrides the button label with "share" and the status text with the complete message.
        if(answeredCount == contest.getQuestion_count()) {
            uncompletedText.setText(activity.getString(R.string.contest_complete));
            participateButton.setText(activity.getString(R.string.share_caps));
        } else
            uncompletedText.setText(activity.getString(R.string.contest_uncompleted));
    }
    
    /**
     * Adds one to count for each pending upload whose question id equals one of the given ids, so
     * a question with two pending uploads adds two. For example, a server count of 2 with
     * questions a, b and c and pending uploads for b and c gives 4. With no saved container or an
     * empty pending list, count comes back unchanged.
     */
    protected int countPendingAnswers(ArrayList<String> questions, int count){
        PendingAnswersContainer container = AppPreferences.getPendingAnswers();
        if(container != null && container.getPendingUploads() != null && !container.getPendingUploads().isEmpty()){
            for(String qId : questions){
                for(PendingVideoModel video : container.getPendingUploads()){
                    if(video.getQuestionObject() != null && qId.equals(video.getQuestionObject().getId())){
                        count += 1;
                    }
                }
            }
        }

        return count;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_rules:
                // The rules text comes from the bound contest. The dialog gets a weak reference to
                // the activity, icon 0, an OK positive label and null negative and neutral labels.
                ContestRulesDialog helper = new ContestRulesDialog(this, new WeakReference<>(activity), 0, activity.getString(R.string.rules), contest.getRules(), activity.getString(R.string.alert_ok_button),null,null);
                helper.show();
                break;
           case R.id.txt_participate:
                // The contest screen gets the count raised by pending uploads, as the card shows it;
                // the card data keeps the server's count.
                int serverCount = contest.getAnswered_count();
                contest.setAnswered_count(countPendingAnswers(contest.getQuestion_ids(), serverCount));
                activity.openContest(contest);
                // Restoring the server value matters because the next bind adds pending uploads on
                // top of getAnswered_count; keeping the raised count would add them twice.
                contest.setAnswered_count(serverCount);
                break;
        }

    }

}
