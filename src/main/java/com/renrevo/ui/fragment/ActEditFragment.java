/*
 * Shows an organiser's management page for one event and lets them withdraw funds, delete the
 * event or open the ticket-checking screens. The event id arrives in the fragment arguments and is
 * sent with every request. getEditData fetches the editor detail as a protobuf. parseData stores
 * that response, fills the views and enables or disables the withdraw button. Title, address and
 * time edits come back through onActivityResult. Each becomes a partial edit request that fills
 * its unchanged fields from the stored response and reloads the detail after a 200 reply.
 */
package com.renrevo.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Core;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.DrawMoneyActivity;
import com.renrevo.ui.activity.QrCodeScannerActivity;
import com.renrevo.ui.activity.VerifySerialCodeActivity;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.StringUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.util.Date;

/**
 * 修改活动Fragment
 */
public class ActEditFragment extends BaseFragment implements View.OnClickListener {
    private TextView actTimeTextView;// 活动时间
    private TextView actAddressTextView;// 活动地址
    private TextView actTitleTextview;// 活动标题


    /**
     * 活动报名数
     */
    private TextView zongbaomingshu;
    /**
     * 今日新增报名
     */
    private TextView jinrixinzengbaoming;
    /**
     * 昨日新增报名
     */
    private TextView zuorixinzengbaoming;
    /**
     * 总活动款
     */
    private TextView zonghuodongkuang;
    /**
     * 总流览数
     */
    private TextView zongliulangshu;
    /**
     * 今日流览数
     */
    private TextView jinriliulanshu;
    /**
     * 昨日浏览数
     */
    private TextView zuoriliulanshu;
    /**
     * 总喜欢数
     */
    private TextView zongxihuanshu;
    /**
     * 发布时间
     */
    private TextView fabushijian;
    /**
     * 报名
     */
    private TextView baoming;
    /**
     * 状态:如公开、非公开
     */
    private TextView zhuangtai;
    /**
     * Event id read from the "old_id" argument in initData; it is sent with every fetch, edit and
     * delete request and passed to the detail and withdrawal screens.
     */
    private String old_id;
    private Button takeMoneyButton;

    private static final String TYPE = "type";
    /**
     * Compared with the "type" extra in onActivityResult to route the new text to either the title
     * edit or the address edit.
     */
    private static final String TITLE = "活动标题";
    private static final String ADDRESS = "活动地址";
    /**
     * Holds the last parsed editor detail and is null until the first successful parse. The
     * withdraw check reads it, and the three modify methods copy its unchanged fields into their
     * requests.
     */
    private Activities.ActivityEditorDetailResponse editorDetailResponse;// 最新数据数据
    /**
     * Copied from the response's signup count in parseData; while it is above zero, the delete
     * button only shows a toast and never opens the confirm dialog.
     */
    private int signupCount;
    /**
     * Kept as a field, so a signup status that matches none of the three branches in parseData
     * leaves the previous text (or null) on the signup view.
     */
    private String applyState;
    /**
     * Set only when a result with code 71 comes back; it blocks a second withdrawal even if the
     * cached response still shows a status that would allow one.
     */
    private boolean isApplied = false;// 是否已经提交提现


    /**
     * 记录该页面是否已作为可见页面开始统计
     */
    private boolean hasStarted = false;

