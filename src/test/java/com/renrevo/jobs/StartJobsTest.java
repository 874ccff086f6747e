/*
 * Runs the app's launch from SplashActivity and checks which screen it hands over to under
 * different stored settings and server version data. next() wraps Host.next with a 20-second wait
 * and asserts the type, so a wrong route fails with both screens named. Tests preset the
 * introduction version and the stored version-check expiry through AppSetting and SPUtils before
 * starting. One test edits the server's version JSON in place and restores it in finally, since
 * the server serves every test of the class.
 */
package com.renrevo.jobs;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.renrevo.domain.jsonbean.CityBean;
import com.renrevo.global.AppSetting;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.AdvertisementActivity;
import com.renrevo.ui.activity.ForcedUpdateActivity;
import com.renrevo.ui.activity.IntroductionActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.SplashActivity;
import com.renrevo.ui.activity.UpdateDataActivity;
import com.renrevo.utils.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1 (the start) and J2 (the version check), from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    private static Activity next(Activity a, Class<?> expected) {
        // The failure message names the screen left, the screen expected and what actually came,
        // so a wrong route is readable from the assertion alone.
        Activity b = Host.next(a, Duration.ofSeconds(20));
        assertTrue("expected " + expected.getSimpleName() + " after " + a.getClass().getSimpleName() + ", got " + b,
                expected.isInstance(b));
        return b;
    }

    /** J1: Splash, the introduction (its version rose), UpdateData with the server's lists, Advertisement, Main. */
    @Test
    public void firstStartShowsTheIntroductionThenLoadsTheListsAndReachesTheMainScreen() {
        Activity a = next(Host.start(SplashActivity.class, null), IntroductionActivity.class);
        // turnIntroductionPages pages through the introduction until it hands on to UpdateData.
        Host.turnIntroductionPages(a);
        a = next(a, UpdateDataActivity.class);
        // Finishing the introduction stores version 1, the value later tests preset to skip it.
        assertEquals(1, AppSetting.getIntroductionVersion());
        a = next(a, AdvertisementActivity.class);
        List<String> cities = new ArrayList<>();
        // UpdateData leaves the server's lists in static AppSetting fields, so the city names and
        // the activity types are read from there before Main opens.
        for (CityBean c : AppSetting.cityListBean.getObjects()) cities.add(c.getName());
        assertTrue(cities.toString(), cities.contains("北京") && cities.contains("上海"));
        assertTrue(AppSetting.actTypeListBean.getObjects().size() > 0);
        a = next(a, MainActivity.class);
        // The main screen's texts include a city from the loaded list.
        assertTrue(Host.texts(a).contains("北京"));
    }

    /** J1: once the introduction has been seen, the start goes straight to UpdateData. */
    @Test
    public void laterStartsSkipTheIntroduction() {
        // Presetting the version the introduction stores means Splash goes straight to UpdateData.
        AppSetting.setIntroductionVersion(1);
        next(Host.start(SplashActivity.class, null), UpdateDataActivity.class);
    }

    /** J2: with the stored check expired and the app's version below the server's minimum, ForcedUpdate. */
    @Test
    public void expiredCheckAgainstANewerMinimumForcesTheUpdate() {
        // The JSON object is the one the server serves, so raising its minimum_version_code to
        // 1000 changes the next version check; the finally block puts the old value back for the
        // other tests.
        JsonObject version = Host.server().state.data.root.getAsJsonObject("version");
        int minimum = version.get("minimum_version_code").getAsInt();
        version.addProperty("minimum_version_code", 1000);
        try {
            AppSetting.setIntroductionVersion(1);
            // The stored expiry of 1 millisecond lies long in the past, so Splash must ask the
            // server for the version again.
            SPUtils.putLong("lastversion", 1);
            Activity a = next(Host.start(SplashActivity.class, null), ForcedUpdateActivity.class);
            // ForcedUpdate receives the download URL in its DOWNLOADURL extra.
            assertTrue(a.getIntent().getStringExtra(ForcedUpdateActivity.DOWNLOADURL).endsWith("renrevo-latest.apk"));
        } finally {
            version.addProperty("minimum_version_code", minimum);
        }
    }

    /** J2: an expired check that the server accepts stores the next expiry and goes on. */
    @Test
    public void expiredCheckThatPassesStoresTheNextExpiryAndGoesOn() {
        AppSetting.setIntroductionVersion(1);
        SPUtils.putLong("lastversion", 1);
        next(Host.start(SplashActivity.class, null), UpdateDataActivity.class);
        // After a passing check the stored expiry is later than now, so the next start would skip
        // the check.
        assertTrue(SPUtils.getLong("lastversion", -1) > System.currentTimeMillis());
    }
}
