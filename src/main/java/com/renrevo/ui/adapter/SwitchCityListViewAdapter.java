/*
 * Builds a sticky-header, section-indexed city picker list from a flat list of cities. refreshData
 * sorts the input by the first letter of each city's spelling. prepareData then fills three
 * parallel lists: mCountries holds the rows, mSectionIndices the row where each section starts,
 * and mSectionStrings each section's label. Row 0 is a placeholder for the located city, followed
 * by the popular cities and then every city grouped by initial. getSectionForPosition maps a row
 * back to its section, and both the header id and the header text come from that.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.CityBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@SuppressLint("DefaultLocale")
public class SwitchCityListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter,
		SectionIndexer {
	
	public static final String EXCLUDE_LOCATING_CITY_PREFIX = "您所在城市"; //不可点击城市List标头前缀文字
	public static final String EXCLUDE_LOCATING_CITY_SUFFIX = "尚未开通"; //不可点击城市List标头后缀文字
	public static final String LOCATION_CITY_HEADER_TEXT = "定位城市"; //定位城市Section 定位城市List标头文字
	public static final String POPULAR_CITY_HEADER_TEXT = "热门城市"; //热门城市Section 热门城市List标头文字
	public static final String LOCATING_CITY_TEXT = "正在定位城市..."; //定位中List项文字
	public static final String LOCATING_CITY_FAILED_TEXT = "定位失败，请检查网络..."; //定位失败List项文字
	public static final String LOCATION_CITY_SECTION_TEXT = "@"; //定位城市Section文字
	public static final String POPULAR_CITY_SECTION_TEXT = "#"; //热门城市Section文字
	
	private LayoutInflater mInflater;
	private List<CityBean> mCountries;
	/**
	 * Start rows of the sections in ascending order, which getSectionForPosition relies on;
	 * mSectionStrings holds the matching label at the same index.
	 */
	private List<Integer> mSectionIndices;
	private List<String> mSectionStrings;

	public SwitchCityListViewAdapter(Activity activity) {
		final Activity mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		mCountries = new ArrayList<CityBean>();
		mSectionIndices = new ArrayList<Integer>();
		mSectionStrings = new ArrayList<String>();
	}

	/**
	 * Null or empty input is ignored, so the current rows stay on screen; otherwise all three
	 * lists are cleared before rebuilding so old sections cannot mix with new ones.
	 */
	public void refreshData(List<CityBean> data) {
		if (data != null && data.size() != 0) {
			mCountries.clear();
			mSectionIndices.clear();
			mSectionStrings.clear();
			prepareData(data);
			notifyDataSetChanged();
		}
	}
	
	@SuppressLint("DefaultLocale")
	private void prepareData(List<CityBean> data) {
		// Collections.sort is stable and the comparator looks only at the first letter, so cities
		// sharing an initial keep their input order; the sort also reorders the caller's list.
		int tempSectionIndex = 0;

		// sort the list alphabetically
		Collections.sort(data, comparator);
		
		// Placeholder row whose code and name setLocationCityText fills in later; its section
		// starts at row 0 with label "@".
		mCountries.add(new CityBean(null, LOCATING_CITY_TEXT)); //添加定位城市Section和List
		mSectionIndices.add(tempSectionIndex);
		mSectionStrings.add(LOCATION_CITY_SECTION_TEXT);
		
		// 热门城市
		for (int i = 0; i < data.size(); i++) {
			CityBean cityBean = data.get(i);
			if (cityBean.getIspopular() == 1) {
				mCountries.add(new CityBean(cityBean.getCityencoding(), cityBean.getName()));
			}
		}
		if (mCountries.size() > 1) { //至少要有定位城市List项和热门城市List项，才添加热门城市Section
			mSectionIndices.add(1); //1在定位城市Section后面
			mSectionStrings.add(POPULAR_CITY_SECTION_TEXT);//添加热门城市Section
		}
		
		// Letter sections start after the placeholder and popular rows. Example: input Anshan(A),
		// Beijing(B, popular), Baoding(B) gives rows [locating, Beijing, Anshan, Beijing,
		// Baoding], indices [0,1,2,3] and labels [@,#,A,B], so a popular city appears twice.
		tempSectionIndex = mCountries.size();
		char tempSection = ' ';

		// loop over the entries and add each index to the list of indices
		for (int i = 0; i < data.size(); i++) {
			CityBean cityBean = data.get(i);
			// A new section begins whenever the upper-cased initial differs from the previous one;
			// tempSection starts as a space so the first city normally opens a section, and
			// because the data is sorted each letter opens only once.
			if (cityBean.getSpelling().toUpperCase().charAt(0) != tempSection) {
				mSectionIndices.add(tempSectionIndex);
				tempSection = cityBean.getSpelling().toUpperCase().charAt(0);
				mSectionStrings.add(String.valueOf(tempSection));
			}

			tempSectionIndex++;
			mCountries.add(new CityBean(cityBean.getCityencoding(), cityBean.getName()));
		}
	}

	/**
	 * Orders only by the upper-cased first character of the spelling; the difference is widened to
	 * long and reduced to -1, 0 or 1.
	 */
	private static Comparator<CityBean> comparator = new Comparator<CityBean>() {
		public int compare(CityBean s1, CityBean s2) {
			long diffValue = (long) (s1.getSpelling().toUpperCase().charAt(0) - s2.getSpelling()
					.toUpperCase().charAt(0));
			if (diffValue > 0) {
				return 1;
			} else if (diffValue < 0) {
				return -1;
			} else {
				return 0;
			}
		}
	};
	
	/**
	 * Overwrites code and name of row 0, the location placeholder built by prepareData; when there
	 * are no rows only the change notification happens.
	 */
	public void setLocationCityText(String uuid, String text) {
		if (mCountries != null && mCountries.size() > 0) {
			mCountries.get(0).setCityencoding(uuid);
			mCountries.get(0).setName(text);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_switch_city_listview, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(mCountries.get(position).getName());
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_switch_city_sticky_header_listview,
					parent, false);
			holder = new HeaderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// set header text from the section string
		String headerText = mSectionStrings.get(getSectionForPosition(position));
		switch (headerText) {
		case LOCATION_CITY_SECTION_TEXT:
			headerText = LOCATION_CITY_HEADER_TEXT;
			break;

		case POPULAR_CITY_SECTION_TEXT:
			headerText = POPULAR_CITY_HEADER_TEXT;
			break;
		}
		holder.textView.setText(headerText);
		return convertView;
	}

	/**
	 * Remember that these have to be static, postion=1 should always return the
	 * same Id that is.
	 */
	@Override
	public long getHeaderId(int position) {
		// return the section index as ID because this is what
		// headers are based upon
		return getSectionForPosition(position);
	}

	/**
	 * Clamps out-of-range section numbers to the first or last section; with no sections yet it
	 * returns row 0.
	 */
	@Override
	public int getPositionForSection(int section) {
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
		// Returns the section before the first one that starts after position. With indices
		// [0,1,2,3], row 1 stops at i=2 and returns 1 ("#"); row 4 passes every start and falls
		// through to the last section, 3.
		for (int i = 0; i < mSectionIndices.size(); i++) {
			if (position < mSectionIndices.get(i)) {
				return i - 1;
			}
		}
		return mSectionIndices.size() - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionStrings.toArray();
	}

	/* class for the ListView row */
	static class ViewHolder {
		public View view;
		public TextView textView;

		public ViewHolder(View layout) {
			this.view = layout;
			this.textView = (TextView) view.findViewById(R.id.city_textView);
		}
	}

	/* class for the header view */
	static class HeaderViewHolder {
		public View view;
		public TextView textView;

		public HeaderViewHolder(View layout) {
			this.view = layout;
			this.textView = (TextView) view.findViewById(R.id.header_textView);
		}
	}
}
