/*
 * Builds a full-screen popup whose grid offers share targets and a QR code view, and carries the
 * data those operations need. setSocialShareContent stores the share data both here and in
 * SocialShareHelper. operate turns an operation code into a share or into opening the QR screen,
 * or asks the listener for data when pieces are missing. When the content type, share way and
 * content are known, it logs the share through EventStat. It then dismisses the popup.
 * Constructors choose whether the popup is built at once and which id, string or int, the logging
 * uses.
 */
package com.renrevo.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.ContentType;
import com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.ShareWay;
import com.renrevo.eventstat.EventStat;
import com.renrevo.ui.activity.BigQRcodeImageActivity;
import com.renrevo.ui.adapter.MoreOperationGridViewAdapter;
import com.renrevo.utils.SocialShareHelper;
import com.renrevo.utils.SocialShareHelper.ShareCallBack;

@SuppressLint("InflateParams")
public class MoreOperationPopupWindow {

    public final static String POSTER_TO_SHARE_URL_SUFFIX_STRING = "?imageView/500/w/500/h/2";

    private Activity mActivity;
    private PopupWindow popupWindow;
    private MoreOperationGridViewAdapter adapter;
    /**
     * Set by operate from the operation code and read by the logging step in the same call; only
     * clearData resets it to null.
     */
    private ShareWay mShareWay;
    /**
     * Identifiers for share logging: the string one is used when not empty, otherwise the int one
     * when not zero.
     */
    private String mShareStringId;
    private int mShareIntId;

    public ContentType mContentType;
    public String title;
    public String content;
    public String shareUrl;
    public String iconUrl;
    public String imageUrl;
    public SocialShareHelper socialShareHelper;
    public interface SocialShareListener {
        public void needData(int moreOperationCode);
        public void onShare(int moreOperationCode);
    }

    /**
     * No-op default so operate can call the listener without a null check.
     */
    public SocialShareListener socialShareListener = new SocialShareListener() {
        @Override
        public void needData(int moreOperationCode) {
        }
        @Override
        public void onShare(int moreOperationCode) {
        }
    };

    public MoreOperationPopupWindow(Activity activity) {
        initMoreOperationPopupWindow(activity, true, (String)null, 0);
    }

    public MoreOperationPopupWindow(Activity activity, boolean containView) {
        initMoreOperationPopupWindow(activity, containView, (String)null, 0);
    }

    public MoreOperationPopupWindow(Activity activity, ContentType contentType, String shareId) {
        this.mContentType = contentType;
        initMoreOperationPopupWindow(activity, true, shareId, 0);
    }

    public MoreOperationPopupWindow(Activity activity, boolean containView, ContentType contentType, String shareId) {
        this.mContentType = contentType;
        initMoreOperationPopupWindow(activity, containView, shareId, 0);
    }

    public MoreOperationPopupWindow(Activity activity, ContentType contentType, int shareIntId) {
        this.mContentType = contentType;
        initMoreOperationPopupWindow(activity, true, null, shareIntId);
    }

    public MoreOperationPopupWindow(Activity activity, boolean containView, ContentType contentType, int shareIntId) {
        this.mContentType = contentType;
        initMoreOperationPopupWindow(activity, containView, null, shareIntId);
    }

    /**
     * With containView false the popup is not built here. showShareWindow must then run before
     * showAtLocation, isPopupWindowShowing or notifyDataSetChanged, which dereference popupWindow
     * and adapter.
     */
    private void initMoreOperationPopupWindow(Activity activity, boolean containView, String shareId, int shareIntId) {
        this.mActivity = activity;
        this.mShareStringId = shareId;
        this.mShareIntId = shareIntId;
        socialShareHelper = new SocialShareHelper(activity);
        if(containView) {
            setPopupWindow();
        }
    }

    public void showShareWindow() {
        setPopupWindow();
    }

