/*
 * Feeds a search-history list used by two search screens, where each stored name is a keyword
 * followed by a one-character marker: "1" for a word search, anything else for a tag search.
 * getView strips the marker for display and shows the matching text view. It then wires a tap that
 * first re-records the entry through the host's refreshSearchHistory and then runs a search or
 * adds a tag. refreshData is the only method here that also toggles the host's clear-history
 * button, so the button follows the list only when whole lists are swapped in through it.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.data.history.SearchHistoryItem;
import com.renrevo.ui.activity.ActSearchActivity;
import com.renrevo.ui.activity.ActTagSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryListViewAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<SearchHistoryItem> data;

    public SearchHistoryListViewAdapter(Activity activity) {
        mActivity = activity;
        data = new ArrayList<SearchHistoryItem>();
    }

    public List<SearchHistoryItem> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addData calls add to that same
     * list. The clear button is enabled exactly when the new list has entries.
     */
    public void refreshData(List<SearchHistoryItem> data) {
        this.data = data;
        notifyDataSetChanged();
        // Only the two known hosts get the button update; any other Activity just gets the new
        // rows.
        if (mActivity instanceof ActSearchActivity) {
            ((ActSearchActivity) mActivity).setClearSearchHistoryButton(data.size() == 0 ? false : true);
        } else if (mActivity instanceof ActTagSearchActivity) {
            ((ActTagSearchActivity) mActivity).setClearSearchHistoryButton(data.size() == 0 ? false : true);
        }
    }

    public void addData(List<SearchHistoryItem> more) {
        data.addAll(more);
        notifyDataSetChanged();
    }

    public void addData(SearchHistoryItem SearchHistoryItem) {
        data.add(SearchHistoryItem);
        notifyDataSetChanged();
    }

    /**
     * Unlike refreshData, this leaves the host's clear-history button as it was.
     */
    public void clearData() {
        data = new ArrayList<SearchHistoryItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SearchHistoryItem getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids move when entries are inserted or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // A null convertView means a fresh row: inflate it and store its holder in the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_search_history_listview,
                    null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        final SearchHistoryItem now = data.get(position);
        // Drops the last character, e.g. "coffee1" gives "coffee"; an empty name throws here
        // because the end index would be -1.
        final String keyword = now.name.substring(0, now.name.length() -1);
        if (now.name.substring(now.name.length()-1).equals("1")) {
            // Both visibilities are set in each branch because a recycled row may have been bound
            // to the other kind.
            viewHold.searchHistoryTagTextView.setVisibility(View.GONE);
            viewHold.searchHistoryWordTextView.setVisibility(View.VISIBLE);
            viewHold.searchHistoryWordTextView.setText(keyword);
            viewHold.searchHistoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity instanceof ActSearchActivity) {
                        ActSearchActivity actSearchActivity = (ActSearchActivity) mActivity;
                        // The marker is added back so the entry is re-recorded with the same word
                        // kind it was read with.
                        actSearchActivity.refreshSearchHistory(keyword + "1");   //词句
                        actSearchActivity.gotoActList(keyword);   //词句
                    } else if (mActivity instanceof ActTagSearchActivity) {
                        ActTagSearchActivity actTagSearchActivity = (ActTagSearchActivity) mActivity;
                        actTagSearchActivity.refreshSearchHistory(keyword + "1");   //词句
                        // On the tag screen both kinds of entry end up as a tag added to the
                        // search.
                        actTagSearchActivity.addActTag(keyword);
                     }
                }
            });
        } else {
            viewHold.searchHistoryWordTextView.setVisibility(View.GONE);
            viewHold.searchHistoryTagTextView.setVisibility(View.VISIBLE);
            viewHold.searchHistoryTagTextView.setText(keyword);
            viewHold.searchHistoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity instanceof ActSearchActivity) {
                        ActSearchActivity actSearchActivity = (ActSearchActivity) mActivity;
                        // Tag entries are always re-recorded with "0", whatever non-"1" marker
                        // they had.
                        actSearchActivity.refreshSearchHistory(keyword + "0");
                        actSearchActivity.gotoTagActList(keyword, false);
                    } else if (mActivity instanceof ActTagSearchActivity) {
                        ActTagSearchActivity actTagSearchActivity = (ActTagSearchActivity) mActivity;
                        actTagSearchActivity.refreshSearchHistory(keyword + "0");
                        actTagSearchActivity.addActTag(keyword);
                    }
                }
            });
        }

        return convertView;
    }

    static class ViewHold {
        public View view;
        public TextView searchHistoryWordTextView;
        public TextView searchHistoryTagTextView;
        public LinearLayout searchHistoryLayout;

        ViewHold(View layout) {
            this.view = layout;
            this.searchHistoryWordTextView = (TextView) view.findViewById(R.id.searchHistoryWord_textView);
            this.searchHistoryTagTextView = (TextView) view.findViewById(R.id.searchHistoryTag_textView);
            this.searchHistoryLayout = (LinearLayout) view.findViewById(R.id.searchHistory_linearLayout);
        }
    }
}
