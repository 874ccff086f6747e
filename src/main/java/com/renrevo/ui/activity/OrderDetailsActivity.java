/*
 * Loads one signup order by the id passed in the intent and shows its status, price, activity,
 * signup form answers and the actions that status allows. initData reads the extras and calls
 * getData, which fetches a protobuf SignupDetailResponse; fillData then redraws every section, and
 * the form rows are built on a background AsyncTask. Paying runs through payForOrder, StartPay and
 * onActivityResult, which clears the screen and fetches again after a delay. The methods share
 * state through the fields pay_method, orderStatus, isNeedOrderStatus and signupDetailResponse.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.SingUpInfoBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Core;
import com.renrevo.proto.Pingxx;
import com.renrevo.ui.adapter.SingUpInfoAdpater;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.SPUtils;
import com.renrevo.utils.StringUtils;
import com.renrevo.utils.TextViewUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.Utility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent extra key for the order id; initData reads the same literal "orderId" rather than
     * this constant.
     */
    public static final String ORDERID = "orderId";
    /**
     * Intent extra read in initData with default true; false hides the pay status container and
     * lets onDestroy send an OrderEntry navigation event.
     */
    public static final String ISDEEDORDSTATUS = "isdeedordstatus";

    private TextView siginUpStatusTextView;
    private View orderPayStatusContainer;/**报名状态：*/
    private TextView orderIdTextView;/**订单编号*/
    private TextView siginUpTimeTextView;/**报名时间*/
    private View guideView;
    private View electronTicket;//电子凭证

    private TextView actTitle;/**
     * 头文和俩条标题*
     */
    private TextView actLocation;//活动地点
    private TextView actTime;//活动时间


    private ListView singupinfInfoListview;/*填写的报名信息*/

    /**
     * *3条标题**
     */
    private TextView orderTotalPrice;//实际金额
    private TextView orderRiceTextView;
    private TextView orderPriceWithPaywayTextView;
    private TextView orderPayWayTextView;//具体的支付方式（

    private CheckBox paywayZhbCheckBox;//支付宝的勾选框
    private CheckBox paywayWeixinCheckBox;//微信的勾选框

    private View includeOrderpayinfoWithoutpayway;//不带支付方式的容器
    private View includeOrderpayinfo;//带选支付方式的
    private View includeOrderpayway;
    private TextView payorderNowTextView;//立即支付
    private View cancelSiginup;//取消报名
    private View sendMessage;//发送报名短信
    private View cannotCancel;//不可取消

    /**
     * Also used by gotoActivityDetail, so returning from the activity detail page passes through
     * the payment branch of onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * DrawBackMoneyActivity is started with this code; only a result code of 100 on its return
     * triggers a refresh.
     */
    private static final int REQUEST_CODE_DRAWBACKMONEY = 2;

    /**
     * Copied from the response in fillData; decides whether a paid, successful order offers the
     * refund screen or shows the not-cancellable notice.
     */
    private boolean isRefundable;//是否可以退费

    private String frompath;
    /**
     * Returned by setResult in onBackPressed. It starts at 113 and becomes 114 only after an
     * activity result arrives while frompath is "myapply".
     */
    private int resultcode = 113;
    /**
     * Static fields are initialised when the class loads, so PAY_ALIPAY already holds "ALIPAY"
     * here even though it is declared below. The value is sent as the "method" parameter and picks
     * the payment label and the missing-client toast.
     */
    private String pay_method = OrderDetailsActivity.PAY_ALIPAY;
    private static String PAY_ALIPAY = "ALIPAY";
    private static String PAY_WECHAT = "WECHAT";
    public int REQUEST_ORDERSTATUS_CHANGED = 1;
    /**
     * clearAllData, onActivityResult and the free-order success branch all set this to true, so
     * the onDestroy event fires only while it still holds the false read from the intent.
     */
    private boolean isNeedOrderStatus;//为false时在onDestroy里统计OrderEntry信息
    /**
     * True only when the response price is above zero; a zero or negative price counts as free.
     */
    private boolean isNeedMonney;

    /**
     * Defaults to 0 when the extra is missing. It is sent as "id", "signup_id" or signupId by the
     * request methods.
     */
    private long orderId;
    /**
     * Only the SUCCESS branch of ResetUIbyOrderStatus writes this; it is read by
     * gotoActivityDetail, onActivityResult and onDestroy to choose the logged status.
     */
    private Activities.Signup.OrderStatus orderStatus;//报名的状态
    private Activities.ActivityBrief activity;
    /**
     * Set in parseData before fillData runs; ResetUIbyOrderStatus reads its validated flag and the
     * e-ticket click passes the whole message to QrCodeOrderDetailActivity.
     */
    private Activities.SignupDetailResponse signupDetailResponse;//二维码,报名详情

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_orderconfirm_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        // Every view found here is used by the reset methods; clearAllData at the end needs them
        // all to be non-null.
        orderPayStatusContainer = findViewById(R.id.include_order_pay_status);
        siginUpStatusTextView = (TextView) findViewById(R.id.siginUpStatus_textView);
        orderIdTextView = (TextView) findViewById(R.id.order_id);
        siginUpTimeTextView = (TextView) findViewById(R.id.siginUpTime_textView);

        actTitle = (TextView) findViewById(R.id.act_title);
        guideView = findViewById(R.id.guide_view);
        electronTicket = findViewById(R.id.electronTicket);//电子凭证
        actLocation = (TextView) findViewById(R.id.act_location);
        actTime = (TextView) findViewById(R.id.act_time);

        orderTotalPrice = (TextView) findViewById(R.id.act_price);
        orderRiceTextView = (TextView) findViewById(R.id.order_price_textView);
        orderPriceWithPaywayTextView = (TextView) findViewById(R.id.order_price_with_payway_textView);
        orderPayWayTextView = (TextView) findViewById(R.id.order_pay_way_textView);

        paywayZhbCheckBox = (CheckBox) findViewById(R.id.payway_zhb_checkBox);
        paywayWeixinCheckBox = (CheckBox) findViewById(R.id.payway_weixin_checkBox);
        includeOrderpayinfoWithoutpayway = findViewById(R.id.include_orderpayinfo_withoutpayway);//不带支付方式的容器
        includeOrderpayinfo = findViewById(R.id.include_orderpayinfo);//带选支付方式的

        includeOrderpayway = findViewById(R.id.include_orderpayway);//带选支付方式的
        cancelSiginup = findViewById(R.id.cancel_siginup);
        payorderNowTextView = (TextView) findViewById(R.id.payorder_now_textView);
        sendMessage = findViewById(R.id.send_message);

        cannotCancel = findViewById(R.id.cannot_cancel);
        singupinfInfoListview = (ListView) findViewById(R.id.singupinf_info_listview);

        // Must stay after the lookups above because it writes to those views.
        clearAllData();//清空所有的数据
    }

    /*
* 清空所有的数据
* */
    private void clearAllData() {
        TextViewUtils.setDrawableLeft(siginUpStatusTextView, "", -1);
        orderIdTextView.setText("订单编号：");
        siginUpTimeTextView.setText("报名时间：");//报名时间
        actTitle.setText("");//头文和俩条标题
        actLocation.setText("地点：");//活动地点
        actTime.setText("时间：");//活动时间
        orderTotalPrice.setText("");;//实际金额
        orderRiceTextView.setText("");
        orderPriceWithPaywayTextView.setText("");

        orderPayWayTextView.setText("");//具体的支付方式

        // The checkboxes follow pay_method, so a reset after payment keeps the user's last payment
        // choice.
        if (PAY_ALIPAY.equals(pay_method)) {
            paywayZhbCheckBox.setChecked(true);//支付宝的勾选框
            paywayWeixinCheckBox.setChecked(false);//微信的勾选框
        } else {
            paywayZhbCheckBox.setChecked(false);//支付宝的勾选框
            paywayWeixinCheckBox.setChecked(true);//微信的勾选框
        }
        isNeedOrderStatus = true;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Pay now and cancel get their listeners in getData, and send message only in the status
        // branches, because those depend on the order state.
        findViewById(R.id.payway_zhb_container).setOnClickListener(this);//支付宝的容器
        findViewById(R.id.payway_weixin_container).setOnClickListener(this);//微信的容器
        findViewById(R.id.return_imageView).setOnClickListener(this);//返回键
        findViewById(R.id.include_order_actinfo).setOnClickListener(this);//列表item的数据跳转到活动详情
        electronTicket.setOnClickListener(this);
        guideView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UmengStat.onEnvent(this, "goto_order_confirm_page");
        // Default true; only an explicit false hides the status container.
        isNeedOrderStatus = getIntent().getBooleanExtra(ISDEEDORDSTATUS, true);//默认true。如果为false，将要统计OrderEntry信息
        if (isNeedOrderStatus) {
            orderPayStatusContainer.setVisibility(View.VISIBLE);
        } else {
            orderPayStatusContainer.setVisibility(View.GONE);
        }
        frompath = getIntent().getStringExtra("frompath");
        // The with-payway panel stays hidden until ResetPaywayUIByStatus picks a panel for the
        // fetched status.
        includeOrderpayinfo.setVisibility(View.GONE);//带选支付方式的
        orderId = getIntent().getLongExtra("orderId", 0);
        getData();
    }

    /*获取订单详情*/
    private void getData() {
        // These listeners are set again on every fetch. ResetUIbyOrderStatus may replace
        // cancelSiginup's listener, since a View keeps only one click listener.
        payorderNowTextView.setOnClickListener(this);//立即支付
        cancelSiginup.setOnClickListener(this);//取消报名

        RequestParams requestParams = new RequestParams();
        requestParams.put("id", orderId);
        // The dialog is closed by either callback, and also by fillData or parseData on the
        // success path.
        DialogUtils.showProgressDialog(this, "正在获取订单详情……");
        new HttpUtils().get(this, Url.getOrderDetails, requestParams, new DefaultAsyncHttpResponseHandler() {

            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseData(responseBody);
                DialogUtils.closeAllDialog();
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the views keep whatever clearAllData or the last successful fetch
                // left.
                DialogUtils.closeAllDialog();
            }
        });

    }

    /**
     * A body that isn't a valid SignupDetailResponse is logged and the dialog closed. Fields and
     * views stay as they were.
     */
    private void parseData(byte[] responseBody) {
        try {
            signupDetailResponse = Activities.SignupDetailResponse.parseFrom(responseBody);
            fillData(signupDetailResponse);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();

            DialogUtils.closeAllDialog();
        }
    }

    /**
     * Order matters: isRefundable, isNeedMonney and activity must be assigned before
     * ResetUIbyOrderStatus, which reads all three.
     */
    private void fillData(Activities.SignupDetailResponse signupDetailResponse) {
        isRefundable = signupDetailResponse.getIsRefundable();
        // Price is an integer that ResetOrderPriceBy divides by 100, so 1990 means 19.9 in display
        // units.
        isNeedMonney = signupDetailResponse.getPrice() > 0 ? true : false;
        activity = signupDetailResponse.getActivity();
        Activities.Signup.OrderStatus status = signupDetailResponse.getStatus();//报名状态
        ResetUIbyOrderStatus(status);//按照订单的状态修改UI
        ResetUIbyOrderInfo(signupDetailResponse.getId(), signupDetailResponse.getCreateTime());//重置订单信息
        ResetOrderPriceBy(signupDetailResponse.getPrice());//重置订单的金额
        ResetUIbyActInfo(activity);//重置活动Info
        ResetUIbySingupInfo(signupDetailResponse.getBasicData(), signupDetailResponse.getDataList());//重置报名信息
        DialogUtils.closeAllDialog();
    }

    /**
     * Row building runs in doInBackground; the ListView is only touched in onPostExecute on the
     * main thread.
     */
    private void ResetUIbySingupInfo(Activities.SignupBasicData basicData, List<Activities.SignupDataWithName> dataList) {
        new ParseOrderSingupData(basicData, dataList).execute();

    }

    private void ResetUIbyActInfo(Activities.ActivityBrief activity) {
        actTitle.setText(activity.getTitle());//头文和俩条标题
        actLocation.setText("地点：" + activity.getAddress());//活动地点
        actTime.setText("时间：" + DateUtils.getFormatTime_style3(activity.getStartTime()));//活动时间
    }

    /**
     * For example, 1990 becomes 19.9f and is formatted with 2 as the digit argument behind "¥".
     * Exactly 0 shows "免费" in all three views; a negative value takes the "¥" branch while
     * isNeedMonney is false.
     */
    private void ResetOrderPriceBy(int price) {
        float mPrice = price / 100f;
        if (price == 0) {//免费：
            orderTotalPrice.setText("免费");
            orderRiceTextView.setText("免费");
            orderPriceWithPaywayTextView.setText("免费");


        } else {
            orderTotalPrice.setText("¥" + StringUtils.floatFormat(mPrice, 2));//实际金额
            orderRiceTextView.setText("¥" + StringUtils.floatFormat(mPrice, 2));
            orderPriceWithPaywayTextView.setText("¥" + StringUtils.floatFormat(mPrice, 2));
        }
    }

    private void ResetUIbyOrderInfo(long id, long createTime) {
        orderIdTextView.setText("订单编号：" + id);//订单编号
        siginUpTimeTextView.setText("报名时间：" + DateUtils.getFormatTime_style4(createTime));//报名时间
    }


    /**
     * Handles four statuses: SUCCESS, WAITING_PAYMENT, CANCEL_APPLIED and CANCELED. Any other
     * status only hides the e-ticket and leaves the other views as they were. cancelSignup also
     * calls this with CANCELED to redraw locally after a 200 response.
     */
    private void ResetUIbyOrderStatus(Activities.Signup.OrderStatus status) {
        electronTicket.setVisibility(View.GONE);
        if (status == Activities.Signup.OrderStatus.SUCCESS) {//报名成功

            electronTicket.setVisibility(View.VISIBLE);
            // The guide shows until it is tapped; the guide_view click stores false under the same
            // key.
            if (SPUtils.getBoolean("IsNeedFirstGuide5.0orderdetail", true)) {
                guideView.setVisibility(View.VISIBLE);//添加指引图片
            }

            UmengStat.onEnvent(this, "goto_succeeded_order");
            orderStatus = status;
            TextViewUtils.setDrawableLeft(siginUpStatusTextView, "报名成功", R.mipmap.order_status_blue);
            // Passing true hides pay and cancel, so the steps below must come after it to show
            // cancel again where allowed.
            ResetPaywayUIByStatus(true);
            sendMessage.setVisibility(View.VISIBLE);
            sendMessage.setOnClickListener(this);

            payorderNowTextView.setVisibility(View.GONE);
            // Once the current time passes the activity start time, neither the cancel button nor
            // the not-cancellable notice is shown.
            if (System.currentTimeMillis() > activity.getStartTime()) {//活动已经开始，不能取消
                cancelSiginup.setVisibility(View.GONE);//
                cannotCancel.setVisibility(View.GONE);
            } else {


                // Free orders cancel at once through cancelSignup. Paid refundable orders open
                // DrawBackMoneyActivity, and other paid orders show only the not-cancellable
                // notice.
                if (!isNeedMonney) {
                    cancelSiginup.setVisibility(View.VISIBLE);//取消报名
                    cannotCancel.setVisibility(View.GONE);//不可取消：
                    // Forcing true here stops onDestroy from sending its OrderEntry event for a
                    // free successful order.
                    isNeedOrderStatus = true;
                    orderPayStatusContainer.setVisibility(View.VISIBLE);
                    cancelSiginup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengStat.onEnvent(OrderDetailsActivity.this, "click_cancel_order_button");
                            cancelSignup();//取消报名
                        }
                    });
                } else if (isRefundable) {//可退款
                    cancelSiginup.setVisibility(View.VISIBLE);//取消报名
                    cannotCancel.setVisibility(View.GONE);//不可取消：
                    cancelSiginup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengStat.onEnvent(OrderDetailsActivity.this, "click_cancel_order_button");
                            if (orderStatus == Activities.Signup.OrderStatus.CANCEL_APPLIED) {
                                ToastUtils.TextToast("退款申请中……");
                            } else {
                                Intent intent = new Intent(OrderDetailsActivity.this, DrawBackMoneyActivity.class);
                                intent.putExtra("OrdId", orderId);
                                // A result code of 100 from this screen makes onActivityResult
                                // clear the screen and fetch again.
                                startActivityForResult(intent, REQUEST_CODE_DRAWBACKMONEY);
                            }
                        }
                    });
                } else {//不可取消报名
                    cannotCancel.setVisibility(View.VISIBLE);//不可取消：
                    cancelSiginup.setVisibility(View.GONE);//取消报名
                }
            }

            // Runs after the time and refund checks so a validated order always ends with cancel
            // hidden; cannotCancel keeps its earlier state.
            if (signupDetailResponse.getIsValidated()) {
                cancelSiginup.setVisibility(View.GONE);//已验证的订单不能取消

            }

        } else if (status == Activities.Signup.OrderStatus.WAITING_PAYMENT) {//待支付
            UmengStat.onEnvent(this, "goto_pengding_order");
            TextViewUtils.setDrawableLeft(siginUpStatusTextView, "待支付", R.mipmap.order_status_red);
            // Passing false shows the payment method picker, the pay button and cancel.
            ResetPaywayUIByStatus(false);
            payorderNowTextView.setVisibility(View.VISIBLE);
            // Cancel is offered for a pending order only while isNeedOrderStatus is true.
            if (isNeedOrderStatus) {
                cancelSiginup.setVisibility(View.VISIBLE);//取消报名
            } else {
                cancelSiginup.setVisibility(View.GONE);//取消报名
            }
            cannotCancel.setVisibility(View.GONE);//不可取消：
            sendMessage.setVisibility(View.GONE);
            // Clearing the listener keeps the hidden send button inert.
            sendMessage.setOnClickListener(null);
            cancelSiginup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStat.onEnvent(OrderDetailsActivity.this, "click_cancel_order_button");
                    cancelSignup();//取消报名
                }
            });
        } else if (status == Activities.Signup.OrderStatus.CANCEL_APPLIED) {//申请退款
            // A refund-applied order is labelled like a successful one; only the cancel handling
            // below differs.
            UmengStat.onEnvent(this, "goto_succeeded_order");
            TextViewUtils.setDrawableLeft(siginUpStatusTextView, "报名成功", R.mipmap.order_status_blue);
            ResetPaywayUIByStatus(true);
            sendMessage.setVisibility(View.VISIBLE);
            payorderNowTextView.setVisibility(View.GONE);

            // Before the start time, cancel is shown but only toasts that the request is in
            // progress. After it, the choice follows free, refundable or neither, as in the
            // SUCCESS branch.
            if (System.currentTimeMillis() < activity.getStartTime()) {
                cancelSiginup.setVisibility(View.VISIBLE);//取消报名
                cannotCancel.setVisibility(View.GONE);//不可取消：
                cancelSiginup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengStat.onEnvent(OrderDetailsActivity.this, "click_cancel_order_button");
                        ToastUtils.TextToast("正在申请中");
                    }
                });
            } else {

                if (!isNeedMonney) {
                    cancelSiginup.setVisibility(View.VISIBLE);//取消报名
                    cannotCancel.setVisibility(View.GONE);//不可取消：

                    cancelSiginup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengStat.onEnvent(OrderDetailsActivity.this, "click_cancel_order_button");
                            cancelSignup();//取消报名
                        }
                    });

                } else if (isRefundable) {

                    cancelSiginup.setVisibility(View.VISIBLE);//取消报名
                    cannotCancel.setVisibility(View.GONE);//不可取消：
                    cancelSiginup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengStat.onEnvent(OrderDetailsActivity.this, "click_cancel_order_button");
                            ToastUtils.TextToast("正在申请中");
                        }
                    });

                } else {

                    cannotCancel.setVisibility(View.VISIBLE);//不可取消：
                    cancelSiginup.setVisibility(View.GONE);//取消报名

                }
            }
        } else if (status == Activities.Signup.OrderStatus.CANCELED) {//已经取消了
            // A cancelled order hides every action: cancel, the notice, pay and send message.
            UmengStat.onEnvent(this, "goto_canceled_order");
            TextViewUtils.setDrawableLeft(siginUpStatusTextView, "已取消", R.mipmap.order_status_red);
            ResetPaywayUIByStatus(true);

            cannotCancel.setVisibility(View.GONE);//不可取消：
            cancelSiginup.setVisibility(View.GONE);
            payorderNowTextView.setVisibility(View.GONE);
            sendMessage.setVisibility(View.GONE);
            sendMessage.setOnClickListener(null);
        }
    }

    /*
    * 取消报名
    * */
    private void cancelSignup() {
        // Sends a DELETE with the order id. A 200 redraws the screen as CANCELED without fetching
        // again, so signupDetailResponse still holds the old status.
        RequestParams params = new RequestParams();
        params.put("id", orderId);
        new HttpUtils().delete(Url.cancelsignup, params, new DefaultAsyncHttpResponseHandler(false) {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (200 == statusCode) {
                    ToastUtils.TextToast("已经取消报名");
                    ResetUIbyOrderStatus(Activities.Signup.OrderStatus.CANCELED);
                } else if (202 == statusCode) {
                    try {
                        Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                        // Result 4 shows the server's error message, and 5, 6, 8 and 1003 show
                        // fixed messages. Any other result, or a status other than 200 or 202,
                        // changes nothing on screen.
                        if (4 == resultOnlyResponse.getResult()) {
                            ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                            return;
                        } else if (5 == resultOnlyResponse.getResult()) {
                            ToastUtils.TextToast("报名订单不存在");
                            return;
                        } else if (6 == resultOnlyResponse.getResult()) {
                            ToastUtils.TextToast("活动已经开始");
                            return;
                        } else if (8 == resultOnlyResponse.getResult()) {
                            ToastUtils.TextToast("您无权取消报名");
                            return;
                        } else if (1003 == resultOnlyResponse.getResult()) {
                            ToastUtils.TextToast("已经取消过了");
                            return;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * With true, paid orders show the with-payway panel and free ones the plain panel; the payment
     * picker, pay button and cancel are then hidden. With false, the plain panel, picker, pay
     * button and cancel are shown.
     */
    private void ResetPaywayUIByStatus(boolean ishowAllinfo) {
        if (ishowAllinfo) {

            if (isNeedMonney) {//收费过的
                includeOrderpayinfoWithoutpayway.setVisibility(View.GONE);//不带支付方式的容器
                includeOrderpayinfo.setVisibility(View.VISIBLE);//带选支付方式的
            } else {//免费的支付信息不显示
                includeOrderpayinfoWithoutpayway.setVisibility(View.VISIBLE);//不带支付方式的容器
                includeOrderpayinfo.setVisibility(View.GONE);//带选支付方式的
            }


            // The label comes from the local pay_method, which defaults to "ALIPAY", not from the
            // fetched order.
            if (PAY_ALIPAY.equals(pay_method)) {
                orderPayWayTextView.setText("支付宝");//具体的支付方式（
            } else if (PAY_WECHAT.equals(pay_method)) {
                orderPayWayTextView.setText("微信");//具体的支付方式（
            }
            includeOrderpayway.setVisibility(View.GONE);//带选支付方式的

            payorderNowTextView.setVisibility(View.GONE);
            cancelSiginup.setVisibility(View.GONE);//取消
        } else {

            includeOrderpayinfoWithoutpayway.setVisibility(View.VISIBLE);//不带支付方式的容器
            includeOrderpayinfo.setVisibility(View.GONE);//带选支付方式的
            includeOrderpayway.setVisibility(View.VISIBLE);//带选支付方式的
            payorderNowTextView.setVisibility(View.VISIBLE);
            cancelSiginup.setVisibility(View.VISIBLE);//取消


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payway_zhb_container:
                paywayWeixinCheckBox.setChecked(false);
                paywayZhbCheckBox.setChecked(true);
                // The selection takes effect on the next payForOrder call and on the
                // missing-client toast.
                pay_method = PAY_ALIPAY;
                break;
            case R.id.payway_weixin_container:
                paywayZhbCheckBox.setChecked(false);
                paywayWeixinCheckBox.setChecked(true);
                pay_method = PAY_WECHAT;
                break;
            case R.id.return_imageView:
                onBackPressed();
                break;
            case R.id.guide_view:
                guideView.setVisibility(View.GONE);
                // Persisting false keeps the guide hidden in later visits.
                SPUtils.putBoolean("IsNeedFirstGuide5.0orderdetail", false);
                break;
            case R.id.electronTicket://二维码
                Intent intent = new Intent(mActivity, QrCodeOrderDetailActivity.class);
                // signupDetailResponse is set only after a successful parse; before that this
                // extra is null.
                intent.putExtra("detailResponse", signupDetailResponse);//二维码,报名详情
                UmengStat.onEnvent(mActivity, "click_e_ticket_button");
                startActivity(intent);
                break;
            case R.id.include_order_actinfo://列表item的数据跳转到活动详情
                gotoActivityDetail();
                break;
            case R.id.payorder_now_textView:////立即支付

                payForOrder();
                break;
            case R.id.send_message:///发送报名短信
                UmengStat.onEnvent(this, "click_send_apply_info_msg_button");
                sendOrderInfoMessage();

                break;
            // This case runs only while the listener from getData is still on the button. It has
            // no break and falls into default, which only breaks.
            case R.id.cancel_siginup:
                UmengStat.onEnvent(this, "click_cancel_order_button");
                cancelSignup();

            default:
                break;
        }
    }

    /**
     * Opens the activity detail page by the activity's old id and logs a navigation event. SUCCESS
     * or CANCEL_APPLIED log "/act/succeeded" with SUCCEEDED, WAITING_PAYMENT logs "/act/pending"
     * with PENDING, and CANCELED logs "/act/canceled" with CANCELED. A null orderStatus keeps
     * "unkown" and logs CANCELED.
     */
    private void gotoActivityDetail() {
        Intent intent = new Intent(this, ActDetailActivity.class);
        intent.putExtra("actId", activity.getOldId());
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        UmengStat.onMapEvent(this, "goto_act_from", "from", "order_detail_succeeded");
        LogEventPackage.OrderEntry.Builder builder = LogEventPackage.OrderEntry.newBuilder();
        builder.setOrderId(orderId);
        String sourceUri = "unkown";
        if (orderStatus == Activities.Signup.OrderStatus.SUCCESS||Activities.Signup.OrderStatus.CANCEL_APPLIED == orderStatus) {
            sourceUri = "/act/succeeded";
        } else if (orderStatus == Activities.Signup.OrderStatus.WAITING_PAYMENT) {
            sourceUri = "/act/pending";
        } else if (Activities.Signup.OrderStatus.CANCELED == orderStatus) {
            sourceUri = "/act/canceled";
        }
        if (orderStatus == Activities.Signup.OrderStatus.SUCCESS||Activities.Signup.OrderStatus.CANCEL_APPLIED == orderStatus) {
            builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.SUCCEEDED);
        } else if (orderStatus == Activities.Signup.OrderStatus.WAITING_PAYMENT) {
            builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.PENDING);
        } else if (Activities.Signup.OrderStatus.CANCELED == orderStatus) {
            builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.CANCELED);
        } else {
            builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.CANCELED);
        }

        EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.ACTIVITY_ORDER_DETAIL, LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL, sourceUri, builder.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result, whatever its request code, updates the code onBackPressed will
        // return and makes the status container visible.
        if ("myapply".equals(frompath)) {
            resultcode = 114;
        } else {
            resultcode = 113;
        }
        isNeedOrderStatus = true;
        orderPayStatusContainer.setVisibility(View.VISIBLE);
        if (requestCode == REQUEST_CODE_PAYMENT) {//支付完成回传的数据
            orderPayStatusContainer.setVisibility(View.VISIBLE);
            if (resultCode == Activity.RESULT_OK) {

                if (isNeedOrderStatus) {
                    Log.e("Te", "www");
                } else {
                    LogEventPackage.OrderEntry.Builder builder = LogEventPackage.OrderEntry.newBuilder();
                    builder.setOrderId(orderId);
                    if (orderStatus == Activities.Signup.OrderStatus.SUCCESS||Activities.Signup.OrderStatus.CANCEL_APPLIED == orderStatus) {
                        builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.SUCCEEDED);
                    } else if (orderStatus == Activities.Signup.OrderStatus.WAITING_PAYMENT) {
                        builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.PENDING);
                    } else if (Activities.Signup.OrderStatus.CANCELED == orderStatus) {
                        builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.CANCELED);
                    } else {
                        builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.CANCELED);
                    }
                    EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.ACTIVITY_ORDER_CONFIRM, LogEventPackage.NavigationEvent.Page.ACTIVITY_ORDER_DETAIL, builder.build());
                }

                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                String result = data.getExtras().getString("pay_result");

                if ("success".equals(result)) {
                    clearAllData();
                    delaygetData();
                } else if ("fail".equals(result)) {
                    // Both extras are trimmed and joined only for the log.
                    String errorMsg = data.getExtras().getString("error_msg").trim();
                    String extraMsg = data.getExtras().getString("extra_msg").trim();
                    LogUtils.e(errorMsg + extraMsg);

                    clearAllData();
                    delaygetData();
                } else if ("cancel".equals(result)) {

                    clearAllData();
                    delaygetData();
                } else if ("invalid".equals(result)) {
                    String errorMsg = data.getExtras().getString("error_msg").trim();
                    String extraMsg = data.getExtras().getString("extra_msg").trim();
                    LogUtils.e(errorMsg + extraMsg);
                    // The toast names the client that matches the pay_method chosen before paying.
                    if (pay_method.equals(PAY_ALIPAY)) {
                        ToastUtils.TextToast("您未安装支付宝客户端");
                    } else if (pay_method.equals(PAY_WECHAT)) {
                        ToastUtils.TextToast("您未安装微信客户端");
                    }

                    clearAllData();
                    delaygetData();
                }
            }
        } else if (requestCode == REQUEST_CODE_DRAWBACKMONEY && resultCode == 100) {
            clearAllData();
            delaygetData();
        }
    }

    /*
    * 延迟2.3秒后重新获取订单详情
    * */
    private void delaygetData() {
        // Shows a progress dialog, then calls getData after 2300 ms; getData opens its own dialog
        // and closes all dialogs when it ends.
        DialogUtils.showProgressDialog(this);
        UIUtils.postDelayed(2300, new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fires only when the intent passed false and nothing has since set the flag to true. A
        // null orderStatus is logged as CANCELED.
        if (!isNeedOrderStatus) {
            LogEventPackage.OrderEntry.Builder builder = LogEventPackage.OrderEntry.newBuilder();
            builder.setOrderId(orderId);
            if (orderStatus == Activities.Signup.OrderStatus.SUCCESS||Activities.Signup.OrderStatus.CANCEL_APPLIED == orderStatus) {
                builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.SUCCEEDED);
            } else if (orderStatus == Activities.Signup.OrderStatus.WAITING_PAYMENT) {
                builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.PENDING);
            } else if (Activities.Signup.OrderStatus.CANCELED == orderStatus) {
                builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.CANCELED);
            } else {
                builder.setOrderStatus(LogEventPackage.OrderEntry.OrderStatus.CANCELED);
            }
            EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.ACTIVITY_ORDER_CONFIRM, LogEventPackage.NavigationEvent.Page.UNKNOWN, builder.build());
        }
    }

    private void sendOrderInfoMessage() {
        // Sends a protobuf SendSignupSmsRequest holding the order id. A 200 toasts success.
        final Activities.SendSignupSmsRequest.Builder builder = Activities.SendSignupSmsRequest.newBuilder();
        builder.setSignupId(orderId);
        new HttpUtils().post(this, Url.sendorderInfoMessage, builder.build(), new DefaultAsyncHttpResponseHandler(false) {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (200 == statusCode) {
                    ToastUtils.TextToast("发送成功");
                } else if (202 == statusCode) {
                    try {
                        Core.ResultOnlyResponse creditOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                        Log.e("Api.CreditOnlyResponse", creditOnlyResponse.getResult() + "");
                        // Results 4, 5, 6, 8 and 1003 each map to a toast. A non-empty extra
                        // string is toasted as well, so two toasts can follow each other.
                        if (4 == creditOnlyResponse.getResult()) {
                            ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
                        } else if (5 == creditOnlyResponse.getResult()) {
                            ToastUtils.TextToast("报名订单不存在");
                        } else if (6 == creditOnlyResponse.getResult()) {
                            ToastUtils.TextToast("活动已经结束");
                        } else if (8 == creditOnlyResponse.getResult()) {
                            ToastUtils.TextToast("该报名订单不属于此用户");
                        } else if (1003 == creditOnlyResponse.getResult()) {
                            ToastUtils.TextToast("发送次数已经达到上限");
                        }
                        if (!TextUtils.isEmpty(creditOnlyResponse.getExtra())) {
                            ToastUtils.TextToast(creditOnlyResponse.getExtra());
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /*
* 立即支付
* */
    private void payForOrder() {
        // This dialog is closed here only on request failure. A success passes the charge string
        // to StartPay, and a parse failure is only logged.
        DialogUtils.showProgressDialog(this, "正在发起支付请求……");
        UmengStat.onEnvent(this, "click_pay_right_now_button");
        RequestParams requestParams = new RequestParams();
        requestParams.put("signup_id", orderId);
        requestParams.put("method", pay_method);
        new HttpUtils().get(this, Url.PayforOrder, requestParams, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Pingxx.ChargeResponse chargeResponse = Pingxx.ChargeResponse.parseFrom(responseBody);
                    String charge = chargeResponse.getCharge();
                    StartPay(charge);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtils.closeAllDialog();
            }
        });
    }

    private void StartPay(String charge) {
        Intent intent = new Intent();
        String packageName = getPackageName();
        // The target is an explicit component in this app's own package, so the intent never
        // resolves to another app.
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        // The payment screen's result, carrying "pay_result", returns through the
        // REQUEST_CODE_PAYMENT branch of onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }


    @Override
    public void onBackPressed() {
        // Returns 113 unless an activity result arrived while frompath was "myapply", which sets
        // 114.
        setResult(resultcode);
        finish();
    }

/*
* 解析报名的数据
* */
    class ParseOrderSingupData extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these steps so the
         * adapter sees the full list.
         */
        ArrayList<SingUpInfoBean> datalist;
        Activities.SignupBasicData mBasicData;
        List<Activities.SignupDataWithName> mDataList;

        ParseOrderSingupData(Activities.SignupBasicData basicData, List<Activities.SignupDataWithName> dataList) {
            this.mBasicData = basicData;
            this.mDataList = dataList;

        }

        @Override
        protected Void doInBackground(Void... params) {
            datalist = new ArrayList<>();
            datalist.add(new SingUpInfoBean("姓名", mBasicData.getName()));
            datalist.add(new SingUpInfoBean("手机", mBasicData.getPhone()));
            if (mBasicData.hasEmail()) {
                datalist.add(new SingUpInfoBean("邮箱", mBasicData.getEmail()));
            }
            if (mBasicData.hasIsMale()) {
                // A set flag of false gives "女"; an unset flag adds no sex row.
                if (mBasicData.getIsMale()) {
                    datalist.add(new SingUpInfoBean("性别", "男"));
                } else {
                    datalist.add(new SingUpInfoBean("性别", "女"));
                }
            }
            if (mBasicData.hasSchool()) {
                datalist.add(new SingUpInfoBean("学校或者单位", mBasicData.getSchool()));
            }
            if (mBasicData.hasProfession()) {
                datalist.add(new SingUpInfoBean("院系或者职业", mBasicData.getProfession()));
            }

            for (Activities.SignupDataWithName bean : mDataList) {
                // Fields with no values are skipped, and only the first value is shown: a field
                // with values ["A", "B"] yields one row "A".
                if (bean.getValuesCount() != 0) {
                    datalist.add(new SingUpInfoBean(bean.getName(), bean.getValues(0)));
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // After setting the adapter, the list view is passed to
            // Utility.setListViewHeightBasedOnChildren.
            singupinfInfoListview.setAdapter(new SingUpInfoAdpater(OrderDetailsActivity.this, R.layout.item_order_singup_info, datalist));
            Utility.setListViewHeightBasedOnChildren(singupinfInfoListview);
        }
    }
}
