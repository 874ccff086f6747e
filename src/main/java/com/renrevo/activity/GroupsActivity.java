/*
 * Lists the discussion groups held by the chat SDK's EMGroupManager and shows their count in a
 * footer row. The local list is loaded on create and on each resume, and asyncGetGroupsFromServer
 * replaces it once the server answers. A tap opens ChatActivity in group mode. A long press on a
 * group the user does not own offers quitting, which runs QuitGroupTask, then removes the group
 * from the adapter and notifies the server. Leaving returns result 17.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.GroupAdapter;
import com.renrevo.chat.QuitGroupTask;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.global.User.User;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * InflateParams is the lint check raised by inflating the header and footer layouts with a null
 * parent.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class GroupsActivity extends Activity {
	
	public static final int QUIT_GROUP = 0;
	
	private ImageView returnButton;
	
	private TextView titleTextView;
	
	private ListView groupsListView;
	
	private TextView footerTextView;
	
	// The entry's index matches QUIT_GROUP (0), which the dialog's onClick compares with the
	// clicked index.
	private String [] mDialogItems = new String [] {"退出讨论组"};
	
	private GroupAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_groups_activity);
		super.onCreate(savedInstanceState);
		
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		groupsListView = (ListView) findViewById(R.id.group_listView);
		
		// The header adds one row ahead of the adapter's items, which is why the long-press
		// handler subtracts one from the list position.
		groupsListView.addHeaderView(getLayoutInflater().inflate(R.layout.item_groups_header_listview, null));
		View footerView = getLayoutInflater().inflate(R.layout.item_groups_footer_listview, null);
		footerTextView = (TextView) footerView.findViewById(R.id.groupCount_textView);
		groupsListView.addFooterView(footerView);
		
		adapter = new GroupAdapter(this);
		groupsListView.setAdapter(adapter);
		
		adapter.refreshData(EMGroupManager.getInstance().getAllGroups());
		// The count comes from the adapter rather than the ListView, so the header and footer rows
		// the list wraps around it are not included.
		footerTextView.setText(String.valueOf(adapter.getCount()));
		
		groupsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows report id -1, so only group rows open a chat;
				// getItemAtPosition on the parent already accounts for the header.
				if(id != -1) {
					EMGroup emGroup = (EMGroup) parent.getItemAtPosition(position);
					gotoChatActivity(emGroup);
				}
			}
		});
		
		groupsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the list header
				final EMGroup emGroup = adapter.getItem(position - 1);
				// The quit dialog appears only for a logged-in user with a known chat username on
				// a group owned by someone else; in every case the long press is consumed by
				// returning true.
				if(User.getInstance().isLogin() && User.getInstance().getHuanxinUsername() != null && emGroup != null && !emGroup.getOwner().equals(User.getInstance().getHuanxinUsername())) {
					showListViewItemOnLongClickDialog(emGroup);
				}
				return true;
			}
		});
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
			
			@Override
			public void onSuccess(final List<EMGroup> value) {
				// the chat service answers on its own thread; the list changes on the UI thread
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						adapter.refreshData(EMGroupManager.getInstance().getAllGroups());
						footerTextView.setText(String.valueOf(adapter.getCount()));
					}
				});
			}
			
			@Override
			public void onError(int error, String errorMsg) {}
		});
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	// Opens the chat screen with chatType 2 and the group's id, started for result with request
	// code 1.
	private void gotoChatActivity(EMGroup emGroup) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", emGroup.getGroupId());
		startActivityForResult(intent, 1);
	}
	
	// Redraws the list whenever it receives a message whose what is 1.
	public Handler updateGroupInfoHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	private void showListViewItemOnLongClickDialog(final EMGroup emGroup) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setItems(mDialogItems, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case QUIT_GROUP:
					quitGroup(emGroup);
					break;

				default:
					break;
				}
			}
		});
		builder.create().show();
	}
	
	// The group is removed locally and the server told only after QuitGroupTask reports success,
	// and the server's reply is not inspected; on failure the reason is toasted and the list stays
	// unchanged.
	private void quitGroup(final EMGroup emGroup) {
		new QuitGroupTask(GroupsActivity.this, new QuitGroupTask.QuitGroupListener() {
			
			@Override
			public void onQuitGroupFinish() {
				adapter.remove(emGroup);
				footerTextView.setText(String.valueOf(adapter.getCount()));
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
				
				params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
				
				params.add(new BasicNameValuePair("groupchatid", emGroup.getGroupId()));
				
				WebUtils.AsynHttpConnect(2, "http://www.app.example/foo/api/v1/hxgroupchat/deletegroupchatuser/", params, BaseBean.class);
			}
			
			@Override
			public void onQuitGroupFailed(String reason) {
				Toast.makeText(GroupsActivity.this, reason, Toast.LENGTH_SHORT).show();
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String [] {emGroup.getGroupId()});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume so that groups joined or quit on screens opened from here show
		// up in the list and the count.
		adapter.refreshData(EMGroupManager.getInstance().getAllGroups());
		footerTextView.setText(String.valueOf(adapter.getCount()));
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
		// Every finish returns result code 17 with no data intent.
		setResult(17);
		super.finish();
	}
}
