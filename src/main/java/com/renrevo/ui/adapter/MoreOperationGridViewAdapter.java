/*
 * Supplies the cells of the grid in MoreOperationPopupWindow: each position shows a label from
 * AppConfig.SOCIAL_SHARE_NAME and an icon from AppConfig.SOCIAL_SHARE_DRAWABLE, and a tap hands
 * that position back to the popup's operate method. The two arrays are read by the same index, so
 * their entries must stay aligned.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.global.AppConfig;
import com.renrevo.ui.view.MoreOperationPopupWindow;

public class MoreOperationGridViewAdapter extends BaseAdapter{
	private Activity mActivity;
	private MoreOperationPopupWindow mPopupWindow;
	public MoreOperationGridViewAdapter(Activity activity, MoreOperationPopupWindow popupWindow){
		this.mActivity=activity;
		this.mPopupWindow=popupWindow;
	}
	@Override
	public int getCount() {
		// The count comes from the drawable array alone, so SOCIAL_SHARE_NAME needs at least as
		// many entries or getItem and getView throw ArrayIndexOutOfBoundsException.
		return AppConfig.SOCIAL_SHARE_DRAWABLE.length;
	}
	
	@Override
	public String getItem(int index) {
		return AppConfig.SOCIAL_SHARE_NAME[index];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override 
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if(convertView==null){
			// Inflated with a null parent, so the root layout_ attributes of the item layout are
			// not resolved against the grid.
			convertView=mActivity.getLayoutInflater().inflate(R.layout.item_more_operation_gridview, null);
			viewHold=new ViewHold(convertView);
			convertView.setTag(viewHold);
		}else{
			viewHold=(ViewHold)convertView.getTag();
		}
		
		viewHold.moreOpTextView.setText(AppConfig.SOCIAL_SHARE_NAME[position]);
		viewHold.moreOpImageView.setImageResource(AppConfig.SOCIAL_SHARE_DRAWABLE[position]);
		// The listener is set on every bind, not only on inflate, so a recycled cell reports the
		// position it now shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.operate(position);
			}
		});
		return convertView;
	}
	
	static class ViewHold { 
		public View view;
		public ImageView moreOpImageView;
		public TextView moreOpTextView;
		
		ViewHold(View layout) { 
			view=layout;
			
			moreOpImageView=(ImageView)view.findViewById(R.id.moreOperation_imageView);
			moreOpTextView=(TextView)view.findViewById(R.id.moreOperation_textView);
		} 
	} 
}
