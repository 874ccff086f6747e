/*
 * Shows one discussion group's details (avatar, name, description, creator, member count) and
 * gives a single action button whose role depends on membership: join for a non-member, quit for a
 * member, rename for the member who created it. A locally stored copy from EMChatInfoHelper is
 * drawn first. When there is none, the screen waits on the server behind a non-cancelable dialog;
 * otherwise it refreshes silently in the background. Join, quit and rename each go through a
 * server request whose handler either stores the reply and redraws, or puts a flag on the
 * launching intent and finishes, so the caller reads the flag from result 69. The static
 * refreshGroupInfo with its listener and handler is public so other screens can fetch group info
 * the same way.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.chat.QuitGroupTask;
import com.renrevo.db.entity.GroupEntity;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.GroupInfoReturnBean;
import com.renrevo.global.User.User;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.ui.activity.SingleEditActivity;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.utils.WebUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The anonymous Handler fields below are non-static inner classes that reference the activity,
 * which is the pattern the HandlerLeak lint check flags.
 */
@SuppressLint("HandlerLeak")
public class GroupIntroductionActivity extends Activity {
	
	/**
	 * The three labels here are the texts refreshViews puts on joinOrQuitTextView: this one for a
	 * non-member, the quit label for a member who is not the creator, and the edit label for the
	 * creator.
	 */
	private static final String JOIN_GROUP_STRING = "加入讨论组";
	
	private static final String QUIT_GROUP_STRING = "退出讨论组";
	
	private static final String EDIT_GROUP_STRING = "修改讨论组名称";
	
	/**
	 * Request code for the quit confirmation dialog; onActivityResult starts quitting only when
	 * RESULT_OK comes back under this code with a non-null intent.
	 */
	public static final int REQUEST_CODE_QUIT_GROUP = 1008;
	
	/**
	 * Values for refreshGroupInfo's state argument; any other value makes refreshGroupInfo send no
	 * request, so its listener is never called.
	 */
	public static final int STATE_WITHOUT_DIALOG = 0;
	
	public static final int STATE_WITH_DIALOG = 1;
	
	public static final int STATE_WITH_NONCANCELABLE_DIALOG = 2;
	
	private ImageView returnButton;
	
	private TextView titleTextView;
	
	private CircularImage groupAvatarImageView;
	
	private TextView groupNameTextView;
	
	private TextView groupContenTextView;
	
	private TextView orgNameTextView;
	
	private TextView joinOrQuitTextView;
	
	private TextView memberNumberTextView;
	
	private LinearLayout orgLinearLayout;
	
	/**
	 * Group id read from the "toChatUserId" extra; every local lookup and server request on this
	 * screen uses it.
	 */
	private String groupId;
	
	/**
	 * Computed once in onCreate by setIsJoinGroup and never recomputed, because the join and quit
	 * paths finish the activity instead of redrawing.
	 */
	private boolean isJoinGroup = false;
	
