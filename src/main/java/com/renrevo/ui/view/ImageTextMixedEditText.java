/*
 * Turns an activity's EditText and its insert-image and scan-image buttons into an editor that
 * mixes text with inline images. A picked image is compressed by GetImageFromContentOrCamera, and
 * its URI is inserted as an image span at the cursor. Whole-content loads come from refresh or
 * from the content returned by ScanImageActivity. They are parsed off the UI thread by
 * RefreshEditTextTask under a progress dialog, then written back through refreshEditText. The host
 * activity must forward onActivityResult here, and every setText made by the code itself first
 * detaches the TextWatcher.
 */
package com.renrevo.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrevo.R;
import com.renrevo.domain.data.model.ScanImageMsg;
import com.renrevo.packaging.image.GetImageFromContentOrCamera;
import com.renrevo.ui.activity.ScanImageActivity;
import com.renrevo.utils.EditableHtmlHelper;

public class ImageTextMixedEditText {

    /**
     * Wrapped around an image URI to form the single-image HTML that clickToAddImage parses into a
     * span.
     */
    public static final String DEFAULT_IMAGE_SOURCE_PREFIX = "<img src=\"";
    public static final String DEFAULT_IMAGE_SOURCE_SUFFIX =  "\" />";

    /**
     * Limits handed to the image picker in setViews; the size limit is 600 KiB (1024 * 600 bytes).
     */
    public static final int MAX_IMAGE_WIDTH_AFTER_COMPRESS = 600;
    public static final int MAX_IMAGE_HEIGHT_AFTER_COMPRESS = 6000;
    public static final int MAX_IMAGE_SIZE_AFTER_COMPRESS = 1024 * 600;

    public static final int MAX_IMAGE_WIDTH_TO_SHOW = 250;
    public static final int MAX_IMAGE_HEIGHT_TO_SHOW = 400;


    /**
     * Parses a whole document into an Editable on a pool thread and writes it back on the UI
     * thread. onPreExecute builds and shows its own FrameDialog, replacing the one passed in.
     * onPostExecute dismisses that same dialog even when parsing returned null.
     */
    private static class RefreshEditTextTask extends AsyncTask<String, Void, Editable> {

        private Activity mActivity;
        private ImageTextMixedEditText mImageTextMixedEditText;
        private FrameDialog mDialog;
        private boolean mFormHtml;

        public RefreshEditTextTask(Activity activity, ImageTextMixedEditText imageTextMixedEditText, FrameDialog dialog, boolean formartHtml) {
            mActivity = activity;
            mImageTextMixedEditText = imageTextMixedEditText;
            mDialog = dialog;
            this.mFormHtml = formartHtml;
        }

        @Override
        protected void onPreExecute() {
            mDialog = new FrameDialog(mActivity);
            mDialog.setTextHint(DEAL_WITH_PHOTO_STRING);
            mDialog.show();
        }

        @Override
        protected Editable doInBackground(String... params) {
            // Only the first parameter is read; with none, null comes back and this task leaves
            // the editor as it was.
            if (params.length > 0) {
                if(mFormHtml) {
                    return EditableHtmlHelper.parseEditableFromHtml(mActivity, params[0]);
                } else {
                    return EditableHtmlHelper.parseEditableFromString(mActivity, params[0]);
                }
            } else return null;
        }

        @Override
        protected void onPostExecute(Editable result) {
            if(result != null) {
                mImageTextMixedEditText.refreshEditText(result);
            }
            mDialog.dismiss();
            super.onPostExecute(result);
        }
    }

	public static final String DEAL_WITH_PHOTO_STRING = "处理中，请稍候…";
	private GetImageFromContentOrCamera getImageFromContentOrCamera;

    private Activity mActivity;
    private EditText actContentEditText;
    private LinearLayout imageOpLayout;
    private FrameDialog mDialog;

