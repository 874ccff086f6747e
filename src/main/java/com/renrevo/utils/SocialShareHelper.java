/*
 * Shares one piece of content (title, text, link, small icon URL and large image URL) to WeChat
 * friends, WeChat Moments, Sina Weibo, QQ, QZone or SMS through the Umeng social SDK, or directly
 * through the Weibo SDK when the Weibo app is installed. The constructor registers the platform
 * handlers. Callers then store the content with setContentToShare and call share with a platform
 * code from 0 to 5. share decides which images that platform needs, and DownloadImageTask fetches
 * them off the main thread behind a progress dialog. Its finish callback fills the matching
 * platform content object and posts it, with start and completion relayed to an optional
 * ShareCallBack.
 */
package com.renrevo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.renrevo.R;
import com.renrevo.ui.view.FrameDialog;

import java.io.IOException;

public class SocialShareHelper {

	public static final String TITLE_PREFIX = "【小酱油】";
	public static final String XJY_WEBSITE_STRING = "小酱油官方网站：http://www.activity-app.example";
	public static final String CLICK_TO_JUMP_TO_DETAIL_STRING = "点击链接查看活动详情：";
	public static final String DEAL_WITH_PHOTO_STRING = "处理中，请稍候…";

	public interface ShareCallBack {
		void onShareStart();

