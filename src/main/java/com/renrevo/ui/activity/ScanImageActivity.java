/*
 * Shows the images of an edited ImageText in a swiping pager with a "current/total" title, and
 * lets the user delete them one at a time. The ImageText is parsed from the ScanImageMsg in the
 * "msg" extra, or restored from saved state together with the current position. mPosition tracks
 * the visible page and is -1 when no images remain; at that point the delete button is hidden and
 * the empty-state background is shown. On every exit the edited ImageText is written back into the
 * intent and returned with result code 28.
 */
package com.renrevo.ui.activity;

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
import com.renrevo.domain.data.model.ImageText;
import com.renrevo.domain.data.model.ScanImageMsg;
import com.renrevo.ui.adapter.ScanImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScanImageActivity extends Activity {
	public static final String NO_IMAGE_LEFT_STRING = "没有图片";

	////////////////////////////////////////////////////////////////////// View part

	private ViewPager imagesViewPager;
	private TextView deleteButton;
	private TextView titleTextView;

	public ImageView noContentBgImageView;
	private LinearLayout noContentBgLayout;

	////////////////////////////////////////////////////////////////////// Data part

	private ImageText imageText;
	private ScanImagePagerAdapter adapter;

	private List<String> imageSrc;
	/**
	 * Zero-based index of the shown image, or -1 when there is none; the title shows mPosition +
	 * 1.
	 */
	private int mPosition = -1;

	////////////////////////////////////////////////////////////////////// Override part

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_scan_image_activity);
		super.onCreate(savedInstanceState);
		ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		deleteButton = (TextView) findViewById(R.id.deleteImage_textView);
		noContentBgImageView = (ImageView) findViewById(R.id.noContentBg_imageView);
		imagesViewPager = (ViewPager) findViewById(R.id.images_viewPager);
		noContentBgLayout = (LinearLayout) findViewById(R.id.noContentBg_linearLayout);

		// After a restart the saved ImageText is the source, and the image list is derived from it
		// again.
		if (savedInstanceState != null) {
			mPosition = savedInstanceState.getInt("position");
			imageText = (ImageText) savedInstanceState.getSerializable("imageText");
			imageSrc = imageText.getImageSrcs();
		} else {
			ScanImageMsg scanImageMsg = (ScanImageMsg) getIntent().getSerializableExtra("msg");
			imageText = ImageText.parseFromString(scanImageMsg.getEditableString());
			imageSrc = imageText.getImageSrcs();
			// The start index from the message is used only when there are images; otherwise
			// mPosition stays -1.
			if (imageSrc.size() != 0) {
				mPosition = scanImageMsg.getImageIndexNow();
			}
		}
		if (imageSrc.size() == 0) {
			titleTextView.setText(NO_IMAGE_LEFT_STRING);
			deleteButton.setVisibility(View.INVISIBLE);
			setNoContentBg(false);
		} else {
			// E.g. index 0 of 3 images shows "1/3".
			titleTextView.setText((mPosition + 1) + "/" + imageSrc.size());
		}

		adapter = new ScanImagePagerAdapter(this, imageSrc);
		imagesViewPager.setAdapter(adapter);
		imagesViewPager.setCurrentItem(mPosition);

		imagesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mPosition = position;
				titleTextView.setText((mPosition + 1) + "/" + imageSrc.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				ScanImageMsg scanImageMsg = new ScanImageMsg();
				scanImageMsg.setEditableString(imageText.toString());
				scanImageMsg.setImageIndexNow(0);
				getIntent().putExtra("msg", scanImageMsg);
				finish();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener(){
			@Override
		    public void onClick(View v){
				deleteImage();
		    }
			
		});

		// Reports an app start to the Umeng push agent on each creation of this screen.
		PushAgent mPush = PushAgent.getInstance(this);
		mPush.onAppStart();
	}

	////////////////////////////////////////////////////////////////////// Private part

	private void deleteImage(){
		// Removes the current image from the ImageText, which is what gets returned, and from the
		// list the pager shows, then rebuilds the adapter so the pager reflects the shorter list.
		imageText.deleteImage(imageSrc.get(mPosition));
		imageSrc.remove(mPosition);
		adapter = new ScanImagePagerAdapter(this, imageSrc);
		imagesViewPager.setAdapter(adapter);
		if (imageSrc.size() == 0) {
			mPosition = -1;
			titleTextView.setText(NO_IMAGE_LEFT_STRING);
			deleteButton.setVisibility(View.INVISIBLE);
			setNoContentBg(false);
		} else {
			// Deleting the last page leaves mPosition one past the end, so it steps back. With 3
			// images at index 2, the list shrinks to 2, mPosition becomes 1 and the title reads
			// "2/2". Deleting from the middle keeps the index, which now shows the next image.
			if (mPosition == imageSrc.size()) {
				mPosition--;
			}
			imagesViewPager.setCurrentItem(mPosition);
			titleTextView.setText((mPosition + 1) + "/" + imageSrc.size());
		}
	}

	////////////////////////////////////////////////////////////////////// Public part

	/**
	 * 获得图片列表中每个图片的URI（String类型）
	 * 
	 * @param imgs
	 *            ImageSpan列表
	 * @return Uri列表
	 */
	public List<String> getImageUriString(List<ImageSpan> imgs) {
		// Collects the source string of each span in list order; an empty list gives an empty
		// result.
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < imgs.size(); ++i) {
			ret.add(imgs.get(i).getSource());
		}
		return ret;
	}

	public void setNoContentBg(boolean includeContent) {
		// false shows the general empty-state image and its layout; true hides the layout and
		// clears the drawable.
		if (includeContent) {
			noContentBgLayout.setVisibility(View.GONE);
			noContentBgImageView.setImageDrawable(null);
		} else {
			noContentBgImageView.setImageResource(R.drawable.no_content_general_bg);
			noContentBgLayout.setVisibility(View.VISIBLE);
		}
	}

	////////////////////////////////////////////////////////////////////// Override part(For child views)

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// onCreate needs both values on restore: the position, and the ImageText the image list is
		// rebuilt from.
		bundle.putInt("position", mPosition);
		bundle.putSerializable("imageText", imageText);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking uses the class's simple name as the page name; the start and end
		// calls are paired across onResume and onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Every exit, including back, reports code 28 with this activity's intent, whose "msg"
		// extra is refreshed here from the edited ImageText.
		ScanImageMsg scanImageMsg = new ScanImageMsg();
		scanImageMsg.setEditableString(imageText.toString());
		scanImageMsg.setImageIndexNow(0);
		getIntent().putExtra("msg", scanImageMsg);
		setResult(28, getIntent());
		super.finish();
	}
}
