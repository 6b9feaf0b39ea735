/*
 * View holder for one question row that also handles the row's clicks. The menu button opens a
 * spinner whose choices share or start deleting the row stored in the adapter's selectedPosition.
 * The share button shares through the adapter, and the vote button toggles the vote through it.
 * Deletion goes through a confirmation dialog whose listeners receive the row position directly.
 * On creation the holder picks the share target app and stores it on the adapter.
 */
package me.frankly.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.util.AppPreferences;
import me.frankly.util.ShareUtils;
import me.frankly.view.FranklySpinner;
import me.frankly.view.MenuItemListener;

class CelebQuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,MenuItemListener {

    TextView questionText, upvoteText, askedByText;
    RelativeLayout textContainer;
    final CelebQuestionAdapter adapter;
    ImageView shareButton, menuButton;
    FranklySpinner menuSpinner;
    public CelebQuestionViewHolder(CelebQuestionAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        questionText = (TextView) itemView.findViewById(R.id.list_item_celb_question);
        upvoteText = (TextView) itemView.findViewById(R.id.list_item_celeb_upvote);
        askedByText = (TextView) itemView.findViewById(R.id.list_item_question_by);
        askedByText = (TextView) itemView.findViewById(R.id.list_item_question_by);
        // This is the same view as askedByText, so the " asked" text only shows until bindQuestion
        // sets the caption.
        TextView replyText = (TextView) itemView.findViewById(R.id.list_item_question_by);
        replyText.setText(TextUtils.concat("", Html.fromHtml("<b><font color='#a7a7a7'>" + " asked" + "</font></b>")));
        textContainer = (RelativeLayout) itemView.findViewById(R.id.rl_question_one_texts);
        shareButton = (ImageView) itemView.findViewById(R.id.img_question_share);
        menuButton = (ImageView) itemView.findViewById(R.id.image_list_menu);
        menuSpinner = (FranklySpinner)itemView.findViewById(R.id.answer_question_menu_spinner_list_item);
        // Starts with the owner menu; bindQuestion swaps in the right list for each row.
        menuSpinner.setDataAdapter(adapter.ownerMenuItems);
        menuSpinner.setListener(this);

        menuButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        upvoteText.setOnClickListener(this);

        updateShareButton();

    }

    @Override
    public void onClick(View v) {
        Log.d("shareIds","clicked outside upvote");

        switch (v.getId()) {

            case R.id.image_list_menu:
                // The row position comes from the tag set in bindQuestion.
                adapter.selectedPosition = (Integer) v.getTag();
                adapter.selectedPosition = (Integer) v.getTag();
                // While a delete is pending the menu does not open, and an error message is shown
                // instead.
                if (adapter.requestInProgress) {
                    FranklyApi.showError(adapter.activity, R.string.error_common_request_in_progress);
                } else {
                    // Opens the spinner; the chosen item arrives in onSpinnerItemSelected.
                    menuSpinner.performClick();
                }
                break;

            case R.id.img_question_share:
                QuestionObject question;
                question = (QuestionObject) v.getTag();
                adapter. shareQuestion(question);
                break;

            case R.id.list_item_celeb_upvote:
                // Stored on the adapter before acting, so retryUpvote can replay the same tap.
                adapter.upvoteQuestion = (QuestionObject) v.getTag();
                adapter.upvoteView = v;
                // Tapping on the author's own question shares it instead of voting, matching the
                // SHARE QUESTION label.
                if (adapter.upvoteQuestion.getQuestion_author().getId().equals(AppPreferences.getUserId())) {
                    ShareUtils.shareText((Activity) adapter.activity, null, ShareUtils.getQuestionInviteText(adapter.upvoteQuestion, adapter.activity));
                } else {
                    adapter.toggleUpvote(adapter.upvoteQuestion, adapter.upvoteView);
                }
                break;

        }
        
    }

    @Override
    public void onSpinnerItemSelected(int index) {
        // Index 0 shares. Index 1 asks for delete confirmation, but only when the network is
        // connected.
        switch(index){
            case 0:
                ShareUtils.shareText((Activity) adapter.activity, null, ShareUtils.getQuestionInviteText(adapter.questions.get(adapter.selectedPosition).getQuestion(), adapter.activity));
                break;
            case 1:
                if(FranklyApi.checkNetworkConnected(adapter.activity)){
                    showDeleteConfirm(adapter.selectedPosition);
                }
                
                break;
                
        }
        // The reset comes right after, so the dialog gets the position as an argument rather than
        // reading this field later.
        adapter.selectedPosition = -1;
    }

    private void showDeleteConfirm(int selectedPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setTitle("Delete Question");
        builder.setMessage("Do you want to delete this question?");
        builder.setPositiveButton("Delete", new DeleteConfirmListener(this,selectedPosition));
        builder.setNegativeButton("Cancel", new CancelDeleteDialogListener(this));
        builder.create().show();
    }
    
    private void updateShareButton(){
        // WhatsApp is preferred, then Facebook Messenger. With neither installed the button is
        // hidden and sharePackage is left unchanged.
        if (ShareUtils.isPackageInstalled("com.whatsapp", adapter.activity)) {
            shareButton.setImageResource(R.drawable.btn_sharequestion_whatsapp);
            adapter.sharePackage = "com.whatsapp";
        } else if (ShareUtils.isPackageInstalled("com.facebook.orca", adapter.activity)) {
            shareButton.setImageResource(R.drawable.btn_sharequestion_fbmessenger);
            adapter.sharePackage = "com.facebook.orca";
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }
}
