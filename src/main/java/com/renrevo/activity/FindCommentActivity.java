/*
 * Hosts a two-page ViewPager, with a comment page and a footprint page, whose title tabs are tied
 * to the pager through MyIndicator. The init hooks inflate the layout, bind views, build the pager
 * and indicator, and attach click handlers. initData uses views bound in initFindViewById, so it
 * must run after it.
 */
package com.renrevo.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.adapter.FragmentAdapter;
import com.renrevo.base.BaseFragmentActivity;
import com.renrevo.fragment.FindCommentFragment;
import com.renrevo.fragment.FindFootprintFragment;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.MyIndicator;

import java.util.ArrayList;

public class FindCommentActivity extends BaseFragmentActivity implements android.view.View.OnClickListener {

    private ViewPager  findCommentViewPager;
    private TextView   commentTitleTextView;
    private TextView   footprintTitleTextView;
    private MyIndicator  myIndicator;
    private ImageView  returnImageView;

    @Override
    protected void initView() {
        setContentView(R.layout.findcomment_activity);
    }

    @Override
    protected void initFindViewById() {
        findCommentViewPager = (ViewPager) findViewById(R.id.findComment_viewPager);
        commentTitleTextView = (TextView) findViewById(R.id.comment_title_textView);
        footprintTitleTextView = (TextView) findViewById(R.id.footprint_title_textView);
        returnImageView = (ImageView) findViewById(R.id.return_imageView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are reported on resume and pause as a pair.
        AppStat.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppStat.onPagePause(this);
    }
    @Override
    protected void initData() {
        // The order of this list fixes the page indexes: 0 is comments and 1 is footprints. This
        // matches titleList and the positions used in onClick.
        ArrayList<Fragment> fragments=new ArrayList<Fragment>();
        fragments.add(new FindCommentFragment());
        fragments.add(new FindFootprintFragment());
        findCommentViewPager.setAdapter(new FindCommentFragmentAdpter(getSupportFragmentManager(),fragments));

        ArrayList<TextView> titleList=new ArrayList<TextView>();
        titleList.add(commentTitleTextView);
        titleList.add(footprintTitleTextView);

        // Links the title views to the pager, starting at page 0.
        myIndicator = new MyIndicator(titleList,findCommentViewPager,0);
    }

    @Override
    protected void initEvent() {
        commentTitleTextView.setOnClickListener(this);
        footprintTitleTextView.setOnClickListener(this);
        returnImageView.setOnClickListener(this);

    }

    /**
     * Delegates entirely to FragmentAdapter, which serves the fragments in list order.
     */
    class FindCommentFragmentAdpter extends FragmentAdapter{

        public FindCommentFragmentAdpter(FragmentManager fm,ArrayList<Fragment> fragList) {
            super(fm,fragList);
        }

        @Override
        public Fragment getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

    }

    @Override
    public void onClick(View view) {
        // Tapping a title moves the pager to its page through the indicator, return closes the
        // screen, and other ids are ignored.
        switch(view.getId()){
        case R.id.return_imageView:
            finish();
            break;
        case R.id.comment_title_textView:
            myIndicator.setCurrentPosition(0);
            break;
        case R.id.footprint_title_textView:
            myIndicator.setCurrentPosition(1);
            break;
        }
    }

}
