/*
 * Shows one activity's detail screen and lets the user like it, apply for it, comment on it, share
 * it or add it to a schedule. Every network load goes through refreshAct, which posts to a
 * RefreshActHandler; that handler calls a RefreshActListener, which replaces mActDetailBean and
 * calls refreshViews. refreshViews then redraws each block (attributes, likes, tags, apply,
 * comments) from that single shared bean. Many click handlers first check whether a field they
 * need is null. If it is, they reload the bean behind a dialog and continue the action in the
 * success callback, so navigation always uses a filled-in bean.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.wefika.flowlayout.FlowLayout;
import com.renrevo.R;
import com.renrevo.adapter.ActCommentListViewAdapter;
import com.renrevo.adapter.ApplyUserInfoGridViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.image.CircularImage;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.ActDetailBean;
import com.renrevo.jsonbean.ActGoodReturnBean;
import com.renrevo.jsonbean.ActTypeBean;
import com.renrevo.jsonbean.ApplyBean;
import com.renrevo.jsonbean.LastGoodBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.MoreOperationPopupWindow;
import com.renrevo.widget.NoScrollBarGridView;
import com.renrevo.widget.NoScrollBarListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The lint suppression covers getApplyInfoHandler, a non-static anonymous Handler that reaches
 * into the activity's fields and methods.
 */
@SuppressLint("HandlerLeak")
public class ActDetailPageActivity extends Activity {
	private TextView titleTextView;
	
	private TextView actTypeTextView;
	private TextView originTextView;
	private TextView actTitileTextView;
	private TextView actTimeTextView;
	private TextView actAddressTextView;
	private TextView publisherNameTextView;
	private TextView availableCampusTextView;
	private TextView actBriefContentTextView;
	private TextView applyNumberTextView;
	private TextView moreApplyButton;
	private TextView moreCommentButton;
	
	private TextView commentNumberTextView;
	
	private ImageView returnButton;
	private ImageView moreOpButton;
	private ImageView actTypeImageView;
	private ImageView actTimeImageView;
	private ImageView scanActDetailContentButton;
	private ImageView noApplyBgImageView;
	private ImageView applyButton;
	private ImageView noCommentBgImageView;
	
	private FlowLayout actAttrFlowLayout;
	private FlowLayout actTagFlowLayout;
	
	private LinearLayout actDetailLayout;
	private LinearLayout publisherLayout;
	private LinearLayout availableCampusLayout;
	private LinearLayout actTagLayout;
	private LinearLayout actApplyLayout;
	private LinearLayout commentLayout;
	
	private EditText sendCommentEditText;
	private CircularImage publisherAvatarCircularImage;
	private CircularImage lastGood1CircularImage;
	private CircularImage lastGood2CircularImage;
	private CircularImage lastGood3CircularImage;
	private CircularImage lastGood4CircularImage;

	
	private ImageView likeActButton;
	
	private TextView goodNumberTextView;
	private ImageView actDetailNoGoodlikeImageView;
	private View divideLineView;
	
	private NoScrollBarGridView applyUserGridView;
	private ApplyUserInfoGridViewAdapter applyUserInfoGridViewAdapter;
	
	private NoScrollBarListView popularComentListView;
	private ActCommentListViewAdapter actCommentListViewAdapter;

	
	private ScrollView actDetailPageScrollView;
	
	private MoreOperationPopupWindow moreOperationPopupWindow;
	
	/**
	 * Maps an activity type's encoding to its type bean, so refreshViews can resolve
	 * mActDetailBean's typetag to a name, icon and colour. It is built once in setActTypeMap
	 * before any view refresh.
	 */
	private HashMap<String/*encoding*/,ActTypeBean> actTypesMap;
	
	/**
	 * 当前页面是否需要进行点击“更多”操作，而不是默认的返回上页操作。
	 */
	private boolean doMoreOperationWhenFinish = false;
	/**
	 * Set by setApplyBlock whenever the start date has passed or the apply state is 2. The apply
	 * button's click handler reads it and shows an "ended" toast instead of starting an apply
	 * flow.
	 */
	private boolean isApplyFinishedWhenApplyUsed = false;

	/**
	 * Ensures the scroll view is reset to the top only on the first refreshViews call that has a
	 * non-null bean, not on later reloads.
	 */
	private boolean isFromOnCreate = true;
	
