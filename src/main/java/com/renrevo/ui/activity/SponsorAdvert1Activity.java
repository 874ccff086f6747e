/*
 * Shows a sponsor advert built from the launching intent: a poster image plus state and guide
 * texts from a Msg1Bean. Tapping the poster uses adlinktype to choose between asking before
 * opening applinkurl in a browser and opening ActDetailActivity with the carried ActBean. Touches
 * that no view consumes close the screen, and every exit returns result code 54 through finish.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.domain.jsonbean.Msg1Bean;
import com.renrevo.packaging.image.ImageLoaderHelper;

/**
 * Function:赞助商广告
 */
public class SponsorAdvert1Activity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sponsor_advert1_activity);

        LinearLayout sponsorAdvertView = (LinearLayout) findViewById(R.id.sponsor_advert_layout);


        ImageView sponsorAdvertBg = (ImageView) sponsorAdvertView.findViewById(R.id.sponsor_advert_bg_imageview);
        TextView sponsorAdvertState = (TextView) findViewById(R.id.sponsor_advert_state_textView);
        TextView sponsorAdvertGuide = (TextView) findViewById(R.id.sponsor_advert_guide_textView);

        final Intent intent = getIntent();

        // Unlike the other sponsor advert screen, the URL is passed on without a resize query; a
        // missing extra passes null.
        ImageLoaderHelper.displayActPoster(intent.getStringExtra("appfigureurl"), sponsorAdvertBg);
        // Final so the dialog callback can capture it.
        final String linkUrl = intent.getStringExtra("applinkurl");
        // The intent must carry a Msg1Bean under msg1; it is dereferenced on the next lines.
        Msg1Bean msgBean1 = (Msg1Bean) intent.getSerializableExtra("msg1");

        sponsorAdvertState.setText(msgBean1.getState());
        sponsorAdvertGuide.setText(msgBean1.getGuide());

        // 吞掉点击，避免触发 onTouchEvent 关闭页面
        sponsorAdvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        sponsorAdvertBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A missing adlinktype counts as 0 and gets the browser prompt; any other value
                // opens the detail screen.
                if (intent.getIntExtra("adlinktype", 0) == 0) {

                    new AlertDialog.Builder(SponsorAdvert1Activity.this)
                            .setTitle("提示").setMessage("是否要用浏览器打开?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Only the confirm button opens the browser; cancel
                                            // just dismisses the dialog.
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
                } else {
                    // Read from the outer launch intent before the local intent on the next line
                    // shadows that name.
                    ActBean actBean = (ActBean) intent.getSerializableExtra("act");
                    Intent intent = new Intent(SponsorAdvert1Activity.this, ActDetailActivity.class);
                    // The whole ActBean is passed under actBean, so the detail screen gets the
                    // serialized bean rather than an id.
                    intent.putExtra("actBean", actBean);
                    startActivityForResult(intent, 1);
                }

            }
        });


        PushAgent.getInstance(this).onAppStart();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach here; the layout's empty click listener keeps
        // taps inside it from closing the screen.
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
        // The back key and touch-to-close both route through finish, so the caller sees 54 either
        // way.
        setResult(54);

        super.finish();

    }
}
