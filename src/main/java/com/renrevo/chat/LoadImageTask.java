/*
 * Decodes a chat image thumbnail in the background and wires the click that opens the full image.
 * doInBackground casts seven positional arguments: thumbnail path, local full-size path, remote
 * path, chat type, ImageView, Activity and message. Callers must pass them in exactly that order.
 * onPostExecute shows and caches the bitmap and sets the click listener. When no bitmap was
 * decoded for a failed message, it refetches the message if the network is available.
 */
package com.renrevo.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.renrevo.activity.ShowImageActivity;
import com.renrevo.utils.CommonUtils;

import java.io.File;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView iv = null;
	String localFullSizePath = null;
	String thumbnailPath = null;
	String remotePath = null;
	EMMessage.ChatType chatType;
	Activity activity;
	EMMessage message = null;

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		remotePath = (String) args[2];
		chatType = (EMMessage.ChatType) args[3];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];
		
		File file = new File(thumbnailPath);
		if (file.exists()) {
			// A thumbnail already on disk is used first, and for sent messages the original local
			// file is used next. A received image without a thumbnail yields null. Both decodes
			// scale toward 160 by 160.
			return com.easemob.util.ImageUtils.decodeScaleImage(thumbnailPath, 160, 160);
		} else if(message.direct == EMMessage.Direct.SEND){
			return com.easemob.util.ImageUtils.decodeScaleImage(localFullSizePath, 160, 160);
		}

		return null;

	}

	@Override
	protected void onPostExecute(Bitmap image) {
		super.onPostExecute(image);
		if (image != null) {
			iv.setImageBitmap(image);
			// The cache key is the thumbnail path, which is also set as the view's tag.
			ImageCache.getInstance().put(thumbnailPath, image);
			iv.setClickable(true);
			iv.setTag(thumbnailPath);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (thumbnailPath != null) {
						Intent intent = new Intent(activity, ShowImageActivity.class);
				        // ["toShowImageUri", "srcImageUri", "secret", "inXJYDir"] 
						File file = new File(localFullSizePath);
						// Sent images pass a plain path flagged inXJYDir, and received local
						// images pass a file URI with %23 turned back into #. Otherwise the remote
						// path and the body's secret are passed, so that ShowImageActivity can
						// download the image.
						if (file.exists()) {
							Uri uri = Uri.fromFile(file);
							if(message.direct == EMMessage.Direct.SEND){
								intent.putExtra("toShowImageUri", uri.getPath());
								intent.putExtra("inXJYDir", true);
							}else{
								String imageUriStr = uri.toString().replace("%23", "#");
								intent.putExtra("toShowImageUri", imageUriStr);
								intent.putExtra("srcImageUri",imageUriStr);
							}
							
						} else {
							// The local full size pic does not exist yet.
							// ShowImageActivity needs to download it from the server
							// first
							intent.putExtra("toShowImageUri", remotePath);
							intent.putExtra("srcImageUri",remotePath);
							intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
						}
						
						// isAcked is set before the ack call, so a received image is acked at most
						// once across clicks. An ack failure is only printed.
						if( message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked){
							message.isAcked = true;
							try {
								EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						activity.startActivityForResult(intent, 1);
					}
				}
			});
		} else {
			if (message.status == EMMessage.Status.FAIL) {
				if (CommonUtils.isNetworkAvailable(activity)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The fetch runs on a new thread. When the network is unavailable,
							// nothing is retried here.
							EMChatManager.getInstance().asyncFetchMessage(message);
						}
					}).start();

				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
}
