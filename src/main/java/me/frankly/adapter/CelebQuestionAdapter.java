/*
 * RecyclerView adapter for a list of questions plus one trailing loader row. Each question row
 * shows the body, a request-reply or share button and an "Asked By" caption. The caption is built
 * as one string, then styled by finding each piece in it and laying color, weight and profile-link
 * spans over it. Row view holders call back through package fields: requestInProgress blocks the
 * menu during a delete, selectedPosition carries the menu row, and upvoteQuestion with upvoteView
 * let retryUpvote replay the last vote tap. Deletion removes the row from the list at once and
 * notifies the view a second later.
 */
package me.frankly.adapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.frankly.R;
import me.frankly.callback.ui.dialog.action.ItemListener;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.QuestionObjectHolder;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.ShareUtils;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.SignupDialog;

public class CelebQuestionAdapter extends LoadingListAdapter implements ItemListener {

    BaseActivity activity;

    /**
     * Set by deleteQuestion and cleared by the delete and vote callbacks.
     */
    boolean requestInProgress;

    /**
     * Scratch pieces of the caption, reset at the start of each bind. applySpan searches
     * questionText for them.
     */
    private String askCountText = "", askerName = "", youLabel = "", andSuffix = "", andText = "";

    private String askedByPrefix = "Asked By ";

    /**
     * Row chosen from the menu button. The view holder sets it and resets it to -1 after each
     * spinner selection.
     */
    Integer selectedPosition = -1;

    /**
     * Order matters: onSpinnerItemSelected handles index 0 as share and index 1 as delete.
     */
    String[] ownerMenuItems = new String[]{"Share", "Delete"};

    private String[] otherMenuItems = new String[]{"Share"};

    private String questionText;

    private SpannableStringBuilder questionBuilder;

    /**
     * The last vote button tapped, kept for retryUpvote together with its question below.
     */
    View upvoteView;

    QuestionObject upvoteQuestion;

    /**
     * The same list object passed to the superclass constructor.
     */
    List<QuestionObjectHolder> questions;

    /**
     * Written by each view holder's updateShareButton and shared by all rows.
     */
    String sharePackage;

    /**
     * Index of the last row removed by removeQuestionById, or -1 when nothing matched. The delayed
     * NotifyQuestionRemovedRunnable reads it.
     */
    int removedIndex = -1;

    private SignupDialog shareSheet;

    public CelebQuestionAdapter(BaseActivity activity, List<QuestionObjectHolder> list) {
        super(list);
        this.activity = activity;
        questions = list;
        // The sheet is built once, with view mode 0 and this adapter as its listener.
        shareSheet = new SignupDialog();
        Bundle args = new Bundle();
        args.putInt("viewmode", 0);
        shareSheet.setStyle(1, 0);
        shareSheet.setArguments(args);
        shareSheet.setListener(this);
    }

    void shareQuestion(QuestionObject question) {
        String shareText = ShareUtils.getQuestionInviteText(question, activity);
        ShareUtils.shareText(activity, sharePackage, shareText);
    }

    @Override
    public int getItemViewType(int position) {
        // the extra row after the last question is the loading indicator
        if (questions.size() == position) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (questions.size() == position) {
            updateLoader();
        } else {
            bindQuestion(viewHolder, position);
        }
    }

