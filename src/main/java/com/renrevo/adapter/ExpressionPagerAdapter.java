/*
 * Builds the pages of an emoji picker: 85 names, emoji_1 to emoji_85, are split into pages of 20,
 * each shown in a grid whose last cell is a delete key. Tapping an emoji reads the same-named
 * static field of SmileUtils by reflection, turns its string into a styled Spannable and inserts
 * it at the cursor of the shared PasteEditText. Tapping delete removes either a whole bracketed
 * emoji code or one character before the cursor. Both actions are skipped while the keyboard-mode
 * button is visible.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renrevo.R;
import com.renrevo.chat.SmileUtils;
import com.renrevo.widget.NoScrollBarGridView;
import com.renrevo.widget.PasteEditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情viewpage适配器
 * 
 * @ClassName: ExpressionPagerAdapter
 */
@SuppressLint("InflateParams")
public class ExpressionPagerAdapter extends PagerAdapter {
	private Activity mActivity;
	private PasteEditText mPasteEditText;	//文本编辑框
	private View mButtonSetModeKeyboard;
	private List<String> reslist;			//所有的表情
	private int mCount;						//viewpage共有多少页
	
	public  ExpressionPagerAdapter(Activity activity, PasteEditText pasteEditText, View buttonSetModeKeyboard, int count) {
		mActivity = activity;
		mPasteEditText = pasteEditText;
		mButtonSetModeKeyboard = buttonSetModeKeyboard;
		mCount = count;
		// The page math in instantiateItem assumes this same total of 85, so count must be at most
		// 5 or subList is called with a start past the end and throws.
		reslist = getExpressionRes(85);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.item_expression_viewpager, null);
		ViewHold viewHold = new ViewHold(view);
		/*
		 * 获取 VIEWPAGER 的每一页的需要显示的表情，最后一个显示删除按钮
		 */
		List<String> list = new ArrayList<String>();

		// Only page 4 has 85 - 80 = 5 left, which is at most 20, so it takes the last five names;
		// pages 0 to 3 take exactly 20 each, e.g. page 3 takes indexes 60 to 79.
		if (85 - (position * 20) <= 20) {
			list.addAll(reslist.subList(position * 20, reslist.size()));
		} else {
			list.addAll(reslist.subList(position * 20, (position + 1) * 20));
		}
		// This name marks the delete cell and is checked by the click handler below.
		list.add("delete_expression");
		
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(mActivity, list);
		viewHold.gridView.setAdapter(expressionAdapter);
		
		viewHold.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// 如果点击键盘模式按钮，不进行任何操作
					if (mButtonSetModeKeyboard.getVisibility() != View.VISIBLE) {
						if (!filename.equals("delete_expression")) { 
							// The grid name must match a public static field of SmileUtils; any
							// exception here, such as a missing field, is caught below and the tap
							// has no effect.
							Field field = Class.forName("com.renrevo.chat.SmileUtils").getField(filename);
							Spannable expression = SmileUtils.getSmiledText(mActivity, (String) field.get(null));
							// Inserting at getSelectionEnd puts the emoji after any selected text
							// instead of replacing it.
							mPasteEditText.getEditableText().insert(mPasteEditText.getSelectionEnd(), expression);
						} else { // 点击删除键
							if (!TextUtils.isEmpty(mPasteEditText.getText())) {
								int selectionStart = mPasteEditText.getSelectionStart();// 获取光标的位置
								if (selectionStart > 0) {
									String tempStr = mPasteEditText.getText().toString().substring(0, selectionStart);
									int l = tempStr.lastIndexOf("[");
									int r = tempStr.lastIndexOf("]");
									// A whole code is removed only if the text before the cursor
									// ends in "]", has an earlier "[", the span from that "["
									// holds its first "]" at the end and SmileUtils knows the key;
									// with "ab[x]" and the cursor at 5, l is 2 and r is 4, so
									// "[x]" at 2..5 goes if known, else only the "]".
									if (r == selectionStart - 1 && l >= 0) {
										String cs = tempStr.substring(l, selectionStart);
										if (cs.indexOf("]") == (cs.length() - 1) && SmileUtils.containsKey(cs.toString()))
											mPasteEditText.getEditableText().delete(l, selectionStart);
										else
											mPasteEditText.getEditableText().delete(selectionStart - 1, selectionStart);
									} else {
										mPasteEditText.getEditableText().delete(selectionStart - 1, selectionStart);
									}
								}
							}

						}
					}
				} catch (Exception e) {
				}

			}
		});

		// Added at full size in both directions, since the page was inflated without a parent to
		// supply layout params.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
	}

	/**
	 * 获取表情资源名列表
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		// Counting starts at 1, so getSum of 85 yields emoji_1 through emoji_85.
		for (int x = 1; x <= getSum; x++) {
			String filename = "emoji_" + x;
			reslist.add(filename);
		}
		return reslist;
	}

	static class ViewHold {
		public View view;
		public NoScrollBarGridView gridView;

        ViewHold(View layout) {
			view = layout;
			gridView = (NoScrollBarGridView) view.findViewById(R.id.gridview);
		}
	}
}
