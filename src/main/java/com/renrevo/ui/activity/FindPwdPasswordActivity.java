/*
 * A password recovery screen with two tabs, phone and email, held in a ViewPager under an
 * underline indicator. The header labels and the pager stay in sync both ways: tapping a label
 * sets the pager page, and onPageSelected, reached through the indicator's listener, recolors the
 * labels. The back image hides the soft keyboard tied to the tapped view before closing the
 * screen.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.ui.adapter.FragmentAdapter;
import com.renrevo.ui.fragment.EmailFindPwdFragment;
import com.renrevo.ui.fragment.PhoneFindFragment;
import com.renrevo.ui.view.viewpagerindicator.UnderlinePageIndicator;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.UIUtils;

import java.util.ArrayList;

public class FindPwdPasswordActivity extends BaseActivity  implements View.OnClickListener,ViewPager.OnPageChangeListener{
    private TextView findpwdPhoneTextview;
    private TextView findpwdEmailTextview;
    private UnderlinePageIndicator findPwdIndicator;
    private ViewPager findPwdViewPager;
  

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_findpwd_activity);
        findPwdIndicator = (UnderlinePageIndicator) findViewById(R.id.findpwd_indicator);
        findPwdViewPager = (ViewPager) findViewById(R.id.findpwd_viewpager);
        findViewById(R.id.findpwd_back_imageview).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AppUtils.hideSoft(v, mActivity);
                finish();
            }
        });
        findpwdPhoneTextview = (TextView) findViewById(R.id.findpwd_phone_textview);
        findpwdEmailTextview = (TextView) findViewById(R.id.findpwd_email_textview);
        findpwdPhoneTextview.setOnClickListener(this);
        findpwdEmailTextview.setOnClickListener(this);        
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The list order fixes the page indexes: 0 is the phone fragment and 1 the email fragment,
        // and both onClick and onPageSelected rely on this.
        ArrayList<Fragment> fragmentsList = new ArrayList<>();
        fragmentsList.add(new PhoneFindFragment());
        fragmentsList.add(new EmailFindPwdFragment());
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),fragmentsList);
        findPwdViewPager.setAdapter(fragmentAdapter);
        findPwdIndicator.setViewPager(findPwdViewPager);
        findPwdIndicator.setViewPager(findPwdViewPager);
        findPwdIndicator.setFades(false);
        // The listener is set on the indicator rather than on the pager, so page changes reach
        // this activity through the indicator.
        findPwdIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.findpwd_phone_textview:
            //手机号找回
            findPwdViewPager.setCurrentItem(0);
            break;
        case R.id.findpwd_email_textview:
            //邮箱找回
            findPwdViewPager.setCurrentItem(1);
            break;

        default:
            break;
        }
        
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as the email page; with two pages that can only be
        // 1.
        if(position ==0){
            //显示第一个
            findpwdPhoneTextview.setTextColor(UIUtils.getColor(R.color.our_main_color));
            findpwdEmailTextview.setTextColor(UIUtils.getColor(R.color.content_gray));
        }else{
            //显示第二个
            findpwdPhoneTextview.setTextColor(UIUtils.getColor(R.color.content_gray));
            findpwdEmailTextview.setTextColor(UIUtils.getColor(R.color.our_main_color));
        }
        
        
    }
}
