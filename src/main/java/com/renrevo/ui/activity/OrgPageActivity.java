/*
 * Shows an organisation's home page: a header with its name and avatar, and a two-tab pager
 * holding an info fragment and a latest-posts fragment. The organisation id, name and avatar URL
 * come from the launching Intent's extras, and the id is also handed to the pager adapter. The
 * subscribe button sends a join or quit request depending on orgIfSubscrib, and the two Handlers
 * update that field and the button icon from the server reply. The state is also written into the
 * activity's own Intent, which finish() returns to the caller with result code 12.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.SubscribeReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.adapter.OrgPagerFragmentAdapter;
import com.renrevo.ui.fragment.OrgPagerInfoFragment;
import com.renrevo.ui.fragment.OrgPagerPublishedFragment;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.ui.view.viewpagerindicator.UnderlinePageIndicator;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>描述:机构首页 </p>
 */
@SuppressLint("HandlerLeak")
public class OrgPageActivity extends BaseActivity {

	private String orgId;// 机构的id
	private String orgName;// 机构的名称
	private String orgFigureUrl;// 机构的头像
	private TextView orgNameTextView;// 显示机构的名称
	private TextView orgCenternameTextView;// 显示在中间的机构名称
	private CircularImage avatarCircularImage;// 显示机构的头像
	private ImageView interestAddCancelButton;// 显示机构是否被订阅，并可以点击
	/**
	 * 0 means not subscribed, 1 subscribed; stays 0 until setOrgSubscribed is called, so the first
	 * tap of the subscribe button sends a join request.
	 */
	private int orgIfSubscrib = 0;// 机构是否被用户订阅
	private UnderlinePageIndicator orgPagerIndicator; // 机构首页切换出具有底线的切换带
	private ViewPager orgPagerViewpager;
	private OrgPagerInfoFragment orgPagerInfoFragment;// 机构信息
	private OrgPagerPublishedFragment orgPagerPublishedFragment;// 机构最新发布