    /**
     * No-op default so the focus callback in setViews can call it without a null check.
     */
    private ActContentEditTextListener actContentEditTextListener = new ActContentEditTextListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    };

    public interface ActContentEditTextListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public ImageTextMixedEditText(Activity activity) {
        this.mActivity = activity;
        setViews();
    }

	public void setActContentEditTextListener(
            ActContentEditTextListener actContentEditTextListener) {
        this.actContentEditTextListener = actContentEditTextListener;
    }

    /**
     * The host activity must forward its results here. Any RESULT_OK result goes to the image
     * picker whatever the request code, and the picker ends in clickToAddImage through the
     * listener set in setViews.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
        } else if(resultCode == 28 &&  data != null) {
            // result from ScanImageActivity carrying the edited content
            ScanImageMsg msg = (ScanImageMsg) data.getSerializableExtra("msg");
            // The returned string is parsed as plain, non-HTML text, the same form
            // clickScanImageButton produced with editableToString.
            new RefreshEditTextTask(mActivity, this, mDialog, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.getEditableString());
        }
    }
	
	public boolean isActContentEditTextFocused() {
        return actContentEditText.isFocused();
    }

    /**
     * The editor is emptied at once, and the parsed content appears only when the background task
     * finishes, so a read in between sees empty text.
     */
    public void refresh(String string, boolean formartHtml){
		actContentEditText.setText("");
        new RefreshEditTextTask(mActivity, this, mDialog, formartHtml).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, string);
    }

    public String getEditableString() {
        return EditableHtmlHelper.editableToString(actContentEditText.getEditableText());    }

    public void setImageOpLayoutVisibility(boolean visible) {
        if(visible) {
            imageOpLayout.setVisibility(View.VISIBLE);
        } else imageOpLayout.setVisibility(View.GONE);
    }

    public void clickInsertImageButton() {
        getImageFromContentOrCamera.createDialog();
    }

    public Editable getEditable() {
        return actContentEditText.getText();
    }

	/**
	 * Sends the current content, serialized by editableToString, to ScanImageActivity with request
	 * code 1, starting at image index 0; the edited result comes back through onActivityResult.
	 */
	public void clickScanImageButton() {
		ScanImageMsg msg = new ScanImageMsg();
		msg.setEditableString(EditableHtmlHelper.editableToString(
				actContentEditText.getEditableText()));
		msg.setImageIndexNow(0);
		
		Intent i = new Intent(mActivity, ScanImageActivity.class);
		i.putExtra("msg", msg);
		mActivity.startActivityForResult(i, 1);
	}

    /**
     * Looks the views up in the activity's content, so the layout must already be set when the
     * constructor runs.
     */
    private void setViews() {
        actContentEditText = (EditText) mActivity.findViewById(R.id.actContent_editText);
        final ImageView insertImageButton = (ImageView) mActivity.findViewById(R.id.insertImage_imageView);
        final ImageView scanImageButton = (ImageView) mActivity.findViewById(R.id.scanImage_imageView);
        imageOpLayout = (LinearLayout) mActivity.findViewById(R.id.imageOp_linearLayout);

        // Cropping is off, and picked images are compressed to at most 600 px wide, 6000 px high
        // and 600 KiB before their URI is reported.
        getImageFromContentOrCamera = new GetImageFromContentOrCamera(mActivity)
            .setDoCrop(false)
            .setMaxSizeAfterCompressed(MAX_IMAGE_SIZE_AFTER_COMPRESS)
            .setMaxWidthAfterCompressed(MAX_IMAGE_WIDTH_AFTER_COMPRESS)
            .setMaxHeightAfterCompressed(MAX_IMAGE_HEIGHT_AFTER_COMPRESS);
        getImageFromContentOrCamera.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener() {
            @Override
            public void onGetImageFinished(Uri imageUri, Uri imageSrcUri) {
                clickToAddImage(imageUri);
            }
        });

        insertImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInsertImageButton();
            }
        });

        scanImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickScanImageButton();
            }
        });

        actContentEditText.addTextChangedListener(textWatcher);

        actContentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                actContentEditTextListener.onFocusChange(v, hasFocus);
            }
        });
    }

    /**
     * The watcher is detached around setText so that loading content does not run its re-set
     * logic.
     */
    private void refreshEditText(Editable editable) {
        actContentEditText.removeTextChangedListener(textWatcher);
        actContentEditText.setText(editable);
        actContentEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Inserts a newline, the image span and two more newlines at the cursor, or at the end when
     * there is no selection (getSelectionEnd below zero). The offsets assume the parsed image
     * takes one character. With the cursor at 5 in 10 characters, the span lands at 6, the
     * newlines at 7 and 8, and the cursor moves to 9.
     */
    private void clickToAddImage(Uri uri) {
        int selectionEnd = actContentEditText.getSelectionEnd();
        int textLength = actContentEditText.getEditableText().length();
        if(selectionEnd < 0) selectionEnd = textLength;

        actContentEditText.removeTextChangedListener(textWatcher);

        Editable editable = actContentEditText.getEditableText();
        Html.ImageGetter mImageGetter = new EditableHtmlHelper.MImageGetter(mActivity);
        Spanned spanned = Html.fromHtml(DEFAULT_IMAGE_SOURCE_PREFIX + uri.toString() + DEFAULT_IMAGE_SOURCE_SUFFIX, mImageGetter, null);
        editable.insert(selectionEnd, "\n");
        editable.insert(selectionEnd + 1, spanned);
        editable.insert(selectionEnd + 2, "\n\n");

        // The text is set to itself only when the insert was before the end; the watcher is
        // already detached, so this does not loop.
        if(selectionEnd < textLength) {
            actContentEditText.setText(actContentEditText.getEditableText());
        }
        actContentEditText.setSelection(selectionEnd + 2 + 2);

        actContentEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Only afterTextChanged acts: when the cursor is not at the end, the text is set to itself and
     * the cursor is put back where it was.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int selectionEnd = actContentEditText.getSelectionEnd();
            int length = s.length();
            if(selectionEnd < length) {
                // Detached during setText because setText would call this watcher again and
                // recurse.
                actContentEditText.removeTextChangedListener(this);
                actContentEditText.setText(actContentEditText.getEditableText());
                actContentEditText.setSelection(selectionEnd);
                actContentEditText.addTextChangedListener(this);
            }
        }
    };

}
