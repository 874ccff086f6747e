/*
 * Shows comments and footprints as two pages of a ViewPager, each with a clickable title. initData
 * builds the two fragments and a MyIndicator over the matching title views, and onClick turns
 * title taps into page positions through that indicator. An optional detail link, enabled by the
 * needDetail extra, opens FindDetailWebViewActivity with the strategy id from the intent. Page
 * resume and pause are reported to UmengStat.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.ui.adapter.FragmentAdapter;
import com.renrevo.ui.fragment.FindCommentFragment;
import com.renrevo.ui.fragment.FindFootprintFragment;
import com.renrevo.utils.MyIndicator;
import com.renrevo.utils.UmengStat;

import java.util.ArrayList;

public class FindCommentActivity extends BaseActivity implements View.OnClickListener {

    private TextView commentTitleTextView;//点评的列表头标题
    private TextView footprintTitleTextView;//脚印的列表头标题
    private ImageView returnImageView;//返回键
    private ViewPager findCommentViewPager;//点评和脚印的容器
    /**
     * Created in initData and used in onClick for title taps, so those taps depend on initData
     * having run.
     */
    private MyIndicator myIndicator;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_findcomment_activity);

    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {

        findCommentViewPager = (ViewPager) findViewById(R.id.findComment_viewPager);
        commentTitleTextView = (TextView) findViewById(R.id.comment_title_textView);
        footprintTitleTextView = (TextView) findViewById(R.id.footprint_title_textView);
        returnImageView = (ImageView) findViewById(R.id.return_imageView);

    }
    @Override
    protected void onResume() {
        super.onResume();
        UmengStat.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStat.onPagePause(this);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without needDetail the link is hidden and gets no listener, so its onClick case is
        // reached only when the extra was true.
        if (getIntent().getBooleanExtra("needDetail", false)) {
            findViewById(R.id.find_comment_detail_textview).setVisibility(View.VISIBLE);
            findViewById(R.id.find_comment_detail_textview).setOnClickListener(this);
        } else {
            findViewById(R.id.find_comment_detail_textview).setVisibility(View.GONE);
        }

        // Fragment order sets the page indexes: 0 is comments and 1 is footprints. This matches
        // the title list below and the positions used in onClick.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new FindCommentFragment());
        fragments.add(new FindFootprintFragment());
        findCommentViewPager.setAdapter(new FindCommentFragmentAdpter(getSupportFragmentManager(), fragments));

        ArrayList<TextView> titleList = new ArrayList<>();
        titleList.add(commentTitleTextView);
        titleList.add(footprintTitleTextView);
        // Starts on page 0, the comment page.
        myIndicator = new MyIndicator(titleList, findCommentViewPager, 0);

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        commentTitleTextView.setOnClickListener(this);
        footprintTitleTextView.setOnClickListener(this);
        returnImageView.setOnClickListener(this);
    }

    /**
     * Passes every call straight to FragmentAdapter, so page count and content are exactly the
     * list given to the constructor.
     */
    class FindCommentFragmentAdpter extends FragmentAdapter {

        public FindCommentFragmentAdpter(FragmentManager fm, ArrayList<Fragment> fragList) {
            super(fm, fragList);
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
        switch (view.getId()) {
            case R.id.return_imageView:
                finish();
                break;
            case R.id.comment_title_textView:
                // These positions must match the fragment order built in initData.
                myIndicator.setCurrentPosition(0);
                break;
            case R.id.footprint_title_textView:
                myIndicator.setCurrentPosition(1);
                break;
            case R.id.find_comment_detail_textview:
                Intent intent = new Intent(this, FindDetailWebViewActivity.class);
                // strategy_id arrives as a string and is converted here. It must be a decimal
                // integer; otherwise Integer.valueOf throws and the tap crashes.
                intent.putExtra("strategy_id", Integer.valueOf(this.getIntent().getStringExtra("strategy_id")));
                this.startActivity(intent);
                break;
        }
    }


}
