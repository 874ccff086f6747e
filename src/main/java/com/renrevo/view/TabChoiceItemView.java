/*
 * A tab button built from an inflated layout holding two images: the content image, which swaps
 * between the normal and selected resource, and a state indicator shown only while selected. It
 * also keeps its position so TabView can identify it.
 */
package com.renrevo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrevo.R;

public class TabChoiceItemView extends LinearLayout {
	private int mIndex = 0;
	private int mResId = 0;
	private int mResIdSelected = 0;
	private Context mContext;
	ImageView contentView;
	ImageView stateView;

	public TabChoiceItemView(Context context, int index, int resId, int resIdSelected) {
		super(context);
		mContext = context;
		mIndex = index;
		mResId =resId;
		mResIdSelected = resIdSelected;
		
		LayoutInflater.from(context).inflate(R.layout.item_tab_choice_view, this);
		findViews();
	}

	protected void findViews() {
		contentView = (ImageView) findViewById(R.id.content_imageView);
		stateView = (ImageView) findViewById(R.id.state_imageView);
		stateView.setVisibility(View.INVISIBLE);
		
		contentView.setImageResource(mResId);// 设置显示的图形
	}
	
	/**
	 * Overrides without calling super, so selection shows only through the two images.
	 */
	@Override
	public void setSelected(boolean selected) {
		if(selected){
			contentView.setImageResource(mResIdSelected);// 设置显示的图形
			stateView.setVisibility(View.VISIBLE);
		}else {
			contentView.setImageResource(mResId);// 设置显示的图形
			stateView.setVisibility(View.INVISIBLE);
		}
	}
	
	public int getIndex(){
		return mIndex;
	}
}
