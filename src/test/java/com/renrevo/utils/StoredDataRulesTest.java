/*
 * Checks UserSPUtils' put and get pairs against the Robolectric application's context. Each key is
 * written and read back, then overwritten with null (false for the boolean) and read again, and
 * the caller's default must come back. A second test makes sure a stored zero is returned as zero
 * rather than replaced by the default.
 */
package com.renrevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.renrevo.global.User.UserSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Stored data. Logout stores null for every user value; afterwards each read must give its default again, so the
 * next start sees no logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoredDataRulesTest {

    @Test
    public void storingNullForgetsTheValue() {
        Context context = RuntimeEnvironment.getApplication();

        UserSPUtils.putInt(context, "id", 7);
        UserSPUtils.putString(context, "uuid", "u-7");
        UserSPUtils.putLong(context, "flags", 3L);
        UserSPUtils.putBoolean(context, "is_login", true);
        assertEquals(Integer.valueOf(7), UserSPUtils.getInt(context, "id", null));
        assertEquals("u-7", UserSPUtils.getString(context, "uuid", null));
        assertEquals(Long.valueOf(3L), UserSPUtils.getLong(context, "flags", 0L));
        assertTrue(UserSPUtils.getBoolean(context, "is_login", false));

        UserSPUtils.putInt(context, "id", null);
        UserSPUtils.putString(context, "uuid", null);
        UserSPUtils.putLong(context, "flags", null);
        UserSPUtils.putBoolean(context, "is_login", false);
        assertNull(UserSPUtils.getInt(context, "id", null));
        assertEquals(Integer.valueOf(110100), UserSPUtils.getInt(context, "id", 110100));
        assertNull(UserSPUtils.getString(context, "uuid", null));
        assertEquals(Long.valueOf(0L), UserSPUtils.getLong(context, "flags", 0L));
        assertFalse(UserSPUtils.getBoolean(context, "is_login", false));
    }

    @Test
    public void aStoredZeroIsNotTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        UserSPUtils.putInt(context, "region_id", 0);
        // The stored 0 must win over the non-zero default, so a get may not treat zero as missing.
        assertEquals(Integer.valueOf(0), UserSPUtils.getInt(context, "region_id", 110100));
    }
}
