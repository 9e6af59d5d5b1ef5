package com.lorvarex.mfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.frame.Util.SaveUtil;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.api();
    }

    @Test
    public void startLogsInAnonymouslyAndShowsHomeThenProfile() throws Exception {
        // The start's login finishes on its own time, so the test waits for a non-empty saved
        // token before it reads the login flag saved with it.
        Servers.await(() -> !SaveUtil.get(MyApplication.getApplication()).getString("TOKEN").isEmpty());
        assertEquals("TRUE", SaveUtil.get(MyApplication.getApplication()).getString("LOGIN"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = activity.findViewById(R.id.rv);
        Servers.await(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 8);

        Servers.tap(activity.findViewById(R.id.ll_mine));
        // The profile loads only after the tab is tapped, so the test waits until the name view
        // exists and shows a name starting with "用户".
        Servers.await(() -> {
            TextView name = activity.findViewById(R.id.tv_name);
            return name != null && name.getText().toString().startsWith("用户");
        });
        assertFalse(SaveUtil.get(activity).getString("USERINFO1").isEmpty());
        // Each of these eleven tiles must have text once the profile has loaded.
        for (int tile : new int[]{R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,
                R.id.tv_size, R.id.textView6, R.id.textView7, R.id.textView8, R.id.tv_reward, R.id.tv_invite}) {
            assertFalse(((TextView) activity.findViewById(tile)).getText().toString().isEmpty());
        }
    }
}