	/**
	 * Set only when no serialized ActBean was passed in. It then comes from the "actid" query
	 * parameter of a VIEW intent, or from the "actId" extra.
	 */
	private String actId;
	/**
	 * The single source of data for every block on screen. Each successful refreshAct callback
	 * replaces it, and the like, schedule and apply handlers also edit it in place.
	 */
	private ActDetailBean mActDetailBean = null;
	
	
	/**
	 * Modes for refreshAct: no progress dialog, a cancelable dialog, or a dialog the user cannot
	 * dismiss.
	 */
	public static final int STATE_WITHOUT_DIALOG = 0;
	public static final int STATE_WITH_DIALOG = 1;
	public static final int STATE_WITH_NONCANCELABLE_DIALOG = 2;
	/**
	 * Static, so other screens can reload an activity too. The session and user ids are sent only
	 * when logged in, and the activity id is always sent. A mode outside the three constants sends
	 * no request and never calls the listener. Each branch wraps the listener in a fresh
	 * RefreshActHandler, so the listener only ever sees parsed results, never raw messages.
	 */
	public static void refreshAct(String actId,Activity context,int STATE_WITH_DIALOG_OR_NOT,RefreshActListener listener){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Anonymous users still get the activity data; the server simply receives no session or
        // user id.
        if (UserInfo.isLogin) {
        	params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
        	params.add(new BasicNameValuePair("userid", UserInfo.userId));
		}
        
        params.add(new BasicNameValuePair("actid", actId));
        // All three branches hit the same endpoint with the same parameters and result class; they
        // differ only in how a progress dialog is shown.
        if(STATE_WITH_DIALOG_OR_NOT == STATE_WITH_DIALOG ){
        	WebUtils.AsynHttpConnectWithDialog
				(0, 
					new RefreshActHandler(listener), 
					context, 
					"http://www.app.example/foo/api/v1/appactivity/getactinfo/", 
					params,
					ActDetailBean.class
				);
        }else if(STATE_WITH_DIALOG_OR_NOT == STATE_WITHOUT_DIALOG){
        	WebUtils.AsynHttpConnect(
					0,
					new RefreshActHandler(listener),
					"http://www.app.example/foo/api/v1/appactivity/getactinfo/",
					params,
					ActDetailBean.class
				);
        }else if(STATE_WITH_DIALOG_OR_NOT == STATE_WITH_NONCANCELABLE_DIALOG){
        	 WebUtils.AsynHttpConnectWithNonCancelableDialog
			(0, 
				new RefreshActHandler(listener), 
				context, 
				"http://www.app.example/foo/api/v1/appactivity/getactinfo/", 
				params,
				ActDetailBean.class
			);
        }
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, because findViews and every block setter below look up views in this
		// layout.
		setContentView(R.layout.layout_act_detail_page_activity);	//放在最前面
		
		// Built before any refreshViews call, since refreshViews looks up the type colour and icon
		// in this map.
		setActTypeMap();
		
		Intent intent = getIntent();
		
		/**
		 * 当前页面是否需要进行点击“更多”操作，而不是默认的返回上页操作。
		 */
		doMoreOperationWhenFinish = intent.getBooleanExtra("doMoreOperationWhenFinish", false);
		
		
		ActBean actBean = (ActBean) intent.getSerializableExtra("act");
		// With no bean in the intent there is nothing to show yet. A blocking, non-cancelable
		// dialog is used so the user waits for the first load instead of using an empty screen.
		if (actBean == null) {
			/**
			 * 没有actBean时，从web url或者intent中的actId获取活动id
			 */
			Intent i_getvalue = getIntent();
			String action = i_getvalue.getAction();

			// A VIEW intent (such as an opened link) carries the id as a query parameter. Any
			// other launch carries it as a plain extra. If the VIEW intent has no data, actId
			// stays null.
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = i_getvalue.getData();
				if (uri != null) {
					actId = uri.getQueryParameter("actid");//string
				}
			} else {
				actId = intent.getStringExtra("actId");
			}
			
			//获取活动信息
			refreshAct(actId, this, STATE_WITH_NONCANCELABLE_DIALOG, new RefreshActListener(){
				@Override
				public void onSucceed(ActDetailBean actDetailBean) {
					mActDetailBean = actDetailBean;
					refreshViews();
				}

				@Override
				public void onFailed(String reason) {
					Toast.makeText(ActDetailPageActivity.this, reason, Toast.LENGTH_SHORT).show();
				}
			});
		}else {
			/**
			 * 已获得actBean，但仍重新请求一遍ActDetailBean
			 */
			mActDetailBean = new ActDetailBean(actBean);
			refreshAct(mActDetailBean.getId(),this,STATE_WITHOUT_DIALOG,new RefreshActListener(){
				@Override
				public void onSucceed(ActDetailBean actDetailBean) {
					mActDetailBean = actDetailBean;
					refreshViews();
				}

				@Override
				public void onFailed(String reason) {
					
				}
			});
			
		}
		
		// Applied after the intent value so that a restored instance keeps its saved flag. The
		// flag may have been cleared by a share before the activity was recreated.
		if (savedInstanceState != null) {
			doMoreOperationWhenFinish = savedInstanceState.getBoolean("doMoreOperationWhenFinish");
		}
		
		// Order matters: views must exist before adapters attach, listeners register or
		// refreshViews draws. With no bean yet, refreshViews only hides the dependent blocks.
		findViews();
		setAdapters();
		setListeners();
		refreshViews();
		
