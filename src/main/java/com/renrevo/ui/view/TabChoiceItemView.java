/*
 * A tab item that inflates its layout into itself and switches between a normal and a selected
 * image, showing a state marker only while selected.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrevo.R;

public class TabChoiceItemView extends LinearLayout {

	ImageView contentView;
	ImageView stateView;

	private Context mContext;
	private int mIndex;
	private int mResId;
	private int mResIdSelected;

	/**
	 * Both resource ids must be set before findViews, which applies mResId at once.
	 */
	public TabChoiceItemView(Context context, int index, int resId, int resIdSelected) {
		super(context);
		mContext = context;
		this.mIndex = index;

		mResId = resId;
		mResIdSelected = resIdSelected;

		LayoutInflater.from(context).inflate(
				R.layout.item_tab_choice_view, this);
		findViews();
	}

	protected void findViews() {

		contentView = (ImageView) findViewById(R.id.content_imageView);
		stateView = (ImageView) findViewById(R.id.state_imageView);
		stateView.setVisibility(View.INVISIBLE);
		
		contentView.setImageResource(mResId);
		
	}

	/**
	 * Does not call super, so the view's own selected state is left unchanged; only the image and
	 * the marker change.
	 */
	@Override
	public void setSelected(boolean selected) {
		if( selected ) {
			contentView.setImageResource(mResIdSelected);
			stateView.setVisibility(View.VISIBLE);
		} else {
			contentView.setImageResource(mResId);
			stateView.setVisibility(View.INVISIBLE);
		}		
	}
	
	public int getIndex() {
		return mIndex;
	}
}
