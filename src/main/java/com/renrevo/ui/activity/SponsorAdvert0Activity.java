/*
 * Shows a full-screen sponsor advert built from the launching intent: a poster image, four texts
 * from a Msg0Bean, and two buttons. Tapping the poster uses adlinktype to choose between asking
 * before opening applinkurl in a browser and opening ActDetailActivity for the carried ActBean.
 * The download button hands the Android link to DownloadService and closes the screen. The other
 * button, and any touch that reaches the activity outside the layout, also close it. Every exit
 * goes through finish, so the caller always receives result code 53.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.domain.jsonbean.Msg0Bean;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.service.DownloadService;

/**
 * Function:赞助商广告
 */
public class SponsorAdvert0Activity extends Activity {
    /**
     * Read from applinkurl in onCreate and kept as a field because the browser dialog's callback
     * reads it later.
     */
    private String linkUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sponsor_advert0_activity);

       final LinearLayout sponsorAdvertView = (LinearLayout) findViewById(R.id.sponsor_advert_layout);
        // 吞掉点击，避免触发 onTouchEvent 关闭页面
        sponsorAdvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
            ImageView sponsorAdvertBg = (ImageView) sponsorAdvertView.findViewById(R.id.sponsor_advert_bg_imageview);
        TextView sponsorAdvertSponname = (TextView) sponsorAdvertView.findViewById(R.id.sponsor_advert_sponname);
        TextView sponsorAdvertThank = (TextView) sponsorAdvertView.findViewById(R.id.sponsor_advert_thank);
        TextView sponsorAdvertTitlt = (TextView) sponsorAdvertView.findViewById(R.id.sponsor_advert_title);
        TextView sponsorAdvertGuide = (TextView) sponsorAdvertView.findViewById(R.id.sponsor_advert_guide);
        final Button sponsorAdvertDownloanAndroid = (Button) sponsorAdvertView.findViewById(R.id.sponsor_advert_download_android);
        Button sponsorAdvertKnown = (Button) sponsorAdvertView.findViewById(R.id.sponsor_advert_known);
        final Intent intent = getIntent();
        // Resize query appended to the poster URL, asking for 720 by 350.
        String sponsorAdvertBgCutting = "?imageView/2/w/720/h/350/";
        String appFigureUrl = intent.getStringExtra("appfigureurl");
        // A null URL stays null. Without the check, concatenation would build the string
        // "null?imageView/2/w/720/h/350/" and hand it to the loader as a URL.
        ImageLoaderHelper.displayActPoster(appFigureUrl == null ? null : appFigureUrl + sponsorAdvertBgCutting, sponsorAdvertBg);
        linkUrl = intent.getStringExtra("applinkurl");
        // The launching intent must carry a Msg0Bean under msg0; it is dereferenced right away and
        // again by the download button.
        final Msg0Bean msgBean0 = (Msg0Bean) intent.getSerializableExtra("msg0");
        sponsorAdvertSponname.setText(msgBean0.getSponname());
        sponsorAdvertThank.setText(msgBean0.getThank());
        sponsorAdvertTitlt.setText(msgBean0.getTitle());
        sponsorAdvertGuide.setText(msgBean0.getGuide());

        sponsorAdvertBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // adlinktype defaults to 0 when absent, so a plain launch gets the browser prompt;
                // any other value opens the activity detail screen.
                if (intent.getIntExtra("adlinktype", 0) == 0) {

                    new AlertDialog.Builder(SponsorAdvert0Activity.this)
                            .setTitle("提示").setMessage("是否要用浏览器打开?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Uri uri = Uri.parse(linkUrl);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    }).show();
                } else
                {
                    // Reads the outer launch intent; the local intent declared on the next line
                    // shadows that name only from there on, so this line must come first.
                    ActBean actBean = (ActBean) intent.getSerializableExtra("act");
                    Intent intent = new Intent(SponsorAdvert0Activity.this, ActDetailActivity.class);
                    // The detail screen gets only the activity's id under actId, not the whole
                    // bean.
                    intent.putExtra("actId", actBean.getId());
                    startActivityForResult(intent, 1);
                }

            }
        });

        sponsorAdvertDownloanAndroid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent serviceIntent = new Intent(SponsorAdvert0Activity.this, DownloadService.class);
                serviceIntent.putExtra("downloadAppUrl", msgBean0.getAndroidlinkurl());
                startService(serviceIntent);
                // Closing here also returns result 53 through the overridden finish.
                finish();
            }
        });


        sponsorAdvertKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        PushAgent.getInstance(this).onAppStart();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach here, so taps on the layout (which has a click
        // listener) keep the screen open while touches outside it close it; returning true marks
        // the event handled.
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the simple class name, and each start here pairs with the end in
        // onPause.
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
        // Set on every exit path, including the back key, which also goes through finish.
        setResult(53);

        super.finish();

    }
}
