/*
 * Shows a simpler sponsor screen from the launching Intent: an image from "appfigureurl" and two
 * texts from the serialized "msg1" bean. Tapping the image follows the same rule as the msg0
 * screen: it asks to open "applinkurl" in a browser or opens the detail page with "act", depending
 * on "adlinktype". This screen has no buttons. A touch no view handles closes it, and finish
 * reports its own result code.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.Msg1Bean;

public class SponsorAdvert1Activity extends Activity{

	private ImageView sponsorAdvertBg;
	private TextView sponsorAdvertState;
	private TextView sponsorAdvertGuide;
	private LinearLayout sponsorAdvertView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sponsor_advert1_activity);
		sponsorAdvertView = (LinearLayout) findViewById(R.id.sponsor_advert_layout);
		sponsorAdvertBg = (ImageView) sponsorAdvertView.findViewById(R.id.sponsor_advert_bg_imageview);
		// These two are looked up on the whole activity rather than inside the content layout.
		sponsorAdvertState = (TextView) findViewById(R.id.sponsor_advert_state_textView);
		sponsorAdvertGuide = (TextView) findViewById(R.id.sponsor_advert_guide_textView);
		
		final Intent intent=this.getIntent();
		// The URL is passed as is, with no size suffix, and a missing extra passes null.
		ImageLoaderHelper.displayActPoster(intent.getStringExtra("appfigureurl"), sponsorAdvertBg);//广告图片
		// A final local rather than a field; the dialog handler captures it.
		final String linkUrl = intent.getStringExtra("applinkurl");//广告链接
		// The extra must hold a Msg1Bean. Only its state and guide texts are used.
		Msg1Bean msgBean1 = (Msg1Bean)intent.getSerializableExtra("msg1");
		sponsorAdvertState.setText(msgBean1.getState());
		sponsorAdvertGuide.setText(msgBean1.getGuide());
		
		// Makes the layout clickable so touches inside it are consumed and do not reach
		// onTouchEvent.
		sponsorAdvertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		//点击链接跳转
		sponsorAdvertBg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A missing "adlinktype" extra reads as 0, which selects the browser; any other
				// value opens the detail page.
				if (intent.getIntExtra("adlinktype", 0)==0) {//在浏览器中打开广告链接
					new AlertDialog.Builder(SponsorAdvert1Activity.this)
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
					ActBean actBean = (ActBean)intent.getSerializableExtra("act");
					Intent it = new Intent(SponsorAdvert1Activity.this, ActDetailPageActivity.class);
                    it.putExtra("act", actBean);
                    startActivityForResult(it, 1);
				}
			}
		});
		PushAgent.getInstance(this).onAppStart();
	}
	
	//点击即退出
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only by touches that no view consumed, such as those outside the clickable
		// layout.
		finish();
		return true;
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
    	// Reports 54, which differs from the msg0 screen's 53, so a caller can tell which screen
    	// closed.
    	setResult(54);
    	super.finish();
    }
}
