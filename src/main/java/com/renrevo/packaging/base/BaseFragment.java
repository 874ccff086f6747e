/*
 * Base fragment that spreads setup over lifecycle callbacks: views are built and looked up during
 * onCreateView, and data and listeners come later, once the host activity has finished its own
 * onCreate.
 */
package com.renrevo.packaging.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有 Fragment 的基类
 * <p>
 * onCreateView calls initView, which returns the root view, and then initFindViewById with that
 * view. onActivityCreated calls initData and then initEvent, so both can use the views and the
 * host activity.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity, set when the fragment is created. */
    protected Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity() returns the host here.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        // container may be null when the fragment is not placed in a view group, so
        // initFindViewById should look up views only in view.
        initFindViewById(view, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
        // Unlike BaseActivity's hook, initEvent gets no Bundle.
        initEvent();
    }

    /**
     * 创建布局
     *
     * @return 该 Fragment 的根 View
     */
    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 查找控件
     */
    protected abstract void initFindViewById(View view, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 事件处理
     */
    protected void initEvent() {
    }
}
