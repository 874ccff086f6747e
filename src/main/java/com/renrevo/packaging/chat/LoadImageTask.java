/*
 * Loads a chat image thumbnail off the main thread, then on the main thread shows it, caches it
 * and makes the view open a full-size viewer when tapped. The caller passes seven arguments in a
 * fixed order, which doInBackground casts back into fields; onPostExecute and the click listener
 * read those fields. When no bitmap can be made for a failed message, it asks the chat SDK to
 * fetch the message again.
 */
package com.renrevo.packaging.chat;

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
import com.easemob.util.ImageUtils;
import com.renrevo.ui.activity.ShowImageActivity;
import com.renrevo.utils.CommonUtils;

import java.io.File;

/**
 * 加载聊天图片缩略图，点击后查看大图
 */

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
        // The argument order is fixed: thumbnail path, local full-size path, remote path, chat
        // type, ImageView, Activity, EMMessage. A wrong type in any slot throws
        // ClassCastException.
        thumbnailPath = (String) args[0];
        localFullSizePath = (String) args[1];
        remotePath = (String) args[2];
        chatType = (EMMessage.ChatType) args[3];
        iv = (ImageView) args[4];
        activity = (Activity) args[5];
        message = (EMMessage) args[6];

        File file = new File(thumbnailPath);
        // Tries the thumbnail first. Failing that, a sent message falls back to its local
        // original, while a received one without a thumbnail yields null. Both decodes target 160
        // by 160.
        return file.exists() ? ImageUtils.decodeScaleImage(thumbnailPath, 160, 160) : message.direct == EMMessage.Direct.SEND ? ImageUtils.decodeScaleImage(localFullSizePath, 160, 160)
                // 消息没有发送成功，缩略图也没有
                : null;
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        super.onPostExecute(image);

        if (image != null) {
            iv.setImageBitmap(image);
            // Cached under the thumbnail path, which is also set as the view's tag.
            ImageCache.getInstance().put(thumbnailPath, image);
            iv.setClickable(true);
            iv.setTag(thumbnailPath);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (thumbnailPath != null) {

                        Intent intent = new Intent(activity, ShowImageActivity.class);
                        File file = new File(localFullSizePath);
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            if (message.direct == EMMessage.Direct.SEND) {
                                intent.putExtra("toShowImageUri", uri.getPath());
                                intent.putExtra("inXJYDir", true);
                            } else { // 来自他人的图片
                                // For received images, both extras get the file URI string with
                                // %23 turned back into #.
                                String imageUrl = uri.toString().replace("%23", "#");
                                intent.putExtra("toShowImageUri", imageUrl);
                                intent.putExtra("srcImageUri", imageUrl);
                            }
                        } else {
                            intent.putExtra("toShowImageUri", remotePath);
                            intent.putExtra("srcImageUri", remotePath);

                            // With no local full-size file, the viewer gets the remote path plus
                            // the body's secret; this cast assumes an image message body.
                            intent.putExtra("secret",
                                    ((ImageMessageBody) message.getBody()).getSecret());
                        }
                        // Opening a received, unacknowledged image counts as reading it. The flag
                        // is set first, then a read receipt is sent, and any failure only prints a
                        // stack trace.
                        if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked) {
                            message.isAcked = true;
                            try {
                                // 发送已读回执
                                EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        activity.startActivityForResult(intent, 1);
                    }
                }
            });

        } else { // 没有可用的图片
            if (message.status == EMMessage.Status.FAIL) {
                // 消息失败，可能是大图被删，重新下载
                if (CommonUtils.isNetworkAvailable(activity)) {

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The refetch runs only for a failed message and only when the network
                            // is available, on a thread of its own.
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
