/*
 * Shows a full-screen popup of four filter rows and reports which one the user taps. The
 * constructor inflates the layout, wires each row and its label to a handler, then highlights the
 * row for the given starting index. showAsDropDown re-checks login state before showing. A tap
 * calls the listener's onItemChosen with the row index 0 to 3 and dismisses the window, which
 * fires onPopupWindowDismiss; it then moves the highlight so the next showing reflects the choice.
 * Each call to chooseOneSortType leaves exactly one row highlighted.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.application.UserInfo;

@SuppressLint("InflateParams")
public class SponsorListPopWindow {
	private PopupWindow popupWindow;
	private LinearLayout popupWindowLayout;
	private LinearLayout hasendLayout;
	private LinearLayout notstartLayout;
	private LinearLayout doingLayout;
	private LinearLayout mysponsorLayout;// 只有志愿公司登录时才显示
	private Activity mActivity;

	private ImageView notstartChosenImageView;// 分别为几个选项前面的对号
	private ImageView doingChosenImageView;// 分别为几个选项前面的对号
	private ImageView hasendChosenImageView;// 分别为几个选项前面的对号
	private ImageView mysponsorChosenImageView;
	private TextView hasendTextView;
	private TextView notstartTextView;
	private TextView doingTextView;
	private TextView mysponsorTextView;

	/**
	 * Labels in the same order as the rows and the indexes passed to onItemChosen: position 0
	 * belongs to the notstart row and 3 to the mysponsor row.
	 */
	public static final String[] SORT_TYPE_NAME = new String[] { 
			"尚未开始", "正在进行", "已经结束", "我的赞助" };

	/**
	 * Parallel to SORT_TYPE_NAME, so a chosen index i pairs with SORT_TYPE[i], which is i + 1;
	 * index 2 gives 3.
	 */
	public static final int[] SORT_TYPE = new int[] { 
			1, 2, 3, 4 };

	/**
	 * No-op default, so taps and dismissal before setOnItemChosenListener has been called do not
	 * fail.
	 */
	private PopupWindowListener popupWindowListener = new PopupWindowListener() {
		@Override
		public void onItemChosen(int sortTypeIndex) {

		}

		@Override
		public void onPopupWindowDismiss() {

		}
	};

	public SponsorListPopWindow(final Activity activity,int sortTypeIndex) {
		this.mActivity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
		View sortView = inflater.inflate(R.layout.layout_sponsorlist_popupwindow, null);
		// Covers the whole screen and is created non-focusable; the root layout's click handler
		// below lets a tap on the backdrop close it.
		popupWindow = new PopupWindow(sortView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, false);
		// A PopupWindow closes on outside touches only when it has a background, so an empty
		// BitmapDrawable is set along with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// Fires on every dismissal, including the one inside each item handler, so a caller gets
		// onItemChosen first and onPopupWindowDismiss right after.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindowListener.onPopupWindowDismiss();
			}
		});

		popupWindowLayout = (LinearLayout) sortView.findViewById(R.id.popupWindow_linearLayout);
		hasendLayout = (LinearLayout) sortView.findViewById(R.id.hasend_linearLayout);
		notstartLayout = (LinearLayout) sortView.findViewById(R.id.notstart_linearLayout);
		doingLayout = (LinearLayout) sortView.findViewById(R.id.doing_linearLayout);
		mysponsorLayout = (LinearLayout) sortView.findViewById(R.id.mysponsor_linearLayout);// 只有志愿公司登录时才显示

		notstartChosenImageView = (ImageView) sortView.findViewById(R.id.notstartChosen_imageView);
		doingChosenImageView = (ImageView) sortView.findViewById(R.id.doingChosen_imageView);
		hasendChosenImageView = (ImageView) sortView.findViewById(R.id.hasendChosen_imageView);
		mysponsorChosenImageView = (ImageView) sortView.findViewById(R.id.mysponsorChosen_imageView);// 只有志愿公司登录时才显示

		hasendTextView = (TextView) sortView.findViewById(R.id.hasend_textView);
		notstartTextView = (TextView) sortView.findViewById(R.id.notstart_textView);
		doingTextView = (TextView) sortView.findViewById(R.id.doing_textView);
		mysponsorTextView = (TextView) sortView.findViewById(R.id.mysponsor_textView);// 只有志愿公司登录时才显示	

		// Rows and labels have their own click handlers, so this one only gets taps that none of
		// them handles.
		popupWindowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Each handler reports first, then dismisses, then moves the highlight; the indexes 0 to 3
		// match the switch at the end of the constructor and the positions in SORT_TYPE_NAME.
		notstartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(0);
				popupWindow.dismiss();
				chooseOneSortType(notstartLayout, notstartChosenImageView,notstartTextView);
			}
		});
		doingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(1);
				popupWindow.dismiss();
				chooseOneSortType(doingLayout, doingChosenImageView,doingTextView);
			}
		});

		hasendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(2);
				popupWindow.dismiss();
				chooseOneSortType(hasendLayout, hasendChosenImageView,hasendTextView);
			}
		});
		mysponsorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(3);
				popupWindow.dismiss();
				chooseOneSortType(mysponsorLayout, mysponsorChosenImageView,mysponsorTextView);
			}
		});

		// Labels get the same handlers as their rows, so a tap on the text selects the row even if
		// the label consumes the click.
		notstartTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(0);
				popupWindow.dismiss();
				chooseOneSortType(notstartLayout, notstartChosenImageView,notstartTextView);
			}
		});
		doingTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(1);
				popupWindow.dismiss();
				chooseOneSortType(doingLayout, doingChosenImageView,doingTextView);
			}
		});

		hasendTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(2);
				popupWindow.dismiss();
				chooseOneSortType(hasendLayout, hasendChosenImageView,hasendTextView);
			}
		});
		mysponsorTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onItemChosen(3);
				popupWindow.dismiss();
				chooseOneSortType(mysponsorLayout, mysponsorChosenImageView,mysponsorTextView);
			}
		});
		// Runs before the default selection so the sponsor row's visibility is set first;
		// showAsDropDown runs it again to pick up login changes.
		refreshViews();
		
		// 设置默认选择项
		switch (sortTypeIndex) {
		// Index 0 to 3 highlights the matching row; for example 1 highlights the doing row and
		// clears the other three.
		case 0:
			chooseOneSortType(notstartLayout, notstartChosenImageView,
					notstartTextView);
			break;
		case 1:
			chooseOneSortType(doingLayout, doingChosenImageView,doingTextView);
			break;
		case 2:
			chooseOneSortType(hasendLayout, hasendChosenImageView,hasendTextView);
			break;
		case 3:
			chooseOneSortType(mysponsorLayout, mysponsorChosenImageView,mysponsorTextView);
			break;
		// Any other index changes nothing, leaving the rows as the layout defines them.
		default:
			break;
		}
	}
	



	/**
	 * Shows the sponsor row only when UserInfo reports a login with userIdentity 1, otherwise
	 * hides it with GONE so it takes no space; the shared UserInfo fields are read on each call.
	 */
	public void refreshViews() {
		if (UserInfo.isLogin && UserInfo.userIdentity == 1) {
			this.mysponsorLayout.setVisibility(View.VISIBLE);
		}else {
			this.mysponsorLayout.setVisibility(View.GONE);
		}
	}

	
	// -----------几个方法常用于暂时修改和未选择的时字体的颜色和图片背景---------------------------------
		/**
		 * 标记选择的项目
		 */
	private void chooseOneSortType(LinearLayout sortTypeItemLayout,ImageView sortTypeItemImageView,TextView sortTpeItemTextView) {
			// Clearing first is what keeps a single highlight; doing it after the updates below
			// would wipe the chosen row as well.
			unChooseAllSortType();
			sortTypeItemLayout.setBackgroundResource(R.drawable.sort_popupwindow_item_bg_chosen);
			sortTypeItemImageView.setVisibility(View.VISIBLE);
			// The chosen label gets the act_sort_orange color list in place of the selector set by
			// unChooseAllSortType.
			ColorStateList csl=mActivity.getResources().getColorStateList(R.color.act_sort_orange);
			sortTpeItemTextView.setTextColor(csl);
		}

	/**
	 * 清除所有选项(把所有图片背景还原)
	 */
	private void unChooseAllSortType() {
		// INVISIBLE keeps each check mark's space, so labels do not shift when the highlight
		// moves.
		notstartChosenImageView.setVisibility(View.INVISIBLE);
		hasendChosenImageView.setVisibility(View.INVISIBLE);
		doingChosenImageView.setVisibility(View.INVISIBLE);
		mysponsorChosenImageView.setVisibility(View.INVISIBLE);
		// Every label and row goes back to its selector resource, including the sponsor row while
		// it is hidden.
		ColorStateList csl=mActivity.getResources().getColorStateList(R.color.white_orange_selector);
		notstartTextView.setTextColor(csl);
		hasendTextView.setTextColor(csl);
		doingTextView.setTextColor(csl);
		mysponsorTextView.setTextColor(csl);// 只有志愿公司登录时才显示	
		notstartLayout.setBackgroundResource(R.drawable.sort_popupwindow_item_bg_selector);
		hasendLayout.setBackgroundResource(R.drawable.sort_popupwindow_item_bg_selector);
		doingLayout.setBackgroundResource(R.drawable.sort_popupwindow_item_bg_selector);
		mysponsorLayout.setBackgroundResource(R.drawable.sort_popupwindow_item_bg_selector);// 只有志愿公司登录时才显示
	}

	/**
	 * 在anchor下方展开下拉列表
	 */
	public void showAsDropDown(View anchor, int xoff, int yoff) {// 展开pop
		// Re-evaluates the sponsor row's visibility against the current login state before each
		// showing.
		refreshViews();
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * Replaces the no-op default; the listener is called without a null check, so it should not be
	 * null.
	 */
	public void setOnItemChosenListener(PopupWindowListener onItemChosenListener) {
		this.popupWindowListener = onItemChosenListener;
	}

	/**
	 * Callbacks for the popup: onItemChosen receives the row index 0 to 3, and
	 * onPopupWindowDismiss runs on every close, whether by item tap, backdrop tap or outside
	 * touch.
	 */
	public static interface PopupWindowListener {
		void onPopupWindowDismiss();

		void onItemChosen(int sortTypeIndex);
	}
}
