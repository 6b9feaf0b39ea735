/*
 * Binds a survey card. The constructor sizes the banner to the card's inner width at a 16:9 ratio
 * and looks up the views once, and bind() fills them from a SurveyModel. The apply button opens
 * SurveyActivity with the model serialized to JSON. The banner is loaded from an image address
 * built from an endpoint path with height, width and the encoded source address as query values,
 * or it is hidden when the model has none.
 */
package me.frankly.view.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.config.ApiEndpoints;
import me.frankly.model.newmodel.SurveyModel;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.activity.SurveyActivity;

public class SurveyCardHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    /**
     * Set by bind() and read by onClick and updateBanner; a recycled holder reflects whichever
     * model was bound last.
     */
    private SurveyModel surveyModel;
    private BaseActivity activity;
    private final int cardWidth;
    private final int bannerHeight;
    private ImageView bannerView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView applyButton;

    public SurveyCardHolder(View view, String str, BaseActivity surveyActivity) {
        super(view);
        activity = surveyActivity;
        // Screen width minus the card's margins, elevation and part of its corner radius on both sides
        cardWidth = (int) (AppHelper.getScreenSize(activity).x
                - 2.0 * (activity.getResources().getDimension(R.dimen.card_horizontal_margin)
                + activity.getResources().getDimension(R.dimen.card_elevation)
                + 0.30000000000000004 * activity.getResources().getDimension(R.dimen.card_corner_radius)));
        // Integer division gives the 16:9 height; a 1080 px card width gives 1080 * 9 / 16 = 607
        // px.
        bannerHeight = (cardWidth * 9 / 16);
        bannerView = (ImageView) view.findViewById(R.id.img_survey_banner);
        // The cast assumes the banner's parent is a LinearLayout; any other parent layout throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        layoutParams.width = cardWidth;
        layoutParams.height = bannerHeight;
        bannerView.setLayoutParams(layoutParams);
        titleView = (TextView) view.findViewById(R.id.txt_survey_title);
        descriptionView = (TextView) view.findViewById(R.id.txt_survey_description);
        applyButton = (TextView) view.findViewById(R.id.txv_btn_survey_apply);
    }


    public void bind(SurveyModel surveyModel) {
        this.surveyModel = surveyModel;
        updateBanner();
        titleView.setText(surveyModel.title);
        descriptionView.setText(surveyModel.description);
        applyButton.setText(surveyModel.button_text);
        // The listener is set on every bind, and setOnClickListener replaces the previous one, so
        // repeated binds don't stack handlers.
        applyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Bundle bundle;
        switch (view.getId()) {
            case R.id.txv_btn_survey_apply:
                intent = new Intent((Context) activity, SurveyActivity.class);
                bundle = new Bundle();
                // SurveyActivity receives the model as a JSON string under the key survey_model,
                // so both sides must agree on that key and on the model's JSON form.
                bundle.putString("survey_model", JsonUtils.toJson(surveyModel));
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void updateBanner() {
        // A null, empty or whitespace-only banner address hides the view with GONE, so it takes no
        // space in the card.
        if (surveyModel.banner_image == null || surveyModel.banner_image.trim().length() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        String url;
        bannerView.setVisibility(View.VISIBLE);
        // Clearing the bitmap first keeps a recycled holder from showing the previous survey's
        // banner while the new one loads.
        bannerView.setImageBitmap(null);
        String decoratedUrl = surveyModel.banner_image.trim();
        if (decoratedUrl != null ) {
            StringBuilder params = new StringBuilder(ApiEndpoints.getPath(153));
            // h is 100 dp converted to pixels; w passes the screen width in pixels through the
            // same dp-to-pixel conversion.
            params.append("?h=").append(AppHelper.dpToPixels(activity, 100));
            params.append("&w=").append(AppHelper.dpToPixels(activity, AppHelper.getScreenSize(activity).x));
            // The image address is appended after trimming, encoded as a single query value.
            params.append("&image_url=").append(Uri.encode(decoratedUrl));
            url = params.toString();
        } else {
            return;
        }

        this.bannerView.setImageBitmap(null);
        // The image loader fetches asynchronously and sets the bitmap on the view when it arrives.
        ImageLoader.getInstance().displayImage(url, this.bannerView);
    }
}
