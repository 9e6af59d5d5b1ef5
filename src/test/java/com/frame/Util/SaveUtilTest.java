/*
 * Checks under Robolectric that a string stored through one SaveUtil.get handle is read back
 * through another, and that an unknown key reads as an empty string rather than null.
 */
package com.frame.Util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveUtilTest {

    @Test
    public void keepsValuesAcrossInstancesAndAnswersEmptyForMissingKeys() {
        Application app = RuntimeEnvironment.getApplication();
        SaveUtil.get(app).putString("TOKEN", "abc");
        assertEquals("abc", SaveUtil.get(app).getString("TOKEN"));
        assertEquals("", SaveUtil.get(app).getString("USERID"));
    }
}
