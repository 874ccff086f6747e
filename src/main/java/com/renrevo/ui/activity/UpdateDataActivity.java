/*
 * Shows a progress screen at launch that makes sure four cached reference tables (activity types,
 * cities, organisation types and the newer region encoding) are loaded into AppSetting before
 * moving on to AdvertisementActivity. onCreate first asks needUpdate; if everything is already
 * cached it forwards at once, otherwise updateData runs one background task. That task downloads
 * only the tables still missing, reports fixed progress steps, and hands either null or an error
 * message to the UI thread. On failure the percentage label turns into a retry link that starts
 * the same task again.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActTypeReturnBean;
import com.renrevo.domain.jsonbean.CityListReturnBean;
import com.renrevo.domain.jsonbean.NewCityEncodingBean;
import com.renrevo.domain.jsonbean.OrgTypeReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.utils.WebUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 更新基础数据的界面
 *
 */
public class UpdateDataActivity extends Activity {
    /** 更新数据时的提示文字 */
    public static final String REFRESH_DATA_STRING = "正在更新数据，请稍候...";
    /** 获取数据失败后显示的重新获取文字 */
    public static final String CLICK_TO_REFRESH_DATA_STRING = "点击重新获取";
    /** 更新数据出错的提示文字 */
    public static final String ERROR_HINT_STRING = "更新数据出错...";
    /** 更新数据进度条 */
    private ProgressBar progressBar;
    /** 更新数据进度百分比 */
    private TextView progressRateTextView;
    /** 更新数据时的提示文字 */
    private TextView hintTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_data_activity);

        this.progressBar = (ProgressBar) this.findViewById(R.id.updateData_progressBar);
        this.progressRateTextView = (TextView) this.findViewById(R.id.progressRate_textView);
        this.hintTextView = (TextView) this.findViewById(R.id.hint_textView);

        this.progressRateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while loading, because the label then shows a percentage; only
                // the retry text set by onPostExecute after a failure makes it clickable.
                if (UpdateDataActivity.this.progressRateTextView.getText().equals(CLICK_TO_REFRESH_DATA_STRING)) {
                    UpdateDataActivity.this.updateData();
                }
            }
        });
        //判断是否需要获取数据
        boolean needToUpdate = true;
        // When nothing is missing the screen is skipped entirely and no network task is started.
        if (!this.needUpdate()) {
            needToUpdate = false;
            Intent mainIntent = new Intent(UpdateDataActivity.this, AdvertisementActivity.class);
            UpdateDataActivity.this.startActivity(mainIntent);
            UpdateDataActivity.this.finish();
        }

        if (needToUpdate) {
            this.updateData();
        }
        // 友盟推送
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * 检查是否以前还未获取过数据
     *
     * @return 需要获取数据时返回 true
     */
    private boolean needUpdate() {
        // The act-type and city tables count as missing only when null, and organisation types
        // only when empty; doInBackground also re-fetches null-or-empty tables, so the two checks
        // differ slightly.
        if (AppSetting.actTypeListBean == null
                || AppSetting.cityListBean == null
                || AppSetting.getOrgTypeData().size() == 0
                || AppSetting.getNewregions() == null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取新的数据表
     */
    private void updateData() {
        // Each step writes its result into AppSetting straight away, so a retry after a partial
        // failure skips tables that already arrived.
        new AsyncTask<Void, Integer, String>() {

            @Override
            protected void onPreExecute() {
                UpdateDataActivity.this.progressBar.setMax(100);
                UpdateDataActivity.this.progressBar.setProgress(0);
                UpdateDataActivity.this.progressRateTextView.setText("0%");
                UpdateDataActivity.this.hintTextView.setText(REFRESH_DATA_STRING);
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                // The progress values are fixed milestones (33, 67, 80, 100) published after each
                // table step, whether or not that step actually fetched anything.
                UpdateDataActivity.this.progressBar.setProgress(progress[0]);
                UpdateDataActivity.this.progressRateTextView.setText(progress[0] + "%");
            }

            @Override
            protected String doInBackground(Void... args) {
                // Starts as the network-failure message and is cleared only after the last step,
                // so a ConnectTimeoutException or IOException from any request leaves this text in
                // place.
                String errorString = "联网失败，请检查您的网络状况!";
                try {
                    if (AppSetting.actTypeListBean == null || AppSetting.actTypeListBean.getObjects().size() == 0) {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        ActTypeReturnBean resultBean = WebUtils.HttpHelper(0, AppConfig.NEW_GET_ACT_TYPE, params, ActTypeReturnBean.class);
                        AppSetting.setActTypeData(resultBean.getObjects());
                    }
                    publishProgress(33);// 进度更新
                    if (AppSetting.cityListBean == null || AppSetting.cityListBean.getObjects().size() == 0) {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        CityListReturnBean resultBean = WebUtils.HttpHelper(0, AppConfig.GET_CITYS, params, CityListReturnBean.class);
                        AppSetting.setCityData(resultBean.getObjects());
                    }
                    publishProgress(67);// 进度更新
                    if (AppSetting.getOrgTypeData() == null || AppSetting.getOrgTypeData().size() == 0) {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        OrgTypeReturnBean resultBean = WebUtils.HttpHelper(0, AppConfig.GET_ORG_TYPES, params, OrgTypeReturnBean.class);
                        AppSetting.saveOrgTypeData(resultBean.getObjects());
                    }
                    publishProgress(80);// 进度更新
                    if (AppSetting.getNewregions() == null || AppSetting.getNewregions().size() == 0) {
                        NewCityEncodingBean resultBean = WebUtils.HttpHelper(
                                0, Url.getNewCityEncoding, new ArrayList<NameValuePair>(), NewCityEncodingBean.class);
                        AppSetting.setNewCityData(resultBean);
                    }
                    publishProgress(100);// 进度更新
                    errorString = null;
                } catch (ConnectTimeoutException e) {

                } catch (IOException e) {

                } catch (Exception e) {
                    errorString = e.getMessage();
                    // A message is shown only if it is at least two characters long and its first
                    // character is outside ASCII; for example "Timeout" starts with 'T' (84 < 128)
                    // and is replaced by the generic text, while a message starting with a
                    // non-ASCII character is shown unchanged.
                    if (errorString == null || errorString.equals("") || errorString.length() < 2 || errorString.charAt(0) < 128) {
                        errorString = "出错啦，请重新试一下吧!";
                    }
                }

                return errorString;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null result means every step finished; any non-null string is the text to show
                // in the toast.
                if (result != null) {// 获取失败
                    UpdateDataActivity.this.progressRateTextView.setText(CLICK_TO_REFRESH_DATA_STRING);
                    UpdateDataActivity.this.hintTextView.setText(ERROR_HINT_STRING);
                    Toast.makeText(UpdateDataActivity.this, result, Toast.LENGTH_SHORT).show();
                } else {// 获取成功
                    Intent mainIntent = new Intent(UpdateDataActivity.this, AdvertisementActivity.class);
                    UpdateDataActivity.this.startActivity(mainIntent);
                    UpdateDataActivity.this.finish();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 友盟统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is ended in onPause, so each visible period is recorded
        // once.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * 结束时设置返回码 33
     */
    @Override
    public void finish() {
        // Every exit, including both forwards to AdvertisementActivity, reports result code 33 to
        // a caller that started this screen for a result.
        setResult(33);
        super.finish();
    }
}