    @SuppressLint("InflateParams")
    private void setPopupWindow() {
        View v = mActivity.getLayoutInflater().inflate(R.layout.layout_more_operation_popupwindow, null);

        // The popup fills the parent; taps on the share_top view or the cancel image dismiss it.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        GridView moreOperationGridView = (GridView) v.findViewById(R.id.moreOperation_gridView);
        ImageView cancelImageView = (ImageView) v.findViewById(R.id.cancel_imageView);

        // The adapter is given this object, so grid items can reach its share data and methods.
        adapter = new MoreOperationGridViewAdapter(mActivity, this);
        moreOperationGridView.setAdapter(adapter);

        v.findViewById(R.id.share_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
    }

    public void setSocialShareListener(SocialShareListener socialShareListener) {
        this.socialShareListener = socialShareListener;
    }

    /**
     * Stores the share data here, for operate's checks and the QR screen, and in
     * socialShareHelper, which performs the share.
     */
    public void setSocialShareContent(String title, String content, String shareUrl, String iconUrl, String imageUrl) {
        this.title = title;
        this.content = content;
        this.shareUrl = shareUrl;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        socialShareHelper.setContentToShare(title, content, shareUrl, iconUrl, imageUrl);
    }

    public void setOnShareCallBackListener(ShareCallBack shareCallBackListener) {
        socialShareHelper.setOnShareCallBackListener(shareCallBackListener);
    }

    private void clearData() {
        this.title = null;
        this.content = null;
        this.shareUrl = null;
        this.iconUrl = null;
        this.imageUrl = null;
        this.mContentType = null;
        this.mShareWay = null;
    }

    /**
     * Codes 0..5 share only when title, content and iconUrl are all set. Otherwise needData is
     * called and the method returns early, skipping logging and leaving the popup open. Example:
     * code 3 with full data shares, calls onShare and records QQ_FRIEND.
     */
    public void operate(int moreOperationCode) {
        // codes 0..5 are share targets, 6 shows the QR code
        if(moreOperationCode <= 5) {
            if (title == null || content == null || iconUrl == null) {
                socialShareListener.needData(moreOperationCode);
                return;
            } else {
                socialShareHelper.share(moreOperationCode);
                socialShareListener.onShare(moreOperationCode);
                if(moreOperationCode == 5) {
                    mShareWay = ShareWay.SMS;
                } else if(moreOperationCode == 4) {
                    mShareWay = ShareWay.QZONE;
                } else if(moreOperationCode == 3) {
                    mShareWay = ShareWay.QQ_FRIEND;
                } else if(moreOperationCode == 2) {
                    mShareWay = ShareWay.WEIBO;
                } else if(moreOperationCode == 1) {
                    mShareWay = ShareWay.WECHAT_MOMENTS;
                } else if(moreOperationCode == 0) {
                    mShareWay = ShareWay.WECHAT_FRIEND;
                }
            }
        } else if(moreOperationCode == 6){
            seeQRCode();
            mShareWay = ShareWay.SHOW_QRCODE;
        }
        // A share event is logged only with a content type from the constructor, a share way and
        // non-empty content. The id falls back from the string id to the int id to a fixed
        // placeholder string.
        if(mContentType != null && mShareWay != null && !TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(mShareStringId)) {
                EventStat.onShareEventWithStringId(mContentType, mShareWay, mShareStringId, content);
            } else if(mShareIntId != 0) {
                EventStat.onShareEventWithIntId(mContentType, mShareWay, mShareIntId, content);
            } else {
                EventStat.onShareEventWithStringId(mContentType, mShareWay, "AndroidFindUnknownId", content);
            }
        }
        // Reached after a share, after the QR screen and for any other code, so each of these
        // closes the popup.
        dismissPopupWindow();
    }

    /**
     * Opens the QR screen with shareUrl and title as extras; either may be null if
     * setSocialShareContent was not called.
     */
    private void seeQRCode() {
        Intent intent = new Intent(mActivity, BigQRcodeImageActivity.class);
        intent.putExtra("QRString", shareUrl);
        intent.putExtra("QRtitle", title);
        mActivity.startActivity(intent);
    }

    /**
     * Refreshes the grid each time the popup is shown.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        adapter.notifyDataSetChanged();
    }

    public void dismissPopupWindow() {
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isPopupWindowShowing() {
        return popupWindow.isShowing();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public interface SeeQRListener {
        public void seeQr();
        public void needData();
    }
}
