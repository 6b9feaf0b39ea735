/*
 * Lets the user name a new category and optionally attach a gallery image, then passes the name to
 * CreateCategoryTask. That task reads this fragment's imagePath, selectedBitmap and recordMode
 * directly. When the host is MyUploadsActivity, onResume registers the fragment as its done
 * handler, so the activity's done button calls refresh, which validates the name and submits it.
 * Tapping the image frame opens the gallery picker with request code 65. onActivityResult turns
 * the returned content URI into a file path, decodes it and shows a preview with a cancel button
 * that clears the selection. A failed pick shows an ErrorDialog.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.util.AppHelper;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.Refreshable;

public class AddCategoryFragment extends BaseFragment implements View.OnClickListener, Refreshable {
    private static final String TAG = AddCategoryFragment.class.getSimpleName();
    private View rootView;
    private ImageView cancelButton, addImageView;
    private TextView addImageLabel;
    private EditText categoryNameEdit;
    /**
     * Read from the host activity's intent extras in onCreate, defaulting to 1; CreateCategoryTask
     * uses it to choose the endpoint.
     */
    int recordMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced without a check, so the activity that hosts this fragment
        // must be launched with an extras bundle.
        recordMode = activity.getIntent().getExtras().getInt("record_mode", 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof MyUploadsActivity) {
            activity.setTitle(getString(R.string.lbl_create_category_small));
            ((MyUploadsActivity) activity).setNextButtonState(true, R.drawable.done);

            ((MyUploadsActivity) activity).doneHandler = this;
        }
        // The keyboard is shown on every resume and hidden again in onPause, so focus lands on the
        // name field each time the screen returns.
        AppHelper.showKeyboard(activity, categoryNameEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppHelper.hideKeyboard(null, activity);
    }

    /**
     * Inflates the layout once and binds the category name field, the image picker and its cancel button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the typed name and the picked preview when the
        // fragment's view is created again, for example on return from the back stack.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_add_category, null);
        categoryNameEdit = (EditText) rootView.findViewById(R.id.fragment_add_category_cat_name_editTxt);

        // Tints the field's underline grey; SRC_ATOP recolours only the drawable's existing
        // pixels.
        categoryNameEdit.getBackground().setColorFilter(getResources().getColor(R.color.solid_grey_color), PorterDuff.Mode.SRC_ATOP);

        rootView.findViewById(R.id.fragment_add_category_frmLyt).setOnClickListener(this);
        cancelButton = (ImageView) rootView.findViewById(R.id.fragment_add_category_cancel_imageVw);
        cancelButton.setOnClickListener(this);
        addImageLabel = (TextView) rootView.findViewById(R.id.fragment_add_category_add_image_txtVw);
        addImageView = (ImageView) rootView.findViewById(R.id.fragment_add_category_add_imageVw);
        return rootView;
    }

    /**
     * Submitting newly created category to the server.
     */
    public void submitCategory() {
        // The name is trimmed before both checks. For example, "   " trims to "" and gets the
        // empty-title message, "abcd" gets the too-short message, and "abcde" passes.
        String categNamestr = categoryNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(categNamestr)) {
            FranklyApi.showErrorMessage(activity, getString(R.string.lbl_categor_title));
        } else if (categNamestr.trim().length() < 5) {
            FranklyApi.showErrorMessage(activity, getString(R.string.lbl_short_category_title));
        } else {
            AppHelper.hideKeyboard(categoryNameEdit, activity);
            // Without a connection only a dialog is shown and no task starts.
            if (FranklyApi.isNetworkConnected(activity)) {
                new CreateCategoryTask(this).execute(new String[]{categNamestr});
            } else {
                FranklyApi.showErrorDialog(activity);
            }
        }
    }

    @Override
    public void refresh() {
        // refresh is what the activity's done button calls once onResume has set doneHandler, so
        // pressing done submits the category.
        submitCategory();
    }

    /**
     * A null value means no image is selected. The frame click opens the picker only while it is
     * null, and CreateCategoryTask attaches an icon only when it is set.
     */
    String imagePath;
    Bitmap selectedBitmap;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_add_category_cancel_imageVw:
                addImageView.setVisibility(View.GONE);
                addImageView.setImageBitmap(null);
                cancelButton.setVisibility(View.GONE);
                // Clearing the path makes the frame open the picker again and keeps the image out
                // of the next submission.
                imagePath = null;
                break;
            case R.id.fragment_add_category_frmLyt:
                if (imagePath == null) {
                    pickImage();
                }
                break;
            default:
                break;
        }
    }

    final void pickImage() {
        try {
            Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 65 is the one onActivityResult matches. If starting the picker throws,
            // for example because no app handles ACTION_PICK, an error message is shown instead.
            startActivityForResult(imageIntent, 65);
        } catch (Exception e) {
            e.printStackTrace();
            FranklyApi.showError(activity, R.string.error_application_not_found);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results without data are ignored, so any
        // earlier selection stays as it was.
        if (requestCode == 65 && resultCode == Activity.RESULT_OK && data != null) {
            try {

                Uri selectedImage = data.getData();
                // Queries the media store's DATA column to turn the picked content URI into a
                // file-system path.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imagePath = cursor.getString(columnIndex);
                } finally {
                    // The cursor is closed even when moving or reading it throws; the outer catch
                    // then shows the pick error.
                    cursor.close();
                }
                // A null path, or one that points to no file, is reset to null so the picker can
                // be opened again and nothing is attached to the upload.
                if (imagePath == null || !new File(imagePath).exists()) {
                    imagePath = null;
                    showPickError();
                } else {
                    selectedBitmap = BitmapFactory.decodeFile(imagePath);
                    showImage(selectedBitmap);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                showPickError();
            }
        }
    }

    private void showPickError() {
        // The dialog holds the activity only through a weak reference. ErrorDialog overrides the
        // neutral click so that it calls pickImage.
        new ErrorDialog(this, new WeakReference(activity), 1, null, getString(R.string.file_not_exist_error), getString(R.string.lbl_pick_another), getString(R.string.cancel), null).show();
    }

    private void showImage(Bitmap selectedBitmap) {
        addImageView.setVisibility(View.VISIBLE);
        addImageView.setImageBitmap(selectedBitmap);
        cancelButton.setVisibility(View.VISIBLE);
    }

}
