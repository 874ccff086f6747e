/*
 * Base screen whose onCreate drives the setup hooks, so a subclass supplies only initView and
 * initData and, when it needs them, the two empty hooks.
 */
package com.renrevo.packaging.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类
 * <p>
 * onCreate calls, in this order: initView (sets the layout), initFindViewById (looks up the
 * views), initData (fills them and builds helpers) and initEvent (attaches listeners, which may use
 * what initData built). The same Bundle is handed to each.
 */
public abstract class BaseActivity extends FragmentActivity {

    /** This activity, for inner classes and helpers that need an Activity. */
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is set before any hook runs, so every hook and any listener built in one can
        // use it.
        mActivity = this;
        initView(savedInstanceState);
        initFindViewById(savedInstanceState);
        initData(savedInstanceState);
        // initEvent runs even if initData has already called finish(), so listeners are still
        // attached to a screen that is closing.
        initEvent(savedInstanceState);
    }

    /**
     * 设置布局
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 查找控件
     */
    protected void initFindViewById(Bundle savedInstanceState) {
    }

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 事件处理
     */
    protected void initEvent(Bundle savedInstanceState) {
    }
}
