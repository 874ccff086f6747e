/*
 * Lets the user pick a city from a sticky-header list filled from AppSetting.cityListBean, while a
 * location lookup fills the adapter's current-city text during the time the screen is resumed.
 * Tapping an entry with a non-null encoding switches the app-wide city only when the intent extra
 * switchGlobalCity is true, writes refresh, encoding and name into the launching intent and
 * finishes. finish returns that intent with result code 38, so the caller always receives the
 * chosen values.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.SwitchCityListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.jsonbean.CityBean;
import com.renrevo.location.LocationManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressLint("HandlerLeak")
public class SwitchCityActivity extends Activity implements
        AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener {
    private StickyListHeadersListView stickyList;
    private SwitchCityListViewAdapter adapter;
    private ImageView returnButton;

    /**
     * Read once from the intent extra; when false the choice is only returned to the caller and
     * AppSetting is left unchanged.
     */
    private boolean switchGlobalCity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_switch_city_activity);
        returnButton = (ImageView) findViewById(R.id.return_imageView);
        stickyList = (StickyListHeadersListView) findViewById(R.id.citys_listView);
        switchGlobalCity = getIntent().getBooleanExtra("switchGlobalCity",
                false);
        adapter = new SwitchCityListViewAdapter(this);
        stickyList.setOnItemClickListener(this);
        stickyList
                .setOnStickyHeaderChangedListener(this);
        stickyList
                .setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setFastScrollEnabled(true);
        stickyList.setAdapter(adapter);
        adapter.refreshData(AppSetting.cityListBean.getObjects());
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PushAgent.getInstance(this).onAppStart();
    }

    @TargetApi(11)
    @Override
    public void onStickyHeaderOffsetChanged(
            StickyListHeadersListView listView, View header,
            int offset) {
        // Alpha falls with the header's offset relative to its height, e.g. height 80 and offset
        // 20 give 1 - 0.25 = 0.75; on older platforms the header stays unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Fade the header out as it is pushed away
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }
    }

    @TargetApi(11)
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView listView,
            View header, int itemPosition,
            long headerId) {
        // Restores full opacity when a new header becomes sticky, undoing any fade left from the
        // previous one.
        header.setAlpha(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        CityBean cityBean = (CityBean) parent.getItemAtPosition(position);
        // Entries whose encoding is null are ignored; the location listener passes a null encoding
        // when the city is unknown or the lookup failed.
        if (cityBean.getCityencoding() != null) {
            if (switchGlobalCity) {
                AppSetting
                        .switchCity(cityBean.getCityencoding(),
                                cityBean.getName());
            }
            // Extras go on the launching intent itself, which finish hands to setResult.
            Intent intent = getIntent();
            intent.putExtra("refresh", true);
            intent.putExtra("cityEncoding", cityBean.getCityencoding());
            intent.putExtra("cityName", cityBean.getName());
            finish();
        }
    }

    private BDLocationListener bdLocationListner = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, cached and network fixes count; any other type shows the failure text.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeCacheLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {

                String city = location.getCity();
                CityBean cityBean = AppSetting.cityListBean
                        .getCityByName(city);
                // The reported city name is matched against the loaded list; without a match the
                // text names the city and carries no encoding.
                if (cityBean != null) {
                    adapter.setLocationCityText(cityBean.getCityencoding(),
                            cityBean.getName());
                } else {
                    adapter.setLocationCityText(null, "您所在城市" + city
                            + "尚未开通");
                }
            } else {
                adapter.setLocationCityText(null, "定位失败，请检查网络...");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered and started here, stopped and unregistered in onPause, so location updates
        // reach the adapter only while the screen is in front.
        LocationManager.registerLocationListener(bdLocationListner);
        LocationManager.startLocation();
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        LocationManager.stopLocation();
        LocationManager.unRegisterLocationListener(bdLocationListner);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Result code 38 with the launching intent, carrying the selection extras when a city was
        // chosen.
        setResult(38,
                getIntent());
        super.finish();
    }

}
