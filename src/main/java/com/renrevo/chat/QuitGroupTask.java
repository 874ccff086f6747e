/*
 * Leaves a chat group in the background while a progress dialog is shown. doInBackground returns
 * null on success or an error text. onPostExecute dismisses the dialog, then calls
 * onQuitGroupFinish for null or onQuitGroupFailed with that text.
 */
package com.renrevo.chat;

import android.app.Activity;
import android.os.AsyncTask;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.renrevo.ui.view.FrameDialog;

public class QuitGroupTask extends AsyncTask<String, Void, String> {
	
	public static final String DEALING_STRING = "处理中，请稍候…";
	
	private FrameDialog mDialog;
	private QuitGroupListener mQuiGroupListener;
	private Activity mActivity;
	
	public QuitGroupTask(Activity activity,QuitGroupListener quitGroupListener){
		mActivity = activity;
		mQuiGroupListener = quitGroupListener;
	}

	@Override
	protected void onPreExecute() {
		mDialog = new FrameDialog(mActivity);
		mDialog.setTextHint(DEALING_STRING);
		mDialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String resultString = null;
		
		// An empty parameter list gives a parameter error text. Otherwise the failure text is
		// preset and cleared only when exitFromGroup returns normally, so any EaseMobException
		// ends as the failure text.
		if(params.length == 0)
			resultString = "退出群聊参数有误";
		else{
			resultString ="退出群聊失败";
			
			try {
				EMGroupManager.getInstance().exitFromGroup(params[0]);
				resultString = null;
			} catch (EaseMobException e) {
			}
		}
		return resultString;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(mDialog.isShowing())
			mDialog.dismiss();
		
		if(result == null)
			mQuiGroupListener.onQuitGroupFinish();
		else
			mQuiGroupListener.onQuitGroupFailed(result);
		
		super.onPostExecute(result);
	}


	/**
	 * notify the listener after quit group
	 */
	public interface QuitGroupListener {
		public void onQuitGroupFinish();
		public void onQuitGroupFailed(String errorMessage);
	}
}
