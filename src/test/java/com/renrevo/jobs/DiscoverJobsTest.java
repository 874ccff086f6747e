package com.renrevo.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renrevo.R;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.FindDetailWebViewActivity;
import com.renrevo.ui.activity.HotDetailActivity;
import com.renrevo.ui.activity.HotSubjectActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.RecommendXiaoLiaoActivity;
import com.renrevo.ui.activity.YouquColumnDetailActivity;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J31 (the Discover tab and what it opens), J32 (a strategy's page) and J33 (my liked strategies). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class DiscoverJobsTest {

    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    @Before
    public void loggedOut() {
        Steps.logout();
    }

    static Activity open(Activity from, Class<? extends Activity> expected) {
        Activity next = Host.follow(from);
        assertTrue("expected " + expected.getSimpleName() + ", got " + next, expected.isInstance(next));
        return next;
    }

    /** Clicks the list row with a text that holds the text (a row of a pull-to-refresh list, header rows counted). */
    static void clickRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (Steps.shows(row, text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static void waitForText(Activity a, String text) {
        Host.waitFor(text + " on " + a.getClass().getSimpleName(), () -> Steps.shows(a.getWindow().getDecorView(), text));
    }

    /** J31: the tab's hot subjects, columns and latest strategies; all subjects, a subject's, a column's and the latest strategies. */
    @Test
    public void discoverTabOpensSubjectsColumnsAndTheLatestStrategies() throws Exception {
        MainActivity main = Steps.main();
        main.findViewById(R.id.find_imageView).performClick();
        waitForText(main, "社团招新指南");
        List<String> tab = Host.texts(main);
        assertTrue(tab.toString(), tab.containsAll(java.util.Arrays.asList("新生必读", "考研季", "校园生活", "学习方法", "考研时间规划")));
        Host.screenshot(main, "J31-discover-tab");

        // all hot subjects, then the strategies of the first
        main.findViewById(R.id.find_hot_relativeLayout).performClick();
        Activity subjects = open(main, HotSubjectActivity.class);
        waitForText(subjects, "考研季");
        clickRow(list(subjects, R.id.hot_pullTorefreshListView), "新生必读");
        Activity subject = open(subjects, HotDetailActivity.class);
        waitForText(subject, "宿舍收纳技巧");
        List<String> shown = Host.texts(subject);
        // a large row first (its hot label before the title: 320 views), then a small one naming its column
        assertEquals(shown.toString(), "icon  食堂美食地图", shown.get(shown.indexOf("每个食堂的招牌菜") - 1));
        assertEquals(shown.toString(), "校园生活", shown.get(shown.indexOf("宿舍收纳技巧") + 2));
        assertTrue(shown.toString(), shown.contains("社团招新指南") && !shown.contains("考研时间规划"));
        Host.screenshot(subject, "J31-hot-subject");

        // a column of the tab
        Steps.withText(main, "学习方法").performClick();
        Activity column = open(main, YouquColumnDetailActivity.class);
        waitForText(column, "社团招新指南");
        assertTrue(Host.texts(column).toString(), Host.texts(column).contains("icon  考研时间规划"));
        assertTrue(!Host.texts(column).contains("食堂美食地图"));

        // the latest strategies, newest first, and one of them opened
        main.findViewById(R.id.find_latest_relativeLayout).performClick();
        Activity latest = open(main, RecommendXiaoLiaoActivity.class);
        waitForText(latest, "食堂美食地图");
        List<String> titles = Host.texts(latest);
        assertTrue(titles.toString(), titles.indexOf("社团招新指南") < titles.indexOf("icon  食堂美食地图"));
        int views = Host.server().state.clicks.getOrDefault("strategy:2", 0);
        clickRow(list(latest, R.id.find_detail_pullToRefreshListView), "宿舍收纳技巧");
        Activity detail = open(latest, FindDetailWebViewActivity.class);
        Host.waitFor("the strategy's detail", () -> Host.server().state.clicks.getOrDefault("strategy:2", 0) == views + 1);
    }
}
