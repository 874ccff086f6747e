/*
 * Shows a pull-to-refresh grid of programs decoded from a protobuf StrategyProgramsResponse.
 * initData first decodes bytes cached in aCache under Url.getYouQue and fills the grid, then calls
 * getData, which requests the same URL with the city's region id. A successful body is cached and
 * passed to parseData, which decodes it, refills the grid and ends the refresh.
 * strategyProgramsResponse and programsList hold the latest decoded data shared by fillData and
 * onItemClick, and a tapped item opens a detail screen with its id, name and description.
 */
package com.renrevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.activity.YouQuDetailActivity;
import com.renrevo.application.AppSetting;
import com.renrevo.base.BaseFragment;
import com.renrevo.base.adpter.CommonAdater;
import com.renrevo.base.adpter.ViewHolder;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.net.ACache;
import com.renrevo.net.CacheUtils;
import com.renrevo.net.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.server.api.Api;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.RefreshUtils;

import java.util.List;

import org.apache.http.Header;

public class YouQuFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    private PullToRefreshGridView youquGridView;

    private Api.StrategyProgramsResponse strategyProgramsResponse;

    private YouquGridViewAdater adapter;

    private List<Api.StrategyProgram> programsList;

    ACache aCache=ACache.get();

    private boolean hasStarted = false;  // 可见时记录已上报页面开始，不可见时据此上报页面暂停

    /**
     * A pause is reported only after a resume was reported, tracked by hasStarted, so hiding the
     * tab before it was ever shown sends no pause.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppStat.onEnvent(getActivity(),"switch_to_youqu_tabpage");
            hasStarted = true;
            AppStat.onFragResume(getActivity(),"YouQuFragment");
        } else {
            if (hasStarted) {
                hasStarted = false;
                AppStat.onFragPause(getActivity(),"YouQuFragment");
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent, so the returned view is not attached here.
        return inflater.inflate(R.layout.layout_youqu_fragment,null);
    }

    @Override
    protected void initFindViewById(View view) {
        youquGridView= (PullToRefreshGridView) view.findViewById(R.id.youqu_GridView);
        RefreshUtils.setRefreshFont(youquGridView);
    }

    @Override
    public void initData() {
        youquGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Needs youquGridView from initFindViewById. Cached bytes, if any, are decoded before the
        // request so old data shows at once; fillData does nothing while no response has been
        // decoded.
        byte[] responseBody=aCache.getAsBinary(Url.getYouQue);
        if (responseBody!=null){
            parseData(responseBody);
        }
        fillData();
        getData();
    }

    public void getData() {
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        // Only the region id is sent; the callback below caches and decodes the body on success.
        params.add("region_id",AppSetting.getCityNewEncoding());
        httpUtils.get(Url.getYouQue, params, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode,headers,responseBody);
                // The body is stored through CacheUtils here and again in aCache inside parseData,
                // under the same key.
                CacheUtils.put(Url.getYouQue,responseBody);
                parseData(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure only ends the refreshing state, and the grid keeps the last decoded
                // data.
                youquGridView.onRefreshComplete();
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * A body that fails to decode is only logged. strategyProgramsResponse keeps its previous
     * value, fillData shows that again, and the refresh still ends.
     */
    private void parseData(byte[] responseBody) {
        try {
            aCache.put(Url.getYouQue,responseBody);
            strategyProgramsResponse = Api.StrategyProgramsResponse.parseFrom(responseBody);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        fillData();
        youquGridView.onRefreshComplete();
    }

    private void fillData() {
        if (strategyProgramsResponse!=null){
            programsList=strategyProgramsResponse.getProgramsList();
            // The adapter is created once with the first list and attached. Later calls hand the
            // new list to notifyDataSetChanged on the existing adapter.
            if (adapter==null){
                adapter=new YouquGridViewAdater(getActivity(),R.layout.item_youqu_gridview,programsList);
                youquGridView.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged(programsList);
            }
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // 先显示正在刷新界面
        if (youquGridView != null) {
            // Switches the grid into the refreshing state only when it is not already refreshing;
            // this method sends no request itself.
            if (!youquGridView.isRefreshing()) {
                youquGridView.setRefreshing();
            }
        }
    }

    @Override
    protected void initEvent() {
        youquGridView.setOnRefreshListener(this);
        youquGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent1 = new Intent(mActivity, YouQuDetailActivity.class);
        // position indexes programsList directly, so it must be the list the adapter currently
        // shows.
        intent1.putExtra("program_id", programsList.get(position).getId());
        intent1.putExtra("title",programsList.get(position).getName());
        intent1.putExtra("description",programsList.get(position).getDescription());
        startActivity(intent1);
        AppStat.onMapEvent(mActivity,"click_youqu_button","name", programsList.get(position).getName());
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    class YouquGridViewAdater extends CommonAdater<Api.StrategyProgram>{

        public YouquGridViewAdater(Context context, int layoutItemt, List<Api.StrategyProgram> datas) {
            super(context, layoutItemt, datas);
        }

        @Override
        public void convert(ViewHolder holder, Api.StrategyProgram bean, int position) {
                ImageLoaderHelper.displayYouque(KeepImageUtils.keepOilImageUrl(bean.getCoverUrl()), (ImageView) holder.getView(R.id.youqu_imageView));
                holder.setText(R.id.youqu_maintext_textView,bean.getName());
                holder.setText(R.id.youqu_secondtext_textView,bean.getDescription());
        }
    }

    public void switchCity() {
        // Like refreshData but without the isRefreshing check. It sends no request itself and does
        // nothing before the grid has been found.
        if (youquGridView != null) {
            youquGridView.setRefreshing();
        }
    }
}