    private void bindQuestion(RecyclerView.ViewHolder viewHolder, int position) {
        CelebQuestionViewHolder questionViewHolder = (CelebQuestionViewHolder) viewHolder;

        QuestionObjectHolder objectHolder = questions.get(position);

        // Owners get the share-and-delete menu; everyone else gets share only.
        if (objectHolder.getQuestion().getQuestion_author().getId().equals(AppPreferences.getUserId())) {
            questionViewHolder.menuSpinner.setDataAdapter(ownerMenuItems);
        } else {
            questionViewHolder.menuSpinner.setDataAdapter(otherMenuItems);
        }

        questionViewHolder.upvoteText.setTag(objectHolder.getQuestion());

        askerName = "";
        if (objectHolder.getQuestion().getQuestion_author().getFull_name() != null) {
            askerName = objectHolder.getQuestion().getQuestion_author().getFull_name();
        }

        // This count ignores the current user's vote. The voted branch below rebuilds it from
        // ask_count minus one.
        askCountText = buildAskCountText(objectHolder.getQuestion().getAsk_count());
        andText = "";
        andSuffix = "";
        youLabel = "";

        if (!askCountText.equals("")) {
            andText = " and";
        }

        if (objectHolder.getQuestion().getBody() != null) {
            questionViewHolder.questionText.setText(AppHelper.linkifyText(activity, objectHolder.getQuestion().getBody(), false));
            questionViewHolder.questionText.setMovementMethod(LinkMovementMethod.getInstance());
        }


        // For the author's own question the button reads SHARE QUESTION, and the click handler
        // shares instead of voting.
        if (objectHolder.getQuestion().getQuestion_author().getId().equals(AppPreferences.getUserId())) {
            questionViewHolder.upvoteText.setText(TextUtils.concat("", Html.fromHtml("<b><font color='#ea6153'>" + "SHARE QUESTION" + "</font></b>")));
        } else {
            questionViewHolder.upvoteText.setVisibility(View.VISIBLE);
            if (objectHolder.getQuestion().is_voted()) {
                questionViewHolder.upvoteText.setText(TextUtils.concat("", Html.fromHtml("<b><font color='#a7a7a7'>" + "REPLY REQUESTED" + "</font></b>")));
                youLabel = ", You ";
                askCountText = buildAskCountText(objectHolder.getQuestion().getAsk_count() - 1);
                // Example: ask_count 2 and voted gives buildAskCountText(1) = "", so the pieces
                // become " and" + " You" and the caption reads "Asked By Sam and You". With
                // ask_count 4 the count text is " 2 " plus the plural label, and andText stays "
                // and".
                if (askCountText.equals("")) {
                    andSuffix = " and";
                    youLabel = " You";
                    andText = "";
                }
            } else {
                youLabel = "";
                questionViewHolder.upvoteText.setText(TextUtils.concat("", Html.fromHtml("<b><font color='#ea6153'>" + "REQUEST REPLY" + "</font></b>")));
            }

        }

        // The caption must be assembled here before any applySpan call, because each span's range
        // is found by searching this string.
        questionText = askedByPrefix + askerName + andSuffix + youLabel + andText + askCountText;
        questionBuilder = new SpannableStringBuilder(questionText);

        int color = activity.getResources().getColor(R.color.current_text_blackcolor_87);
        int verseColor = activity.getResources().getColor(R.color.current_text_blackcolor_54);

        // Anonymous askers get the bold color but no profile link.
        if (objectHolder.getQuestion().is_anonymous()) {
            applySpan(questionBuilder, color, Typeface.BOLD, askerName, false, objectHolder.getQuestion().getQuestion_author().getId());
        } else
            applySpan(questionBuilder, color, Typeface.BOLD, askerName, true, objectHolder.getQuestion().getQuestion_author().getId());

        // The "You" piece links to the current user's own profile.
        applySpan(questionBuilder, color, Typeface.BOLD, youLabel, true, AppPreferences.getUserId());

        // Count text and the connecting words get color and weight only.
        applySpan(questionBuilder, color, Typeface.BOLD, askCountText, false, null);

        applySpan(questionBuilder, verseColor, Typeface.NORMAL, askedByPrefix, false, null);
        applySpan(questionBuilder, verseColor, Typeface.NORMAL, andText, false, null);
        applySpan(questionBuilder, verseColor, Typeface.NORMAL, andSuffix, false, null);

        // LinkMovementMethod is what lets clicks reach the AskerNameSpan spans.
        questionViewHolder.askedByText.setMovementMethod(LinkMovementMethod.getInstance());
        questionViewHolder.askedByText.setText(questionBuilder);
        questionViewHolder.askedByText.setTag(objectHolder.getQuestion());
        questionViewHolder.shareButton.setTag(objectHolder.getQuestion());
        // Positions go on the menu views so the holder knows which row a menu tap belongs to.
        questionViewHolder.menuButton.setTag(position);
        questionViewHolder.menuSpinner.setTag(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 matches getItemViewType for question rows. Any other type becomes the loader row
        // on a plain ImageView.
        if (viewType == 1) {

            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_celeb_question, parent, false);
            holder = new CelebQuestionViewHolder(this, view);

        } else {
            holder = new LoaderViewHolder(this, new ImageView(activity));
        }
        return holder;
    }

