/*
 * Shows a sponsor message screen filled from the launching Intent: an image from "appfigureurl"
 * and four texts from the serialized "msg0" bean. Tapping the image either asks to open
 * "applinkurl" in a browser or opens the activity detail page with the "act" extra, depending on
 * "adlinktype". The download button starts DownloadService with the bean's Android link and closes
 * the screen. The other button, or a touch no view handles, just closes. Every close goes through
 * finish, so the caller always gets the same result code.
 */
package com.renrevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.Msg0Bean;
import com.renrevo.service.DownloadService;

public class SponsorAdvert0Activity extends Activity{

	private ImageView sponsorAdvertBg;
	private TextView sponsorAdvertSponname;
	private TextView sponsorAdvertThank;
	private TextView sponsorAdvertTitlt;
	private TextView sponsorAdvertGuide;
	private Button sponsorAdvertDownloanAndroid;
	private Button sponsorAdvertKnown;
	private LinearLayout sponsorAdvertView;
	/**
	 * Kept as a field because the dialog's confirm handler reads it after onCreate has returned.
	 */
	private String linkUrl;
	
	private String sponsorAdvertBgCutting = "?imageView/2/w/720/h/350/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sponsor_advert0_activity);
		sponsorAdvertView = (LinearLayout) findViewById(R.id.sponsor_advert_layout);
		// The empty listener makes the content layout clickable, so it consumes touches on itself.
		// Only touches that no view handles reach onTouchEvent, which closes the screen.
		sponsorAdvertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		sponsorAdvertBg = (ImageView) sponsorAdvertView.findViewById(R.id.sponsor_advert_bg_imageview);
		sponsorAdvertSponname = (TextView) sponsorAdvertView.findViewById(R.id.sponsor_advert_sponname);
		sponsorAdvertThank = (TextView) sponsorAdvertView.findViewById(R.id.sponsor_advert_thank);
		sponsorAdvertTitlt = (TextView) sponsorAdvertView.findViewById(R.id.sponsor_advert_title);
		sponsorAdvertGuide = (TextView) sponsorAdvertView.findViewById(R.id.sponsor_advert_guide);
		sponsorAdvertDownloanAndroid = (Button) sponsorAdvertView.findViewById(R.id.sponsor_advert_download_android);
		sponsorAdvertKnown = (Button) sponsorAdvertView.findViewById(R.id.sponsor_advert_known);
		
		// Final so the click handlers below can read the extras when they fire later.
		final Intent intent=this.getIntent();
		String figureUrl = intent.getStringExtra("appfigureurl");
		// The suffix is added only when the URL exists; otherwise Java string concatenation would
		// turn a null URL into the text "null" followed by the suffix.
		ImageLoaderHelper.displayActPoster(figureUrl == null ? null : figureUrl+sponsorAdvertBgCutting, sponsorAdvertBg);//广告图片
		linkUrl = intent.getStringExtra("applinkurl");//广告链接
		// The extra must hold a Msg0Bean. Its fields fill the four texts here and later supply the
		// download URL.
		final Msg0Bean msgBean0 = (Msg0Bean)intent.getSerializableExtra("msg0");
		sponsorAdvertSponname.setText(msgBean0.getSponname());
		sponsorAdvertThank.setText(msgBean0.getThank());
		sponsorAdvertTitlt.setText(msgBean0.getTitle());
		sponsorAdvertGuide.setText(msgBean0.getGuide());
		
		//点击链接跳转
		sponsorAdvertBg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A missing "adlinktype" extra reads as 0, so it takes the browser path; any
				// non-zero value opens the detail page.
				if (intent.getIntExtra("adlinktype", 0)==0) {//在浏览器中打开广告链接
					new AlertDialog.Builder(SponsorAdvert0Activity.this)
					.setTitle("提示")
					.setMessage("是否要用浏览器打开?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Uri uri = Uri.parse(linkUrl);  
							Intent it = new Intent(Intent.ACTION_VIEW, uri);  
							startActivity(it); 
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					})
					.show();
				}else {//跳转到活动详情页
					// The "act" bean is forwarded to the detail page unchanged.
					ActBean actBean = (ActBean)intent.getSerializableExtra("act");
					Intent it = new Intent(SponsorAdvert0Activity.this, ActDetailPageActivity.class);
                    it.putExtra("act", actBean);
                    startActivityForResult(it, 1);
				}
			}
		});
		//下载use包
		sponsorAdvertDownloanAndroid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent downloadIntent = new Intent(SponsorAdvert0Activity.this, DownloadService.class);
				downloadIntent.putExtra("downloadAppUrl", msgBean0.getAndroidlinkurl());
				startService(downloadIntent);
				// Closes right after handing the URL to the service, so the result code set in
				// finish is reported.
				finish();
			}
		});
		//知道了  不下载use包
		sponsorAdvertKnown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PushAgent.getInstance(this).onAppStart();
	}
	
	//点击即退出
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only events that no view consumed. Returning true marks
		// them as handled.
		finish();
		return true;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Using the simple class name as the page name lets the start call here pair with the end
        // call in onPause.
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
    	// Set before super.finish, so the caller sees 53 whichever path closed the screen.
    	setResult(53);
    	super.finish();
    }
}