	/**
	 * Null until the local lookup or a server reply provides a record, and replaced after each
	 * successful refresh or rename; all three click handlers do nothing while it is null.
	 */
	private GroupEntity groupEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_group_introduction_activity);
		super.onCreate(savedInstanceState);
		
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		groupAvatarImageView = (CircularImage) findViewById(R.id.groupAvatar_imageView);
		groupNameTextView = (TextView) findViewById(R.id.groupName_textView);
		groupContenTextView = (TextView) findViewById(R.id.groupContent_textView);
		orgNameTextView = (TextView) findViewById(R.id.orgName_textView);
		joinOrQuitTextView = (TextView) findViewById(R.id.joinOrQuit_textView);
		memberNumberTextView = (TextView) findViewById(R.id.memberNumber_textView);
		orgLinearLayout = (LinearLayout) findViewById(R.id.org_linearLayout);
		
		groupId = getIntent().getStringExtra("toChatUserId");
		
		groupEntity = EMChatInfoHelper.getGroup(groupId);
		// Must run before any refreshViews call, because the button label is chosen from
		// isJoinGroup.
		setIsJoinGroup();
		// With no local copy the user waits behind a non-cancelable dialog; on failure only a
		// toast is shown and the views stay empty, so the buttons remain inert.
		if(groupEntity == null) {
			refreshGroupInfo(groupId, this, STATE_WITH_NONCANCELABLE_DIALOG, new RefreshGroupInfoListener() {
				
				@Override
				public void onSucceed(GroupInfoReturnBean groupInfoReturnBean) {
					// The reply is stored through insertGroup, and its return becomes groupEntity
					// so the views draw the stored record; the member count comes straight from
					// the reply because refreshViews never sets it.
					groupEntity = EMChatInfoHelper.insertGroup(groupInfoReturnBean);
					refreshViews();
					refreshMemberNumber(groupInfoReturnBean.getCurrentusercount(), groupInfoReturnBean.getMaxusercount());
				}
				
				@Override
				public void onFailed(String reason) {
					Toast.makeText(GroupIntroductionActivity.this, reason, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Cached data appears at once and the background refresh updates it later; a failed
			// refresh is ignored and the cached values stay on screen.
			refreshViews();
			refreshGroupInfo(groupId, this, STATE_WITHOUT_DIALOG, new RefreshGroupInfoListener() {
				
				@Override
				public void onSucceed(GroupInfoReturnBean groupInfoReturnBean) {
					groupEntity = EMChatInfoHelper.insertGroup(groupInfoReturnBean);
					refreshViews();
					refreshMemberNumber(groupInfoReturnBean.getCurrentusercount(), groupInfoReturnBean.getMaxusercount());
				}
				
				@Override
				public void onFailed(String reason) {}
			});
		}
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		orgLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(groupEntity != null && groupEntity.creator != null) {
					// A creator identity of 1 opens OrgPageActivity and any other value opens
					// PersonPageActivity; both receive the creator's id, name and avatar URL.
					if(groupEntity.creator.identity == 1) {
						Intent intent = new Intent(GroupIntroductionActivity.this, OrgPageActivity.class);
						intent.putExtra("orgId", groupEntity.creator.userInfoId);
						intent.putExtra("orgName", groupEntity.creator.name);
						intent.putExtra("figureurl", groupEntity.creator.figureUrl);
						
						startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent(GroupIntroductionActivity.this, PersonPageActivity.class);
						intent.putExtra("personId", groupEntity.creator.userInfoId);
						intent.putExtra("personName", groupEntity.creator.name);
						intent.putExtra("figureurl", groupEntity.creator.figureUrl);
						
						startActivityForResult(intent, 1);
					}
				}
			}
		});
		
		joinOrQuitTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(groupEntity != null) {
					if(isJoinGroup) {
						// Same creator test as refreshViews, so the action matches the label: the
						// creator renames, other members get a confirmation dialog under
						// REQUEST_CODE_QUIT_GROUP, and non-members join at once.
						if(groupEntity.creator != null && groupEntity.creator.userId != null && groupEntity.creator.userId.equals(User.getInstance().getUuid())) {
							changeGroupName();
						} else {
							startActivityForResult(new Intent(GroupIntroductionActivity.this, AlertDialogActivity.class).putExtra("titleIsCancel", true).putExtra("msg", "确定退出该讨论组？").putExtra("cancel", true), REQUEST_CODE_QUIT_GROUP);
						}
					} else {
						joinGroup();
					}
				}
			}
		});
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	/**
	 * Redraws from groupEntity only and leaves the member count alone; if creator is null, the
	 * creator name keeps its previous text.
	 */
	private void refreshViews() {
		if(groupEntity != null) {
			ImageLoaderHelper.displayAvatar(groupEntity.figureUrl, groupAvatarImageView);
			if(groupEntity.creator != null) {
				orgNameTextView.setText(groupEntity.creator.name);
			}
			groupNameTextView.setText(groupEntity.name);
			groupContenTextView.setText(groupEntity.content);
			if(isJoinGroup) {
				if(groupEntity.creator != null && groupEntity.creator.userId != null && groupEntity.creator.userId.equals(User.getInstance().getUuid())) {
					joinOrQuitTextView.setText(EDIT_GROUP_STRING);
				} else {
					joinOrQuitTextView.setText(QUIT_GROUP_STRING);
				}
			} else {
				joinOrQuitTextView.setText(JOIN_GROUP_STRING);
			}
		}
	}
	
	/**
	 * For example, 3 current and 20 maximum members display as "(3/20)".
	 */
	private void refreshMemberNumber(int nowMemberCount, int maxMemberCount) {
		memberNumberTextView.setText("(" + nowMemberCount + "/" + maxMemberCount + ")");
	}
	
	/**
	 * Counts as a member only when the user is logged in to the chat service and EMGroupManager
	 * holds a group for groupId; if either is missing, the result is false.
	 */
	private void setIsJoinGroup() {
		if(!User.getInstance().isHxLogin()) {
			isJoinGroup = false;
		} else {
			EMGroup emGroup = EMGroupManager.getInstance().getGroup(groupId);
			if(emGroup != null) {
				isJoinGroup = true;
			} else {
				isJoinGroup = false;
			}
		}
	}
	
	/**
	 * Sends session, user and group ids behind a non-cancelable dialog; joinHxGroupHandler
	 * receives the reply.
	 */
	private void joinGroup() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		params.add(new BasicNameValuePair("groupchatid", groupId));
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, joinHxGroupHandler, this, "http://www.app.example/foo/api/v1/hxgroupchat/addgroupchatuser/", params, GroupInfoReturnBean.class);
	}
	
	/**
	 * A reply with no error, or with the error "duplicated", counts as joined: the "joinGroup"
	 * flag goes on the intent and finish returns it. Any other error is toasted; a non-OK status
	 * carries its message string in msg.obj.
	 */
	private Handler joinHxGroupHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			if(msg.what == HttpURLConnection.HTTP_OK) {
				GroupInfoReturnBean resultBean = (GroupInfoReturnBean) msg.obj;
				
				if(resultBean.getError() != null) {
					if(resultBean.getError().equals("duplicated")) {
						getIntent().putExtra("joinGroup", true);
						finish();
					} else {
						Toast.makeText(GroupIntroductionActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				} else {
					getIntent().putExtra("joinGroup", true);
					finish();
				}
			} else {
				Toast.makeText(GroupIntroductionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * QuitGroupTask runs on the thread-pool executor with groupId. Only after it reports success
	 * is the server delete request sent, with no handler so its reply goes unchecked, and then the
	 * "quitGroup" flag is returned through finish.
	 */
	private void quitGroup() {
		new QuitGroupTask(GroupIntroductionActivity.this, new QuitGroupTask.QuitGroupListener() {
			
			@Override
			public void onQuitGroupFinish() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
				params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
				params.add(new BasicNameValuePair("groupchatid", groupId));
				WebUtils.AsynHttpConnect(2, "http://www.app.example/foo/api/v1/hxgroupchat/deletegroupchatuser/", params, BaseBean.class);
				getIntent().putExtra("quitGroup", true);
				finish();
			}

			@Override
			public void onQuitGroupFailed(String reason) {
				Toast.makeText(GroupIntroductionActivity.this, reason, Toast.LENGTH_SHORT).show();
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String [] {groupId});
	}
	
	/**
	 * Opens SingleEditActivity prefilled with the current name and a lower limit of 1; its result
	 * code 5 with a "newAct" extra reaches onActivityResult, which calls updateGroupName.
	 */
	private void changeGroupName() {
		Intent intent = new Intent(this, SingleEditActivity.class);
		intent.putExtra("type", "讨论组名称");
		intent.putExtra("actType", groupEntity.name);
		intent.putExtra("lowLimit", 1);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Rename request behind a non-cancelable dialog; updateGroupInfoHandler stores the returned
	 * group and redraws on success, or toasts the error.
	 */
	private void updateGroupName(String groupName) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		params.add(new BasicNameValuePair("groupchatid", groupId));
		params.add(new BasicNameValuePair("groupname", groupName));
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, updateGroupInfoHandler, this, "http://www.app.example/foo/api/v1/hxgroupchat/updategroupinfo/", params, GroupInfoReturnBean.class);
	}
	
	private Handler updateGroupInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == HttpURLConnection.HTTP_OK) {
				GroupInfoReturnBean resultBean = (GroupInfoReturnBean) msg.obj;
				
				if(resultBean.getError() != null) {
					Toast.makeText(GroupIntroductionActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					groupEntity = EMChatInfoHelper.insertGroup(resultBean);
					refreshViews();
				}
			} else {
				Toast.makeText(GroupIntroductionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result code 5 carries the edited group name
		if(resultCode == 5) {
			// The request code is not checked here; a missing intent or a missing "newAct" extra
			// leaves the name unchanged.
			if(data != null) {
				String groupName = data.getStringExtra("newAct");
				if(groupName != null) {
					updateGroupName(groupName);
				}
			}
		} else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_QUIT_GROUP) {
			if(data != null) {
				quitGroup();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
		// Each finish, whether from the return button or the join and quit paths, hands back
		// result code 69 with the launching intent, so any "joinGroup" or "quitGroup" extra put on
		// it earlier reaches the caller.
		setResult(69, getIntent());
		super.finish();
	}
	
	/**
	 * 从服务器上刷新讨论组信息<br>
	 * 需要传入讨论组{@code groupId}，用于连接服务器查询该讨论组的具体信息。<br>
	 * 需要有调用了该方法的{@link Activity}实例{@code activity}！！！<br>
	 * 并需要指定状态{@code state}，当{@code state}为{@link GroupIntroductionActivity}
	 * 的{@link GroupIntroductionActivity#STATE_WITH_DIALOG}时，将会显示一个对话框（可取消）；<br>
	 * 当{@code state}为<br> {@link GroupIntroductionActivity}的
	 * {@link GroupIntroductionActivity#STATE_WITHOUT_DIALOG}时，将不会显示任何对话框；<br>
	 * 当{@code state}为 {@link GroupIntroductionActivity}的
	 *{@link GroupIntroductionActivity#STATE_WITH_NONCANCELABLE_DIALOG}时将会显示一个不可取消的对话框。<br>
	 *需要有一个{@link RefreshGroupInfoListener}实现类实例，对返回的结果进行处理。
	 * @param groupId 讨论组id。
	 * @param activity 需要传入一个{@link Activity}实例，该实例用于当如果有对话框需要显示时的窗口
	 * @param state 需要显示的对话框状态：<br>
	 * {@code 0}：不显示任何对话框；<br>
	 * {@code 1}：显示一个可取消的对话框；<br>
	 * {@code 2}：显示一个不可取消的对话框。
	 * @param refreshGroupInfoListener 将会在适当状态调用该类中的实现方法。
	 */
	public static void refreshGroupInfo(String groupId, Activity activity, int state, RefreshGroupInfoListener refreshGroupInfoListener) {
		// Only groupchatid is sent and the reply is parsed as GroupInfoReturnBean; state picks the
		// WebUtils variant (1 cancelable dialog, 0 none, 2 non-cancelable), and activity serves
		// only as the dialog host.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("groupchatid", groupId));
		if(state == STATE_WITH_DIALOG) {
			WebUtils.AsynHttpConnectWithDialog(0, new RefreshGroupInfoHandler(refreshGroupInfoListener), activity, "http://www.app.example/foo/api/v1/hxgroupchat/getgroupinfo/", params, GroupInfoReturnBean.class);
		} else if(state == STATE_WITHOUT_DIALOG) {
			WebUtils.AsynHttpConnect(0, new RefreshGroupInfoHandler(refreshGroupInfoListener) , "http://www.app.example/foo/api/v1/hxgroupchat/getgroupinfo/", params, GroupInfoReturnBean.class);
		} else if(state == STATE_WITH_NONCANCELABLE_DIALOG) {
			WebUtils.AsynHttpConnectWithNonCancelableDialog(0, new RefreshGroupInfoHandler(refreshGroupInfoListener), activity, "http://www.app.example/foo/api/v1/hxgroupchat/getgroupinfo/", params, GroupInfoReturnBean.class);
		}
	}
	
	/**
	 * onSucceed receives a reply whose error field is null; onFailed receives either the reply's
	 * error text or the message string from a non-OK status.
	 */
	public static interface RefreshGroupInfoListener {
		public void onSucceed(GroupInfoReturnBean groupInfoReturnBean);
		
		public void onFailed(String reason);
	}
	
	/**
	 * Static, so it holds only the listener and no activity; HTTP_OK with a null error goes to
	 * onSucceed, and every other outcome goes to onFailed.
	 */
	public static class RefreshGroupInfoHandler extends Handler {
		
		private RefreshGroupInfoListener mListener;
		
		public RefreshGroupInfoHandler(RefreshGroupInfoListener listener) {
			mListener = listener;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == HttpURLConnection.HTTP_OK) {
				GroupInfoReturnBean resultBean = (GroupInfoReturnBean) msg.obj;
				
				if(resultBean.getError() != null) {
					mListener.onFailed(resultBean.getError());
				} else {
					mListener.onSucceed(resultBean);
				}
			} else {
				mListener.onFailed((String) msg.obj);
			}
		}
	};
	
}
