/*
 * Lets the user pick a city from a sticky-header list and hands the choice back through the
 * launching Intent. On create, the list is filled from AppSetting.cityListBean, and two background
 * requests start; their handlers write only to AppSetting. While the screen is resumed, a location
 * listener fills the adapter's located-city entry. Tapping a city that has an encoding writes the
 * old and new encodings and names into the Intent and, if asked, switches the global city. finish
 * then returns result code 38.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.CityBean;
import com.renrevo.domain.jsonbean.CityListReturnBean;
import com.renrevo.domain.jsonbean.NewCityEncodingBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.packaging.location.LocationManager;
import com.renrevo.ui.adapter.SwitchCityListViewAdapter;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressLint("HandlerLeak")
public class SwitchCityActivity extends Activity implements AdapterView.OnItemClickListener ,StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,StickyListHeadersListView.OnStickyHeaderChangedListener{
	private SwitchCityListViewAdapter adapter;
	/**
	 * Read from the launching Intent; when true, a selection also calls AppSetting.switchCity
	 * rather than only being reported back.
	 */
	private boolean switchGlobalCity = false;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_switch_city_activity);
        
        ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
        StickyListHeadersListView stickyList = (StickyListHeadersListView)this.findViewById(R.id.citys_listView);
        
        switchGlobalCity = this.getIntent().getBooleanExtra("switchGlobalCity", false);
        adapter = new SwitchCityListViewAdapter(this);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setFastScrollEnabled(true);
        stickyList.setAdapter(adapter);
        // Shows the cached list at once, before the refresh requests below reply.
        adapter.refreshData(AppSetting.cityListBean.getObjects());
        getLastCityData();
        
        
		returnButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				finish();
			}
		});
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	//获取最新的城市数据
	private void getLastCityData(){
		getCitys();
		getNewCitys();
	}
	private void getCitys(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();  
		WebUtils.AsynHttpConnect(0, new GetCitysHandler(), AppConfig.GET_CITYS, params, CityListReturnBean.class); 
	}
	private void getNewCitys(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		WebUtils.AsynHttpConnect(0, new GetNewCitysHandler(), Url.getNewCityEncoding, params, NewCityEncodingBean.class);
	}
	/**
	 * Static, so it holds no reference to the activity. Non-200 replies and replies with an error
	 * are dropped; otherwise the city objects are stored in AppSetting.
	 */
	private static class GetCitysHandler extends Handler{
    	@Override
        public void handleMessage(Message msg) {
    		if(msg.what == 200) {
    			CityListReturnBean resultBean = (CityListReturnBean) msg.obj;
    			if(resultBean.getError() == null){
    				AppSetting.setCityData(resultBean.getObjects());
    			}
			}
    	}
    };
    /**
     * Stores the new-encoding data for any 200 reply without checking an error field;
     * AppSetting.old2new in onItemClick reads this mapping.
     */
    private static class GetNewCitysHandler extends Handler{
    	@Override
        public void handleMessage(Message msg) {
    		if(msg.what == 200) {
    			NewCityEncodingBean resultBean = (NewCityEncodingBean) msg.obj;
    			AppSetting.setNewCityData(resultBean);
			}
    	}
    };
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityBean cityBean = (CityBean) parent.getItemAtPosition(position);
		// Rows whose bean has no encoding are ignored and the screen stays open.
		if(cityBean.getCityencoding() != null){
			if(switchGlobalCity){
				AppSetting.switchCity(cityBean.getCityencoding(), cityBean.getName());
			}
			//根据老的城市编码，查找相应的新的城市编码
			Intent intent = this.getIntent();
			// Extras go into the launching Intent itself, which finish passes back through
			// setResult.
			intent.putExtra("refresh", true);
			intent.putExtra("cityEncoding", cityBean.getCityencoding());
			intent.putExtra("cityName", cityBean.getName());
			// old2new maps the old encoding to its new id and name; this relies on it returning a
			// non-null bean for every listed city.
			intent.putExtra("newCityEncoding", AppSetting.old2new(cityBean.getCityencoding()).getId());
			intent.putExtra("newCityName", AppSetting.old2new(cityBean.getCityencoding()).getName());
			this.finish();
		}
	}
	

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
		// A header that has just become sticky starts fully opaque, undoing fading left from the
		// previous header.
		header.setAlpha(1);
	}


	@Override
	//随Header偏移量改变透明度
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Fades the header as it is pushed up: alpha = 1 - offset / height. Example: height 60
            // and offset 15 give 0.75; offset 60 gives 0.
            header.setAlpha(1.0f - (offset / (float)header.getMeasuredHeight()));
        }   
	}
	
	private BDLocationListener bdLocationListner = new BDLocationListener(){
		@Override
		public void onReceiveLocation(BDLocation location){
			// GPS, network and cached fixes count as success, and the city is looked up by name.
			// Any other type shows the failure text with no encoding.
			if(location.getLocType() == BDLocation.TypeGpsLocation 
			|| location.getLocType() == BDLocation.TypeNetWorkLocation 
			|| location.getLocType() == BDLocation.TypeCacheLocation){
				String city = location.getCity();
				CityBean cityBean = AppSetting.cityListBean.getCityByName(city);
				if(cityBean != null){
					//该城市已开通
					adapter.setLocationCityText(cityBean.getCityencoding(), cityBean.getName());
				}else{
					//该城市未开通
					adapter.setLocationCityText(null, "您所在城市"+city+"尚未开通");
				}
			}else{ 
				//定位失败
				adapter.setLocationCityText(null, "定位失败，请检查网络...");
			}
		}
	};

	@Override
	public void onResume(){
		super.onResume();
		//注册监听函数
		LocationManager.registerLocationListener(bdLocationListner);
		// The listener is registered before location starts, and onPause stops location before
		// unregistering, so updates arrive only while the screen is resumed.
		LocationManager.startLocation();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		LocationManager.stopLocation();
		LocationManager.unRegisterLocationListener(bdLocationListner);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish(){
		// Every exit, including the return button, reports result code 38 with the launching
		// Intent, with or without selection extras.
		setResult(38, this.getIntent()); 
		super.finish();
	}

}