    /**
     * Makes each "resume" stat call pair with at most one "pause": hasStarted turns true on show,
     * and the pause path runs only if it is still true, so a hide before any show logs nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {// 根据页面可见性进行页面统计
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hasStarted = true;
            UmengStat.onFragResume(getActivity(), "ActEditFragment");
            UmengStat.onEnvent(getActivity(), "switch_to_act_manage_base_info_tabpage");
        } else {
            if (hasStarted) {
                hasStarted = false;
                UmengStat.onFragPause(getActivity(), "ActEditFragment");
                UmengStat.onEnvent(getActivity(), "switch_to_act_manage_base_info_tabpage");
            }

        }
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_act_edit_view, container, false);
    }


    @Override
    protected void initFindViewById(View contentView, ViewGroup container,
                                    Bundle savedInstanceState) {
        // The views bound here are written by parseData, so the detail must not be parsed before
        // this method has run.
        actTitleTextview = ((TextView) contentView.findViewById(R.id.act_title_textview));
        actAddressTextView = ((TextView) contentView.findViewById(R.id.act_address_textview));
        actTimeTextView = ((TextView) contentView.findViewById(R.id.act_time_textview));

        zongbaomingshu = ((TextView) contentView.findViewById(R.id.baomingzongshu_value));
        jinrixinzengbaoming = ((TextView) contentView.findViewById(R.id.jinrixinzengbaoming_value));
        zuorixinzengbaoming = ((TextView) contentView.findViewById(R.id.zuorixinzengbaoming_value));
        zonghuodongkuang = ((TextView) contentView.findViewById(R.id.zonghuodongkuang_value));
        zongliulangshu = ((TextView) contentView.findViewById(R.id.zongliulangshu_value));
        jinriliulanshu = ((TextView) contentView.findViewById(R.id.jinriliulanshu_value));
        zuoriliulanshu = ((TextView) contentView.findViewById(R.id.zuoriliulanshu_value));
        zongxihuanshu = ((TextView) contentView.findViewById(R.id.zongxihuanshu_value));
        fabushijian = ((TextView) contentView.findViewById(R.id.fabushijian_value));
        baoming = ((TextView) contentView.findViewById(R.id.baoming_value));
        zhuangtai = ((TextView) contentView.findViewById(R.id.zhuangtai_value));
        initClick(contentView);
    }


    /**
     * Registers this fragment as the click handler for five buttons and keeps takeMoneyButton so
     * parseData can enable it or change its colour.
     */
    private void initClick(View contentView) {
        contentView.findViewById(R.id.scan_detail_button).setOnClickListener(this);
        takeMoneyButton = (Button) contentView.findViewById(R.id.take_money_button);
        takeMoneyButton.setOnClickListener(this);
        contentView.findViewById(R.id.delete_act_button).setOnClickListener(this);
        contentView.findViewById(R.id.ticket_qrcode_button).setOnClickListener(this);
        contentView.findViewById(R.id.ticket_text_button).setOnClickListener(this);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // getArguments is used without a null check, so the fragment must always be created with
        // an arguments bundle that holds "old_id".
        old_id = arguments.getString("old_id");
        getEditData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the public detail screen for this event and also records a navigation event
            // between the two detail pages, tagged with the same id.
            case R.id.scan_detail_button://点击查看更多
                Intent intent = new Intent(mActivity, ActDetailActivity.class);
                intent.putExtra("actId", old_id);
                UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "act_manage_base_info");
                mActivity.startActivity(intent);
                // log event
                LogEventPackage.ActivityDetailEntry.Builder builder = LogEventPackage.ActivityDetailEntry.newBuilder();
                builder.setActivityId(old_id);
                EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.ACTIVITY_ORDER_DETAIL, LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL, builder.build());
                break;
            case R.id.take_money_button:// 提现
                Date currentTime = new Date();
                // Until the detail has loaded there is nothing to check, so the tap is ignored.
                if (editorDetailResponse == null) {
                    break;
                }
                // getEndTime is taken as epoch milliseconds; if it is later than now, the event is
                // still running and the request is refused before any status is checked. For
                // example, an end of 2,000,000,000,000 against a current 1,900,000,000,000 shows
                // the not-finished toast.
                if (new Date(editorDetailResponse.getEndTime()).after(currentTime)) {
                    UIUtils.showToastSafe("您的活动还未结束，请在结束后提交申请");
                } else if (editorDetailResponse.getWithdrawalStatus().equals(Activities.Activity.WithdrawalStatus.APPLIED) || isApplied) {
                    UIUtils.showToastSafe("您的提款申请已提交，请耐心等待");
                } else if (editorDetailResponse.getWithdrawalStatus().equals(Activities.Activity.WithdrawalStatus.SETTLED)) {
                    UIUtils.showToastSafe("该活动款项已结算");
                } else if (editorDetailResponse.getWithdrawalStatus().equals(Activities.Activity.WithdrawalStatus.UNAVAILABLE)) {
                    UIUtils.showToastSafe("该活动目前不可提款，请联系客服");
                } else {
                    // Reached only when the event has ended and the status is none of APPLIED,
                    // SETTLED or UNAVAILABLE; request code 1 is used, and a result code of 71 from
                    // that screen sets isApplied.
                    intent = new Intent(getActivity(), DrawMoneyActivity.class);
                    intent.putExtra("actid", old_id);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.delete_act_button:// 删除活动
                UmengStat.onEnvent(mActivity, "click_delete_act_in_base_info");
                // signupCount comes from the last parsed response, so before the detail loads it
                // is 0 and the confirm dialog can still open.
                if (signupCount > 0) {
                    UIUtils.showToastSafe("您的活动已有用户报名，无法删除，若有变化，请联系小酱油客服!");
                } else {
                    clickDeleteAct();
                }
                break;
            case R.id.ticket_qrcode_button:// 扫码验票
                intent = new Intent(getActivity(), QrCodeScannerActivity.class);
                startActivity(intent);
                UmengStat.onMapEvent(mActivity, "goto_scan_qr_code_page_from", "from", "act_manage_base_info");
                break;
            case R.id.ticket_text_button:// 手动验票
                UmengStat.onMapEvent(mActivity, "goto_serial_number_verification_from", "from", "act_manage_base_info");
                Intent intent1 = new Intent(getActivity(), VerifySerialCodeActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }


    /**
     * 获取编辑数据
     */
    private void getEditData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.put("old_id", old_id);
        // Sends the id as a query parameter. A 200 body is an ActivityEditorDetailResponse; a 202
        // body is a ResultOnlyResponse carrying an error code. Any other status is ignored here.
        httpUtils.get(AppConfig.NEW_GET_EDIT_DETAIL, params, new DefaultAsyncHttpResponseHandler(false) {

            @Override
            public void mSuccess(int statusCode, Header[] headers,
                                 byte[] responseBody) {
                if (statusCode == 200) {
                    parseData(responseBody);
                } else if (statusCode == 202) {
                    try {
                        Core.ResultOnlyResponse creditOnlyResponse;
                        creditOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                        int result = creditOnlyResponse.getResult();
                        // Only codes 4, 5, 8 and 10 produce a toast; code 4 shows the server's own
                        // message, and any other code is silent. A body that fails to parse is
                        // only printed.
                        if (result == 4) {
                            ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
                        } else if (result == 5) {
                            ToastUtils.TextToast("活动不存在");
                        } else if (result == 8) {
                            ToastUtils.TextToast("当前用户无权修改此活动");
                        } else if (result == 10) {
                            ToastUtils.TextToast("服务器正忙，请稍后再试");
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * 活动详细数据解析
     */
    private void parseData(byte[] responseBody) {
        try {
            // A parse failure leaves editorDetailResponse and all the views as they were, because
            // every assignment below sits after this call inside the try.
            editorDetailResponse = Activities.ActivityEditorDetailResponse.parseFrom(responseBody);
            signupCount = editorDetailResponse.getSignupCount();
            actTitleTextview.setText(editorDetailResponse.getTitle());

            String actAddress;
            // An event is shown as online only when both the address is empty and it has no region
            // ids; an empty address with at least one region id shows the empty address.
            if (TextUtils.isEmpty(editorDetailResponse.getAddress())&& editorDetailResponse.getRegionIdsCount() == 0) {
                actAddress = "线上活动无需地址";
            } else {
                actAddress = editorDetailResponse.getAddress();
            }
            actAddressTextView.setText(actAddress);
            actTimeTextView.setText(editorDetailResponse.getDisplayTime());

            zongbaomingshu.setText("" + editorDetailResponse.getSignupCount());
            jinrixinzengbaoming.setText("" + editorDetailResponse.getSignupCountToday());
            zuorixinzengbaoming.setText("" + editorDetailResponse.getSignupCountYesterday());
            // The amount is stored in hundredths and divided by 100 as a float before formatting
            // with 2 decimals; for example 12345 becomes 123.45.
            zonghuodongkuang.setText(StringUtils.floatFormat((float) editorDetailResponse.getAmount() / 100, 2));
            // A zero amount greys out and disables the withdraw button, so the withdrawal checks
            // in onClick only run when there is money.
            if (editorDetailResponse.getAmount() == 0) {
                takeMoneyButton.setEnabled(false);
                takeMoneyButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
            } else {
                takeMoneyButton.setEnabled(true);
                takeMoneyButton.setBackgroundColor(Color.parseColor("#FF7377"));
            }
            zongliulangshu.setText("" + editorDetailResponse.getViewCount());
            jinriliulanshu.setText("" + editorDetailResponse.getViewCountToday());
            zuoriliulanshu.setText("" + editorDetailResponse.getViewCountYesterday());
            zongxihuanshu.setText("" + editorDetailResponse.getLikeCount());
            fabushijian.setText(DateUtils.getFormatTime_style1(editorDetailResponse.getCreateTime()));
            // Maps the three known signup statuses to display text; any other value keeps the
            // previous applyState.
            Activities.Activity.SignupStatus signupStatus = editorDetailResponse.getSignupStatus();
            if (signupStatus == Activities.Activity.SignupStatus.NONE) {
                applyState = "报名未开启";
            } else if (signupStatus == Activities.Activity.SignupStatus.ONLINE) {
                applyState = "在线报名";
            } else if (signupStatus == Activities.Activity.SignupStatus.URL) {
                applyState = "第三方链接";
            }

            baoming.setText(applyState);
            // The private flag picks between the two visibility labels.
            if (editorDetailResponse.getIsPrivate()) {
                zhuangtai.setText("非公开");
            } else {
                zhuangtai.setText("公开");
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }


    /**
     * 弹出确认框，确认后删除活动
     */

    private void clickDeleteAct() {
        // The positive button runs deleteAct; the negative button has an empty handler, so the
        // dialog closes without a request.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("删除该活动？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAct();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }



    /**
     * 删除活动
     */
    private void deleteAct() {
        RequestParams params = new RequestParams();
        params.put("old_id", old_id);
        HttpUtils httpUtils = new HttpUtils();
        // Sends the id with an HTTP DELETE; on success the host activity is finished, so the page
        // closes.
        httpUtils.delete(Url.deleteMyAct, params, new DefaultAsyncHttpResponseHandler(false) {

            @Override
            public void mSuccess(int statusCode, Header[] headers,
                                 byte[] responseBody) {
                Core.ResultOnlyResponse creditOnlyResponse;
                // A 200 status means the event was deleted, so the host activity is closed to
                // leave a screen that no longer has data.
                if (200 == statusCode) {
                    ToastUtils.TextToast("您的活动已成功删除");
                    mActivity.finish();
                } else if (202 == statusCode) {
                    try {
                        creditOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                        Log.e("Api.CreditOnlyResponse", creditOnlyResponse.getResult() + "");
                        // In this response, code 6 means the event has signups and code 8 shows a
                        // server-error text. These differ from the meanings used in getEditData.
                        if (4 == creditOnlyResponse.getResult()) {
                            ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
                        } else if (5 == creditOnlyResponse.getResult()) {
                            ToastUtils.TextToast("该活动不存在");
                        } else if (6 == creditOnlyResponse.getResult()) {
                            ToastUtils.TextToast("您的活动已有用户报名，无法删除，若您的活动活动有变，请与小酱油客服联系！");
                        } else if (8 == creditOnlyResponse.getResult()) {
                            ToastUtils.TextToast("服务器错误");
                        }
                        // A non-empty extra string is shown after any coded message, so a single
                        // reply can raise two toasts.
                        if (!TextUtils.isEmpty(creditOnlyResponse.getExtra())) {
                            ToastUtils.TextToast(creditOnlyResponse.getExtra());
                        }
                    } catch (InvalidProtocolBufferException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Network failures are left silent here, overriding the handler's failure hook with an
            // empty body.
            @Override
            public void mFailure(int statusCode, Header[] headers,
                                 byte[] responseBody, Throwable error) {
            }

        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 5 carries the new text in "newAct" and its kind in "type"; if either is
        // missing, or the type is neither TITLE nor ADDRESS, nothing is sent.
        if (resultCode == 5) {// 返回传递修改的标题或地址
            if (data != null) {
                String newAct = data.getStringExtra("newAct");
                String type = data.getStringExtra("type");
                if (newAct != null && type != null) {
                    if (type.equals(TITLE)) {
                        modifyActTitle(newAct);
                    } else if (type.equals(ADDRESS)) {
                        modifyActAddress(newAct);
                    }
                }
            }
        } else if (resultCode == 70) {// 返回传递修改的时间
            if (data != null) {
                // A missing extra falls back to 1, which modifyActTime reads as "start time not
                // given"; the requestCode is not checked, only resultCode.
                long startTime = data.getLongExtra("startTime", 1);
                long endTime = data.getLongExtra("endTime", 1);
                modifyActTime(startTime, endTime);
            }
        } else if (resultCode == 71) {//申请提款完成
            // Marks the withdrawal as submitted so later taps show the pending toast without
            // waiting for a refetch.
            isApplied = true;
        }

    }



    /**
     * 修改活动时间
     */
    private void modifyActTime(long strartTime, long endTime) {
        // Builds a partial edit that resends the current title and address with the new times; it
        // reads editorDetailResponse, so the detail must have loaded first.
        Activities.EditActivityPartiallyRequest.Builder builder = Activities.EditActivityPartiallyRequest.newBuilder();
        builder.setOldId(old_id);
        builder.setTitle(editorDetailResponse.getTitle());
        builder.setAddress(editorDetailResponse.getAddress());
        // A start time of exactly 1 is the fallback from onActivityResult, so the start field is
        // left unset in that case; for example, start 1 with end 1700000000000 sends only the end
        // time.
        if (strartTime != 1) {
            builder.setStartTime(strartTime);
        }
        // The end time is always written, including when its extra was absent and the fallback 1
        // was passed.
        builder.setEndTime(endTime);
        editActivity(builder.build());
    }


    /**
     * 修改标题
     *
     * @param title
     */
    private void modifyActTitle(String title) {
        // Sends the new title and copies address, start and end from the last parsed response, so
        // an edit is only as current as the last getEditData.
        Activities.EditActivityPartiallyRequest.Builder builder = Activities.EditActivityPartiallyRequest.newBuilder();
        builder.setOldId(old_id);
        builder.setTitle(title);
        builder.setAddress(editorDetailResponse.getAddress());
        builder.setStartTime(editorDetailResponse.getStartTime());
        builder.setEndTime(editorDetailResponse.getEndTime());
        editActivity(builder.build());
    }


    /**
     * 修改地址
     *
     * @param address
     */
    private void modifyActAddress(String address) {
        // Same as modifyActTitle but replaces the address; title and times come from the last
        // parsed response.
        Activities.EditActivityPartiallyRequest.Builder builder = Activities.EditActivityPartiallyRequest.newBuilder();
        builder.setOldId(old_id);
        builder.setTitle(editorDetailResponse.getTitle());
        builder.setAddress(address);
        builder.setStartTime(editorDetailResponse.getStartTime());
        builder.setEndTime(editorDetailResponse.getEndTime());
        editActivity(builder.build());
    }


    /**
     * 请求网络修改活动信息
     *
     * @param request
     */
    private void editActivity(Activities.EditActivityPartiallyRequest request) {
        HttpUtils httpUtils = new HttpUtils();
        // Posts the protobuf request with mActivity as the context; no failure handler is
        // overridden here.
        httpUtils.post(mActivity, AppConfig.NEW_POST_EDIT_ACTIVITY, request, new DefaultAsyncHttpResponseHandler(false) {

            @Override
            public void mSuccess(int statusCode, Header[] headers,
                                 byte[] responseBody) {
                // On success the detail is fetched again, which refreshes every view and replaces
                // editorDetailResponse with the server's new values.
                if (statusCode == 200) {
                    UIUtils.showToastSafe("修改活动信息成功");
                    getEditData();
                } else {
                    // Only 202 replies are decoded; any other non-200 status passes silently.
                    if (statusCode == 202) {
                        Core.ResultOnlyResponse creditOnlyResponse;
                        try {
                            creditOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                            // Code 4 shows the server's message, and every other code shows a
                            // generic busy text while the extra string is logged.
                            if (4 == creditOnlyResponse.getResult()) {
                                UIUtils.showToastSafe(creditOnlyResponse.getErrorMessage());
                            } else {
                                UIUtils.showToastSafe("服务器失踪了，请稍后再试");
                                LogUtils.v(creditOnlyResponse.getExtra());
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

}