    /**
     * Optimistic toggle: the label, is_voted and ask_count change before the request, and the
     * callbacks never touch them. Example: a question not voted with ask_count 3 becomes voted
     * with 4, and the vote goes out through fetchListFeed. Unvoting goes out through fetchTag.
     */
    void toggleUpvote(QuestionObject question, View v) {

        TextView upvoteView = (TextView) v;
        int x;
        if (!question.is_voted()) {
            upvoteView.setText(TextUtils.concat("", Html.fromHtml("<b><font color='#a7a7a7'>" + "REPLY REQUESTED" + "</font></b>")));
            x = question.getAsk_count() + 1;
            question.setIs_voted(true);
            FranklyApi.fetchListFeed(activity, question.getId(), new UpvoteCallback(this, question));
        } else {
            upvoteView.setText(TextUtils.concat("", Html.fromHtml("<b><font color='#ea6153'>" + "REQUEST REPLY" + "</font></b>")));
            x = question.getAsk_count() - 1;
            question.setIs_voted(false);
            FranklyApi.fetchTag(activity, question.getId(), new UnvoteCallback(this, question));
        }
        question.setAsk_count(x);

    }

    /**
     * Returns the number of other askers, count minus one, with a singular or plural label. Count
     * 2 gives " 1 " plus the singular, 3 gives " 2 " plus the plural, and 1 or less gives "".
     */
    private String buildAskCountText(int count) {
        String text = "";
        if (count > 1) {
            if (count == 2) {
                text = " " + (count - 1) + " " + activity.getResources().getString(R.string.question_upvote_singular);
            } else {
                text = " " + (count - 1) + " " + activity.getResources().getString(R.string.question_upvote_plural);
            }
        }
        return text;
    }

    /**
     * Spans go over the first occurrence of text in questionText, and text that is not found is
     * skipped. All three spans use inclusive bounds.
     */
    private void applySpan(SpannableStringBuilder builder, int color, int style, String text, boolean userLink, String id) {

        int start = questionText.indexOf(text);

        if (start >= 0) {
            int end = start + text.length();
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(color);
            StyleSpan normalSpan = new StyleSpan(style);
            builder.setSpan(foregroundSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(normalSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (userLink) {
                AskerNameSpan span = new AskerNameSpan(this, id);
                builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

        }
    }

    /**
     * The flag goes up before the request, so the menu stays blocked until a callback clears it.
     * The callback keeps the position to read the question for tracking.
     */
    final void deleteQuestion(int selectedPosition) {
        CelebDeleteQuestionCallback deleteQuestionCallback = new CelebDeleteQuestionCallback(this, selectedPosition);
        requestInProgress = true;
        FranklyApi.reportQuestion(activity, questions.get(selectedPosition).getQuestion(), deleteQuestionCallback);
    }

    /**
     * The list changes immediately, but the view is notified 1000 ms later by
     * NotifyQuestionRemovedRunnable on this thread's Handler. Returns true if any id matched.
     */
    public boolean removeQuestionById(String questionId) {
        // Reset first, so a call that matches nothing leaves -1 and the delayed notification does
        // nothing.
        removedIndex = -1;
        boolean success = false;
        for (int index = 0; index < questions.size(); index++) {
            QuestionObjectHolder objectHolder = questions.get(index);
            if (objectHolder.getQuestion().getId().equals(questionId)) {
                // When several rows match, the index of the last one is kept.
                removedIndex = index;
                questions.remove(objectHolder);
                success = true;
            }
        }

        // The Handler binds to the calling thread's looper. The delete path calls this from a
        // runnable on the UI thread.
        new Handler().postDelayed(new NotifyQuestionRemovedRunnable(this), 1000);
        return success;
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void retryUpvote() {
        // Repeats the toggle on the stored question and view, so it flips from whatever is_voted
        // is now.
        toggleUpvote(upvoteQuestion, upvoteView);
    }

}
