/*
 * Shows a swipeable full-screen gallery of the images referenced in an ImageText and lets the user
 * delete them one by one. The ImageText comes from the intent's ScanImageMsg or, after a restart,
 * from the saved state. mPosition tracks the page on screen and drives the "n/total" title. Every
 * exit goes through finish, which writes the edited ImageText back into the intent as the result.
 */
package com.renrevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.ScanImagePagerAdapter;
import com.renrevo.data.model.ImageText;
import com.renrevo.data.model.ScanImageMsg;

import java.util.ArrayList;
import java.util.List;

public class ScanImageActivity extends Activity{
	/**
	 * Shown as the title and paired with the hidden delete button and the placeholder background
	 * whenever the list is empty.
	 */
	public static final String NO_IMAGE_LEFT_STRING = "没有图片";
	
	private ImageText imageText;
	private ViewPager imagesViewPager;
	private TextView titleTextView;
	private TextView deleteButton;
	private ImageView returnButton;
	public ImageView noContentBgImageView;
	private LinearLayout noContentBgLayout;
	private ScanImagePagerAdapter adapter;
	private List<String> imageSrc;
	/**
	 * Zero-based index of the current page; it stays -1 while there are no images.
	 */
	private int mPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_scan_image_activity);
		super.onCreate(savedInstanceState);
		returnButton = (ImageView)findViewById(R.id.return_imageView);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		deleteButton = (TextView)findViewById(R.id.deleteImage_textView);
		noContentBgImageView = (ImageView)findViewById(R.id.noContentBg_imageView);
		imagesViewPager = (ViewPager)findViewById(R.id.images_viewPager);
		noContentBgLayout = (LinearLayout)findViewById(R.id.noContentBg_linearLayout);
		// Restored state takes priority over the intent, so a recreated screen keeps the deletions
		// already made instead of reparsing the original message.
		if (savedInstanceState != null) {
			mPosition = savedInstanceState.getInt("position");
			imageText = (ImageText) savedInstanceState.getSerializable("imageText");
			imageSrc = imageText.getImageSrcs();
		} else {
			ScanImageMsg mScanImageMsg = (ScanImageMsg)getIntent().getSerializableExtra("msg");
			imageText = ImageText.parseFromString(mScanImageMsg.getEditableString());
			imageSrc = imageText.getImageSrcs();
			if (imageSrc.size() != 0) {
				mPosition = mScanImageMsg.getImageIndexNow();
			}
		}
	
		if (imageSrc.size() == 0) {
			titleTextView.setText(NO_IMAGE_LEFT_STRING);
			deleteButton.setVisibility(View.INVISIBLE);
			setNoContentBg(false);
		} else {
			// The title is 1-based, so index 0 of 3 images shows "1/3".
			titleTextView.setText(mPosition + 1 + "/" + imageSrc.size());
		}
		adapter = new ScanImagePagerAdapter(ScanImageActivity.this, imageSrc);
		imagesViewPager.setAdapter(adapter);
		imagesViewPager.setCurrentItem(mPosition);
		imagesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mPosition = position;
				titleTextView.setText(mPosition + 1 + "/" + imageSrc.size());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScanImageMsg mScanImageMsg = new ScanImageMsg();
				mScanImageMsg.setEditableString(imageText.toString());
				mScanImageMsg.setImageIndexNow(0);
				getIntent().putExtra("msg", mScanImageMsg);
				finish();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteImage();
			}
		});
		// 推送时需要
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	/**
	 * Removes the current image from both imageText and imageSrc, then builds a new adapter so the
	 * pager reloads from the shortened list. If the last page was deleted, the index steps back
	 * one; for example, deleting index 2 of 3 leaves 2 images, moves to index 1 and shows "2/2".
	 */
	private void deleteImage() {
		imageText.deleteImage(imageSrc.get(mPosition));
		imageSrc.remove(mPosition);
		adapter = new ScanImagePagerAdapter(ScanImageActivity.this, imageSrc);
		imagesViewPager.setAdapter(adapter);
		if (imageSrc.size() == 0) {
			mPosition = -1;
			titleTextView.setText(NO_IMAGE_LEFT_STRING);
			deleteButton.setVisibility(View.INVISIBLE);
			setNoContentBg(false);
		} else {
			if (mPosition == imageSrc.size()) {
				mPosition = mPosition - 1;
			}
			imagesViewPager.setCurrentItem(mPosition);
			titleTextView.setText(mPosition + 1 + "/" + imageSrc.size());
		}
	}
	/**
	 * Collects each span's source string in the order of the given list.
	 */
	public List<String> getImageUriString(List<ImageSpan> imageSpans) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < imageSpans.size(); i ++) {
			result.add(imageSpans.get(i).getSource());
		}
		return result;
	}
	@Override
	public void finish() {
		// Every exit returns code 28 with the launching intent, whose "msg" extra is refreshed
		// here from the edited ImageText.
		ScanImageMsg mScanImageMsg = new ScanImageMsg();
		mScanImageMsg.setEditableString(imageText.toString());
		mScanImageMsg.setImageIndexNow(0);
		getIntent().putExtra("msg", mScanImageMsg);
		setResult(28, getIntent());
		super.finish();
	}
	/**
	 * Passing false shows the no-content placeholder; passing true hides it and releases the
	 * drawable.
	 */
	public void setNoContentBg(boolean includeContent) {
		if (includeContent) {
			noContentBgLayout.setVisibility(View.GONE);
			noContentBgImageView.setImageDrawable(null);
		} else {
			noContentBgImageView.setImageResource(R.drawable.no_content_general_bg);
			noContentBgLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys that onCreate reads, so the position and the edited ImageText
		// survive recreation.
		outState.putInt("position", mPosition);
		outState.putSerializable("imageText", imageText);

	}
	/** umeng 需要 */
	@Override
    public void onResume() {
        // The page-start and duration calls here are matched by the page-end and pause calls in
        // onPause.
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);          // 统计时长
    }
     
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
