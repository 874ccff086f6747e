/*
 * Drives the pull-to-refresh list and the load-more list inside a real Robolectric activity, using
 * synthetic touch events and direct scroll-state calls. Each view is first set as the activity's
 * content, and the main looper is idled so the view is laid out before any input. drag then sends
 * a down event, ten evenly spaced moves and an up event, so a pull's length is a fraction of the
 * measured height. Callbacks are appended to the calls list, and the tests assert on the list's
 * order through its toString.
 */
package com.renrevo.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Pull to refresh calls its listener for the end pulled; the load-more list calls its listener
 * when scrolling stops at the end of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshAndLoadMoreTest {

    private Activity activity;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume, so it has a window that can
        // lay out the content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the view as the activity's content and lets the window lay it out. */
    private void show(View view) {
        activity.setContentView(view);
        // Idling the looper runs the pending layout pass, so the view has its real height before
        // drag scales by it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger from fromY to toY (as parts of the view's height) in steps, then lifted. */
    private void drag(View view, float from, float to) {
        float fromY = view.getHeight() * from;
        float toY = view.getHeight() * to;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Worked example for a height of 800 dragged from 0.1 to 0.9: fromY is 80, toY is 720,
            // and step 5 lands at 80 + 640 * 5 / 10 = 400.
            float y = fromY + (toY - fromY) * i / 10;
            // Each move is 20 ms after the previous one, and the up event follows at 240 ms, after
            // the last move at 200 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 200, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullFiresTheListenerOfThePulledEnd() {
        final PullToRefreshListView ptr = new PullToRefreshListView(activity);
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        show(ptr);

        drag(ptr, 0.1f, 0.15f);    // short of the header's height: no refresh
        assertTrue(calls.isEmpty());
        assertFalse(ptr.isRefreshing());

        // A drag over 80% of the height passes the header's height, which starts a refresh from
        // the start end. Only onPullDownToRefresh runs.
        drag(ptr, 0.1f, 0.9f);
        assertEquals("[down]", calls.toString());
        assertTrue(ptr.isRefreshing());
        assertTrue(ptr.isHeaderShown());
        // Ending the refresh, then idling for a second, lets the header return before the opposite
        // drag. The next pull therefore starts from rest.
        ptr.onRefreshComplete();
        assertFalse(ptr.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The upward drag pulls from the end, which BOTH mode allows. It adds only "up" and leaves
        // the current mode at PULL_FROM_END.
        drag(ptr, 0.9f, 0.1f);
        assertEquals("[down, up]", calls.toString());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, ptr.getCurrentMode());
    }

    @Test
    public void setRefreshingFiresOnRefreshOnce() {
        PullToRefreshListView ptr = new PullToRefreshListView(activity);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add(refreshView.isHeaderShown() ? "top" : "other");
            }
        });
        show(ptr);
        // The second call comes while the view is already refreshing. The single "top" entry shows
        // that it does not fire the listener again, and that the refresh showed the header.
        ptr.setRefreshing();
        ptr.setRefreshing();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[top]", calls.toString());
    }

    @Test
    public void loadMoreFiresWhenScrollingStopsAtTheEnd() {
        LoadMoreListView list = new LoadMoreListView(activity);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            items.add("item " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        list.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                calls.add("more");
            }
        });
        show(list);

        // Before any scrolling the last of the 60 rows is not on screen, so an idle state must not
        // ask for more.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(calls.isEmpty());

        // setSelection jumps to the last row, and idling lays it out. The scroll-state call is
        // then made by hand, because no real fling takes place.
        list.setSelection(items.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("[more]", calls.toString());
    }
}
