/*
 * Shows an activity's latest comments inside the detail screen. initData takes the ActDetailBean
 * from the host ActDetailActivity, falling back to the "actDetailBean" argument, and passes its
 * comment list to the adapter. It hides the empty-state layout when there is at least one comment
 * and adds a "show all" footer when there are 10 or more. Each scroll callback tells the host
 * whether the list is at its attach position, as AttachUtil reports. Tapping the footer logs a
 * navigation event and opens ActCommentActivity. The host activity must be an ActDetailActivity,
 * because both the scroll handler and initData cast it.
 */
package com.renrevo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActDetailBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.ui.activity.ActCommentActivity;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.adapter.ActCommentListViewAdapter;
import com.renrevo.ui.view.dragtoplayout.AttachUtil;
import com.renrevo.utils.UmengStat;

public class ActCommentFragment extends BaseFragment {

    private ListView commentListView;
    private RelativeLayout actCommentZeroLayout;
    private ActDetailBean actDetailBean;
    private View actCommentShowallLayout;


    /**
     * Records that an enter event was sent, so the matching leave event is sent once and only
     * after it.
     */
    private boolean hasStarted = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hasStarted = true;
            UmengStat.onFragResume(getActivity(),
                    "ActCommentFragment");
        }else {
            /*
             * 当前fragment是不可见,并且这个时候是已经启动了 onResume 了的
			 */
            if (hasStarted) {
                hasStarted = false;
                UmengStat.onFragPause(getActivity(),
                        "ActCommentFragment");
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_act_comment_fragment, container,
                false);
    }

    @Override
    protected void initFindViewById(View view, ViewGroup container,
                                    Bundle savedInstanceState) {
        commentListView = (ListView) view
                .findViewById(R.id.act_comment_listview);
        actCommentZeroLayout = (RelativeLayout) view
                .findViewById(R.id.act_comment_zero_layout);
        // The footer is inflated once here, so initEvent can give it a listener whether or not
        // initData adds it to the list.
        actCommentShowallLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.item_show_all_comment, null);
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Runs on every scroll callback and forwards the attach result of
            // AttachUtil.isAdapterViewAttach to the host's onEvent.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ((ActDetailActivity)getActivity()).onEvent(AttachUtil.isAdapterViewAttach(view));
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        actDetailBean = ((ActDetailActivity)getActivity()).getAcDetailBeanData();
        if (actDetailBean == null) {
            actDetailBean = (ActDetailBean)getArguments().get("actDetailBean");
        }

        // With 12 comments the empty layout is hidden and the footer is added; with 9 only the
        // empty layout is hidden; with 0 both stay as inflated.
        if ((actDetailBean != null ? actDetailBean.getLatest_actcommend() : null) != null) {
            if (actDetailBean.getLatest_actcommend().size() > 0) {
                actCommentZeroLayout.setVisibility(View.GONE);
            }
            if (actDetailBean.getLatest_actcommend().size() >= 10) {
                commentListView.addFooterView(actCommentShowallLayout);
            }
        }

        ActCommentListViewAdapter adapter = new ActCommentListViewAdapter(getActivity(),actDetailBean.getId());
        commentListView.setAdapter(adapter);
        adapter.refreshData(actDetailBean.getLatest_actcommend());
    }

    @Override
    protected void initEvent() {
        actCommentShowallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen receives the activity id and title as "actId" and "actTitle".
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActCommentActivity.class);
                intent.putExtra("actId", actDetailBean.getId());
                intent.putExtra("actTitle", actDetailBean.getTitle());

                // The navigation event is logged from the detail-comment page to the comment page
                // with path "/moreComment" before the new screen starts.
                EventStat.onNavigationEvent(
                        LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL_COMMENT,
                        LogEventPackage.NavigationEvent.Page.ACTIVITY_COMMENT,
                        "/moreComment");
                startActivity(intent);
            }
        });
    }
}
