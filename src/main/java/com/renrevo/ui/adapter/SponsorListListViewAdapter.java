/*
 * Shows a list of sponsored campaigns, binding each bean to a row with a poster, a status button,
 * organiser and sponsor avatars, amounts and progress. Taps on the row or poster open the campaign
 * page, and the organiser avatar opens the organiser page, all started for result with request
 * code 1. The status button acts only in state 2: a logged-out user is sent to login, and
 * otherwise a request is sent and GoodHandler applies the reply. GoodHandler edits the row's bean
 * in place, calls back into the host as a SponsorListActivity, refreshes the list and opens one of
 * two advert screens.
 */
package com.renrevo.ui.adapter;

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
import com.renrevo.domain.jsonbean.SponsorActBean;
import com.renrevo.domain.jsonbean.SponsorGoodReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.global.XJYApplication;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.SponsorAdvert0Activity;
import com.renrevo.ui.activity.SponsorAdvert1Activity;
import com.renrevo.ui.activity.SponsorListActivity;
import com.renrevo.ui.activity.SponsorPageActivity;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SponsorListListViewAdapter extends BaseAdapter {

	ProgressDialog progressDialog = null;
	private Activity mActivity;
	private List<SponsorActBean> data;
	/**
	 * Font read from assets once per adapter and applied on every bind to the finish, raised and
	 * days-left numbers.
	 */
	private Typeface type;

	public SponsorListListViewAdapter(Activity activity) {
		mActivity = activity;
		data = new ArrayList<SponsorActBean>();
		type = Typeface.createFromAsset(
				XJYApplication.getInstance().getAssets(), "fonts/Gabo.ttf");
	}

	/**
	 * Holds the caller's list itself, so addData appends to that same list.
	 */
	public void refreshData(List<SponsorActBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<SponsorActBean> getData() {
		return data;
	}

	public void addData(List<SponsorActBean> more) {
		data.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SponsorActBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// A fresh row is inflated once and its holder stored in the tag; later binds reuse it.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_sponsor_list_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		final SponsorActBean now = data.get(position);
		// Suffix added to every poster URL, so the image requested is not the bare getFigureurl()
		// address.
		String IMAGE_CUTTING = "?imageView/2/w/720/h/350/";
		ImageLoaderHelper.displayActPoster(now.getFigureurl() + IMAGE_CUTTING,
				viewHold.sponsorListBg);

		// a recycled row may have had the button hidden by state 4
		viewHold.sponsorListGiveJY.setVisibility(View.VISIBLE);
		// States 1 and 3 get fixed backgrounds, and state 2 picks one of two by whether getIf_good
		// is 0. State 4 hides the button, and any other state keeps the background the recycled
		// view already had.
		switch (now.getSponsorsstate()) {
		case 1:
			viewHold.sponsorListGiveJY
					.setBackgroundResource(R.drawable.sponsor_givejy_status1);
			break;
		case 2:
			if (now.getIf_good() == 0) {
				viewHold.sponsorListGiveJY
						.setBackgroundResource(R.drawable.sponsor_givejy_status21);
			} else {
				viewHold.sponsorListGiveJY
						.setBackgroundResource(R.drawable.sponsor_givejy_status23);
			}
			break;
		case 3:
			viewHold.sponsorListGiveJY
					.setBackgroundResource(R.drawable.sponsor_givejy_status3);
			break;
		case 4:
			viewHold.sponsorListGiveJY.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		ImageLoaderHelper.displayAvatar(now.getOrg().getFigureurl(),
				viewHold.sponsorPromoterImageView);
		ImageLoaderHelper.displayAvatar(now.getSponsors().getLogo(),
				viewHold.sponsorFundImageView);

		viewHold.sponsorTotalday.setText(now.getTotalday() + "天");
		// Drops the last two characters of the amount's text, e.g. a value printed as "500.0"
		// shows as "500元".
		viewHold.sponsorMoney.setText(String.valueOf(now.getMoney()).substring((0),String.valueOf(now.getMoney()).length()-2)
				+ "元");
		viewHold.sponsorTitle.setText(now.getTitle());
		viewHold.sponsorPromoterTextView.setText(now.getOrg().getName());
		viewHold.sponsorFundTextView.setText(now.getSponsors().getName());
		// The bar gets the rate cast to int, while the finish text shows the rate unchanged.
		viewHold.sponsorFinishProgressBar.setProgress((int) now.getRate());
		viewHold.sponsorFinish.setTypeface(type);
		viewHold.sponsorRaised.setTypeface(type);
		viewHold.sponsorLeftday.setTypeface(type);

		viewHold.sponsorMoneyRate.setText(" = " + now.getMoneyrate() + "元");
		viewHold.sponsorFinish.setText(now.getRate() + "%");
		viewHold.sponsorRaised.setText("￥" + now.getCurrentmoney());
		viewHold.sponsorLeftday.setText(now.getLeftday() + "天");

		// Row and poster open the same campaign page, passing the row's bean and the current login
		// flag.
		viewHold.sponsorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SponsorPageActivity.class);
				intent.putExtra("sponsorActBean", now);
				intent.putExtra("isLogin", User.getInstance().isLogin());
				mActivity.startActivityForResult(intent, 1);
			}
		});
		viewHold.sponsorListBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SponsorPageActivity.class);
				intent.putExtra("sponsorActBean", now);
				intent.putExtra("isLogin", User.getInstance().isLogin());
				mActivity.startActivityForResult(intent, 1);
			}
		});
		// The organiser avatar opens the organiser page with its id, name and picture URL.
		viewHold.sponsorPromoterImageView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,
								OrgPageActivity.class);
						intent.putExtra("orgId", now.getOrg().getId());
						intent.putExtra("orgName", now.getOrg().getName());
						intent.putExtra("figureurl", now.getOrg().getFigureurl());
						mActivity.startActivityForResult(intent, 1);
					}
				});

		// Only state 2 triggers anything; in states 1 and 3 the button is visible but taps do
		// nothing.
		viewHold.sponsorListGiveJY.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (now.getSponsorsstate() == 2) {
									if (User.getInstance().isLogin() == false) {
										Intent intent = new Intent(mActivity,
												LoginIndexActivity.class);
										mActivity
												.startActivityForResult(
														intent, 1);
									} else {
										// The request carries the user's id, the session and the
										// campaign id. The handler is given this row's bean, so
										// the reply updates that entry even if the row view is
										// rebound meanwhile.
										List<NameValuePair> params = new ArrayList<NameValuePair>();
										params.add(new BasicNameValuePair(
												"userid", User.getInstance()
														.getUuid()));
										params.add(new BasicNameValuePair(
												"sessionid", User.getInstance()
														.getSessionId()));
										params.add(new BasicNameValuePair(
												"sponsorsactid", now.getId()));
										WebUtils.AsynHttpConnectWithNonCancelableDialog(
												2,
												new GoodHandler(now),
												mActivity,
												AppConfig.PUT_SPONSOR_ACT_LIST_GIVEJY,
												params,
												SponsorGoodReturnBean.class);
									}
								}
							}
						});
		return convertView;
	}

	/**
	 * Caches all view lookups for one row so recycled rows skip findViewById.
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
			this.sponsorLayout = (RelativeLayout) view
					.findViewById(R.id.sponsor_relativeLayout);
			this.sponsorListBg = (ImageView) view
					.findViewById(R.id.sponsorListBg_ImageView);
			this.sponsorListGiveJY = (ImageView) view
					.findViewById(R.id.sponsorList_givejy);
			this.sponsorTotalday = (TextView) view
					.findViewById(R.id.sponsorList_totalday);
			this.sponsorMoney = (TextView) view
					.findViewById(R.id.sponsorList_money);
			this.sponsorTitle = (TextView) view
					.findViewById(R.id.sponsorTitle_textView);
			this.sponsorPromoterImageView = (CircularImage) view
					.findViewById(R.id.sponsorPromoter_imageView);
			this.sponsorPromoterTextView = (TextView) view
					.findViewById(R.id.sponsorPromoter_TextView);
			this.sponsorFundImageView = (CircularImage) view
					.findViewById(R.id.sponsorFund_imageView);
			this.sponsorFundTextView = (TextView) view
					.findViewById(R.id.sponsorFund_TextView);
			this.sponsorFinishProgressBar = (ProgressBar) view
					.findViewById(R.id.sponsorFinish_progressBar);
			this.sponsorMoneyRate = (TextView) view
					.findViewById(R.id.sponsorMoneyRate_textView);
			this.sponsorFinish = (TextView) view
					.findViewById(R.id.sponsorFinish_textView);
			this.sponsorRaised = (TextView) view
					.findViewById(R.id.sponsorRaised_textView);
			this.sponsorLeftday = (TextView) view
					.findViewById(R.id.sponsorLeftday_textView);
		}
	}

	/**
	 * Inner rather than static, so it can reach the adapter's activity and notifyDataSetChanged;
	 * each request gets its own instance holding the tapped bean.
	 */
	@SuppressLint("HandlerLeak")
	class GoodHandler extends Handler {

		private SponsorActBean mSponsorActBean;

		public GoodHandler(SponsorActBean sponsorActBean) {
			mSponsorActBean = sponsorActBean;
		}

		@Override
		public void handleMessage(Message msg) {
			// Code 200 means msg.obj is the parsed reply; any other code carries an object whose
			// text is shown as a toast.
			if (msg.what == 200) {
				SponsorGoodReturnBean resultBean = (SponsorGoodReturnBean) msg.obj;
				// An error ends handling after the toast, with the bean untouched and no advert
				// opened. The one known error string gets a fixed local message, and others are
				// shown as received.
				if (resultBean.getError() != null) {
					if (resultBean.getError().equals("weixin user only")) {
						Toast.makeText(mActivity, "只有微信用户才能送酱油",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, resultBean.getError(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					
					// State 0 counts the gift: the host's counter moves by moneyrate, the bean is
					// marked, and currentmoney grows by moneyrate. It is capped at money before
					// the rate is recomputed, e.g. money 1000, current 950 and moneyrate 100 give
					// 1050, capped to 1000, rate 100. The cast requires the host to be a
					// SponsorListActivity, otherwise it throws ClassCastException.
					if (resultBean.getState() == 0) {
						((SponsorListActivity) mActivity).changeGoodCount(mSponsorActBean.getMoneyrate());
						mSponsorActBean.setIf_good(1);
						mSponsorActBean.setCurrentmoney(mSponsorActBean.getCurrentmoney() + mSponsorActBean.getMoneyrate());
						if(mSponsorActBean.getCurrentmoney() >= mSponsorActBean.getMoney()){
							mSponsorActBean.setCurrentmoney(mSponsorActBean.getMoney());
						}
						mSponsorActBean.setRate((int) (mSponsorActBean.getCurrentmoney() / mSponsorActBean.getMoney() * 100.0F));
						((SponsorListActivity) mActivity).refreshGoodInfoLayout();
						notifyDataSetChanged();
					} else if (resultBean.getState() == 3) {
						mSponsorActBean.setIf_good(1);
						notifyDataSetChanged();
					}
					// Any reply without an error opens an advert, whatever its state. Figure type
					// 0 opens the first advert screen with msg0, and any other type opens the
					// second with msg1; the remaining extras are the same.
					if (resultBean.getAd().getAdfiguretype() == 0) {
						Intent intent = new Intent();
						intent.setClass(mActivity,
								SponsorAdvert0Activity.class);
						intent.putExtra("act", resultBean.getAd().getAct());
						intent.putExtra("msg0", resultBean.getAd().getMsg_0());
						intent.putExtra("adlinktype", resultBean.getAd()
								.getAdlinktype());
						intent.putExtra("appfigureurl", resultBean.getAd()
								.getAppfigureurl());
						intent.putExtra("applinkurl", resultBean.getAd()
								.getApplinkurl());
						mActivity.startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent();
						intent.setClass(mActivity,
								SponsorAdvert1Activity.class);
						intent.putExtra("act", resultBean.getAd().getAct());
						intent.putExtra("msg1", resultBean.getAd().getMsg_1());
						intent.putExtra("adlinktype", resultBean.getAd()
								.getAdlinktype());
						intent.putExtra("appfigureurl", resultBean.getAd()
								.getAppfigureurl());
						intent.putExtra("applinkurl", resultBean.getAd()
								.getApplinkurl());
						mActivity.startActivityForResult(intent, 1);
					}
				}
			} else {
				Toast.makeText(mActivity, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
