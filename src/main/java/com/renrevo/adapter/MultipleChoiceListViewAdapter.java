/*
 * Backs a list of strings with a check box per row, keeping the checked flags in a boolean array
 * parallel to the data list. refreshData installs new strings, clears every flag and then sets the
 * flags at the given positions. A tap on a row or on its box flips that row's flag, updates the
 * box and reports to the registered listener. getCheckedItemsText and getCheckedItemsPos read the
 * array back in row order.
 */
package com.renrevo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;

import java.util.ArrayList;
import java.util.List;

public class MultipleChoiceListViewAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<String> data;
    /**
     * After each refresh it has the same length as data, and index i holds row i's checked state.
     */
    private boolean[] checkStates;


    public interface OnClickListener {
        void onClick(View v, String text, boolean isChecked);
    }

    /**
     * A no-op default, so taps that arrive before setOnClickListener is called do not throw.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v, String text, boolean isChecked) {

        }
    };

    public MultipleChoiceListViewAdapter(Activity activity) {
        mActivity = activity;
        data = new ArrayList<String>();
        checkStates = new boolean[0];
    }

    /**
     * Keeps the caller's list reference. Both data and positions must be non-null, because size is
     * called on each.
     */
    public void refreshData(List<String> data, List<Integer> positions) {
        this.data = data;
        checkStates = new boolean[data.size()];
        // This loop only repeats the false value Java already gives a new boolean array.
        for (int i = 0; i < checkStates.length; ++i) {
            checkStates[i] = false;
        }
        setItemsChecked(positions);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().
                    inflate(R.layout.item_multiple_choice_listview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        final String now = data.get(position);
        viewHold.textView.setText(now);
        // Set from the array on every bind, because a recycled box would otherwise still show the
        // previous row's state.
        viewHold.checkBox.setChecked(checkStates[position]);

        final ViewHold hold = viewHold;
        viewHold.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag, then pushes it to the box so the view and the array agree
                // before the listener sees the new value.
                checkStates[position] = !checkStates[position];
                hold.checkBox.setChecked(checkStates[position]);
                onClickListener.onClick(v, now, checkStates[position]);
            }
        });

        // The box is clickable, so it handles its own taps. It has already toggled itself by the
        // time this runs, and setChecked then forces it to match the flipped array value.
        viewHold.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStates[position] = !checkStates[position];
                hold.checkBox.setChecked(checkStates[position]);
                onClickListener.onClick(v, now, checkStates[position]);
            }
        });

        return convertView;
    }

    private void setItemsChecked(List<Integer> positions) {
        // Out-of-range positions are skipped, and duplicates just set the same flag again. For
        // example, with 3 rows and positions [0, 5, 2], 5 is ignored and the flags become true,
        // false, true.
        for (int i = 0; i < positions.size(); ++i) {
            int pos = positions.get(i);
            if (pos >= 0 && pos < checkStates.length) {
                checkStates[pos] = true;
            }
        }
    }

    /**
     * Collects texts in row order; for the example above, rows a, b, c give [a, c].
     */
    public List<String> getCheckedItemsText() {
        List<String> ret = new ArrayList<String>();
        for (int i = 0; i < checkStates.length; ++i) {
            if (checkStates[i]) {
                ret.add(data.get(i));
            }
        }
        return ret;
    }

    /**
     * Returns indexes in ascending order, the form refreshData accepts back as positions.
     */
    public List<Integer> getCheckedItemsPos() {
        List<Integer> ret = new ArrayList<Integer>();
        for (int i = 0; i < checkStates.length; ++i) {
            if (checkStates[i]) {
                ret.add(i);
            }
        }
        return ret;
    }


    static class ViewHold {
        public View view;
        public TextView textView;
        public LinearLayout layout;
        public CheckBox checkBox;

        ViewHold(View view) {
            this.view = view;
            textView = (TextView)view.findViewById(R.id.textView);
            layout = (LinearLayout)view.findViewById(R.id.layout);
            checkBox = (CheckBox)view.findViewById(R.id.checkBox);
        }
    }
}
