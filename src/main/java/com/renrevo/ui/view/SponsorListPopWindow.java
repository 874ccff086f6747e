/*
 * Builds a full-screen drop-down popup with four filter rows (not started, ongoing, ended, my
 * sponsorships) and reports the chosen row's index, 0 to 3, to a listener. The constructor
 * inflates the layout and gives each row and each row's label a click handler that notifies the
 * listener, dismisses the popup, then restyles the rows so only the chosen one is highlighted. The
 * last row is shown only to a logged-in user whose old user type is ORGANIZER; this is checked
 * when the popup is built and again on every showAsDropDown call. Every dismissal, however it
 * happens, is forwarded to onPopupWindowDismiss.
 */
package com.renrevo.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.global.User.OldUserType;
import com.renrevo.global.User.User;

@SuppressLint("InflateParams")
public class SponsorListPopWindow {
	
	/**
	 * Labels in row order, so position i names the row that reports index i; SORT_TYPE holds i + 1
	 * for the same position, e.g. index 2 pairs with 3.
	 */
	public static final String[] SORT_TYPE_NAME = {"尚未开始","正在进行","已经结束","我的赞助"};
	public static final int[] SORT_TYPE = {1,2,3,4};
	
	private Activity mActivity;
	private PopupWindow popupWindow;
	private LinearLayout notstartLayout,doingLayout,hasendLayout,mysponsorLayout;
	private ImageView notstartChosenImageView,doingChosenImageView,hasendChosenImageView,mysponsorChosenImageView;
	private TextView notstartTextView,doingTextView,hasendTextView,mysponsorTextView;
	
	public interface PopupWindowListener{
		public abstract void onItemChosen(int sortTypeIndex);
		public abstract void onPopupWindowDismiss();
	}
	
	/**
	 * No-op default, so clicks and dismissals do nothing until setOnItemChosenListener replaces
	 * it.
	 */
	private PopupWindowListener popupWindowListener = new PopupWindowListener() {
		
		@Override
		public void onPopupWindowDismiss() {}
		
		@Override
		public void onItemChosen(int sortTypeIndex) {}
	};
	
