/*
 * Builds the whole sheet in code: builder() creates the views and the dialog, the setters change
 * that dialog, addSheetItem only records items, and show() turns the recorded items into rows just
 * before showing. The dialog and the title view exist only after builder(), so every setter and
 * show() must come after it. Every tap on a row or on cancel dismisses the dialog; a row then
 * tells its own listener its 1-based place.
 */
package com.renrevo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作菜单：a title, the items added with addSheetItem and a cancel button, at the
 * bottom of the screen. Built in a chain:
 * new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show().
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		/**
		 * Each colour is held as a hex string that Color.parseColor reads when a row is made.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public interface OnSheetItemClickListener {
		/**
		 * @param which the item's place, counted from 1 in the order added
		 */
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private TextView titleTextView;
	private LinearLayout contentLayout;
	/**
	 * Null until the first addSheetItem; setSheetItems treats null as no items.
	 */
	private List<SheetItem> sheetItemList;
	/**
	 * Screen density, read once in the constructor, for dp().
	 */
	private float density;

	public ActionSheetDialog(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Makes the dialog; call it first, before the setters.
	 */
	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// The same 8dp pads the sheet all round and separates the cancel button from the items.
		int margin = dp(8);
		root.setPadding(margin, margin, margin, margin);

		LinearLayout sheetLayout = new LinearLayout(context);
		sheetLayout.setOrientation(LinearLayout.VERTICAL);
		sheetLayout.setBackgroundDrawable(roundedWhite());
		titleTextView = new TextView(context);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextColor(Color.parseColor("#8F8F8F"));
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		titleTextView.setPadding(dp(15), dp(12), dp(15), dp(12));
		// Hidden until setTitle, so a sheet without a title shows its items only.
		titleTextView.setVisibility(View.GONE);
		sheetLayout.addView(titleTextView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The items sit in a ScrollView, so a long sheet scrolls instead of running off the
		// screen.
		ScrollView scrollView = new ScrollView(context);
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);
		sheetLayout.addView(scrollView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(sheetLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView cancelTextView = itemView("取消", SheetItemColor.Blue);
		cancelTextView.setBackgroundDrawable(roundedWhite());
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog field is set further down in builder(); the handler reads it only at
				// tap time, when it exists.
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.topMargin = margin;
		root.addView(cancelTextView, cancelParams);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// Transparent window background, so only the rounded white boxes show.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Bottom-left with zero offsets and full width, so the sheet spans the bottom edge of the
		// screen.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		titleTextView.setText(title);
		titleTextView.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param color the text color; null gives blue
	 * @param listener told of a tap, after the dialog is dismissed; may be null
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		if (sheetItemList == null)
			sheetItemList = new ArrayList<SheetItem>();
		// Items keep their add order, which also gives their numbers.
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		// Rows are rebuilt on each show, so items added after one show appear on the next.
		setSheetItems();
		dialog.show();
	}

	/**
	 * Puts the items into the list, each below a thin line when a title or an item is above it.
	 */
	private void setSheetItems() {
		// Cleared first, so a repeated show does not add the rows twice.
		contentLayout.removeAllViews();
		if (sheetItemList == null)
			return;
		for (int i = 0; i < sheetItemList.size(); i++) {
			// Counted from 1: the first item added reports 1.
			final int index = i + 1;
			final SheetItem sheetItem = sheetItemList.get(i);
			// A line goes above every row but the first, and above the first too when a title
			// shows; e.g. a title plus 3 items gives 3 lines, and no title gives 2.
			if (i > 0 || titleTextView.getVisibility() == View.VISIBLE) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#E0E0E0"));
				contentLayout.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = itemView(sheetItem.name,
					sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed before the listener runs, whether or not a listener is set.
					dialog.dismiss();
					if (sheetItem.itemClickListener != null)
						sheetItem.itemClickListener.onClick(index);
				}
			});
			contentLayout.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private TextView itemView(String text, SheetItemColor color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor(color.getName()));
		// At least 45dp tall; longer text can make the row taller.
		textView.setMinHeight(dp(45));
		return textView;
	}

	private GradientDrawable roundedWhite() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.WHITE);
		drawable.setCornerRadius(dp(6));
		return drawable;
	}

	private int dp(float value) {
		// Rounds to the nearest pixel: 45dp at density 1.5 gives 67.5 + 0.5, cut to 68.
		return (int) (value * density + 0.5f);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}
}
