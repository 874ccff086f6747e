/*
 * Builds the pages of an emoji picker: the constructor makes 85 names, emoji_1 to emoji_85, and
 * each page shows a slice of up to 20 of them plus a trailing delete cell in a grid. Tapping a
 * cell either inserts the matching smiley text at the cursor of the shared PasteEditText or
 * deletes backwards from the cursor. Taps do anything only while mButtonSetModeKeyboard is not
 * VISIBLE. The page count comes from the caller rather than from the name list.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renrevo.R;
import com.renrevo.packaging.chat.SmileUtils;
import com.renrevo.ui.view.NoScrollBarGridView;
import com.renrevo.ui.view.PasteEditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ExpressionPagerAdapter extends PagerAdapter {

    private Activity mActivity;
    private PasteEditText mPasteEditText;
    private View mButtonSetModeKeyboard;
    /**
     * Returned unchanged by getCount. Page p starts at name index p*20, which must stay within the
     * 85 names, so no more than 5 pages can be built.
     */
    private int mCount;
    private List<String> reslist;

    public ExpressionPagerAdapter(Activity activity, PasteEditText pasteEditText,
                                  View buttonSetModeKeyboard, int count) {
        mActivity = activity;
        mPasteEditText = pasteEditText;
        mButtonSetModeKeyboard = buttonSetModeKeyboard;
        mCount = count;
        // Built once here; every page slices from this same list.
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
        final ViewHold viewHold = new ViewHold(view);
        List<String> list = new ArrayList<String>();
        // Chooses the slice from the names left after earlier pages. Example: position 4 leaves
        // 85-80=5 ≤ 20, so the page takes indices 80..84 to the end; position 3 leaves 25 > 20, so
        // it takes indices 60..79.
        if ((85 - position * 20) <= 20) {
            list.addAll(reslist.subList(position * 20, reslist.size()));
        } else {
            list.addAll(reslist.subList(position * 20, (position + 1) * 20));
        }
        // The delete marker is always the last cell, and the click handler tells it apart from
        // emoji by this exact string.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(mActivity, list);
        viewHold.gridView.setAdapter(expressionAdapter);
        viewHold.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the grid cell index and shadows the page position.
                String fileName = expressionAdapter.getItem(position);
                try {
                    if (mButtonSetModeKeyboard.getVisibility() != View.VISIBLE) {
                        if (!fileName.equals("delete_expression")) { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class clz = Class.forName("com.renrevo.packaging.chat.SmileUtils");
                            Field field;
                            // Looks up a public field of SmileUtils named exactly like the cell,
                            // e.g. emoji_3, and reads its static String value; an unknown name
                            // throws and is caught below.
                            field = clz.getField(fileName);
                            Spannable expression = SmileUtils.getSmiledText(mActivity,
                                    (String) field.get(null));
                            // Inserts at the selection end, so any selected text is kept and the
                            // smiley goes after it.
                            mPasteEditText.getEditableText().insert(mPasteEditText.getSelectionEnd(), expression);
                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(mPasteEditText.getText())) {

                                int selectionStart = mPasteEditText.getSelectionStart();
                                if (selectionStart > 0) {
                                    // Only the text before the cursor is searched for a smiley
                                    // token.
                                    String tempStr = mPasteEditText.getText().toString().substring(0, selectionStart);
                                    int l = tempStr.lastIndexOf("[");
                                    int r = tempStr.lastIndexOf("]");
                                    // A token is considered only when the character just before
                                    // the cursor is ']' and some '[' exists. Example: "hi[smile]"
                                    // with the cursor at 9 gives l=2 and r=8, so cs is "[smile]".
                                    if ((r == selectionStart - 1) && (l >= 0)) {
                                        String cs = tempStr.substring(l, selectionStart);
                                        // The first ']' must be the last character of cs. If
                                        // SmileUtils knows the token, the whole token (2..9 in the
                                        // example) is removed; otherwise only the one character
                                        // before the cursor is removed.
                                        if (cs.indexOf(("]")) == (cs.length() - 1)
                                                && SmileUtils.containsKey(cs.toString())) {
                                            mPasteEditText.getEditableText().delete(l, selectionStart);
                                        } else {
                                            mPasteEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                        }
                                    } else {
                                        mPasteEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }


                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure during a tap is printed and the tap is ignored.
                    e.printStackTrace();
                }
            }
        });
        // The returned view is also the key object that isViewFromObject matches and destroyItem
        // removes.
        container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    static class ViewHold {
        public View view;
        public NoScrollBarGridView gridView;

        ViewHold(View layout) {
            view = layout;
            gridView = (NoScrollBarGridView) view.findViewById(R.id.gridview);
        }
    }

    /**
     * Returns "emoji_1" up to "emoji_" + getSum in order; a getSum of 0 or less gives an empty
     * list.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "emoji_" + x + "";
            reslist.add(filename);

        }
        return reslist;

    }

}