		void onShareComlete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity);
	}

	/**
	 * Optional listener; postUMShare checks it for null, so sharing works without one. Only Umeng
	 * posts report to it; the direct Weibo SDK path never calls it.
	 */
	private ShareCallBack shareCallBack;

	private UMSocialService mController;

	// 分享的内容；
	private String mContentToShare;

	// 分享的标题；
	private String mTitleToShare;

	// 分享的地址（URL）
	private String mUrlToShare;

	// 分享图片的主体图
	private Bitmap mImage;
	/**
	 * Large image URL. share downloads it into mImage, and getWeiboImageObj also requires it to be
	 * non-empty before it builds an image object.
	 */
	private String mImageUrl;

	// 分享图片的小图
	private Bitmap mIcon;
	/**
	 * Small icon URL, downloaded into mIcon and used as the thumbnail or fallback picture on most
	 * platforms.
	 */
	private String mIconUrl;

	private Activity mActivity;

	/**
	 * Direct Weibo SDK handle, used instead of Umeng for code 2 whenever the Weibo app is
	 * installed at the moment the download finishes.
	 */
	private IWeiboShareAPI mWeiboShareAPI;

	public SocialShareHelper(Activity activity) {
		mActivity = activity;
		// Uses the same descriptor string as deleteSinaAndRenrenOauth, so both ask the factory for
		// the same service key.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 添加新浪微博
		mController.getConfig().addFollow(SHARE_MEDIA.SINA, "YOUR_WEIBO_FOLLOW_UID");
		// 添加微信支持
		UMWXHandler wxHandler = new UMWXHandler(mActivity,
				"YOUR_WEIXIN_APP_ID");
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity,
				"YOUR_WEIXIN_APP_ID");
		// Second handler with the same app id; setToCircle makes it serve WEIXIN_CIRCLE rather
		// than WEIXIN.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		// 添加QQ空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// sina weibo
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// If WeiBoShare API is installed, then register your app to weibo
		// client
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity,
				"YOUR_WEIBO_APP_KEY");
		// Registration only happens if the Weibo app is present when this helper is built; share
		// checks for the app again later.
		if (mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI.registerApp();
		}

		// sms
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}

	private static class DownloadImageTask extends
			AsyncTask<String, Void, Bitmap[]> {
		private FrameDialog mDialog;
		private Activity mActivity;
		private LoadImageListener mloadImageListener;

		public DownloadImageTask(Activity activity,
				LoadImageListener loadImageListener) {
			mActivity = activity;
			this.mloadImageListener = loadImageListener;
		}

		@Override
		protected void onPreExecute() {
			mDialog = new FrameDialog(mActivity);
			mDialog.setCancelable(true);
			mDialog.setTextHint(DEAL_WITH_PHOTO_STRING);
			mDialog.show();
		};

		@Override
		protected Bitmap[] doInBackground(String... params) {
			// One slot per URL, in argument order. share passes the image URL first and the icon
			// URL second, so result[0] is the image and result[1] the icon. Null or empty URLs
			// leave their slot null.
			Bitmap[] result = new Bitmap[params.length];
			// 处理小图和图片 is_icon is_image
			for (int i = 0; i < params.length; i++) {
				if (params[i] != null && params[i].length() > 0) {

					result[i] = ImageLoader.getInstance().loadImageSync(
							params[i]);
					try {
						// Writes the decoded bitmap to the disk cache under its URL when loading
						// succeeded but the cache has no entry; an IOException is only printed and
						// the bitmap is still returned.
						if (result[i] != null
								&& ImageLoader.getInstance().getDiskCache()
										.get(params[i]) == null) {// 如果磁盘缓存中不存在，就手动写入
							ImageLoader
									.getInstance()
									.getDiskCache()
									.save(params[i],
											result[i]);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap[] result) {
			// The listener runs only while the dialog is still showing. If the user cancelled the
			// dialog, the downloaded bitmaps are discarded and nothing is shared.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mloadImageListener.onLoadImageFinish(result);
			}
			super.onPostExecute(result);
		}

	}

	public interface LoadImageListener {
		void onLoadImageFinish(Bitmap[] bitmapS);
	}

	/**
	 * Values are read later, inside the download callback, so this must be called before share,
	 * and a call made during a download changes what that share sends.
	 */
	public void setContentToShare(String titleToShare, String contentToShare,
			String urlToShare, String iconUrl, String imageUrl) {
		mTitleToShare = titleToShare;
		mContentToShare = contentToShare;
		mUrlToShare = urlToShare;
		mIconUrl = iconUrl;
		mImageUrl = imageUrl;
	}

	public void share(final int socialSharePlatformCode) {

		String is_icon = mIconUrl;
		String is_image = mImageUrl;

		// Nulls the URL a platform doesn't use so the task skips it. For example, code 0 (WeChat)
		// passes a null image, so bitmapS[0] stays null and only the icon is fetched; code 5 (SMS)
		// drops the icon; codes 2, 4 and unknown codes fetch both. Unknown codes still show the
		// dialog and download, then the callback does nothing.
		switch (socialSharePlatformCode) {
		case 0: // 微信朋友
		case 1: // 微信朋友圈
		case 3: // QQ
			is_image = null;
			break;
		case 5: // sms
			is_icon = null;
			break;
		case 2: // weibo
		case 4: // QZone
		default:
			break;
		}

		DownloadImageTask downloadImageTask = new DownloadImageTask(mActivity,
				new LoadImageListener() {

					@Override
					public void onLoadImageFinish(Bitmap[] bitmapS) {
						// Index order follows the executeOnExecutor arguments below: image first,
						// icon second.
						mImage = bitmapS[0];
						mIcon = bitmapS[1];
						switch (socialSharePlatformCode) {
						case 0: // 微信朋友
							setWXShareContent(mIcon);
							postUMShare(SHARE_MEDIA.WEIXIN);
							break;
						case 1: // 微信朋友圈
							setWXCircleShareContent(mIcon);
							postUMShare(SHARE_MEDIA.WEIXIN_CIRCLE);
							break;
						case 2: // weibo
							// Without the Weibo app the share goes through Umeng with only the
							// large image; with it, the Weibo SDK receives both the image and the
							// icon.
							if (!mWeiboShareAPI.isWeiboAppInstalled()) {
								setWeiboShareContent(mImage);
								postUMShare(SHARE_MEDIA.SINA);
							} else {
								shareToWeibo(mImage, mIcon);
							}
							break;
						case 3: // QQ
							setQQShareContent(mIcon);
							postUMShare(SHARE_MEDIA.QQ);
							break;
						case 4: // QZone
							setQZoneShareContent(mImage, mIcon);
							postUMShare(SHARE_MEDIA.QZONE);
							break;
						case 5: // sms
							setSMSShareContent(mImage);
							postUMShare(SHARE_MEDIA.SMS);
							break;
						default:
							break;
						}
					}
				});
		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// queueing behind them.
		downloadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				is_image, is_icon);
	}

	public void setOnShareCallBackListener(ShareCallBack callBack) {
		this.shareCallBack = callBack;
	}

	/**
	 * Posts whatever share media was last set on mController, so the matching set...ShareContent
	 * call must come first, as it does in every branch of share.
	 */
	private void postUMShare(SHARE_MEDIA shareMedia) {
		mController.postShare(mActivity, shareMedia,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						if (shareCallBack != null) {
							shareCallBack.onShareStart();
						}
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (shareCallBack != null) {
							shareCallBack.onShareComlete(platform, eCode,
									entity);
						}
					}
				});
	}

	private void setWXShareContent(Bitmap actTypeImage) {
		// 设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(mContentToShare);
		weixinContent.setTitle(mTitleToShare);
		weixinContent.setTargetUrl(mUrlToShare);
		// A null icon (no URL, or the download failed) falls back to the bundled default image, so
		// WeChat always gets a picture.
		if (actTypeImage == null) {
			actTypeImage = BitmapFactory.decodeResource(
					mActivity.getResources(),
					R.drawable.social_share_default_image);
		}
		weixinContent.setShareImage(new UMImage(mActivity, actTypeImage));
		mController.setShareMedia(weixinContent);
	}

	private void setWXCircleShareContent(Bitmap actTypeImage) {
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(mContentToShare);
		// 朋友圈分享time line的title相当于其他媒体分享的内容，所以目前使用的就是一个地方的内容，因为其他地方内容还用不到。
		circleMedia.setTitle(mTitleToShare);
		// Same fallback as for WeChat friends: the bundled default image replaces a missing icon.
		if (actTypeImage == null) {
			actTypeImage = BitmapFactory.decodeResource(
					mActivity.getResources(),
					R.drawable.social_share_default_image);
		}
		circleMedia.setShareImage(new UMImage(mActivity, actTypeImage));
		circleMedia.setTargetUrl(mUrlToShare);
		mController.setShareMedia(circleMedia);
	}

	private void setQZoneShareContent(Bitmap posterImage, Bitmap actTypeImage) {
		// 设置QZone分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(mContentToShare);
		qzone.setTitle(mTitleToShare);
		// QZone prefers the large image, then the icon, then the bundled default image.
		if (posterImage != null) {
			qzone.setShareImage(new UMImage(mActivity, posterImage));
		} else {
			if (actTypeImage == null) {
				actTypeImage = BitmapFactory.decodeResource(
						mActivity.getResources(),
						R.drawable.social_share_default_image);
			}
			qzone.setShareImage(new UMImage(mActivity, actTypeImage));
		}
		qzone.setTargetUrl(mUrlToShare);
		mController.setShareMedia(qzone);
	}

	private void setQQShareContent(Bitmap actTypeImage) {
		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(mContentToShare);
		qqShareContent.setTitle(mTitleToShare);
		qqShareContent.setTargetUrl(mUrlToShare);
		// A missing icon is replaced by the bundled default image here too.
		if (actTypeImage == null) {
			actTypeImage = BitmapFactory.decodeResource(
					mActivity.getResources(),
					R.drawable.social_share_default_image);
		}
		qqShareContent.setShareImage(new UMImage(mActivity, actTypeImage));
		mController.setShareMedia(qqShareContent);
	}

	private void setWeiboShareContent(Bitmap posterImage) {
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setAppWebSite(mUrlToShare);
		sinaShareContent.setTitle(mTitleToShare);
		// Weibo text is the title, a space and the link; for example, title "A" and URL "u" give
		// "A u". mContentToShare is not used, and the image is optional, with no default fallback.
		sinaShareContent.setShareContent(mTitleToShare + " " + mUrlToShare);
		if (posterImage != null) {
			sinaShareContent.setShareImage(new UMImage(mActivity, posterImage));
		}
		sinaShareContent.setTargetUrl(mUrlToShare);
		mController.setShareMedia(sinaShareContent);
	}

	private void shareToWeibo(Bitmap posterImage, Bitmap actTypeImage) {
		sendMessage(posterImage, actTypeImage);
	}

	private void sendMessage(Bitmap posterImage, Bitmap actTypeImage) {
		// The installed Weibo app must support the SDK API. Otherwise the user sees a toast, a
		// download listener that only reports cancellation is registered, and nothing is sent.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApiLevel = mWeiboShareAPI.getWeiboAppSupportAPI();

			// 客户端支持的 API 级别足够时发送多消息，否则发送单消息
			if (supportApiLevel >= 10351) {
				sendWeiboMultiMessage(posterImage, actTypeImage);
			} else {
				sendWeiboSingleMessage(posterImage, actTypeImage);
			}
		} else {
			Toast.makeText(mActivity,
					"微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。",
					Toast.LENGTH_SHORT).show();
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						@Override
						public void onCancel() {
							Toast.makeText(mActivity,
									"\t取消下载",
									Toast.LENGTH_SHORT).show();
						}
					});

		}
	}

	private void sendWeiboMultiMessage(Bitmap posterImage, Bitmap actTypeImage) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getWeiboTextObj();
		if (posterImage != null) {
			weiboMessage.imageObject = getWeiboImageObj(posterImage);
		}
		if (actTypeImage != null) {
			weiboMessage.mediaObject = getWeiboWebpageObj(actTypeImage);
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);

	}

	private void sendWeiboSingleMessage(Bitmap posterImage, Bitmap actTypeImage) {
		WeiboMessage weiboMessage = new WeiboMessage();
		// Each later assignment overwrites mediaObject. The webpage object wins whenever an icon
		// exists; without one, any poster bitmap gives whatever getWeiboImageObj returns; with
		// neither, the text is sent.
		weiboMessage.mediaObject = getWeiboTextObj();
		if (posterImage != null) {
			weiboMessage.mediaObject = getWeiboImageObj(posterImage);
		}
		if (actTypeImage != null) {
			weiboMessage.mediaObject = getWeiboWebpageObj(actTypeImage);
		}

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getWeiboTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = mTitleToShare;

		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getWeiboImageObj(Bitmap image) {
		ImageObject imageObject = null;
		// Returns null when mImageUrl is null or empty, even if a bitmap was passed, so the
		// message then carries no image.
		if (mImageUrl != null && mImageUrl.length() > 0) {
			imageObject = new ImageObject();
			imageObject.setImageObject(image);
		}
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWeiboWebpageObj(Bitmap image) {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID identifies each webpage object.
		mediaObject.identify = com.sina.weibo.sdk.utils.Utility
				.generateGUID();
		mediaObject.title = mTitleToShare;
		mediaObject.description = mContentToShare;

		// The icon becomes the thumbnail and the share URL the link opened from the post.
		mediaObject.setThumbImage(image);
		mediaObject.actionUrl = mUrlToShare;
		return mediaObject;
	}

	private void setSMSShareContent(Bitmap posterImage) {
		SmsShareContent smsShareContent = new SmsShareContent();
		// SMS text is the prefix, the title, a space, the link label and the URL; for example,
		// title "A" and URL "u" give "【小酱油】A 点击链接查看活动详情：u".
		StringBuilder stringBuilder = new StringBuilder(TITLE_PREFIX
				+ mTitleToShare);
		stringBuilder.append(" ").append(CLICK_TO_JUMP_TO_DETAIL_STRING)
				.append(mUrlToShare);
		smsShareContent.setShareContent(stringBuilder.toString());
		if (posterImage != null) {
			smsShareContent.setShareImage(new UMImage(mActivity, posterImage));
		}
		mController.setShareMedia(smsShareContent);
	}

	/**
	 * 取消授权新浪和人人网
	 */
	public static void deleteSinaAndRenrenOauth(Context context) {
		// Revokes the stored Sina and Renren authorizations. Both listeners are empty, so success
		// or failure is not observed.
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		mController.deleteOauth(context, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(int status, SocializeEntity entity) {
			}
		});
		mController.deleteOauth(context, SHARE_MEDIA.RENREN, new SocializeListeners.SocializeClientListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(int status, SocializeEntity entity) {
			}
		});
	}
	
	
}