	public SponsorListPopWindow(Activity activity,int sortTypeIndex) {
		
		this.mActivity = activity;
		
		View popupView = activity.getLayoutInflater().inflate(
				R.layout.layout_sponsorlist_popupwindow, null);
		// The popup fills the parent in both dimensions and is not focusable; the area around the
		// rows belongs to popupWindow_linearLayout, whose click handler below dismisses the popup.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, false);
		
		// A non-null background is set together with outside-touchable so that touches outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		// Runs for item clicks, backdrop clicks and outside touches alike.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindowListener.onPopupWindowDismiss();
			}
		});
		
		LinearLayout popupWindowLayout = (LinearLayout) popupView.findViewById(R.id.popupWindow_linearLayout);
		notstartLayout = (LinearLayout) popupView.findViewById(R.id.notstart_linearLayout);
		doingLayout = (LinearLayout) popupView.findViewById(R.id.doing_linearLayout);
		hasendLayout = (LinearLayout) popupView.findViewById(R.id.hasend_linearLayout);
		mysponsorLayout = (LinearLayout) popupView.findViewById(R.id.mysponsor_linearLayout);
		notstartChosenImageView = (ImageView) popupView.findViewById(R.id.notstartChosen_imageView);
		doingChosenImageView = (ImageView) popupView.findViewById(R.id.doingChosen_imageView);
		hasendChosenImageView = (ImageView) popupView.findViewById(R.id.hasendChosen_imageView);
		mysponsorChosenImageView = (ImageView) popupView.findViewById(R.id.mysponsorChosen_imageView);
		notstartTextView = (TextView) popupView.findViewById(R.id.notstart_textView);
		doingTextView = (TextView) popupView.findViewById(R.id.doing_textView);
		hasendTextView = (TextView) popupView.findViewById(R.id.hasend_textView);
		mysponsorTextView = (TextView) popupView.findViewById(R.id.mysponsor_textView);
		
		// A click on the backdrop closes the popup without reporting a choice.
		popupWindowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		// The listener is called before dismiss, so onItemChosen always runs before
		// onPopupWindowDismiss; the highlight is updated afterwards and shows the next time the
		// popup opens.
		notstartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(0);
				popupWindow.dismiss();
				chooseOneSortType(notstartLayout, notstartChosenImageView, notstartTextView);
			}
		});
		doingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(1);
				popupWindow.dismiss();
				chooseOneSortType(doingLayout, doingChosenImageView, doingTextView);
			}
		});
		hasendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(2);
				popupWindow.dismiss();
				chooseOneSortType(hasendLayout, hasendChosenImageView, hasendTextView);
			}
		});
		
		mysponsorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(3);
				popupWindow.dismiss();
				chooseOneSortType(mysponsorLayout, mysponsorChosenImageView, mysponsorTextView);
			}
		});
		
		// The label handlers repeat the row handlers with the same index and the same highlight.
		notstartTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(0);
				popupWindow.dismiss();
				chooseOneSortType(notstartLayout, notstartChosenImageView, notstartTextView);
			}
		});
		doingTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(1);
				popupWindow.dismiss();
				chooseOneSortType(doingLayout, doingChosenImageView, doingTextView);
			}
		});
		hasendTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(2);
				popupWindow.dismiss();
				chooseOneSortType(hasendLayout, hasendChosenImageView, hasendTextView);
			}
		});
		
		mysponsorTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(3);
				popupWindow.dismiss();
				chooseOneSortType(mysponsorLayout, mysponsorChosenImageView, mysponsorTextView);
			}
		});
		// Sets the last row's visibility before the initial highlight is applied.
		refreshViews();
		
		// Any index outside 0 to 3 leaves every row unhighlighted; index 3 highlights the last row
		// even when refreshViews has hidden it.
		switch (sortTypeIndex) {
		case 0:
			chooseOneSortType(notstartLayout, notstartChosenImageView, notstartTextView);
			break;
		case 1:
			chooseOneSortType(doingLayout, doingChosenImageView, doingTextView);
			break;
		case 2:
			chooseOneSortType(hasendLayout, hasendChosenImageView, hasendTextView);
			break;
		case 3:
			chooseOneSortType(mysponsorLayout, mysponsorChosenImageView, mysponsorTextView);
			break;
		default:
			break;
		}
	}

	/**
	 * Only changes the last row's visibility and leaves the highlight as it is, so a hidden row
	 * can still be the highlighted one.
	 */
	public void refreshViews() {

		if( User.getInstance().isLogin() && 
				OldUserType.ORGANIZER == User.getInstance().getOldUserType() ){
			mysponsorLayout.setVisibility(View.VISIBLE);
		} else {
			mysponsorLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Resets all four rows first so exactly one row ends up with the chosen background, the
	 * visible check image and the orange text.
	 */
	private void chooseOneSortType(LinearLayout sortTypeItemLayout,
			ImageView sortTypeItemImageView, TextView sortTypeItemTextView) {
		
		unChooseAllSortType();
		
		sortTypeItemLayout.setBackgroundResource(R.drawable.sort_popupwindow_item_bg_chosen);
		sortTypeItemImageView.setVisibility(View.VISIBLE);
		ColorStateList csl = mActivity.getResources()
				.getColorStateList(R.color.act_sort_orange);
		sortTypeItemTextView.setTextColor(csl);
	}
	
	/**
	 * INVISIBLE, not GONE, keeps each check image's space in the layout, so labels do not shift
	 * when the selection changes.
	 */
	private void unChooseAllSortType() {
		
		notstartChosenImageView.setVisibility(View.INVISIBLE);
		hasendChosenImageView.setVisibility(View.INVISIBLE);
		doingChosenImageView.setVisibility(View.INVISIBLE);
		mysponsorChosenImageView.setVisibility(View.INVISIBLE);
		
		ColorStateList csl = mActivity.getResources()
				.getColorStateList(R.color.white_orange_selector);
		notstartTextView.setTextColor(csl);
		hasendTextView.setTextColor(csl);
		doingTextView.setTextColor(csl);
		mysponsorTextView.setTextColor(csl);
		
		notstartLayout.setBackgroundResource(R.drawable.sort_popupwindow_item_bg_selector);
		hasendLayout.setBackgroundResource(R.drawable.sort_popupwindow_item_bg_selector);
		doingLayout.setBackgroundResource(R.drawable.sort_popupwindow_item_bg_selector);
		mysponsorLayout.setBackgroundResource(R.drawable.sort_popupwindow_item_bg_selector);
		
	}
	
	/**
	 * Rechecks login and user type before showing, so the last row follows changes made since the
	 * popup was built.
	 */
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		
		refreshViews();
		
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * The argument must not be null, because every handler calls the listener without a null
	 * check.
	 */
	public void setOnItemChosenListener(PopupWindowListener onItemChosenListener) {
		this.popupWindowListener = onItemChosenListener;
	}
	
}
