/*
 * Shows the applications for one activity as a paged, pull-to-refresh list inside a tab, with
 * tools to text or export the applicants. Data arrives asynchronously: getData builds the request,
 * and the matching Handler either replaces the adapter's rows (refresh) or appends to them (next
 * page), then updates the footers. The fields hasMoreAct and onLoadMore are shared between the
 * scroll listener and the handlers to stop duplicate page requests. A checkbox mode, switched by
 * the send and cancel buttons, lets the user pick applicants and open the SMS app with their
 * numbers. Nothing loads until onFirstTouchOrBack or onRefresh is called.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.activity.ActManageActivity;
import com.renrevo.adapter.ActApplyManageListViewAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.ApplyBean;
import com.renrevo.jsonbean.ApplyReturnBean;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.utils.ApplyFileHelper;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class ActApplyManageView extends TabIncludedView {

    /**
     * Label shown while tapping would check every row; CHOOSE_NONE is shown after that, while
     * tapping would uncheck them.
     */
    private static final String CHOOSE_ALL = "全选";
    private static final String CHOOSE_NONE = "清空";
    /**
     * Page size sent as "limit"; a reply with fewer rows than this means the last page was
     * reached.
     */
    private static final int LIMIT = 50;
    /**
     * These two values are the indexes of the matching entries in mDialogItems, so they must stay
     * in step with that array's order.
     */
    private static final int SAVE_TO_DISK = 0;
    private static final int SEND_TO_EMAIL = 1;

    /**
     * Stays true until the first onFirstTouchOrBack, which is the only place that triggers the
     * initial load.
     */
    private boolean isFirst = true;
    /**
     * True while the select-all label reads CHOOSE_ALL, so the next tap checks all rows instead of
     * clearing them.
     */
    private boolean isShowChooseAll = true;
    /**
     * Set from the size of the last page received; it decides which footer is shown and whether
     * scrolling to the end asks for more.
     */
    private boolean hasMoreAct = true;
    /**
     * Guards against firing a second next-page request while one is still in flight; only
     * actApplyMoreHandler clears it after a request.
     */
    private boolean onLoadMore = false;

    private View footerView;
    private View notMoreFooterView;

    private ActManageActivity mActivity;

    private PullToRefreshListView applyListView;
    private ListView actualListView;
    private ActApplyManageListViewAdapter adapter;
    private LinearLayout noContentLayout;
    private ActBean mActBean;
    private LinearLayout applyLayout;
    private LinearLayout sendMsgsOpLayout;
    private ImageView noContentBgImageView;
    private ImageView sendMsgsButton;
    private ImageView exportButton;
    private TextView applyNumberTextView;
    private TextView chooseAllOrNoneTextView;
    private Button cancelSendMsgsButton;
    private Button confirmSendMsgButton;

    @SuppressLint("InflateParams")
    public ActApplyManageView(ActManageActivity activity, ActBean actBean) {
        super(activity);

        mActivity = activity;
        mActBean = actBean;

        // mView is the root view held by the TabIncludedView base class; setViews looks up every
        // child inside it, so it must be inflated first.
        mView = mActivity.getLayoutInflater().inflate(
                R.layout.layout_act_apply_manage_view, null);
        setViews();
    }

    @SuppressLint("InflateParams")
    private void setViews() {
        // Two footers are kept ready: footerView while more pages may exist, and notMoreFooterView
        // once the end is reached.
        footerView = mActivity.getLayoutInflater().inflate(
                R.layout.item_listview_footer_view, null);
        notMoreFooterView = mActivity.getLayoutInflater().inflate(
                R.layout.item_has_not_more_footer_view, null);

        noContentLayout = (LinearLayout) mView
                .findViewById(R.id.noContentBg_linearLayout);
        applyLayout = (LinearLayout) mView.findViewById(R.id.apply_linearLayout);
        noContentBgImageView = (ImageView) mView
                .findViewById(R.id.noContentBg_imageView);
        applyListView = (PullToRefreshListView) mView
                .findViewById(R.id.actApply_listView);
        applyNumberTextView = (TextView) mView.findViewById(R.id.applyNumber_textView);
        sendMsgsButton = (ImageView) mView.findViewById(R.id.sendMsgs_imageView);
        exportButton = (ImageView) mView.findViewById(R.id.applyExport_imageView);
        chooseAllOrNoneTextView = (TextView) mView.findViewById(R.id.chooseAllOrNone_textView);
        sendMsgsOpLayout = (LinearLayout) mView.findViewById(R.id.sendMsgsOp_linearLayout);
        cancelSendMsgsButton = (Button) mView.findViewById(R.id.cancelSendMsgs_button);
        confirmSendMsgButton = (Button) mView.findViewById(R.id.confirmSendMsgs_button);


        // The count and the empty-state background come from the ActBean passed in, before any
        // network data, so the tab shows something before the first load.
        applyNumberTextView.setText("" + mActBean.getActapplycount());
        setNoContentBg(mActBean.getActapplycount() > 0);

        chooseAllOrNoneTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Applies the action that the current label promises, then flips the label and the
                // flag so the next tap does the opposite.
                adapter.setAllCheckBoxState(isShowChooseAll);
                if (isShowChooseAll) {
                    chooseAllOrNoneTextView.setText(CHOOSE_NONE);
                } else {
                    chooseAllOrNoneTextView.setText(CHOOSE_ALL);
                }
                isShowChooseAll = !isShowChooseAll;
            }
        });

        confirmSendMsgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only acts in checkbox mode. Phones are joined with ';', so three checked rows
                // with numbers A, B and C give "smsto:A;B;C", which the SMS app opens as one
                // multi-recipient message.
                if (adapter.getIncludeCheckBox()) {
                    List<ApplyBean> result = adapter.getCheckedItems();
                    StringBuilder sbBuilder = new StringBuilder();
                    if (result.size() > 0) {
                        sbBuilder.append(result.get(0).getPhone());
                    }
                    for (int i = 1; i < result.size(); i++) {
                        sbBuilder.append(";" + result.get(i).getPhone());
                    }

                    Uri smsToUri = Uri.parse("smsto:" + sbBuilder.toString());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    mActivity.startActivity(intent);
                }
            }
        });

        cancelSendMsgsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter.getIncludeCheckBox()) {
                    setIncludeCheckBox(false);
                    sendMsgsOpLayout.setVisibility(View.GONE);
                }
            }
        });

        sendMsgsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering checkbox mode also resets the select-all label to CHOOSE_ALL through
                // setIncludeCheckBox.
                if (!adapter.getIncludeCheckBox()) {
                    setIncludeCheckBox(true);
                    sendMsgsOpLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        exportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showExportDialog();
            }
        });

        applyListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Only the header pull is handled, because the mode is PULL_FROM_START; it
                        // stamps the last-updated label with the current date and time and reloads
                        // from the first page.
                        if (applyListView.isHeaderShown()) {
                            String label = DateUtils.formatDateTime(
                                    mActivity.getApplicationContext(),
                                    System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);

                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            getData();
                        }
                    }
                });

        applyListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Ignored while a page request is running or the list is empty. When
                        // hasMoreAct is false the flag is set and cleared again at once, so
                        // nothing is sent.
                        if (!onLoadMore
                                && adapter.getCount() != 0) {
                            onLoadMore = true;

                            if (!hasMoreAct) {
                                onLoadMore = false;
                            } else {
                                // The id of the last loaded row becomes the "applyid" cursor, so
                                // the server returns the rows after it.
                                getData(adapter.getItem(adapter.getCount() - 1)
                                        .getId());
                            }
                        }
                    }
                });

        applyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter receives this view as well as the activity; checkbox mode starts off.
        adapter = new ActApplyManageListViewAdapter(mActivity, this);
        actualListView = applyListView.getRefreshableView();
        actualListView.setAdapter(adapter);
        setIncludeCheckBox(false);
    }

    /**
     * Shows the number of checked rows on the confirm button and disables it at zero, so an empty
     * recipient list cannot be sent.
     */
    public void setCheckCount(int checkCount) {
        if (checkCount == 0) {
            confirmSendMsgButton.setText("下一步（0）");
            confirmSendMsgButton.setEnabled(false);
        } else {
            confirmSendMsgButton.setText("下一步（" + checkCount + "）");
            confirmSendMsgButton.setEnabled(true);
        }
    }

    /**
     * 根据是否包含checkbox来改变相应的状态。
     */
    private void setIncludeCheckBox(boolean includeCheckBox) {
        // Besides toggling checkboxes in the adapter, this hides the select-all label outside
        // checkbox mode. INVISIBLE keeps its space in the layout.
        adapter.setIncludeCheckBox(includeCheckBox);

        if (includeCheckBox) {
            isShowChooseAll = true;
            chooseAllOrNoneTextView.setText(CHOOSE_ALL);
            chooseAllOrNoneTextView.setVisibility(View.VISIBLE);
        } else {
            chooseAllOrNoneTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 根据是否有报名内容设置模块显示内容或者无内容的背景。
     */
    public void setNoContentBg(boolean includeContent) {
        // Swaps the list area for a full background image when there are no applications; the
        // drawable is cleared when hidden, so the image is not kept while unused.
        if (includeContent) {
            noContentLayout.setVisibility(View.GONE);
            noContentBgImageView.setImageDrawable(null);
            applyLayout.setVisibility(View.VISIBLE);
        } else {
            noContentLayout.setVisibility(View.VISIBLE);
            noContentBgImageView.setImageResource(R.drawable.no_content_general_bg);
            applyLayout.setVisibility(View.GONE);
        }
    }


    private String[] mDialogItems = {"保存到手机", "发送到邮箱"};

    /**
     * 显示导出到手机和邮箱的选择框。
     */
    private void showExportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setItems(mDialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case SAVE_TO_DISK:
                        // Writes the adapter's current field names and rows, so only the pages
                        // loaded so far are saved. The returned string is shown to the user as is.
                        String result = ApplyFileHelper.saveApplyFile(mActBean.getTitle(), adapter.getApplyFields(), adapter.getData());
                        Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
                        break;
                    case SEND_TO_EMAIL:
                        showSendToEmailDialog();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 用户输入邮箱地址的界面。
     */
    @SuppressLint("InflateParams")
    private void showSendToEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("发送到邮箱");
        LinearLayout layout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_act_apply_send_email_dialog, null);
        final EditText emailEditText = (EditText) layout.findViewById(R.id.email_editText);
        builder.setView(layout);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A very light check: the text must be non-empty, contain '@' and be at most 50
                // characters. Invalid input only shows a toast, and the dialog still closes, so
                // the user must reopen it.
                if (emailEditText.getText().length() == 0 ||
                        emailEditText.getText().toString().indexOf("@") < 0 ||
                        emailEditText.getText().length() > 50) {
                    Toast.makeText(mActivity, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
                } else {
                    sendToEmail(emailEditText.getText().toString());
                }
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
     * The Handler is bound to the thread that builds this view. msg.what carries the HTTP status:
     * on 200 msg.obj is the parsed BaseBean, otherwise it is an error message string.
     */
    private Handler sendToEmailHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HttpStatus.SC_OK) {
                BaseBean resultBean = (BaseBean) msg.obj;
                // A 200 reply can still carry an error text from the server, which is shown
                // instead of the success message.
                if (resultBean.getError() != null) {
                    Toast.makeText(mActivity, resultBean.getError(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, "报名记录已成功发送！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * 将报名情况发送到邮箱。
     */
    private void sendToEmail(String email) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        // Besides the address, the request names this activity and the signed-in user's session,
        // taken from the static UserInfo fields.
        params.add(new BasicNameValuePair("actid", mActBean.getId()));
        params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
        params.add(new BasicNameValuePair("userid", UserInfo.userId));

        WebUtils.AsynHttpConnectWithDialog(1, sendToEmailHandler, mActivity,
                "http://api.example/foo/api/v1/appactivity/emailapplylist/", params,
                BaseBean.class);
    }

    /**
     * Loads the first page. A null cursor means refresh instead of load more.
     */
    private void getData() {
        getData(null);
    }


    private void getData(String startId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // "applyid" is sent only for later pages; the first page request omits it.
        if (startId != null) {
            params.add(new BasicNameValuePair("applyid", startId));
        }
        params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
        params.add(new BasicNameValuePair("actid", mActBean.getId()));
        params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
        params.add(new BasicNameValuePair("userid", UserInfo.userId));

        if (startId == null) {
            // Shows the pull-to-refresh header spinner even when the load was started from code,
            // for example on the first tab touch.
            applyListView.setRefreshing();
            // The code treats a footer count of 1 as no footer of its own and 2 as one added.
            // Before a refresh the end-of-list footer is removed so it does not stay while the
            // list reloads.
            if (!hasMoreAct && actualListView.getFooterViewsCount() == 2) {
                actualListView.removeFooterView(notMoreFooterView);
            }

            // Both branches call the same endpoint with the same parameters; only the Handler
            // differs, which decides between replacing and appending rows.
            WebUtils.AsynHttpConnect(0, actApplyRefreshHandler,
                    "http://api.example/foo/api/v1/actapplyinfo/getlistid/", params,
                    ApplyReturnBean.class);
        } else {
            WebUtils.AsynHttpConnect(0, actApplyMoreHandler,
                    "http://api.example/foo/api/v1/actapplyinfo/getlistid/", params,
                    ApplyReturnBean.class);
        }
    }

    /**
     * Handles the first-page reply. It replaces the adapter's rows and field list, updates the
     * applicant count from the reply's meta, and resets the select-all label because the old
     * checks no longer apply.
     */
    public Handler actApplyRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HttpStatus.SC_OK) {
                ApplyReturnBean resultBean = (ApplyReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(mActivity, resultBean.getError(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Example: a reply of 50 rows sets hasMoreAct to true, while 37 rows sets it
                    // to false. An exact multiple of LIMIT therefore costs one more, empty request
                    // later.
                    hasMoreAct = resultBean.getObjects().size() >= LIMIT;
                    // refreshFooter runs before the rows change and refreshHasNotMoreFooter after.
                    // Since both use the same count check, at most one of the two footers is
                    // attached at a time.
                    refreshFooter();

                    applyNumberTextView.setText("" + resultBean.getMeta().getActapplycount());

                    isShowChooseAll = true;
                    chooseAllOrNoneTextView.setText(CHOOSE_ALL);
                    adapter.refreshData(
                            resultBean.getObjects(),
                            resultBean.getMeta().getActapplyfield());

                    refreshHasNotMoreFooter();
                }
            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
                        .show();
            }

            // Called on success and on failure, so the header spinner always stops.
            applyListView.onRefreshComplete();
        }
    };

    /**
     * Handles a next-page reply by appending rows. hasMoreAct is only ever lowered here; it goes
     * back to true only on a full refresh.
     */
    public Handler actApplyMoreHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HttpStatus.SC_OK) {
                ApplyReturnBean resultBean = (ApplyReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(mActivity, resultBean.getError(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (resultBean.getObjects().size() < LIMIT) {
                        hasMoreAct = false;
                    }
                    refreshFooter();

                    adapter.addData(resultBean.getObjects());
                    refreshHasNotMoreFooter();
                }
            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
                        .show();
            }

            // Cleared whatever the outcome, so after a failed request the next scroll to the end
            // can try again.
            onLoadMore = false;
        }
    };

    /**
     * Shows the loading footer only while more pages may exist. The count test stops the same view
     * being added twice.
     */
    private void refreshFooter() {
        if (hasMoreAct) {
            if (actualListView.getFooterViewsCount() == 1) {
                actualListView.addFooterView(footerView);
            }
        } else {
            if (actualListView.getFooterViewsCount() == 2) {
                actualListView.removeFooterView(footerView);
            }
        }
    }

    /**
     * Shows the end-of-list footer once hasMoreAct is false and removes it otherwise. It relies on
     * refreshFooter having taken the loading footer off first, so the count is back to 1.
     */
    private void refreshHasNotMoreFooter() {
        if (!hasMoreAct) {
            if (actualListView.getFooterViewsCount() == 1) {
                actualListView.addFooterView(notMoreFooterView);
            }
        } else {
            if (actualListView.getFooterViewsCount() == 2) {
                actualListView.removeFooterView(notMoreFooterView);
            }
        }
    }

    @Override
    public void onFirstTouchOrBack() {
        // Both branches end the analytics page for the previously selected tab and start it for
        // tab index 1, which this view claims. Only the first call also triggers the initial load.
        if (isFirst) {
            MobclickAgent.onPageEnd(mActivity.VIEW_NAME[mActivity.seletedIndex]);

            mActivity.seletedIndex = 1;

            MobclickAgent.onPageStart(mActivity.VIEW_NAME[mActivity.seletedIndex]);

            getData();
            isFirst = false;
        } else {
            MobclickAgent.onPageEnd(mActivity.VIEW_NAME[mActivity.seletedIndex]);

            mActivity.seletedIndex = 1;

            MobclickAgent.onPageStart(mActivity.VIEW_NAME[mActivity.seletedIndex]);
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }
}
