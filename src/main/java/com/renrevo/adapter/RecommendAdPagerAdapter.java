/*
 * Shows a swipeable strip of ad banners, one poster image per ad, and opens a destination screen
 * when a banner is tapped. refreshData swaps in a whole list and tells the pager to rebuild.
 * instantiateItem inflates a fresh page for each position, loads the poster and attaches a click
 * handler. That handler first reports the click through countAdClick, then chooses
 * ActDetailPageActivity, SponsorPageActivity or the link page from gotoLinkPage, based on the ad
 * type. destroyItem removes the same view object that instantiateItem returned as the page key.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.activity.ActDetailPageActivity;
import com.renrevo.activity.ChainPageActivity;
import com.renrevo.activity.SponsorPageActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.AdBean;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class RecommendAdPagerAdapter extends PagerAdapter {
	
	public final static String AD_INACCESSIBLE_STRING = "无法查看";
	public final static String AD_NOT_SUPPORT_STRING = "当前版本暂不支持，请下载最新版本";
	
	public final static String ACT_POSTER_URL_SUFFIX_STRING = "?imageView/2/w/960/h/540";
	
	public final static int POSTER_DEFAULT_MODE = 2;
	public final static int POSTER_DEFAULT_WIDTH = 960;
	public final static int POSTER_DEFAULT_HEIGHT = 540;
	
	private Activity mActivity;
	private List<AdBean> data;

	public RecommendAdPagerAdapter(Activity paramActivity) {
		mActivity = paramActivity;
		data = new ArrayList<AdBean>();
	}

	/**
	 * Keeps the caller's list reference rather than copying it, so getData returns that same list;
	 * a null list would make getCount throw.
	 */
	public void refreshData(List<AdBean> paramList) {
		data = paramList;
		notifyDataSetChanged();
	}
	
	public List<AdBean> getData() {
		return data;
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * instantiateItem returns the page view itself as its key, so an identity check is enough to
	 * match a view to its page.
	 */
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Pages are not recycled: every call inflates a new layout, and the ViewHold is used only
	 * locally to find the poster view.
	 */
	public Object instantiateItem(ViewGroup viewGroup, int index) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.item_recommend_ad_viewpager, null);
		ViewHold viewHold = new ViewHold(view);
		
		// Declared final so the anonymous click listener can capture the ad for this page.
		final AdBean now = data.get(index);
		
		// The ad's figure URL is first passed through KeepImageUtils.keepBannerImageUrl, and the
		// poster is loaded from the URL that returns.
		ImageLoaderHelper.displayActPoster(KeepImageUtils.keepBannerImageUrl(now.getAdfigureurl()), viewHold.posterImageView);
		
		viewHold.posterImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click is counted before the type check, so taps on unsupported types or on
				// ads with a missing payload are still reported.
				countAdClick(now.getAdid());
				// The type string is dereferenced directly, so it must be non-null; only exact
				// matches of "act", "link" and "sponsoract" lead anywhere, and anything else shows
				// the not-supported toast.
				if (now.getAdtype().equals("act")) {
					if (now.getAct() != null ) {
						// An act with a non-empty id opens its detail page with the whole bean; a
						// null or empty id falls back to opening the act's linkurl in the link
						// page.
						if (now.getAct().getId() != null && now.getAct().getId().length()>0) {
							Intent i = new Intent(mActivity, ActDetailPageActivity.class);
							i.putExtra("act", now.getAct());
							mActivity.startActivityForResult(i, 1);
						} else {
							gotoLinkPage(now.getAct().getLinkurl(), now);
						}
					} else
						Toast.makeText(mActivity, AD_INACCESSIBLE_STRING, Toast.LENGTH_SHORT).show();
				} else if (now.getAdtype().equals("link")) {
					if (now.getLink() != null) {
						gotoLinkPage(now.getLink().getLinkurl(), now);
					} else
						Toast.makeText(mActivity, AD_INACCESSIBLE_STRING, Toast.LENGTH_SHORT).show();
				} else if (now.getAdtype().equals("sponsoract")) {
					if (now.getSponsoract() != null ) {
						// Same rule as for acts: a sponsor act with an id opens the sponsor page,
						// and one without an id opens its linkurl instead.
						if (now.getSponsoract().getId() != null && now.getSponsoract().getId().length()>0) {
							Intent i = new Intent(mActivity, SponsorPageActivity.class);
							i.putExtra("sponsorActBean", now.getSponsoract());
							mActivity.startActivityForResult(i, 1);
						} else {
							gotoLinkPage(now.getSponsoract().getLinkurl(), now);
						}
					} else
						Toast.makeText(mActivity, AD_INACCESSIBLE_STRING, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, AD_NOT_SUPPORT_STRING, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// -1 is MATCH_PARENT, so the page fills the pager in both width and height.
		viewGroup.addView(view, -1, -1);
		return view;
	}
	
	/**
	 * Sends the ad id, and adds the session id and user id only when UserInfo.isLogin is set; the
	 * request is fire-and-forget, and its result is not examined here.
	 */
	private void countAdClick(String adId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("adid", adId));
		if (UserInfo.isLogin) {
			nameValuePairs.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
			nameValuePairs.add(new BasicNameValuePair("userid", UserInfo.userId));
		}
		WebUtils
			.AsynHttpConnect(2,
					"http://www.app.example/foo/api/v1/apptoptapad/addandroidclickcount/", nameValuePairs, BaseBean.class);
	}

	public void destroyItem(ViewGroup viewGroup, int index, Object view) {
		viewGroup.removeView((View) view);
	}

	static class ViewHold {
		public ImageView posterImageView;
		public View view;

		ViewHold(View layout) {
			view = layout;
			posterImageView = (ImageView) view.findViewById(R.id.poster_imageView);
		}
	}
	
	/**
	 * The link page gets both the target URL and the ad's figure URL, so it can show the banner
	 * image alongside the link.
	 */
	private void gotoLinkPage(String chainUrl, AdBean now) {
		Intent i = new Intent(mActivity, ChainPageActivity.class);
		i.putExtra("chainUrl", chainUrl);
		i.putExtra("figureUrl", now.getAdfigureurl());
		mActivity.startActivityForResult(i, 1);
	}
}
