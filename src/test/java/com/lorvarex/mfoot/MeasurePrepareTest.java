/*
 * Walks the screens after a measurement has been opened: prepare, picking the foot, the measuring
 * info, the photo guide and the camera screen. The measurement is first opened on the server and
 * its id stored in the application, with the target set to oneself, as the entry screens would
 * leave them. Each screen is reached through the previous one with the AppTest helper next, and
 * the test checks the state each choice writes into BaseActivity's companion: the right foot, then
 * gender "1".
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lorvarex.mfoot.Base.Api.MeasureService;
import com.lorvarex.mfoot.Base.Common.BaseActivity;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult.MeasurePrepareActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartFront.MeasureStartFrontActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash.MeasureStartSplashActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureUserInfo.MeasureUserInfoActivity;
import com.lorvarex.mfoot.sdk.data.MeasureTask;
import com.network.NetworkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After a measurement is opened: prepare, pick the foot, the measuring info, the photo guide, the camera screen. */
@RunWith(RobolectricTestRunner.class)
public class MeasurePrepareTest extends AppTest {


    @Test
    public void fromPrepareToTheCameraScreenForTheRightFoot() throws Exception {
        // Opens a measurement on the server and makes it the application's current one, so the
        // prepare screen has an id to work on.
        String id = NetworkFactory.createService(MeasureService.class).startMeasure2(11, 0, "")
                .blockingFirst().getData().getMeasure_id();
        MyApplication.getApplication().setMeasure_id(id);
        BaseActivity.Companion.setTargetType(MeasureTask.TargetType.self);

        MeasurePrepareActivity prepare = Robolectric.buildActivity(MeasurePrepareActivity.class).setup().get();
        // Confirming prepare leads to the foot picker.
        tap(prepare.findViewById(R.id.tv_ensure));
        MeasureStartActivity pick = next(prepare, MeasureStartActivity.class);
        // Picking the right foot and confirming stores RIGHT as the start type before the info
        // screen opens.
        tap(pick.findViewById(R.id.iv_rightfoot));
        tap(pick.findViewById(R.id.tv_ensure));
        assertEquals(BaseActivity.Companion.getRIGHT(), BaseActivity.Companion.getStartType());

        MeasureUserInfoActivity info = next(pick, MeasureUserInfoActivity.class);
        // Selecting man then skipping still stores gender "1" in the shared measure info.
        tap(info.findViewById(R.id.iv_man_select));
        tap(info.findViewById(R.id.tv_jump));
        assertEquals("1", BaseActivity.Companion.getMeasureInfo().getGender());

        MeasureStartSplashActivity guide = next(info, MeasureStartSplashActivity.class);
        // The camera permission is granted only now, just before the guide's photo button, so the
        // guide can start the camera screen.
        shadowOf(MyApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(guide.findViewById(R.id.iv_takephoto));
        // The guide's photo button must start the front camera screen.
        assertEquals(MeasureStartFrontActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
