/*
 * Builds the row list for a city picker with sticky letter headers and a fast-scroll index.
 * refreshData sorts the given cities by the first letter of their spelling, then prepareData lays
 * out the rows: a location placeholder at position 0, copies of the popular cities, and then every
 * city. Alongside the rows it records the position where each section starts and that section's
 * key. getSectionForPosition maps a row to its section, which drives both the sticky header id and
 * the header text. setLocationCityText later rewrites the placeholder row in place.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.jsonbean.CityBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * City list adapter with sticky section headers: the located city first,
 * then the popular cities, then all cities grouped by first letter.
 */

@SuppressLint("DefaultLocale")
public class SwitchCityListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    
	/**
	 * Orders only by the upper-cased first character of the spelling and returns 0 for ties;
	 * Collections.sort is stable, so cities with the same letter keep their input order.
	 */
	private static Comparator<CityBean> comparator = new Comparator<CityBean>() {
		public int compare(CityBean o1, CityBean o2) {
			int rtn = 0;
			long ll = o1.getSpelling().toUpperCase().charAt(0) - o2.getSpelling().toUpperCase().charAt(0);
			if (ll > 0)
				rtn = 1;
			else if (ll < 0)
				rtn = -1; 
			return rtn;
		}
	};
	
	static class ViewHolder {
        public View view;
        public TextView textView;
    	
    	public ViewHolder(View layout) {
	    	this.view = layout;
	    	this.textView = (TextView) view.findViewById(R.id.city_textView);
    	}
    }
	
	static class HeaderViewHolder {
        public View view;
        public TextView textView;
    	
    	public HeaderViewHolder(View layout) {
	    	this.view = layout;
	    	this.textView = (TextView) view.findViewById(R.id.header_textView);
    	}
    }
	
	/**
	 * Section keys stored for the location and popular sections; getHeaderView replaces them with
	 * the readable header texts.
	 */
	public static final String LOCATION_CITY_SECTION_TEXT = "@";
	public static final String POPULAR_CITY_SECTION_TEXT = "#";
	public static final String LOCATING_CITY_TEXT = "正在定位城市...";
	public static final String LOCATING_CITY_FAILED_TEXT = "定位失败，请检查网络...";
	public static final String EXCLUDE_LOCATING_CITY_PREFIX = "您所在城市";
	public static final String EXCLUDE_LOCATING_CITY_SUFFIX = "尚未开通";
	public static final String LOCATION_CITY_HEADER_TEXT = "定位城市";
	public static final String POPULAR_CITY_HEADER_TEXT = "热门城市";
	
	private final Activity mActivity;
	private LayoutInflater mInflater;
    private List<CityBean> mCountries;
    /**
     * Start position of each section in mCountries, kept ascending and index-aligned with
     * mSectionStrings.
     */
    private List<Integer> mSectionIndices;
    private List<String> mSectionStrings;
    
	public SwitchCityListViewAdapter(Activity activity) {
		mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        mCountries = new ArrayList<CityBean>();
        mSectionIndices = new ArrayList<Integer>();
        mSectionStrings = new ArrayList<String>();
    }
	
	/**
	 * Null or empty input is ignored, so the previous rows and sections stay on screen.
	 */
	public void refreshData(List<CityBean> data) {
		if (data == null || data.size() == 0)
			return;
        mCountries.clear();
        mSectionIndices.clear();
        mSectionStrings.clear();
        prepareData(data);
        notifyDataSetChanged();
	}
	
	
	private void prepareData(List<CityBean> data) {
		// Sorts the caller's list in place before the rows are built.
		Collections.sort(data, comparator);
		// set location city
		mCountries.add(new CityBean(null, LOCATING_CITY_TEXT));
		mSectionIndices.add(0);
        mSectionStrings.add(LOCATION_CITY_SECTION_TEXT);
		// set popular city
		int i;
		for (i=0; i<data.size(); ++i) {
			CityBean tmpCityBean = data.get(i);
			if (tmpCityBean.getIspopular() == 1) {
				mCountries.add(new CityBean(tmpCityBean.getCityencoding(), tmpCityBean.getName()));
			}
		}
		// The popular section is added only if at least one popular city was copied, since size 1
		// means only the placeholder exists.
		if (mCountries.size() > 1) {
			mSectionIndices.add(1);
	        mSectionStrings.add(POPULAR_CITY_SECTION_TEXT);
		}
		char lastFirstChar = ' ';
    	// Popular cities appear a second time here under their letter. For example, sorted
    	// spellings beijing (popular), baoding and changsha give rows [placeholder, beijing,
    	// beijing, baoding, changsha], starts [0,1,2,4] and keys [@,#,B,C].
    	for (i=0; i<data.size(); ++i) {
    		CityBean tmpCityBean = data.get(i);
    		if (tmpCityBean.getSpelling().toUpperCase().charAt(0) != lastFirstChar) {
    			mSectionIndices.add(mCountries.size());
    			lastFirstChar = tmpCityBean.getSpelling().toUpperCase().charAt(0);
    			mSectionStrings.add(String.valueOf(lastFirstChar));
            }
    		mCountries.add(new CityBean(tmpCityBean.getCityencoding(), tmpCityBean.getName()));
    	}
	}
	
	/**
	 * Before any refreshData the list is empty, so this only triggers a redraw without storing the
	 * city.
	 */
	public void setLocationCityText(String cityEncoding, String cityName) {
		if (mCountries != null && mCountries.size() > 0) { // 如果有定位界面
			mCountries.get(0).setCityencoding(cityEncoding);
			mCountries.get(0).setName(cityName);
		}
		notifyDataSetChanged();
	}

	@Override
    public int getCount() {
        return mCountries.size();
    }

	@Override
    public Object getItem(int position) {
        return mCountries.get(position);
    }

	@Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_switch_city_listview, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(mCountries.get(position).getName());
        return convertView;
    }

	@Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
		final HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_switch_city_sticky_header_listview, parent, false);
            headerViewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(headerViewHolder);
        } else {
        	headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        
        // Gets the header text from the row's section key; the two special keys become readable
        // labels and letter keys are shown as they are.
        String headerString = mSectionStrings.get(getSectionForPosition(position));
        if (headerString.equals(LOCATION_CITY_SECTION_TEXT)) {
        	headerViewHolder.textView.setText(LOCATION_CITY_HEADER_TEXT);
        }
        else if (headerString.equals(POPULAR_CITY_SECTION_TEXT)) {
        	headerViewHolder.textView.setText(POPULAR_CITY_HEADER_TEXT);
        }
        else {
        	headerViewHolder.textView.setText(headerString);
        }
        return convertView;
    }

	@Override
    public long getHeaderId(int position) {
        // Using the section index as the header id makes every row in one section share a single
        // sticky header.
        return getSectionForPosition(position);
    }

	@Override
    public int getPositionForSection(int section) {
        // Out-of-range section numbers are clamped to the first or last section instead of
        // throwing.
        if (mSectionIndices.size() == 0) {
            return 0;
        }
        if (section >= mSectionIndices.size()) {
            section = mSectionIndices.size() - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices.get(section);
    }

	@Override
    public int getSectionForPosition(int position) {
        // Linear scan for the first section start greater than the position; the section before it
        // holds the row. With starts [0,1,2,4], position 3 is first below 4 and maps to section 2,
        // and position 0 maps to section 0.
        for (int i = 0; i < mSectionIndices.size(); i++) {
            if (position < mSectionIndices.get(i)) {
                return i - 1;
            }
        }
        // Rows at or past the last section start belong to the last section.
        return mSectionIndices.size() - 1;
    }

	@Override
    public Object[] getSections() {
        return mSectionStrings.toArray();
    }
	
}
