/*
 * Shows a full-screen splash advertisement for about three seconds before opening MainActivity.
 * initData first displays a cached start page, chosen from JSON stored through SPUtils and an
 * image file saved earlier. It then fetches the current list from the server asynchronously,
 * rewriting that JSON cache and downloading each image so a later launch can show it. A countdown
 * runnable updates the skip label each second and calls enterNextUI at zero, and tapping skip
 * calls it at once. Tapping the image instead opens a target screen for result and clears
 * isNeedStartMain so the countdown cannot also start MainActivity; onActivityResult opens
 * MainActivity afterwards.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.StartPageBean;
import com.renrevo.domain.jsonbean.StartPagesReponse;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Others;
import com.renrevo.utils.FileUtils;
import com.renrevo.utils.GsonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.SPUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {
    private ImageView advertisementImageview;
    private TextView skipAdvertismentTextView;
    /**
     * Cleared when the user taps the advertisement, so the countdown's call to enterNextUI no
     * longer starts MainActivity; onActivityResult takes over that step.
     */
    private boolean isNeedStartMain;
    /**
     * SPUtils key under which getNewAdertisment stores, and loadLastAdertisment reads, the
     * start-page list serialized as JSON.
     */
    private String ADJSONCACH = "advertisementjsoncache";
    private Runnable runnable;
    /**
     * Seconds left on the countdown; the runnable decrements it once per second.
     */
    private int advertimseTime = 3;
    /**
     * Most image files kept in the start-page directory before checkFileCount marks the oldest
     * ones for deletion.
     */
    private static final int STARTPAGECOUNT = 30;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Title removal and the fullscreen flag come before setContentView, because window
        // features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.layout_advertisement_activity);

    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        advertisementImageview = (ImageView) findViewById(R.id.advertisement_imageview);
        skipAdvertismentTextView = (TextView) findViewById(R.id.skipAdvertisment_textView);


    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        skipAdvertismentTextView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isNeedStartMain = true;

        // The cached page is shown first and the network fetch only rewrites the cache and image
        // files, so a newly fetched page appears on a later launch rather than this one.
        loadLastAdertisment();
        getNewAdertisment();

        // The countdown starts whether or not a cached advertisement was found, so the default
        // image is shown for the same time.
        poastDelaytoMainActivity();

    }

    private void poastDelaytoMainActivity() {
        skipAdvertismentTextView.setText("跳过 \n" + advertimseTime + "s");

        // Each run decrements the counter and reposts itself after 1000 ms while time remains.
        // With advertimseTime at 3 the label reads 3s, then 2s, then 1s, and the third run, about
        // three seconds in, calls enterNextUI.
        runnable = new Runnable() {
            @Override
            public void run() {
                advertimseTime--;
                if (advertimseTime > 0) {
                    skipAdvertismentTextView.setText("跳过 \n" + advertimseTime + "s");
                    UIUtils.postDelayed(1000, runnable);
                } else {
                    enterNextUI();
                }

            }
        };

        UIUtils.postDelayed(1000, runnable);
    }


    private void enterNextUI() {
        // isNeedStartMain is false once an ad target was opened. The isFinishing check keeps a
        // second call, such as the countdown firing after skip already finished this activity,
        // from starting MainActivity twice.
        if (isNeedStartMain) {
            if (!AdvertisementActivity.this.isFinishing()) {
                AdvertisementActivity.this.startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                finish();

            }

        }
    }


    /**
     * Sets the bundled default image first. Then, for a logged-in user only, it walks the cached
     * list in order and shows the first entry whose image URL is non-empty, whose current time
     * lies strictly between valid_time and expire_time, and whose saved file decodes to a bitmap.
     */
    private void loadLastAdertisment() {


        advertisementImageview.setImageResource(R.mipmap.advertisement_default);
        advertisementImageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (User.getInstance().isLogin()) {
            //1、拿到sp中存的启动页数据(集合转的json)
            String adjsonlist = SPUtils.getString(ADJSONCACH);
            if (!TextUtils.isEmpty(adjsonlist)) {
                //2、从sp中拿到数据
                StartPagesReponse startPages = GsonUtils.parser(adjsonlist, StartPagesReponse.class);
                ArrayList<StartPageBean> startPageBeans = startPages.getStartPageBeans();
                if (startPageBeans != null && startPageBeans.size() != 0) {
                    for (StartPageBean bean : startPageBeans) {
                        if (!TextUtils.isEmpty(bean.getImage_url())) {
                            if (bean.getExpire_time() > System.currentTimeMillis() && System
                                    .currentTimeMillis() > bean.getValid_time()) {
                                final StartPageBean.StartupPageType type = bean.getType();
                                Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getStartPageDir() + bean
                                        .getImage_url().replace("/", "").replace(":", ""));
                                if (bitmap != null) {
                                    try {
                                        advertisementImageview.setImageBitmap(bitmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // If the bitmap cannot be set, the next cached entry is
                                        // tried.
                                        continue;
                                    }
                                    // A STATIC entry gets no click listener, so tapping it does
                                    // nothing. Each other known type wires a listener that opens
                                    // its target and records a click_start_page statistic. For an
                                    // unknown type the bitmap already set stays unless a later
                                    // entry replaces it.
                                    if (StartPageBean.StartupPageType.STATIC == type) {

                                    } else if (StartPageBean.StartupPageType.ACTIVITY == type) {
                                        clickToactivityDetail(bean.getOld_id());
                                        UmengStat.onEnvent(mActivity, "click_start_page");
                                    } else if (StartPageBean.StartupPageType.OLD_ACTIVITY_TOPIC == type) {
                                        clickToTextTopic(bean.getOld_id());
                                        UmengStat.onEnvent(mActivity, "click_start_page");
                                    } else if (StartPageBean.StartupPageType.ACTIVITY_TOPIC == type) {
                                        clickToImageTopic(bean.getOld_id());
                                        UmengStat.onEnvent(mActivity, "click_start_page");
                                    } else if (StartPageBean.StartupPageType.YOUQU_XIAOLIAO == type) {
                                        clickToaXiaoliaoDetail((int) bean.getId());
                                        UmengStat.onEnvent(mActivity, "click_start_page");
                                    } else if (StartPageBean.StartupPageType.URL == type) {
                                        clickToWebView(bean.getUrl());
                                        UmengStat.onEnvent(mActivity, "click_start_page");
                                    } else {
                                        // unknown type: try the next cached page
                                        continue;
                                    }
                                    // Stops at the first entry shown, so later valid entries in
                                    // the cache are ignored on this launch.
                                    return;
                                }

                            }

                        }
                    }
                }
            }
        }
    }


    /**
     * Each click helper replaces the image's click listener. On tap it clears isNeedStartMain and
     * starts its screen with request code 1, which onActivityResult answers by opening
     * MainActivity. The helpers differ only in target activity, extra key and the statistics
     * events sent.
     */
    private void clickToWebView(final String url) {
        advertisementImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvertisementActivity.this, CommonSimpleWebViewActivity.class);
                intent.putExtra("comurl", url);
                isNeedStartMain = false;
                startActivityForResult(intent, 1);
                EventStat.onNavigationEvent(4, 64, "/adcolumn", LogEventPackage.LinkEntry
                        .newBuilder()
                        .setLinkUrl(url).build());

            }
        });

    }

    /**
     * Unlike the other types, this one receives the entry's id rather than old_id, narrowed from
     * long to int at the call site, and sends it as strategy_id.
     */
    private void clickToaXiaoliaoDetail(final int id) {
        advertisementImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvertisementActivity.this, FindDetailWebViewActivity.class);
                intent.putExtra("strategy_id", id);
                isNeedStartMain = false;
                startActivityForResult(intent, 1);

                LogEventPackage.YouquXiaoliaoEntry build = LogEventPackage.YouquXiaoliaoEntry.newBuilder()
                        .setYouquXiaoliaoId(id)
                        .build();
                EventStat.onNavigationEvent(63, 27, ""
                        , build);
                UmengStat.onMapEvent(mActivity, "goto_xiaoliao_from", "from", "start_page");
            }
        });

    }

    /**
     * Image topics and text topics both send old_id as topicId but open different activities.
     */
    private void clickToImageTopic(final String old_id) {
        advertisementImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvertisementActivity.this, TopicImageAndTextActivity.class);
                intent.putExtra("topicId", old_id);
                isNeedStartMain = false;
                startActivityForResult(intent, 1);

                EventStat.onNavigationEvent(63, 21);
            }
        });

    }

    private void clickToTextTopic(final String old_id) {
        advertisementImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvertisementActivity.this, TopicTextActivity.class);
                intent.putExtra("topicId", old_id);
                isNeedStartMain = false;
                startActivityForResult(intent, 1);
                EventStat.onNavigationEvent(63, 20);

            }
        });

    }

    /**
     * Activity entries send old_id under the actId extra.
     */
    private void clickToactivityDetail(final String id) {
        advertisementImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(AdvertisementActivity.this, ActDetailActivity.class);
                intent1.putExtra("actId", id);
                isNeedStartMain = false;
                startActivityForResult(intent1, 1);
                EventStat.onNavigationEvent(63, 12);
                UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "start_page");

            }
        });

    }

    //从服务器拿启动页数据
    private void getNewAdertisment() {
        // Requests the start pages for the current city encoding, with device sent as 1.
        RequestParams params = new RequestParams();
        params.put("region_id", AppSetting.getCityNewEncoding());
        params.put("device", 1);
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.get(this, Url.getstartupages, params, new DefaultAsyncHttpResponseHandler(1) {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // 1.拿到返回值 将其封装为启动页的集合
                // 2.将此数据放入sp中 (将集合对象转josn数据)
                // 3.将此集合的图片文件保存下来(集合循环中 拿到图片的IMAGE_url 转2进制流)
                // 保存的时候图片名字中的 :和/ 需要替换为""
                try {
                    // The body is a protobuf SplashScreensResponse, not JSON; a parse failure is
                    // caught below and leaves the previous cache untouched.
                    Others.SplashScreensResponse startupPagesResponse = Others.SplashScreensResponse.parseFrom
                            (responseBody);
                    List<Others.SplashScreen> startupPagesList = startupPagesResponse.getSplashScreensList();
                    StartPagesReponse startPagesReponse = new StartPagesReponse();
                    for (Others.SplashScreen bean : startupPagesList) {
                        // Screens with an empty image URL are dropped entirely, so they never
                        // reach the cache or the download step.
                        if (!TextUtils.isEmpty(bean.getImageUrl())) {
                            StartPageBean startpage = new StartPageBean(bean.getType().getNumber(), bean
                                    .getImageUrl(), bean
                                    .getId(), bean
                                    .getOldId(), bean.getUrl());
                            startpage.setValid_time(bean.getValidTime());
                            if (bean.hasExpireTime()) {
                                startpage.setExpire_time(bean.getExpireTime());
                            } else {
                                // Without an expire time the entry gets twice the current
                                // millisecond timestamp, which lies decades ahead, so
                                // loadLastAdertisment treats it as not expiring.
                                startpage.setExpire_time(System.currentTimeMillis() + System
                                        .currentTimeMillis());
                            }
                            startPagesReponse.getStartPageBeans().add(startpage);
                            // Downloads start while the list is still being built and finish
                            // asynchronously, possibly after the cache below has been written.
                            downloadFile(bean.getImageUrl());
                        }
                    }
                    // The previous JSON is replaced by this response's list. An empty response
                    // stores an empty list, so no cached page is shown next time.
                    SPUtils.putString(ADJSONCACH, GsonUtils.String2Jison(startPagesReponse));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        });

    }



    /**
     * Saves the image behind url into the start-page directory under the URL with '/' and ':'
     * removed. The request is skipped when that file already exists.
     */
    public static void downloadFile(final String url) {
        // 下载地址 url 本地存放地址 tempPath
        final String tempPath = FileUtils.getStartPageDir() + url.replace("/", "").replace(":", "");
        File file = new File(tempPath);
        if (!file.exists()) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new BinaryHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    final String tempPath = FileUtils.getStartPageDir() + url.replace("/", "").replace(":", "");

                    // The body must decode as a bitmap; anything else is dropped and no file is
                    // written, so a later call tries again.
                    Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                    if (bmp == null) {
                        return;
                    }
                    File file = new File(tempPath);
                    // The image is re-encoded as JPEG at quality 100 whatever its original format,
                    // and written under the URL-derived name.
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    int quality = 100;
                    OutputStream stream = null;
                    try {
                        // Any file that appeared after the existence check in downloadFile is
                        // replaced.
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        stream = new FileOutputStream(file);
                        bmp.compress(format, quality, stream);
                        stream.close();
                        // Records the absolute path of the most recently written image under the
                        // key ad1.
                        SPUtils.putString("ad1", file.getAbsolutePath());
                        //删除文件夹中多余的图片
                        checkFileCount(FileUtils.getStartPageDir());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }

                // Failures are ignored; because no file was written, the next call with this URL
                // requests it again.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                                      Throwable error) {

                }

                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);

                }
            });


        }

    }


    /**
     * When the directory holds more than STARTPAGECOUNT files, sorts them oldest first by
     * last-modified time and marks the surplus for deletion; with 33 files the three oldest are
     * marked. deleteOnExit defers removal until the virtual machine exits, so the files stay on
     * disk for now. A null listing or any other exception is caught and printed.
     */
    private static void checkFileCount(String startPageDir) {
        try {
            File file = new File(startPageDir);
            File[] tempList = file.listFiles();
            if (tempList.length > STARTPAGECOUNT) {

                ArrayList<File> files = new ArrayList<File>();
                Collections.addAll(files, tempList);
                Collections.sort(files, new FileLastModifiedComparetaor());
                for (int i = 0; i < files.size() - STARTPAGECOUNT; i++) {
                    files.get(i).deleteOnExit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Orders files by ascending lastModified with explicit comparisons, which avoids narrowing a
     * long difference to the int that compare returns.
     */
    private static class FileLastModifiedComparetaor implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            long t1 = f1.lastModified();
            long t2 = f2.lastModified();
            return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skipAdvertisment_textView:
                // Skipping goes through the same guards as the countdown.
                enterNextUI();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every click helper uses request code 1, so returning from any advertisement target
        // continues to MainActivity; this path does not check isNeedStartMain.
        if (1 == requestCode) {
            AdvertisementActivity.this.startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
            finish();
        }
    }
}