		// The popup is created after views exist. It can ask for data through needData when the
		// current bean lacks fields, and then resume its operation once the reload arrives.
		moreOperationPopupWindow = new MoreOperationPopupWindow(ActDetailPageActivity.this, MoreOperationPopupWindow.STYLE_DEFAULT);
		moreOperationPopupWindow.setScheduleOpListener(new MoreOperationPopupWindow.ScheduleOpListener(){
			@Override
			public void needData() {
				// Reloads with a dialog, pushes the fresh data into the popup, then repeats the
				// pending schedule operation with code 8.
				refreshAct(mActDetailBean.getId(), ActDetailPageActivity.this, STATE_WITH_DIALOG, 
					new RefreshActListener(){
						@Override
						public void onSucceed(ActDetailBean actDetailBean) {
							mActDetailBean = actDetailBean;
							refreshViews();
							
							setMoreOperationPopupWindowContent();
							// 数据就绪后执行对应操作
							moreOperationPopupWindow.operate(8);
						}

						@Override
						public void onFailed(String reason) {
							Toast.makeText(ActDetailPageActivity.this, reason, Toast.LENGTH_SHORT).show();
						}
					});
			}

			@Override
			public void cancelSchedule() {
				// Only the local flag changes here; the next setMoreOperationPopupWindowContent
				// call passes it to the popup as the "collected" state.
				mActDetailBean.setIf_collect(0);
				
			}

			@Override
			public void addSchedule() {
				mActDetailBean.setIf_collect(1);
				
			}
		});
		moreOperationPopupWindow.setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {
			@Override
			public void onShare(int moreOperationCode) {
				// Once the user has shared, leaving the screen no longer prompts with the
				// send-to-friends dialog.
				doMoreOperationWhenFinish = false;
			}

			@Override
			public void needData(final int moreOperationCode) {
				refreshAct(mActDetailBean.getId(), ActDetailPageActivity.this, STATE_WITH_DIALOG, 
					new RefreshActListener(){
						@Override
						public void onSucceed(ActDetailBean actDetailBean) {
							mActDetailBean = actDetailBean;
							refreshViews();
							
							setMoreOperationPopupWindowContent();
							// 数据就绪后执行对应操作
							moreOperationPopupWindow.operate(moreOperationCode);
						}

						@Override
						public void onFailed(String reason) {
							Toast.makeText(ActDetailPageActivity.this, reason, Toast.LENGTH_SHORT).show();
						}
					});
			}
		});
		
		PushAgent.getInstance(this).onAppStart();
	}
	/**
	 * Keys by encoding. If two types share an encoding, the later one wins. This assumes
	 * AppSetting.actTypeListBean is already populated, since getObjects is called on it directly.
	 */
	private void setActTypeMap(){
		actTypesMap = new HashMap<String, ActTypeBean>();
		List<ActTypeBean> actTypeBeans = AppSetting.actTypeListBean.getObjects();
		for (int i = 0; i < actTypeBeans.size(); i++) {
			ActTypeBean actTypeBean = actTypeBeans.get(i);
			actTypesMap.put(actTypeBean.getEncoding(), actTypeBean);
		}
	}
	
	private void findViews() {
		titleTextView = (TextView) findViewById(R.id.title_textView);
		
		actTypeTextView = (TextView) findViewById(R.id.actType_textView);
		originTextView = (TextView) findViewById(R.id.actOrigin_textView);
		actTitileTextView = (TextView) findViewById(R.id.actTitle_textView);
		actTimeTextView = (TextView) findViewById(R.id.actTime_textView);
		actAddressTextView = (TextView) findViewById(R.id.actAddress_textView);
		publisherNameTextView = (TextView) findViewById(R.id.publisherName_textView);
		availableCampusTextView = (TextView) findViewById(R.id.availableCampus_textView);
		actBriefContentTextView = (TextView) findViewById(R.id.actBriefContent_textView);
		applyNumberTextView = (TextView) findViewById(R.id.applyNumber_textView);
		moreApplyButton = (TextView) findViewById(R.id.moreApply_textView);
		moreCommentButton = (TextView) findViewById(R.id.moreComment_textView);
		commentNumberTextView = (TextView) findViewById(R.id.commentNumber_textView);
		
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		moreOpButton = (ImageView) findViewById(R.id.moreOp_imageView);
		actTypeImageView = (ImageView) findViewById(R.id.actType_imageView);
		actTimeImageView = (ImageView) findViewById(R.id.actTime_imageView);
		scanActDetailContentButton = (ImageView) findViewById(R.id.scanActDetailContent_imageView);
		noApplyBgImageView = (ImageView) findViewById(R.id.noApply_imageView);
		applyButton = (ImageView) findViewById(R.id.apply_imageView);
		noCommentBgImageView = (ImageView) findViewById(R.id.noComment_imageView);
		
		
		actAttrFlowLayout = (FlowLayout) findViewById(R.id.actAttr_flowLayout);
		actTagFlowLayout = (FlowLayout) findViewById(R.id.actTag_flowLayout);

		actDetailLayout = (LinearLayout) findViewById(R.id.actDetail_linearLayout);
		publisherLayout = (LinearLayout) findViewById(R.id.publisher_linearLayout);
		availableCampusLayout = (LinearLayout) findViewById(R.id.availableCampus_linearLayout);
		actTagLayout = (LinearLayout) findViewById(R.id.actTag_linearLayout);
		actApplyLayout = (LinearLayout) findViewById(R.id.actApply_linearLayout);
		commentLayout = (LinearLayout) findViewById(R.id.comment_linearLayout);
		
		
		
		publisherAvatarCircularImage = (CircularImage) findViewById(R.id.publisherAvatar_imageView);
		
		sendCommentEditText = (EditText) findViewById(R.id.sendComment_editText);
		
		divideLineView = findViewById(R.id.divideLine_view);
		
		applyUserGridView = (NoScrollBarGridView) findViewById(R.id.applyUser_gridView);
		
		popularComentListView = (NoScrollBarListView) findViewById(R.id.popularComment_listView);
		
		actDetailPageScrollView = (ScrollView) findViewById(R.id.act_detail_page_scrollView);
		
		lastGood1CircularImage = (CircularImage) findViewById(R.id.lastGood1_imageView);
		lastGood2CircularImage = (CircularImage) findViewById(R.id.lastGood2_imageView);
		lastGood3CircularImage = (CircularImage) findViewById(R.id.lastGood3_imageView);
		lastGood4CircularImage = (CircularImage) findViewById(R.id.lastGood4_imageView);
		goodNumberTextView = (TextView)findViewById(R.id.goodNumber_textView);
		likeActButton = (ImageView)findViewById(R.id.likeAct_imageView);
		actDetailNoGoodlikeImageView = (ImageView)findViewById(R.id.actDetailNoGoodlike_imageView);
		
		
	}
	
	/**
	 * In the no-bean launch path mActDetailBean is still null here, so the comment adapter starts
	 * with a null id and title. setCommentBlock fixes them once data arrives.
	 */
	private void setAdapters() {
		applyUserInfoGridViewAdapter = new ApplyUserInfoGridViewAdapter(this);
		applyUserGridView.setAdapter(applyUserInfoGridViewAdapter);
		
		if (mActDetailBean != null) {
			actCommentListViewAdapter = new ActCommentListViewAdapter(this, mActDetailBean.getId(), mActDetailBean.getTitle());
		}else {
			actCommentListViewAdapter = new ActCommentListViewAdapter(this, null, null);
		}
		
		popularComentListView.setAdapter(actCommentListViewAdapter);
		
	}
	
	private void setListeners() {
		moreApplyButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clicks before the first load are ignored; every handler below uses the same null
				// guard.
				if (mActDetailBean != null) {
					Intent intent = new Intent(ActDetailPageActivity.this, ApplyUserInfoActivity.class);
					intent.putExtra("actId", mActDetailBean.getId());
					intent.putExtra("applyUserCount", mActDetailBean.getActapplycount());
					startActivityForResult(intent, 1);
				}
				
			}
		});
		
		moreCommentButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mActDetailBean != null) {
					// A null title is treated as "detail not loaded yet". The bean is reloaded and
					// the comment screen opens only after that succeeds.
					if (mActDetailBean.getTitle() == null) {
						refreshAct(mActDetailBean.getId(), ActDetailPageActivity.this, STATE_WITH_DIALOG, 
								new RefreshActListener(){
									@Override
									public void onSucceed(ActDetailBean actDetailBean) {
										mActDetailBean = actDetailBean;
										refreshViews();
										
										gotoCommentActivity();
									}

									@Override
									public void onFailed(
											String reason) {
										Toast.makeText(ActDetailPageActivity.this, reason, Toast.LENGTH_SHORT).show();
									}
								});
					}else {
						gotoCommentActivity();	
					}	
				}	
			}
		});
		
		returnButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Matches the back-key logic in onKeyDown, apart from the popup dismissal that
				// onKeyDown does first.
				if (!doMoreOperationWhenFinish) {
					ActDetailPageActivity.this.finish();	
				}else {
					showDialog();
				}
				
			}
		});
		
		moreOpButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mActDetailBean != null) {
					setMoreOperationPopupWindowContentAndShow();	
				}
			}
		});
		
		// The like toggle updates the screen first and then sends the request with no result
		// handler. The count, the flag and the latest-likers list therefore change locally, and a
		// failed request is not rolled back here.
		likeActButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mActDetailBean == null){
					return;
				}
				// Anonymous users are sent to login instead; the result comes back through
				// onActivityResult.
				if (!UserInfo.isLogin) {
					Intent intent = new Intent(ActDetailPageActivity.this, ChooseLoginActivity.class);
					startActivityForResult(intent, 1);
				}else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
					params.add(new BasicNameValuePair("userid", UserInfo.userId));
					params.add(new BasicNameValuePair("actid", mActDetailBean.getId()));
					
					// Unliking: the count drops by one and the current user's entry is removed,
					// but only if it sits among the first four entries, the ones shown as avatars.
					// Example: with the user at index 2 of a six-entry list, the list shrinks to
					// five and the next avatar moves up.
					if (mActDetailBean.getIf_good() == 1) {
						mActDetailBean.setIf_good(0);
						mActDetailBean.setGoodcount(mActDetailBean
								.getGoodcount() - 1);
						
						if(mActDetailBean.getLatest_good() != null){
							for (int i = 0; i < 4
									&& i < mActDetailBean.getLatest_good().size(); i++) {
								if (mActDetailBean.getLatest_good().get(i)
										.getGooduserid()
										.equals(UserInfo.userId)) {
									mActDetailBean.getLatest_good().remove(i);
									break;
								}
							}
						}						

						WebUtils.AsynHttpConnect(2,
								"http://www.app.example/foo/api/v1/appactivity/cancelgood/",
								params,
								ActGoodReturnBean.class);// 取消喜欢
					} else {
						// Liking: the count rises by one and a new entry for the current user goes
						// to the front of the list, so the user's avatar appears first. No entry
						// is added when the server sent no list.
						mActDetailBean.setIf_good(1);
						mActDetailBean.setGoodcount(mActDetailBean
								.getGoodcount() + 1);
						
						if(mActDetailBean.getLatest_good() != null){
							LastGoodBean item = new LastGoodBean();
							item.setNickname(UserInfo.userNickName);
							item.setFigureurl(UserInfo.userFigureUrl);
							item.setGooduserid(UserInfo.userId);
							item.setUserinfoid(UserInfo.userId);
	
							mActDetailBean.getLatest_good().add(0, item);
						}
						WebUtils.AsynHttpConnect(2, "http://www.app.example/foo/api/v1/appactivity/addgood/",
								params, ActGoodReturnBean.class);
					}
					// Redraws the heart icon and the avatar row from the changed bean without a
					// network round trip.
					setLikeBlock();
				}
			}
		});
		
		scanActDetailContentButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mActDetailBean != null) {
					if (mActDetailBean.getTitle() == null) {
						refreshAct(mActDetailBean.getId(), ActDetailPageActivity.this, STATE_WITH_DIALOG, 
								new RefreshActListener(){
									@Override
									public void onSucceed(ActDetailBean actDetailBean) {
										mActDetailBean = actDetailBean;
										refreshViews();
										
										gotoActDetailContentActivity();
									}
		
									@Override
									public void onFailed(
											String reason) {
										Toast.makeText(ActDetailPageActivity.this, reason, Toast.LENGTH_SHORT).show();
									}
								});
					}else {
						gotoActDetailContentActivity();
					}
				}
			}
		});

		applyButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mActDetailBean != null) {

					// The ended state always wins, even over login, so anonymous users also get
					// the toast once applications are closed.
					if (isApplyFinishedWhenApplyUsed) {
						Toast.makeText(ActDetailPageActivity.this, "活动报名已经结束了哦", Toast.LENGTH_SHORT).show();
					}else {
						if (!UserInfo.isLogin) {
							Intent intent = new Intent(ActDetailPageActivity.this, ChooseLoginActivity.class);
							startActivityForResult(intent, 1);
						}else {
							// Already applied: the existing application is fetched first, and
							// getApplyInfoHandler opens the form in update mode with it. A
							// not-applied user with no field list yet reloads the bean first,
							// because the form is built from those fields.
							if (mActDetailBean.getIf_apply() == 1) {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
								params.add(new BasicNameValuePair("userid", UserInfo.userId));
								params.add(new BasicNameValuePair("actid", mActDetailBean.getId()));
								WebUtils.AsynHttpConnectWithDialog
										(0, 
											getApplyInfoHandler, 
											ActDetailPageActivity.this, 
											"http://www.app.example/foo/api/v1/actapplyinfo/getapplyactid/",
											params, 
											ApplyBean.class
										);
							}else if (mActDetailBean.getIf_apply() == 0) {
								if (mActDetailBean.getActapplyfield() == null) {
									refreshAct(mActDetailBean.getId(), ActDetailPageActivity.this, STATE_WITH_DIALOG, 
											new RefreshActListener(){
												@Override
												public void onSucceed(ActDetailBean actDetailBean) {
													mActDetailBean = actDetailBean;
													refreshViews();
													
													doApply();
												}

												@Override
												public void onFailed(
														String reason) {
													Toast.makeText(ActDetailPageActivity.this, reason, Toast.LENGTH_SHORT).show();
												}
											});
								}else {
									doApply();
								}
								
							}
						}
					}
				}
			}
		});
		
		publisherLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mActDetailBean != null) {
					// The publisher page needs the id, avatar and name. If any of them is missing
					// the bean is reloaded first; the avatar click below uses the same check.
					if (mActDetailBean.getUserinfoid() == null
							|| mActDetailBean.getPublisherfigure() == null
							|| mActDetailBean.getPublishername() == null) {
						refreshAct(mActDetailBean.getId(), ActDetailPageActivity.this, STATE_WITH_DIALOG, 
								new RefreshActListener(){
									@Override
									public void onSucceed(ActDetailBean actDetailBean) {
										mActDetailBean = actDetailBean;
										refreshViews();
										
										gotoPublisherPage();
									}

									@Override
									public void onFailed(
											String reason) {
										Toast.makeText(ActDetailPageActivity.this, reason, Toast.LENGTH_SHORT).show();
									}
								});
					}else {

						gotoPublisherPage();
					}
				}
			}
		});
		
		availableCampusLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mActDetailBean != null) {
					// The campus list is passed on to the next screen, so it must be loaded before
					// navigating.
					if (mActDetailBean.getAvailable_campus_list_ch() == null) {
						refreshAct(mActDetailBean.getId(), ActDetailPageActivity.this, STATE_WITH_DIALOG, 
								new RefreshActListener(){
									@Override
									public void onSucceed(ActDetailBean actDetailBean) {
										mActDetailBean = actDetailBean;
										refreshViews();
										
										gotoActSchoolListActivity();
									}

									@Override
									public void onFailed(
											String reason) {
										Toast.makeText(ActDetailPageActivity.this, reason, Toast.LENGTH_SHORT).show();
									}
								});
					}else {
						gotoActSchoolListActivity();
					}
				}
			}
		});
		
		publisherAvatarCircularImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mActDetailBean != null) {
					if (mActDetailBean.getUserinfoid() == null
							|| mActDetailBean.getPublisherfigure() == null
							|| mActDetailBean.getPublishername() == null) {
						
						refreshAct(mActDetailBean.getId(), ActDetailPageActivity.this, STATE_WITH_DIALOG, 
								new RefreshActListener(){
									@Override
									public void onSucceed(ActDetailBean actDetailBean) {
										mActDetailBean = actDetailBean;
										refreshViews();
										
										gotoPublisherPage();
									}

									@Override
									public void onFailed(
											String reason) {
										Toast.makeText(ActDetailPageActivity.this, reason, Toast.LENGTH_SHORT).show();
									}
								});
						
					}else {
						gotoPublisherPage();
					}
				}
			}
		});
		
		// Tapping the comment box does not edit here; it opens the comment screen, loading the
		// title first if needed.
		sendCommentEditText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mActDetailBean != null) {
					if (mActDetailBean.getTitle() == null) {
						refreshAct(mActDetailBean.getId(), ActDetailPageActivity.this, STATE_WITH_DIALOG, 
								new RefreshActListener(){
									@Override
									public void onSucceed(ActDetailBean actDetailBean) {
										mActDetailBean = actDetailBean;
										refreshViews();
										
										gotoCommentActivity();
									}

									@Override
									public void onFailed(
											String reason) {
										Toast.makeText(ActDetailPageActivity.this, reason, Toast.LENGTH_SHORT).show();
									}
								});
					}else {
						gotoCommentActivity();
					}
				}
			}
		});
	}
	
	
	/**
	 * Fills the header fields only when a bean exists. The block setters below always run, and
	 * each one hides its block when the bean or its data is missing.
	 */
	private void refreshViews(){
		if (mActDetailBean != null) {
			titleTextView.setText(mActDetailBean.getTitle());
			if (isFromOnCreate) {
				actDetailPageScrollView.smoothScrollTo(0, 0);
				isFromOnCreate = false;
			}
			
			
			// An unknown typetag leaves the type label, icon and divider colour as they were,
			// rather than clearing them.
			ActTypeBean actTypeBean = actTypesMap.get(mActDetailBean.getTypetag());
			if (actTypeBean != null) {
				// The type's RGB triple is used both as the label's text colour and as the
				// divider's background, so the two always match.
				int color = Color.rgb(actTypeBean.getActtypetagrgb().getR(), actTypeBean.getActtypetagrgb().getG(), actTypeBean.getActtypetagrgb().getB());
				ImageLoaderHelper.displayImage(actTypeBean.getActtypetag_icon(), actTypeImageView);
				actTypeTextView.setText(actTypeBean.getName());
				actTypeTextView.setTextColor(color);
				divideLineView.setBackgroundColor(color);
			}

			originTextView.setText(null);
			actTitileTextView.setText(mActDetailBean.getTitle());
			
			if (mActDetailBean.getDate_begin() != null) {
				// A null result from getActInfoEndTime is treated as past the deadline. The
				// overdue icon is then shown with the raw begin string; otherwise the returned
				// text is shown followed by the deadline suffix.
				String actInfoEndTime = DisplayTime.getActInfoEndTime(DateHelper.stringCNToDateTime(mActDetailBean.getDate_begin()));
				if (actInfoEndTime == null) {
					actTimeImageView.setImageResource(R.drawable.act_time_icon_overdue);
					actTimeTextView.setText("已截止 "+mActDetailBean.getDate_begin());
				}else {
					actTimeImageView.setImageResource(R.drawable.act_time_icon);
					actTimeTextView.setText(actInfoEndTime+"截止");
				}	
			}
			
			actAddressTextView.setText(mActDetailBean.getAddress());
			ImageLoaderHelper.displayAvatar(mActDetailBean.getPublisherfigure(), publisherAvatarCircularImage);
			publisherNameTextView.setText(mActDetailBean.getPublishername());
			availableCampusTextView.setText(mActDetailBean.getAvailableCampusDescriptin());
			actBriefContentTextView.setText(mActDetailBean.getBrief_content());
		}
		
		setActAttrBlock();
	
		setLikeBlock();
		
		setActTagBlock();
		
		setApplyBlock();
		
		setCommentBlock();
	}
	
	/**
	 * Always hides all four avatar slots and the count first, so a shorter list after a reload
	 * leaves no stale avatars. Slots then fill in order from index 0, up to four.
	 */
	private void setLastGood(List<LastGoodBean> list){
		lastGood1CircularImage.setVisibility(View.GONE);
		lastGood2CircularImage.setVisibility(View.GONE);
		lastGood3CircularImage.setVisibility(View.GONE);
		lastGood4CircularImage.setVisibility(View.GONE);
		goodNumberTextView.setVisibility(View.GONE);
		
		// With no likes, only the empty-state image is shown.
		if(list == null || list.size() == 0){
			// 没数据
			actDetailNoGoodlikeImageView.setVisibility(View.VISIBLE);
			return;
		}
		
		actDetailNoGoodlikeImageView.setVisibility(View.GONE);
		
		int lastGoodSize = list.size();

		lastGood1CircularImage.setVisibility(View.VISIBLE);
		ImageLoaderHelper.displayAvatar(list.get(0)
				.getFigureurl(), lastGood1CircularImage);
		/* 设置lastGoodAvtar的点击事件 */
		setLast_GoodAvtarOnclickEvent( 
				lastGood1CircularImage, 
				list.get(0));
		
		
		
		if(lastGoodSize >= 2){
		lastGood2CircularImage.setVisibility(View.VISIBLE);

		ImageLoaderHelper.displayAvatar(list
				.get(1).getFigureurl(),
				lastGood2CircularImage);
		/* 设置lastGoodAvtar的点击事件 */
		setLast_GoodAvtarOnclickEvent( 
				lastGood2CircularImage, 
				list.get(1));
		}
		
		if(lastGoodSize >= 3){
		lastGood3CircularImage.setVisibility(View.VISIBLE);

		ImageLoaderHelper.displayAvatar(list
				.get(2).getFigureurl(),
				lastGood3CircularImage);
		/* 设置lastGoodAvtar的点击事件 */
		setLast_GoodAvtarOnclickEvent( 
				lastGood3CircularImage, 
				list.get(2));
		}
		
		if(lastGoodSize >= 4){
		lastGood4CircularImage.setVisibility(View.VISIBLE);

		ImageLoaderHelper.displayAvatar(list
				.get(3).getFigureurl(),
				lastGood4CircularImage);
		/* 设置lastGoodAvtar的点击事件 */
		setLast_GoodAvtarOnclickEvent( 
				lastGood4CircularImage, 
				list.get(3));
		
		// The "and N people liked" text needs both more than four entries in the list and a total
		// over four. Example: a six-entry list with goodcount 10 shows four avatars and the text
		// with 10. A four-entry list never shows the count.
		if(lastGoodSize >= 5 && mActDetailBean.getGoodcount() > 4){
			goodNumberTextView.setVisibility(View.VISIBLE);
			goodNumberTextView.setText("等"+ mActDetailBean.getGoodcount() +"人已喜欢");
		}
		}
	}
	/**
	 * Identity "1" opens OrgPageActivity and "2" opens PersonPageActivity; any other identity
	 * makes the avatar click do nothing.
	 */
	public void setLast_GoodAvtarOnclickEvent(View view,final LastGoodBean item){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(item.getIdentity())) {
					Intent intent = new Intent(ActDetailPageActivity.this,
							OrgPageActivity.class);
					intent.putExtra("orgId", item.getUserinfoid());
					intent.putExtra("orgName", item.getNickname());
					intent.putExtra("figureurl", item
							.getFigureurl());
					startActivityForResult(intent, 1);
				} else if ("2".equals(item.getIdentity())) {
					Intent intent = new Intent(
							ActDetailPageActivity.this,
							PersonPageActivity.class);
					intent.putExtra("personId", item.getUserinfoid());
					intent.putExtra("personName", item.getNickname());
					intent.putExtra("figureurl", item
							.getFigureurl());
					startActivityForResult(intent, 1);
				}
			}
		});
	}
	
	/**
	 * Each extra tag string is an image URL, drawn as a fixed 51×25 dp image with 6 dp top and
	 * right margins. The old views are removed first so repeated refreshes do not stack
	 * duplicates.
	 */
	private void setActAttrBlock() {
		if (mActDetailBean != null
				&& mActDetailBean.getExtratags() != null
				&& mActDetailBean.getExtratags().size() != 0) {
			actAttrFlowLayout.setVisibility(View.VISIBLE);
			actAttrFlowLayout.removeAllViews();
			for (String attrFigurlUrl : mActDetailBean
					.getExtratags()) {
				ImageView attrImageView = new ImageView(this);
				ImageLoaderHelper.displayImage(
						attrFigurlUrl, attrImageView);
				
				FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(CommonUtils.dip2px(this, 51),CommonUtils.dip2px(this, 25));
				
				layoutParams.setMargins(0, CommonUtils.dip2px(this, 6), CommonUtils.dip2px(this, 6), 0);
				
				actAttrFlowLayout.addView(attrImageView,layoutParams);
			}
		} else {
			actAttrFlowLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The "already liked" icon appears only when logged in and the bean's flag is 1. Logged-out
	 * users always see the "to like" icon, whatever the flag says.
	 */
	private void setLikeBlock(){
		if (mActDetailBean != null) {
			if(UserInfo.isLogin){
				if(mActDetailBean.getIf_good() == 1){
					likeActButton.setImageResource(R.drawable.act_detail_already_goodlike);
				}else {
					likeActButton.setImageResource(R.drawable.act_detail_to_goodlike);
				}
			}else {
				likeActButton.setImageResource(R.drawable.act_detail_to_goodlike);
			}
			
			setLastGood(mActDetailBean.getLatest_good());
		}
	}
	
	/**
	 * Inflating with a null parent is deliberate, because FlowLayout.LayoutParams are supplied
	 * when the view is added.
	 */
	@SuppressLint("InflateParams")
	private void setActTagBlock() {
		if (mActDetailBean != null
				&& mActDetailBean.getActtags_list() != null
				&& mActDetailBean.getActtags_list().size() != 0) {
			actTagLayout.setVisibility(View.VISIBLE);
			actTagFlowLayout.removeAllViews();
			for (final String tag : mActDetailBean
					.getActtags_list()) {
				TextView tagTextView = (TextView) getLayoutInflater().inflate(R.layout.item_act_tag_view, null);
				tagTextView.setText(tag);
				// Each tag is captured as a final variable so its click opens the tag's activity
				// list with that tag as the keyword.
				tagTextView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActDetailPageActivity.this, TagActListActivity.class);
						intent.putExtra("keyword", tag);
						startActivityForResult(intent, 1);
					}
				});
				
				FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
				//左，上，右，下
				layoutParams.setMargins(0, CommonUtils.dip2px(this, 8), CommonUtils.dip2px(this, 15), 0);
				
				actTagFlowLayout.addView(tagTextView,layoutParams);
			}
		} else {
			actTagLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Apply state 0 hides the whole apply block. Otherwise the button's look follows this order: a
	 * missing or unparseable begin date hides it; a past date or state 2 marks it ended; state 1
	 * then depends on login and the applied flag.
	 */
	private void setApplyBlock(){
		if (mActDetailBean != null
				&& mActDetailBean.getActapplystate() != 0) {
			actApplyLayout.setVisibility(View.VISIBLE);
			
			applyNumberTextView.setText("已有"+mActDetailBean.getActapplycount()+"人报名");
			
			if (mActDetailBean.getLatest_apply() != null 
					&& mActDetailBean.getLatest_apply().size() != 0) {
				noApplyBgImageView.setVisibility(View.GONE);
			}else {
				noApplyBgImageView.setVisibility(View.VISIBLE);
			}
			
			applyUserInfoGridViewAdapter.refreshData(mActDetailBean.getLatest_apply());
			if (mActDetailBean.getDate_begin() == null) {
				applyButton.setVisibility(View.GONE);
			}else {
				Date actDate = DateHelper.stringCNToDateTime(mActDetailBean.getDate_begin());
				if (actDate == null) {
					applyButton.setVisibility(View.GONE);
				}else {
					applyButton.setVisibility(View.VISIBLE);
					
					// Reset only on this path. When the button is hidden because of a missing or
					// unparseable date, the previous value stays.
					isApplyFinishedWhenApplyUsed = false;
					// Example: a begin date of yesterday makes the button show "finished" and
					// click presses show the ended toast, even while the state is still 1.
					if (actDate.before(new Date())) {
						isApplyFinishedWhenApplyUsed = true;
						applyButton.setImageResource(R.drawable.act_detail_apply_finished_button_selector);
					}else {
						if (mActDetailBean.getActapplystate() == 2) {
							isApplyFinishedWhenApplyUsed = true;
							applyButton.setImageResource(R.drawable.act_detail_apply_finished_button_selector);
						}else if (mActDetailBean.getActapplystate() == 1) {
							if (!UserInfo.isLogin) {
								applyButton.setImageResource(R.drawable.act_detail_to_apply_button_selector);
							}else {
								if (mActDetailBean.getIf_apply() == 1) {
									applyButton.setImageResource(R.drawable.act_detail_applied_button_selector);
								}else if (mActDetailBean.getIf_apply() == 0) {
									applyButton.setImageResource(R.drawable.act_detail_to_apply_button_selector);
								}
							}
						}
					}		
				}
			}

		} else {
			actApplyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A zero comment count hides the list and shows the empty image. Otherwise the adapter gets
	 * the current id and title before its data, since it may have been built with nulls.
	 */
	private void setCommentBlock(){
		if (mActDetailBean != null
				&& mActDetailBean.getActcomment_count() != 0) {
			commentLayout.setVisibility(View.VISIBLE);
			noCommentBgImageView.setVisibility(View.GONE);
			
			commentNumberTextView.setText("已有"+mActDetailBean.getActcomment_count()+"人评论：");
			
			actCommentListViewAdapter.setActIdAndTitle(mActDetailBean.getId(), mActDetailBean.getTitle());
			// A null latest-comment list leaves the adapter's previous rows in place.
			if (mActDetailBean.getLatest_actcommend() != null) {
				actCommentListViewAdapter.refreshData(mActDetailBean.getLatest_actcommend());
			}
		} else {
			commentLayout.setVisibility(View.GONE);
			noCommentBgImageView.setVisibility(View.VISIBLE);
		}
	}
	
	private void gotoActDetailContentActivity(){
		Intent intent = new Intent(ActDetailPageActivity.this, ActDetailContentActivity.class);
		intent.putExtra("actDetailBean", mActDetailBean);
		// The whole bean is passed in the intent, so it must be fully loaded; the scan button
		// ensures that by checking the title first.
		startActivityForResult(intent, 59);
	}
	
	private void gotoPublisherPage(){

		// Identity 1 opens the organisation page and 2 the person page, each with the same id,
		// name and avatar extras. Any other value opens nothing.
		if (mActDetailBean.getIdentity() == 1) {
			Intent intent = new Intent(ActDetailPageActivity.this, OrgPageActivity.class);
			intent.putExtra("orgId", mActDetailBean.getUserinfoid());
			intent.putExtra("orgName", mActDetailBean.getPublishername());
			intent.putExtra("figureurl", mActDetailBean.getPublisherfigure());
			startActivityForResult(intent, 1);
		}else if (mActDetailBean.getIdentity() == 2) {
			Intent intent = new Intent(ActDetailPageActivity.this, PersonPageActivity.class);
			intent.putExtra("personId", mActDetailBean.getUserinfoid());
			intent.putExtra("personName", mActDetailBean.getPublishername());
			intent.putExtra("figureurl", mActDetailBean.getPublisherfigure());
			startActivityForResult(intent, 1);
		}
		
	}
	
	private void gotoActSchoolListActivity(){
		Intent intent = new Intent(ActDetailPageActivity.this, ActSchoolListActivity.class);
		// Copied into an ArrayList because putStringArrayListExtra accepts only that type.
		ArrayList<String> availableCampusArrayList = new ArrayList<String>(mActDetailBean.getAvailable_campus_list_ch());
		intent.putStringArrayListExtra("availableCampus",availableCampusArrayList);
		
		startActivityForResult(intent, 1);
	}
	
	private void gotoCommentActivity() {
		Intent intent = new Intent(ActDetailPageActivity.this, ActCommentActivity.class);
		intent.putExtra("actId", mActDetailBean.getId());
		intent.putExtra("actTitle", mActDetailBean.getTitle());
		startActivityForResult(intent, 1);
	}
	
	private void doApply(){
		Intent intent = new Intent(ActDetailPageActivity.this, FillOutApplyInfoActivity.class);
		// The field list must be an ArrayList at runtime, because it is cast before being put in
		// the intent. "update" false marks a new application, while getApplyInfoHandler sends true
		// along with the existing ApplyBean.
		intent.putStringArrayListExtra("actApplyFields", (ArrayList<String>) mActDetailBean.getActapplyfield());
		intent.putExtra("actId", mActDetailBean.getId());
		intent.putExtra("update", false);
		startActivityForResult(intent, 1);
	}
	
	private void setMoreOperationPopupWindowContentAndShow() {
		setMoreOperationPopupWindowContent();
		showMoreOperationPopupWindow();
	}
	
	/**
	 * Pushes the current bean into both popup sections: the share content (title, brief, share
	 * page, type icon, poster) and the schedule content. The collected flag becomes a boolean when
	 * if_collect is 1. It must run again after every reload so the popup does not use stale data.
	 */
	private void setMoreOperationPopupWindowContent() {
		moreOperationPopupWindow.setSocialShareContent(
					mActDetailBean.getTitle(), 
					mActDetailBean.getBrief_content(), 
					getShareUrl(mActDetailBean), 
					getActTypeUrl(mActDetailBean), 
					getPosterUrl(mActDetailBean)
				);
		moreOperationPopupWindow.setScheduleContent(
					mActDetailBean.getTitle(), 
					mActDetailBean.getBrief_content(), 
					mActDetailBean.getId(), 
					mActDetailBean.getAddress(), 
					mActDetailBean.getDate_begin(), 
					mActDetailBean.getIf_collect() == 1
				);
		moreOperationPopupWindow.notifyDataSetChanged();
	}
	
	/**
	 * Builds the public share page URL by appending the activity id to a fixed address.
	 */
	public static String getShareUrl(ActDetailBean actDetailBean){
		String url = "http://www.app.example/foo/api/v1/activityinfo/wechatactinfoview/?actid=" + actDetailBean.getId();
		return url;
	}
	
	/**
	 * A non-empty poster gets a fixed image-processing query appended. A null or empty poster
	 * returns null, so the share has no poster image.
	 */
	public static String getPosterUrl(ActDetailBean actDetailBean) {
		String url = actDetailBean.getPoster();
		if (url != null && url.length() > 0) {
			
			url = url + "?imageView/2/w/500/h/500";	
		}else {
			url = null;
		}
		return url;
	}
	
	/**
	 * Falls back to a fixed default image when the app settings hold no image for the type tag.
	 */
	public static String getActTypeUrl(ActDetailBean actDetailBean){
		String url = AppSetting.actTypeListBean.getActTypeImageUrl(actDetailBean.getTypetag());
		
		if (url == null) {
			url = "http://cdn.app.example/wechat_tag.png?imageView/2/w/320/h/320";
		}
		return url;
	}
	
	private void showMoreOperationPopupWindow() {
		// Anchored to the detail layout so it slides in at the bottom of the screen with no
		// offset.
		moreOperationPopupWindow.showAtLocation(actDetailLayout, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Shown only while doMoreOperationWhenFinish is true. "Finish" leaves without sharing; the
	 * other button opens the share popup with fresh content, and sharing then clears the flag.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActDetailPageActivity.this);
		builder.setMessage("该活动还未发送给任何好友，确定完成活动发布？");

		builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActDetailPageActivity.this.finish();
				
			}
		});

		builder.setNegativeButton("发送给好友", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				setMoreOperationPopupWindowContentAndShow();	
			}
		});
		
		builder.create().show();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Back is always consumed. An open popup is dismissed first, and only a second press
        // leaves or prompts, using the same rule as the return button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	//如果分享弹出窗,则先取消弹出窗
        	if (moreOperationPopupWindow.isPopupWindowShowing()) {
        		moreOperationPopupWindow.dismissPopupWindow();
			}else {
				if (!doMoreOperationWhenFinish) {
					ActDetailPageActivity.this.finish();	
				}else {
					showDialog();
				}
			}
        	consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code rather than the request code, so any child screen that
		// returns 2, 14 or 15 triggers a silent reload, whichever request started it.
		switch (resultCode) {
		case 2:
		case 14:
		case 15:
			refreshAct(mActDetailBean.getId(), ActDetailPageActivity.this, STATE_WITHOUT_DIALOG,
					new RefreshActListener(){
						@Override
						public void onSucceed(ActDetailBean actDetailBean) {
							mActDetailBean = actDetailBean;
							refreshViews();
						}

						@Override
						public void onFailed(String reason) {
							
						}
					});
			break;
		// Result 36 carries whether the user is now applied. The local flag and the apply block
		// update at once, then a silent reload brings the server counts and latest applicants.
		case 36:
			if (data != null) {
				/**
				 * 报名信息发生改变，或者没有报名
				 */
				boolean doSomething = data.getBooleanExtra("doSomething", false);
				if (doSomething) {
					boolean applied = data.getBooleanExtra("applied", false);
					mActDetailBean.setIf_apply(applied?1:0);
					setApplyBlock();
					refreshAct(mActDetailBean.getId(), ActDetailPageActivity.this, STATE_WITHOUT_DIALOG,
							new RefreshActListener(){
								@Override
								public void onSucceed(ActDetailBean actDetailBean) {
									mActDetailBean = actDetailBean;
									refreshViews();
								}

								@Override
								public void onFailed(String reason) {
									
								}
							});
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only this flag is saved; the bean is reloaded on recreation instead.
		savedInstanceState.putBoolean("doMoreOperationWhenFinish", doMoreOperationWhenFinish);
	}
	
    @Override
	public void onResume() {
		super.onResume();
		// Page tracking starts and ends in onResume and onPause, so the two calls stay paired with
		// the activity being visible.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Every exit path (the return button, the dialog, the back key) goes through here, so the
		// caller always receives result code 58.
		setResult(58);
		super.finish();
	}

	/**
	 * Callback for refreshAct. onSucceed receives a bean with no error; onFailed receives either
	 * the server's error text or the transport's message string.
	 */
	public interface RefreshActListener{
		void onSucceed(ActDetailBean actDetailBean);
		void onFailed(String reason);
	}
	
	/**
	 * Static, so it keeps no hidden reference to an activity; only the listener it is given can
	 * reach one.
	 */
	public static class RefreshActHandler extends  Handler{
		private RefreshActListener mListener;
		
		public RefreshActHandler(RefreshActListener listener){
			mListener = listener;
		}
		
		
		@Override
		public void handleMessage(Message msg) {
			// what 200 means obj holds the parsed ActDetailBean, and a non-null error inside it
			// still counts as failure. Any other what means obj holds a message string for
			// onFailed.
			if (msg.what == 200) {
				ActDetailBean resultBean = (ActDetailBean) msg.obj;
				if (resultBean.getError() != null) {
					mListener.onFailed(resultBean.getError());
				}else {			
					mListener.onSucceed(resultBean);
				}			
			}else {
				mListener.onFailed((String)msg.obj);
			}
		}	
	}
	
	
	/**
	 * 已报名时，请求报名信息成功后打开报名信息修改页面的handler
	 */
	private Handler getApplyInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ApplyBean resultBean = (ApplyBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ActDetailPageActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}else {
					// Opens the apply form in update mode, pre-filled with the fetched application
					// and built from the bean's field list.
					Intent intent = new Intent(ActDetailPageActivity.this, FillOutApplyInfoActivity.class);
					intent.putStringArrayListExtra("actApplyFields",(ArrayList<String>) mActDetailBean.getActapplyfield());
					intent.putExtra("actId", mActDetailBean.getId());
					intent.putExtra("update", true);
					intent.putExtra("applyBean", resultBean);
					startActivityForResult(intent, 1);
				}
			}else {
				String error_string = (String) msg.obj;
				Toast.makeText(ActDetailPageActivity.this, error_string, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
