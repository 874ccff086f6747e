/*
 * Shows an organizer's page. It reads the organizer id, name and avatar URL from the launching
 * intent, fills the header, and builds two tab views that get the id. The follow button posts a
 * subscribe or unsubscribe request through WebUtils, and the reply arrives on one of two Handlers
 * that update orgIfSubscrib and the button icon. The subscription flag is also written into the
 * activity's own intent, which finish hands back as the result, so the caller learns the final
 * state. Resume and activity results are forwarded to the tab views, and onResume and onPause
 * bracket analytics page timing.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.application.UserInfo;
import com.renrevo.image.CircularImage;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.SubscribeReturnBean;
import com.renrevo.utils.AppConfig;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.OrgInfoView;
import com.renrevo.view.OrgPublishedActView;
import com.renrevo.view.TabIncludedView;
import com.renrevo.view.TabView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class OrgPageActivity extends Activity
{
	private ImageView returnButton;
	private CircularImage avatarCircularImage;
	private TextView orgNameTextView, orgCenternameTextView;
	private ImageView interestAddCancelButton, contactOrgImageView;
	private TabView tabView;
	private TabIncludedView[] tabContentViews;
	private String orgId, orgName, orgFigureUrl;
	/**
	 * 0 means not subscribed and 1 means subscribed. The click handler only tests for 0, so any
	 * other value leads to an unsubscribe request. It stays 0 until setOrgSubscribed is called.
	 */
	private int orgIfSubscrib = 0;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.layout_org_page_activity);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Extras may be absent, which leaves these fields null. They are passed on unchecked to
		// the tab views, the header and the image viewer.
		orgId = intent.getStringExtra("orgId");
		orgName = intent.getStringExtra("orgName");
		orgFigureUrl = intent.getStringExtra("figureurl");
		
		/**
		 * 初始化各布局控件
		 */
		returnButton = (ImageView)findViewById(R.id.return_imageView);
		avatarCircularImage = (CircularImage)findViewById(R.id.avatar_imageView);
		orgNameTextView = (TextView)findViewById(R.id.orgName_textView);
		orgCenternameTextView = (TextView)findViewById(R.id.org_centername_textView);
		interestAddCancelButton = (ImageView)findViewById(R.id.interestAddCancel_imageView);
		contactOrgImageView = (ImageView)findViewById(R.id.contactOrg_imageView);
		// The array size comes from the tab resource list, but slots 0 and 1 are filled here and
		// later cast to OrgInfoView and OrgPublishedActView. Reordering the tabs or cutting the
		// list below two entries breaks those casts and indexes.
		tabContentViews = new TabIncludedView[AppConfig.ORG_PAGE_TAB_RES_ID.length];
		tabContentViews[0] = new OrgInfoView(this, orgId);
		tabContentViews[1] = new OrgPublishedActView(this, orgId);
		tabView = new TabView(this, AppConfig.ORG_PAGE_TAB_RES_ID, AppConfig.ORG_PAGE_TAB_SELECTED_RES_ID, tabContentViews);
		
		// The header shows the intent values at once. The public setOrgName and setOrgAvatar can
		// overwrite them later.
		setOrgName(orgName);
		setOrgAvatar(orgFigureUrl);
		
		/**
		 * "联系Ta"按钮监听
		 */
		contactOrgImageView.setOnClickListener(new View.OnClickListener()
		{

			// The contact action belongs to the info tab, so this only delegates to tab 0.
			@Override
			public void onClick(View v)
			{
				((OrgInfoView)tabContentViews[0]).contactOrg();
			}
		});
		
		/**
		 * 返回按钮监听事件
		 */
		returnButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		/**
		 * 点击头像
		 */
		avatarCircularImage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(OrgPageActivity.this, ShowImageActivity.class);
				intent.putExtra("title", orgName);
				intent.putExtra("toShowImageUri", orgFigureUrl);
				intent.putExtra("srcImageUri", orgFigureUrl);
				// Request code 1 is also used for the login screen below. onActivityResult does
				// not tell them apart and forwards every result to both tabs.
				startActivityForResult(intent, 1);
			}
		});
		
		/**
		 * 添加或则取消订阅
		 */
		interestAddCancelButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A user who is not logged in is sent to the login screen, and no request is sent.
				if(!UserInfo.isLogin)
				{
					Intent intent = new Intent(OrgPageActivity.this, ChooseLoginActivity.class);
					startActivityForResult(intent, 1);
				}
				else
				{
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("organizerid", orgId));
					params.add(new BasicNameValuePair("userid", UserInfo.userId));
					params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
					// Both branches send the same three parameters and differ only in the flag
					// name, the URL and the Handler that receives the reply.
					if(orgIfSubscrib == 0)
					{
						params.add(new BasicNameValuePair("joingroup", String.valueOf(1)));
						WebUtils.AsynHttpConnectWithNonCancelableDialog(2, addSubscriptionHandle, OrgPageActivity.this, "http://www.orgapp.example/foo/api/v1/organizer/appsubscribe/", 
								params, SubscribeReturnBean.class);
					}
					else
					{
						params.add(new BasicNameValuePair("quitgroup", String.valueOf(1)));
						WebUtils.AsynHttpConnectWithNonCancelableDialog(2, cancelSubscriptionHandle, OrgPageActivity.this, "http://www.orgapp.example/foo/api/v1/organizer/appunsubscribe/", 
								params, SubscribeReturnBean.class);
					}
				}
			}
		});
		
		/**
		 * 初始化友盟推送记录数据
		 */
		PushAgent.getInstance(OrgPageActivity.this).onAppStart();
	}
	
	/**
	 * 设置组织者头像
	 * @param figureUrl
	 */
	public void setOrgAvatar(String figureUrl)
	{
		ImageLoaderHelper.displayAvatar(figureUrl, avatarCircularImage);
	}
	
	/**
	 * 设置是否订阅
	 * @param ifSubscribed
	 */
	public void setOrgSubscribed(int ifSubscribed)
	{
		// The value goes into getIntent() as well as the field, so finish returns it to the
		// caller. The icon is not changed here; setOrgSubscribedButton does that.
		orgIfSubscrib = ifSubscribed;
		//设置Intent返回结果
		Intent intent = getIntent();
		intent.putExtra("orgIfSubscrib", orgIfSubscrib);
	}
	
	/**
	 * 设置“订阅”按钮的Icon
	 * @param imageId	图片资源的ID
	 */
	public void setOrgSubscribedButton(int imageId)
	{
		interestAddCancelButton.setImageResource(imageId);
	}
	
	/**
	 * 设置组织者名称
	 * @param name
	 */
	public void setOrgName(String name)
	{
		// The top bar and the centred name always show the same text.
		orgNameTextView.setText(name);
		orgCenternameTextView.setText(name);
	}
	
	/**
	 * 获取自身的组织者ID
	 * @return 返回当前页面的组织者ID
	 */
	public String getOrgId()
	{
		return orgId;
	}
	
	/**
	 * 获取自身的组织者名称
	 * @return
	 */
	public String getOrgName()
	{
		return orgName;
	}
	
	/**
	 * 获得组织者头像URL
	 * @return
	 */
	public String getOrgFigureUrl()
	{
		return orgFigureUrl;
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(OrgPageActivity.this.getClass().getSimpleName());  
		MobclickAgent.onResume(this);
		/**
		 * 调用tabContentViews[0]的onResume方法
		 */
		((OrgInfoView)tabContentViews[0]).onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(OrgPageActivity.this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish()
	{
		// Always returns result code 12 with the launching intent. That intent carries
		// orgIfSubscrib only if setOrgSubscribed has run. The return button ends up here too.
		setResult(12, getIntent());
		super.finish();
	}

// handler部分
	
	/**
	 * 添加订阅处理事件
	 */
	public Handler addSubscriptionHandle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// When what is 200, obj holds a SubscribeReturnBean. Any other value is cast to a
			// String message and shown as a toast.
			if(msg.what == 200)
			{
				SubscribeReturnBean resultBean = (SubscribeReturnBean) msg.obj;
				if(resultBean.getError() != null)
				{
					// A "duplicated" error is handled exactly like success. The page becomes
					// subscribed (1), and the icon switches to the cancel image.
					if(resultBean.getError().equals("duplicated"))
					{
						setOrgSubscribed(1);
						setOrgSubscribedButton(R.drawable.org_newsubscribe_cancel_white);
					}
					else
					{
						Toast.makeText(OrgPageActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				}
				/**
				 * 服务器端没有出错返回
				 */
				else
				{
					setOrgSubscribed(1);
					setOrgSubscribedButton(R.drawable.org_newsubscribe_cancel_white);
				}
			}
			else
			{
				Toast.makeText(OrgPageActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 取消订阅处理事件
	 */
	public Handler cancelSubscriptionHandle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 200)
			{
				SubscribeReturnBean resultBean = (SubscribeReturnBean) msg.obj;
				/**
				 * 服务器端出错返回
				 */
				if(resultBean.getError() != null)
				{
					// For unsubscribe, "duplicated" likewise counts as done. It sets 0 and
					// restores the add icon.
					if(resultBean.getError().equals("duplicated"))
					{
						setOrgSubscribed(0);
						setOrgSubscribedButton(R.drawable.org_newsubscribe_add_white);
					}
					else
					{
						Toast.makeText(OrgPageActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				}
				/**
				 * 服务器端没有出错返回
				 */
				else
				{
					setOrgSubscribed(0);
					setOrgSubscribedButton(R.drawable.org_newsubscribe_add_white);
				}
			}
			else
			{
				Toast.makeText(OrgPageActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results go to both tabs whatever the request or result code, so each tab also sees
		// results meant for the other.
		super.onActivityResult(requestCode, resultCode, data);
		((OrgInfoView)tabContentViews[0]).onActivityResult(requestCode, resultCode, data);
		((OrgPublishedActView)tabContentViews[1]).onActivityResult(requestCode, resultCode, data);
	}
}
