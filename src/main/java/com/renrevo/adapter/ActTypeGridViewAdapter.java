/*
 * Feeds the activity-type grid. Slot 0 is a fixed "全部" entry drawn from a local selector, and
 * every later slot maps to data[position - 1], so position 3 shows data.get(2). Each typed icon
 * loads its normal and pressed images off the UI thread in DownloadImageTask and ends up as a
 * two-state drawable. Tapping any icon opens ActListActivity with a filterActType extra, either
 * "all" or the type's encoding, and logs the tap through AppStat.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrevo.R;
import com.renrevo.activity.ActListActivity;
import com.renrevo.jsonbean.ActTypeBean;
import com.renrevo.utils.AppStat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActTypeGridViewAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * After refreshData this is the caller's list, and addData appends into that same list.
	 */
	private List<ActTypeBean> data;

	public ActTypeGridViewAdapter(Activity actTypeActivity) {
		mActivity = actTypeActivity;
		data = new ArrayList<ActTypeBean>();
	}

	public void refreshData(List<ActTypeBean> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public List<ActTypeBean> getData() {
		return data;
	}

	public void addData(List<ActTypeBean> more) {
		data.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 第一个位置是“全部”
		return data.size() + 1;
	}

	@Override
	public ActTypeBean getItem(int position) {
		// Slot 0 has no bean behind it, so an empty ActTypeBean is returned instead of indexing
		// data at -1.
		if (position < 1) {
			return new ActTypeBean();
		}
		return data.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold viewHold;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_act_type_gridview, null);

			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		if (position < 1) {
			viewHold.nameTextView.setText("全部");

			// 使用本地资源图片作为图标
			viewHold.iconImageView.setBackgroundResource(R.drawable.all_act_button_selector);

			// 点击，跳转到所有活动的列表
			viewHold.iconImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, ActListActivity.class);
					intent.putExtra("filterActType", "all");
					mActivity.startActivityForResult(intent, 1);
					AppStat.onMapEvent(mActivity, "click_act_classify_button", "actttype", "all");
				}

			});

		} else {
			final ActTypeBean now = data.get(position - 1);
			// Uses the shared thread pool so several icons can download at once rather than
			// queuing on AsyncTask's serial executor. The icon URL comes first and the gray one
			// second.
			new DownloadImageTask(mActivity, viewHold.iconImageView)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, now.getIcon(), now.getIcon_gray());

			viewHold.nameTextView.setText(now.getName());

			viewHold.iconImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, ActListActivity.class);
					intent.putExtra("filterActType", now.getEncoding());
					mActivity.startActivityForResult(intent, 1);
					AppStat.onMapEvent(mActivity, "click_act_classify_button", "actttype", now.getEncoding());
				}

			});

		}

		return convertView;
	}

	// 异步加载 Normal & Pressed 状态下的两个图片作为按钮的背景
	private static class DownloadImageTask extends AsyncTask<String, Void, Bitmap[]> {

		private Activity mActivity;
		private ImageView mImageView;

		public DownloadImageTask(Activity activity, ImageView imageView) {
			mActivity = activity;
			mImageView = imageView;
		}

		@Override
		protected Bitmap[] doInBackground(String... params) {

			// One slot per URL in argument order, so index 0 is the normal image and index 1 the
			// pressed one. A null or empty URL leaves its slot null.
			Bitmap[] result = new Bitmap[params.length];
			for (int i = 0; i < params.length; i++) {
				if (params[i] != null && params[i].length() > 0) {

					result[i] = ImageLoader.getInstance().loadImageSync(params[i]);
					// A failed disk write only prints the stack trace, and the bitmap already
					// loaded is still returned. An image already in the disk cache is not saved
					// again.
					try {
						// 把图片存入 DiskCache
						if (result[i] != null && ImageLoader.getInstance().getDiskCache().get(params[i]) == null) {
							ImageLoader.getInstance().getDiskCache().save(params[i], result[i]);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Bitmap[] result) {

			// The normal image is bound to the not-pressed state (the negated attribute) and the
			// second image to pressed. An image that failed to load adds no state, so if both fail
			// the drawable is empty.
			StateListDrawable drawable = new StateListDrawable();
			if (result.length > 0 && result[0] != null) {
				drawable.addState(new int[] { -android.R.attr.state_pressed }, new BitmapDrawable(mActivity
						.getResources(), result[0]));
			}
			if (result.length > 1 && result[1] != null) {
				drawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(mActivity
						.getResources(), result[1]));
			}
			mImageView.setImageDrawable(drawable);

			super.onPostExecute(result);
		}

	}

	static class ViewHold {
		public View view;

		public ImageView iconImageView;
		public TextView nameTextView;

		ViewHold(View layout) {
			view = layout;

			iconImageView = (ImageView) view.findViewById(R.id.icon_imageView);
			nameTextView = (TextView) view.findViewById(R.id.name_textView);
		}
	}
}