	@Override
	protected void initView(final Bundle savedInstanceState) {
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.layout_org_page_activity);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		avatarCircularImage = (CircularImage) findViewById(R.id.avatar_imageView);
		orgNameTextView = (TextView) findViewById(R.id.orgName_editText);
		orgCenternameTextView = (TextView) findViewById(R.id.org_centername_textView);
		interestAddCancelButton = (ImageView) findViewById(R.id.interestAddCancel_imageView);
		orgPagerIndicator = (UnderlinePageIndicator) findViewById(R.id.org_pager_indicator);
		orgPagerViewpager = (ViewPager) findViewById(R.id.org_pager_viewpager);
	}

	@Override
	protected void initData(final Bundle savedInstanceState) {
		Intent intent = getIntent();
		orgId = intent.getStringExtra("orgId");
		orgName = intent.getStringExtra("orgName");
		orgFigureUrl = intent.getStringExtra("figureurl");

		// Fragment order fixes the page indices used in initEvent: 0 is the info page and 1 is the
		// published page.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		orgPagerInfoFragment = new OrgPagerInfoFragment();
		orgPagerPublishedFragment = new OrgPagerPublishedFragment();
		fragments.add(orgPagerInfoFragment);
		fragments.add(orgPagerPublishedFragment);

		orgPagerViewpager.setAdapter(new OrgPagerFragmentAdapter(getSupportFragmentManager(), fragments, orgId));
		orgPagerIndicator.setViewPager(orgPagerViewpager);
		orgPagerIndicator.setFades(false);

		setOrgName(orgName);
		setOrgAvatar(orgFigureUrl);
	}

	@Override
	protected void initEvent(final Bundle savedInstanceState) {
		// 机构基本信息
		findViewById(R.id.orginfo_orgpager_frameLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orgPagerViewpager.setCurrentItem(0);
			}
		});
		// 最新发布
		findViewById(R.id.orgpublish_orgpager_frameLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the published tab while it is already showing reloads its data instead
				// of switching pages.
				if (1 == orgPagerViewpager.getCurrentItem()) {
					orgPagerPublishedFragment.refreshData();
				} else {
					orgPagerViewpager.setCurrentItem(1);
				}
			}
		});
		// 联系
		findViewById(R.id.contactOrg_imageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orgPagerInfoFragment.contactOrg();
			}
		});
		// 返回
		findViewById(R.id.return_imageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 显示头像详细
		avatarCircularImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrgPageActivity.this, ShowImageActivity.class);
				intent.putExtra("title", orgName);
				intent.putExtra("toShowImageUri", orgFigureUrl);
				intent.putExtra("srcImageUri", orgFigureUrl);
				// The same URL is passed as both the image to show and its source.
				startActivityForResult(intent, 1);
			}
		});
		// 机构是否被订阅
		interestAddCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!User.getInstance().isLogin()) {// 还没有登录的话，跳转到登录页面
					Intent intent = new Intent(OrgPageActivity.this, LoginIndexActivity.class);
					startActivityForResult(intent, 1);
				} else {// 已经登录的，执行向服务器发送订阅或者取消订阅请求
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("organizerid", orgId));
					params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
					params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
					// The request follows the local flag: 0 adds joingroup=1 to the
					// add-subscription URL and is answered by addSubscriptionHandle; any other
					// value adds quitgroup=1 to the cancel URL and is answered by
					// cancelSubscriptionHandle.
					if (orgIfSubscrib == 0) {
						params.add(new BasicNameValuePair("joingroup", String.valueOf(1)));

						WebUtils.AsynHttpConnectWithNonCancelableDialog(2, addSubscriptionHandle,
								OrgPageActivity.this, AppConfig.PUT_ADD_SUBSCRIPTION, params, SubscribeReturnBean.class);
					} else {
						params.add(new BasicNameValuePair("quitgroup", String.valueOf(1)));

						WebUtils.AsynHttpConnectWithNonCancelableDialog(2,
								cancelSubscriptionHandle, OrgPageActivity.this, AppConfig.PUT_CANCEL_SUBSCRIPTION,
								params, SubscribeReturnBean.class);
					}
				}
			}
		});
	}

	/**
	 * 显示机构头像
	 */
	public void setOrgAvatar(String figureUrl) {
		ImageLoaderHelper.displayAvatar(figureUrl, avatarCircularImage);
	}

	/**
	 * 加载机构的订阅状态
	 */
	public void setOrgSubscribed(int ifSubscribed) {
		// Also stores the value as the orgIfSubscrib extra on this activity's own Intent, so the
		// Intent that finish() returns with result code 12 carries the latest state.
		orgIfSubscrib = ifSubscribed;
		// 把机构的状态发给调用这个页面的activity
		Intent intent = getIntent();
		intent.putExtra("orgIfSubscrib", orgIfSubscrib);
	}

	/**
	 * 设置订阅按钮显示的图片
	 */
	public void setOrgSubscribedButton(int imageId) {
		interestAddCancelButton.setImageResource(imageId);
	}

	/**
	 * 设置名称
	 */
	public void setOrgName(String Name) {
		orgNameTextView.setText(Name);
		orgCenternameTextView.setText(Name);
	}

	public String getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getOrgFigureUrl() {
		return orgFigureUrl;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// Also calls the info fragment's onResume directly each time this activity resumes.
		orgPagerInfoFragment.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Returns the launching Intent itself, including any orgIfSubscrib extra added by
		// setOrgSubscribed.
		setResult(12, getIntent());
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result, including the ones for login (request code 1) and image viewing,
		// to both fragments so that they can react.
		orgPagerInfoFragment.onActivityResult(requestCode, resultCode, data);
		orgPagerPublishedFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Expects what 200 with a parsed SubscribeReturnBean in obj; for any other code obj is treated
	 * as an error string and shown as a toast.
	 */
	public Handler addSubscriptionHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				SubscribeReturnBean resultBean = (SubscribeReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					// A "duplicated" error is handled like success: the user is marked subscribed
					// and the button shows the cancel icon. Any other error is only toasted, and
					// the state stays as it was.
					if (resultBean.getError().equals("duplicated")) {
						setOrgSubscribed(1);
						setOrgSubscribedButton(R.drawable.org_newsubscribe_cancel_white);
					} else {
						Toast.makeText(OrgPageActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				} else {
					setOrgSubscribed(1);
					setOrgSubscribedButton(R.drawable.org_newsubscribe_cancel_white);
				}
			} else {
				Toast.makeText(OrgPageActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}

		}

	};
	
	/**
	 * Mirrors addSubscriptionHandle: success or a "duplicated" error sets the state to 0 and shows
	 * the add icon.
	 */
	public Handler cancelSubscriptionHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				SubscribeReturnBean resultBean = (SubscribeReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					if (resultBean.getError().equals("duplicated")) {
						setOrgSubscribed(0);
						setOrgSubscribedButton(R.drawable.org_newsubscribe_add_white);
					} else {
						Toast.makeText(OrgPageActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				} else {
					setOrgSubscribed(0);
					setOrgSubscribedButton(R.drawable.org_newsubscribe_add_white);
				}
			} else {
				Toast.makeText(OrgPageActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}

		}
	};
}
