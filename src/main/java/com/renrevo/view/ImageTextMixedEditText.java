/*
 * Drives an EditText in the host activity that mixes text with inline images. It has buttons to
 * insert an image and to open ScanImageActivity on the current content. Content lives as an
 * Editable with image spans and is converted to and from a string form by EditableHtmlHelper.
 * Loading content, through refresh or a result from the scan screen, is parsed by
 * RefreshEditTextTask on a background thread while a progress dialog shows. Picked images come
 * from GetImageFromContentOrCamera within the compression limits and are inserted at the cursor as
 * an img tag. The host must forward onActivityResult here.
 */
package com.renrevo.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrevo.R;
import com.renrevo.activity.ScanImageActivity;
import com.renrevo.data.model.ScanImageMsg;
import com.renrevo.image.GetImageFromContentOrCamera;
import com.renrevo.image.GetImageFromContentOrCamera.GetImageListener;
import com.renrevo.utils.EditableHtmlHelper;
import com.renrevo.widget.FrameDialog;

public class ImageTextMixedEditText
{

	public final static int MAX_IMAGE_WIDTH_TO_SHOW = 250;
	public final static int MAX_IMAGE_HEIGHT_TO_SHOW = 400;
	private EditText actContentEditText;
	private ImageView insertImageButton;
	private ImageView scanImageButton;
	private LinearLayout imageOpLayout;

	private Activity mActivity;
	private FrameDialog mDialog;

