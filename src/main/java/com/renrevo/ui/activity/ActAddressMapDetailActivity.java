/*
 * Shows an activity's location as a marker on an embedded Baidu map and lets the user pass that
 * location to an installed navigation app. initView starts the map SDK before inflating the
 * layout, and initFindViewById fetches the map. initData needs that map: it reads the two
 * serialized extras, places the marker, zooms, centres and attaches an address popup. Tapping the
 * popup opens a dialog that lists the supported map apps found installed, and the chosen app is
 * launched with the stored coordinates. Pause, resume and destroy are forwarded to the MapView.
 */
package com.renrevo.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActDetailBean;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Activities;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.ToastUtils;

import java.net.URISyntaxException;

public class ActAddressMapDetailActivity extends BaseActivity  implements View.OnClickListener {

    private MapView mBaiduMapView;

    private BaiduMap mBaiduMap;

    private TextView actTitleTextView;

    private ActDetailBean actDetailBean;

    /**
     * The coordinates are kept from initData so the navigation intents built later use the same
     * point as the marker.
     */
    private double latitude;

    private double longitude;

    public static final String ACTBEAN = "actbean";

    public static final String ACTRESPONSE = "actresponse";

    /**
     * Kept as a field so the dialog's click handler reads the same array the dialog displays.
     */
    private String[] installmaps;

    @Override
    protected void initView(Bundle savedInstanceState) {
        //在setContentView之前初始化地图SDK
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.layout_actaddressmapdetail_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        actTitleTextView = (TextView) findViewById(R.id.actTitle_textView);
        mBaiduMapView = (MapView) findViewById(R.id.baidumapView);
        mBaiduMap = mBaiduMapView.getMap();

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findViewById(R.id.return_imageview).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent fromIntent = getIntent();
        // Both extras are required: the bean supplies the title and the address used in navigation
        // links, and the response supplies the coordinate and the popup's address.
        actDetailBean = (ActDetailBean) fromIntent.getSerializableExtra(ACTBEAN);
        if (!TextUtils.isEmpty(actDetailBean.getTitle())) {
            actTitleTextView.setText(actDetailBean.getTitle());
        }

        Activities.ActivityDetailResponse activityDetailResponse = (Activities.ActivityDetailResponse) fromIntent.getSerializableExtra(ACTRESPONSE);
        // Without a coordinate there is nothing to show, so the screen closes before any map work.
        if( !activityDetailResponse.hasCoordinate() ){
            finish();
            return;
        }

        latitude = activityDetailResponse.getCoordinate().getLatitude();
        longitude = activityDetailResponse.getCoordinate().getLongitude();
        LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_map_marked);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        mBaiduMap.addOverlay(option);

        // The zoom is applied first and the centre second, both animated, so the view ends at
        // level 14.5 over the marker.
        MapStatusUpdate zoomtoStatus = MapStatusUpdateFactory.zoomTo(14.5f);
        mBaiduMap.animateMapStatus(zoomtoStatus);

        MapStatusUpdate mapcenterStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(mapcenterStatusUpdate);


        View mapPopView = View.inflate(getApplicationContext(), R.layout.mappopview, null);
        TextView actAddressTextview = (TextView) mapPopView.findViewById(R.id.act_address_textview);
        actAddressTextview.setText(activityDetailResponse.getAddress().trim());

        // The popup view is turned into a bitmap and placed at the point with a vertical offset of
        // -130; tapping it opens the map chooser.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mapPopView), point, -130, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                showChooseMapDialog();
            }
        });
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_imageview:
                finish();
                break;
        }
    }

    /*选择已安装的地图应用，未安装时给出提示*/
    private void showChooseMapDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择地图");

        boolean installedBaidumap = AppUtils.isInstallByread("com.baidu.BaiduMap");
        boolean installedgaodemap = AppUtils.isInstallByread("com.autonavi.minimap");

        if( !installedBaidumap && !installedgaodemap ){
            ToastUtils.TextToast("手机没有安装可用的地图app，迷路中……");
        }else {
            // Later checks overwrite earlier ones: one installed app yields a single entry, and
            // with both installed the last branch replaces it with both names in order.
            if( installedBaidumap ) {
                installmaps = new String[]{"百度地图"};
            }
            if( installedgaodemap ){
                installmaps = new String[]{"高德地图"};
            }
            if( installedBaidumap && installedgaodemap ){
                installmaps = new String[]{"百度地图","高德地图"};
            }
            builder.setItems(installmaps, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is matched by text in the entry rather than by index, so it works
                    // for whichever list was built.
                    if( installmaps[which].contains("高德") ){
                        gotoGaoDeMap();

                    }else if( installmaps[which].contains("百度") ){
                        gotoBaiduMap();
                    }
                    builder.create().dismiss();
                }
            });
            builder.show();
        }

    }

    private void gotoBaiduMap(){
        try {
            // Builds an intent URI for the Baidu app's marker view from latitude,longitude and
            // uses the bean's address as the title, targeting that package explicitly; a malformed
            // URI is caught and only logged.
            Intent intent = Intent.getIntent("intent://map/marker?location="
                    +latitude + ","
                    + longitude
                    + "&title=" + actDetailBean.getAddress()
                    + "&content=小酱油活动地址&src=com.renrevo|小酱油#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void gotoGaoDeMap(){
        try {
            // The app with package com.autonavi.minimap receives the address as the point name
            // plus separate lat and lon parameters.
            Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=小酱油&poiname="
                    + actDetailBean.getAddress()
                    + "&lat="
                    + latitude + "&lon="
                    + longitude + "&dev=0");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView must receive the host's pause, resume and destroy calls to manage its
        // rendering.
        mBaiduMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBaiduMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBaiduMapView.onDestroy();
    }
}
