/*
 * Binds a list of sponsor activities to list rows and handles taps on them. getView reuses one
 * ViewHold per recycled row, fills it from the SponsorActBean at that position, and attaches click
 * listeners that open detail, organisation or login screens. Tapping the give badge of an item in
 * state 2 sends an asynchronous request. Its reply reaches a GoodHandler bound to that same bean,
 * which updates the bean in place, asks the hosting SponsorListActivity to refresh its counters,
 * redraws the list and then opens one of two advert screens. refreshData replaces the list and
 * addData extends it, and each is followed by a redraw.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.activity.ChooseLoginActivity;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.activity.SponsorAdvert0Activity;
import com.renrevo.activity.SponsorAdvert1Activity;
import com.renrevo.activity.SponsorListActivity;
import com.renrevo.activity.SponsorPageActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.application.XJYApplication;
import com.renrevo.image.CircularImage;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.SponsorActBean;
import com.renrevo.jsonbean.SponsorGoodReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SponsorListListViewAdapter extends BaseAdapter {
	
	/**
	 * Used for inflating rows, showing toasts and starting activities; GoodHandler also casts it
	 * to SponsorListActivity, so it must be one when a give request is made.
	 */
	private Activity mActivity;
 	/**
 	 * Backing list whose elements are the same bean objects the click listeners and GoodHandler
 	 * capture, so mutating them changes what the next redraw shows.
 	 */
 	private List<SponsorActBean> data;
 	/**
 	 * Loaded once per adapter and applied to the finish, raised and left-day texts of every row.
 	 */
 	private Typeface type;
 	
 	ProgressDialog progressDialog=null;
 	
 	/**
 	 * Caches the row's child views so findViewById runs only when a row is first inflated, not on
 	 * every recycle.
 	 */
 	static class ViewHold {
		public View view;
		public RelativeLayout sponsorLayout;
    	public ImageView sponsorListBg;
    	public ImageView sponsorListGiveJY;
    	public TextView sponsorTotalday;
    	public TextView sponsorMoney;
    	public TextView sponsorTitle;
    	public CircularImage sponsorPromoterImageView;
    	public TextView sponsorPromoterTextView;
		public CircularImage sponsorFundImageView;
    	public TextView sponsorFundTextView;
    	public ProgressBar sponsorFinishProgressBar;
    	public TextView sponsorMoneyRate;
    	public TextView sponsorFinish;
    	public TextView sponsorRaised;
    	public TextView sponsorLeftday;
		
		ViewHold(View layout) {
			this.view = layout;
			this.sponsorLayout = (RelativeLayout) view.findViewById(R.id.sponsor_relativeLayout);
			this.sponsorListBg = (ImageView) view.findViewById(R.id.sponsorListBg_ImageView);
			this.sponsorListGiveJY = (ImageView) view.findViewById(R.id.sponsorList_givejy);
			this.sponsorTotalday = (TextView) view.findViewById(R.id.sponsorList_totalday);
			this.sponsorMoney = (TextView) view.findViewById(R.id.sponsorList_money);
			this.sponsorTitle = (TextView) view.findViewById(R.id.sponsorTitle_textView);
			this.sponsorPromoterImageView = (CircularImage) view.findViewById(R.id.sponsorPromoter_imageView);
			this.sponsorPromoterTextView = (TextView) view.findViewById(R.id.sponsorPromoter_TextView);
			this.sponsorFundImageView = (CircularImage) view.findViewById(R.id.sponsorFund_imageView);
			this.sponsorFundTextView = (TextView) view.findViewById(R.id.sponsorFund_TextView);
			this.sponsorFinishProgressBar = (ProgressBar) view.findViewById(R.id.sponsorFinish_progressBar);
			this.sponsorMoneyRate = (TextView) view.findViewById(R.id.sponsorMoneyRate_textView);
			this.sponsorFinish = (TextView) view.findViewById(R.id.sponsorFinish_textView);
			this.sponsorRaised = (TextView) view.findViewById(R.id.sponsorRaised_textView);
			this.sponsorLeftday = (TextView) view.findViewById(R.id.sponsorLeftday_textView);
		}
	}
 	
 	/**
 	 * Appended to every poster URL before loading, so each poster request carries this query
 	 * suffix.
 	 */
 	private final String IMAGE_CUTTING = "?imageView/2/w/720/h/350/";
 	
 	public SponsorListListViewAdapter(Activity activity) {
 		mActivity = activity;
 		data = new ArrayList<SponsorActBean>();
 		type = Typeface.createFromAsset(XJYApplication.getInstance().getAssets(), "fonts/Gabo.ttf");
 	}
 	
 	/**
 	 * Keeps the caller's list object itself rather than a copy, so a later addData appends into
 	 * that same list.
 	 */
 	public void refreshData(List<SponsorActBean> data) {
		this.data = data;
		notifyDataSetChanged();
 	}
 	
 	public List<SponsorActBean> getData() {
 		return this.data;
 	}
 	
 	/**
 	 * Appends in place to the current list; the adapter starts with its own empty ArrayList, so
 	 * this works before any refreshData.
 	 */
 	public void addData(List<SponsorActBean> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
 	}
 	
	public int getCount() {
		return data.size();
	}

	public SponsorActBean getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		//create view holder
		ViewHold vh;
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view; the holder is stored as
			// the tag so the else branch can fetch it back.
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_sponsor_list_listview, null);
			vh = new ViewHold(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHold)convertView.getTag();
		}
		
		final SponsorActBean now = data.get(position);
		
		ImageLoaderHelper.displayActPoster(now.getFigureurl() + IMAGE_CUTTING, vh.sponsorListBg);
		// Visibility is reset on every bind because a recycled row may have been hidden by state 4
		// on an earlier item; states outside 1 to 4 keep whatever background the recycled row
		// already had.
		vh.sponsorListGiveJY.setVisibility(View.VISIBLE);
		switch (now.getSponsorsstate()) {
			case 1:
				vh.sponsorListGiveJY.setBackgroundResource(R.drawable.sponsor_givejy_status1);
				break;
			case 2:
				// In state 2 the badge shows one of two images depending on whether this item's
				// flag is still 0; GoodHandler sets it to 1 after a successful request.
				if (now.getIf_good() == 0)
					vh.sponsorListGiveJY.setBackgroundResource(R.drawable.sponsor_givejy_status21);
				else
					vh.sponsorListGiveJY.setBackgroundResource(R.drawable.sponsor_givejy_status23);
				break;
			case 3:
				vh.sponsorListGiveJY.setBackgroundResource(R.drawable.sponsor_givejy_status3);
				break;
			case 4:
				vh.sponsorListGiveJY.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		
		ImageLoaderHelper.displayAvatar(now.getOrg().getFigureurl(), vh.sponsorPromoterImageView);
		ImageLoaderHelper.displayAvatar(now.getSponsors().getLogo(), vh.sponsorFundImageView);
		
		vh.sponsorTitle.setText(now.getTitle());
		vh.sponsorTotalday.setText(now.getTotalday() + "天");
		// Drops the last two characters of the amount's string form, so a value that prints as
		// 500.0 is shown as 500元.
		vh.sponsorMoney.setText(String.valueOf(now.getMoney()).substring(0, String.valueOf(now.getMoney()).length()-2) + "元");
		vh.sponsorPromoterTextView.setText(now.getOrg().getName());
		vh.sponsorFundTextView.setText(now.getSponsors().getName());
		// The progress bar takes the rate truncated to an int, while the text below shows the
		// unrounded value with a percent sign.
		vh.sponsorFinishProgressBar.setProgress((int) now.getRate());
		
		vh.sponsorFinish.setTypeface(type);
		vh.sponsorRaised.setTypeface(type);
		vh.sponsorLeftday.setTypeface(type);
		vh.sponsorMoneyRate.setText(" = " + now.getMoneyrate() + "元");
		vh.sponsorFinish.setText(now.getRate() + "%");
		vh.sponsorRaised.setText("￥" + now.getCurrentmoney());
		vh.sponsorLeftday.setText(now.getLeftday() + "天");
		
		//listen item event
		vh.sponsorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(mActivity, SponsorPageActivity.class);
				intent.putExtra("sponsorActBean", now);
				intent.putExtra("isLogin", UserInfo.isLogin);
				// Result code 1 is used for every screen started from this adapter, so the host
				// receives all their results the same way.
				mActivity.startActivityForResult(intent, 1);
			}
        });
		vh.sponsorListBg.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	final Intent intent = new Intent(mActivity, SponsorPageActivity.class);
				intent.putExtra("sponsorActBean", now);
				intent.putExtra("isLogin", UserInfo.isLogin);
				mActivity.startActivityForResult(intent, 1);
	        }
        });
		vh.sponsorPromoterImageView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	final Intent intent = new Intent(mActivity, OrgPageActivity.class);
				intent.putExtra("orgId", now.getOrg().getId());
				intent.putExtra("orgName", now.getOrg().getName());
				intent.putExtra("figureurl", now.getOrg().getFigureurl());
				mActivity.startActivityForResult(intent, 1);
	        }
        });
		vh.sponsorListGiveJY.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
		     	// Taps are ignored unless the item is in state 2; logged-out users are sent to the
		     	// login chooser instead of making the request.
		     	if (now.getSponsorsstate() == 2) {
		     		if (UserInfo.isLogin == false) {
		     			Intent intent = new Intent(mActivity, ChooseLoginActivity.class);
		     			mActivity.startActivityForResult(intent, 1);
		     		} else {
		     			List<NameValuePair> params=new ArrayList<NameValuePair>();
		 	        	params.add(new BasicNameValuePair("userid",UserInfo.userId));
		 	        	params.add(new BasicNameValuePair("sessionid",UserInfo.userSessionId));
		 	        	params.add(new BasicNameValuePair("sponsorsactid",now.getId()));
		             	// A new GoodHandler is built per tap so the reply is applied to the bean
		             	// that was tapped, even if the row has since been recycled for another
		             	// item.
		             	WebUtils.AsynHttpConnectWithNonCancelableDialog(2, 
		             			new GoodHandler(now), 
		             			mActivity, 
		             			"https://www.sponsor-service.example/foo/api/v1/sponsorsactivity/androidaddgood/", 
		             			params, 
		             			SponsorGoodReturnBean.class);
		     		}
		     	}
	        }
        });
		
		return convertView;
	}
	
	//good handler
	@SuppressLint("HandlerLeak")
	class GoodHandler extends Handler {
		/**
		 * The bean from the adapter's list, not a copy, so the in-place updates below show in the
		 * list after notifyDataSetChanged.
		 */
		private SponsorActBean mSponsorActBean;
		
		public GoodHandler(SponsorActBean sponsorActBean) {
			this.mSponsorActBean = sponsorActBean;
		}
		
		@Override
		public void handleMessage(Message msg) {
            // Status 200 means msg.obj holds the parsed reply bean; any other status treats
            // msg.obj as a message and only shows it.
            if (msg.what == 200) {
            	SponsorGoodReturnBean resultBean = (SponsorGoodReturnBean)msg.obj;
            	// A non-null error is shown as a toast and stops processing, so no counters change
            	// and no advert opens.
            	if (resultBean.getError() != null) {
	        		if (resultBean.getError().equals("weixin user only")) {
	        			Toast.makeText(mActivity, "只有微信用户才能送酱油", Toast.LENGTH_SHORT).show();
	        		} else {
	        			Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
	        		}
	        	} else {
	        		// State 0 adds the per-give amount to the raised total and marks the item as
	        		// given; state 3 only marks it as given.
	        		if (resultBean.getState() == 0) { //addgood直接成功
	        			((SponsorListActivity)mActivity).changeGoodCount(mSponsorActBean.getMoneyrate());

        				mSponsorActBean.setIf_good(1);
        				mSponsorActBean.setCurrentmoney(mSponsorActBean.getCurrentmoney() + mSponsorActBean.getMoneyrate());
        				// The raised total is capped at the target. For example, with a target of
        				// 1000, a total of 990 and a per-give amount of 20, the sum 1010 is cut to
        				// 1000 and the rate becomes 100.
        				if (mSponsorActBean.getCurrentmoney() >= mSponsorActBean.getMoney()) {
        					mSponsorActBean.setCurrentmoney(mSponsorActBean.getMoney());
        				}
        				mSponsorActBean.setRate((int)(mSponsorActBean.getCurrentmoney()/mSponsorActBean.getMoney()*100));
        				((SponsorListActivity)mActivity).refreshGoodInfoLayout();
        				notifyDataSetChanged();
	        		} else if (resultBean.getState() == 3) {
	        			mSponsorActBean.setIf_good(1);
	        			notifyDataSetChanged();
	        		}
	        		
	        		// Runs for any error-free reply, whatever its state, and picks the advert
	        		// screen by figure type: 0 opens the first layout with msg0, and every other
	        		// value opens the second with msg1.
	        		if (resultBean.getAd().getAdfiguretype() == 0) {
			        	Intent intent = new Intent();
						intent.setClass(mActivity, SponsorAdvert0Activity.class);
						intent.putExtra("act", resultBean.getAd().getAct());
						intent.putExtra("msg0", resultBean.getAd().getMsg_0());
						intent.putExtra("adlinktype", resultBean.getAd().getAdlinktype());
						intent.putExtra("appfigureurl", resultBean.getAd().getAppfigureurl());
						intent.putExtra("applinkurl", resultBean.getAd().getApplinkurl());
						mActivity.startActivityForResult(intent, 1);
			        } else {
			        	Intent intent = new Intent();
			        	intent.setClass(mActivity, SponsorAdvert1Activity.class);
			        	intent.putExtra("act", resultBean.getAd().getAct());
			        	intent.putExtra("msg1", resultBean.getAd().getMsg_1());
			        	intent.putExtra("adlinktype", resultBean.getAd().getAdlinktype());
			        	intent.putExtra("appfigureurl", resultBean.getAd().getAppfigureurl());
			        	intent.putExtra("applinkurl", resultBean.getAd().getApplinkurl());
			        	mActivity.startActivityForResult(intent, 1);
			        }
	        	}
            } else {
            	Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
	}
	
}