	private GetImageFromContentOrCamera getImageFromContentOrCamera;
	private ActContentEditTextListener actContentEditTextListener = new ActContentEditTextListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
		}
	};

	public static final String DEAL_WITH_PHOTO_STRING = "处理中，请稍候…";
	/**
	 * Prefix and suffix wrap an image URI into a single img tag, which Html.fromHtml turns into an
	 * image span in clickToAddImage.
	 */
	public final static String DEFAULT_IMAGE_SOURCE_PREFIX = "<img src=\"";
	public final static String DEFAULT_IMAGE_SOURCE_SUFFIX = "\" />";

	// 压缩后的图片大小不超过600KB，即614400字节
	public final static int MAX_IMAGE_SIZE_AFTER_COMPRESS = 614400;
	/**
	 * Width and height limits passed to GetImageFromContentOrCamera, together with the byte limit
	 * above, in setViews.
	 */
	public final static int MAX_IMAGE_WIDTH_AFTER_COMPRESS = 600;
	public final static int MAX_IMAGE_HEIGHT_AFTER_COMPRESS = 6000;

	/**
	 * setViews finds its views through Activity.findViewById, so the activity's content view must
	 * already contain them when this is constructed.
	 */
	public ImageTextMixedEditText(Activity activity)
	{
		this.mActivity = activity;
		setViews();
	}

	public void setActContentEditTextListener(ActContentEditTextListener actContentEditTextListener)
	{
		this.actContentEditTextListener = actContentEditTextListener;
	}

	/**
	 * RESULT_OK goes to the image picker, which handles camera and gallery results. Result code 28
	 * with data carries a ScanImageMsg back from the scan screen, and its string is reparsed with
	 * fromHtml false. Any other result code is ignored. requestCode is not checked here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == 28 && data != null)
		{
			// 处理完图片后刷新EditText
			ScanImageMsg scanImageMsg = (ScanImageMsg) data.getSerializableExtra("msg");

			RefreshEditTextTask refreshEditTextTask = new RefreshEditTextTask(mActivity, this, mDialog, false);
			// execute放入并行线程池
			refreshEditTextTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, scanImageMsg.getEditableString());
		}
	}

	public boolean isActContentEditTextFocused()
	{
		return actContentEditText.isFocused();
	}

	/**
	 * Clears the field at once, then parses content in the background. fromHtml chooses between
	 * parseEditableFromHtml and parseEditableFromString, and the parsed result replaces the text
	 * when the task finishes.
	 */
	public void refresh(final String content, boolean fromHtml)
	{
		actContentEditText.setText("");
		RefreshEditTextTask refreshEditTextTask = new RefreshEditTextTask(mActivity, this, mDialog, fromHtml);
		// execute放入并行线程池
		refreshEditTextTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, content);
	}

	public String getEditableString()
	{
		return EditableHtmlHelper.editableToString(actContentEditText.getEditableText());
	}

	public void setImageOpLayoutVisibility(boolean isVisible)
	{
		if (isVisible)
			imageOpLayout.setVisibility(View.VISIBLE);
		else
			imageOpLayout.setVisibility(View.GONE);
	}

	public void clickInsertImageButton()
	{
		getImageFromContentOrCamera.createDialog();
	}

	public Editable getEditable()
	{
		return actContentEditText.getText();
	}

	/**
	 * Sends the current content and image index 0 to ScanImageActivity with request code 1.
	 * onActivityResult handles what comes back with result code 28.
	 */
	public void clickScanImageButton()
	{
		ScanImageMsg scanImageMsg = new ScanImageMsg();
		scanImageMsg.setEditableString(EditableHtmlHelper.editableToString(actContentEditText.getEditableText()));
		scanImageMsg.setImageIndexNow(0);
		Intent intent = new Intent(mActivity, ScanImageActivity.class);
		intent.putExtra("msg", scanImageMsg);
		mActivity.startActivityForResult(intent, 1);
	}

	private void setViews()
	{
		actContentEditText = (EditText) mActivity.findViewById(R.id.actContent_editText);
		insertImageButton = (ImageView) mActivity.findViewById(R.id.insertImage_imageView);
		scanImageButton = (ImageView) mActivity.findViewById(R.id.scanImage_imageView);
		imageOpLayout = (LinearLayout) mActivity.findViewById(R.id.imageOp_linearLayout);

		// Cropping is off, and the three compression limits are applied. The listener below
		// inserts imageUri and ignores imageSrcUri.
		getImageFromContentOrCamera = new GetImageFromContentOrCamera(mActivity).setDoCrop(false)
		 .setMaxSizeAfterCompressed(MAX_IMAGE_SIZE_AFTER_COMPRESS).setMaxWidthAfterCompressed(MAX_IMAGE_WIDTH_AFTER_COMPRESS)
		 .setMaxHeightAfterCompressed(MAX_IMAGE_HEIGHT_AFTER_COMPRESS);
		getImageFromContentOrCamera.setGetImageListener(new GetImageListener()
		{
			@Override
			public void onGetImageFinished(Uri imageUri, Uri imageSrcUri)
			{
				clickToAddImage(imageUri);
			}
		});

		insertImageButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickInsertImageButton();
			}
		});
		scanImageButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickScanImageButton();
			}
		});

		// The same textWatcher instance is added here and removed around every programmatic
		// setText in this class.
		actContentEditText.addTextChangedListener(textWatcher);
		actContentEditText.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				actContentEditTextListener.onFocusChange(v, hasFocus);
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// getSelectionEnd is read before any setText, because re-setting the text moves the
			// cursor.
			int oldSelectionEnd = actContentEditText.getSelectionEnd();
			int newTextLength = s.length();

			// 光标不在末尾时重新设置文本以刷新显示，并恢复光标位置
			if (oldSelectionEnd < newTextLength)
			{
				// The watcher is detached first. Otherwise setText would call afterTextChanged
				// again and loop. For example, typing at position 4 of a 10-character text re-sets
				// the text and puts the cursor back at 4.
				actContentEditText.removeTextChangedListener(textWatcher);
				actContentEditText.setText(actContentEditText.getEditableText());
				actContentEditText.setSelection(oldSelectionEnd);
				actContentEditText.addTextChangedListener(textWatcher);
			}
		}
	};

	/**
	 * Replaces the whole content with the parsed Editable without triggering the cursor-restoring
	 * watcher.
	 */
	private void refreshEditText(Editable editable)
	{
		actContentEditText.removeTextChangedListener(textWatcher);
		actContentEditText.setText(editable);
		actContentEditText.addTextChangedListener(textWatcher);
	}

	private void clickToAddImage(Uri imageUri)
	{
		// 记录在粘贴，插入图片或者拍照之前光标位置
		int oldSelectionEnd = actContentEditText.getSelectionEnd();
		int editablelLength = actContentEditText.getEditableText().length();

		// 没有光标时插入到末尾
		if (oldSelectionEnd < 0)
			oldSelectionEnd = editablelLength;

		actContentEditText.removeTextChangedListener(textWatcher);
		Editable editable = actContentEditText.getEditableText();
		// A lone img tag parses to a single spanned character, loaded through MImageGetter.
		Spanned spanned = Html.fromHtml(ImageTextMixedEditText.DEFAULT_IMAGE_SOURCE_PREFIX + imageUri.toString()
		 + ImageTextMixedEditText.DEFAULT_IMAGE_SOURCE_SUFFIX, new EditableHtmlHelper.MImageGetter(mActivity), null);
		// Inserts a newline, the image, then two newlines, which is four characters in total,
		// hence the cursor at oldSelectionEnd + 4. For example, with the cursor at 5 in a
		// 10-character text, the image lands at 6, the newlines at 7 and 8, and the cursor at 9.
		editable.insert(oldSelectionEnd, "\n");
		editable.insert(oldSelectionEnd + 1, spanned);
		editable.insert(oldSelectionEnd + 2, "\n\n");
		// The text is re-set to refresh the display only when the insert happened before the end,
		// mirroring the check in the watcher.
		if (oldSelectionEnd < editablelLength)
			actContentEditText.setText(actContentEditText.getEditableText());
		actContentEditText.setSelection(oldSelectionEnd + 4);
		actContentEditText.addTextChangedListener(textWatcher);
	}

	/**
	 * Parses a content string into an Editable off the UI thread. onPreExecute creates and shows
	 * its own FrameDialog, and onPostExecute dismisses that dialog whatever the result.
	 */
	private static class RefreshEditTextTask extends AsyncTask<String, Void, Editable>
	{
		private Activity mActivity;
		private ImageTextMixedEditText mImageTextMixedEditText;
		private boolean mFormHtml = false;

		private FrameDialog mDialog;

		public RefreshEditTextTask(Activity activity, ImageTextMixedEditText textEditText, FrameDialog dialog,
		 boolean fromHtml)
		{
			mActivity = activity;
			mImageTextMixedEditText = textEditText;
			mDialog = dialog;
			mFormHtml = fromHtml;
		}

		@Override
		protected void onPreExecute()
		{
			mDialog = new FrameDialog(mActivity);
			mDialog.setTextHint(ImageTextMixedEditText.DEAL_WITH_PHOTO_STRING);
			mDialog.show();
		}

		/**
		 * With no argument it returns null. onPostExecute then leaves the field untouched but
		 * still dismisses the dialog.
		 */
		@Override
		protected Editable doInBackground(String... params)
		{
			String outputStr = null;
			if (params.length > 0)
			{
				outputStr = params[0];
			} else
				return null;

			return mFormHtml ? EditableHtmlHelper.parseEditableFromHtml(mActivity, outputStr)
			 : EditableHtmlHelper.parseEditableFromString(mActivity, outputStr);
		}

		@Override
		protected void onPostExecute(Editable result)
		{
			if (result != null)
				mImageTextMixedEditText.refreshEditText(result);
			mDialog.dismiss();
			super.onPostExecute(result);
		}

	}

	/**
	 * Lets the host react when the content field gains or loses focus. The default implementation
	 * does nothing.
	 */
	public interface ActContentEditTextListener
	{
		public void onFocusChange(View v, boolean hasFocus);
	}
}
