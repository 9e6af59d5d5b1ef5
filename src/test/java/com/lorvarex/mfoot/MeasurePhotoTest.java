/*
 * Drives a photo measurement end to end: the camera, the confirm screen, locating the card and the
 * foot, then the simple, exclusive or detailed report. prepared writes into BaseActivity's shared
 * companion state and the application what the measuring info screen would leave, and camera then
 * builds the camera screen on top of that state. cardLocated and sidePhotoEnded chain screens
 * through the AppTest helpers next and nextWhenStarted, so each step starts from the activity the
 * previous one started. Because the state is shared, a test that changes isfree or startType after
 * prepared changes what every later screen does. Expected lengths and widths are read back from
 * ApiManager's measure session rather than hard-coded.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvarex.mfoot.Base.Api.MeasureService;
import com.lorvarex.mfoot.Base.Api.ReportService;
import com.lorvarex.mfoot.Base.Bean.ReportBean;
import com.lorvarex.mfoot.Base.Bean.StepBean;
import com.lorvarex.mfoot.Base.Common.BaseActivity;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartEnsureFront.MeasureStartEnsureFrontActivity2;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartEnsureSide.MeasureStartEnsureSideActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartFront.MeasureStartFrontActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSide.MeasureStartSideActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSideSplash.MeasureStartSideSplashActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash.MeasureStartSplashActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureFootTypeActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureLocateCardActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureLocateFootActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureLocateFootWidthActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureResultNotOkActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.report.ExclusiveReportActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.report.SimpleReportActivity;
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity;
import com.lorvarex.mfoot.Tool.View.MeasureToptitleView;
import com.lorvarex.mfoot.Ui.MainActivity;
import com.lorvarex.mfoot.sdk.api.ApiManager;
import com.lorvarex.mfoot.sdk.data.MeasureTask;
import com.lorvarex.mfoot.sdk.data.Point;
import com.network.NetworkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** A measurement from the foot's photo: the camera, the upload, locating card and foot, the report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasurePhotoTest extends AppTest {

    /** The camera screen of a measurement of the left foot, as the measuring info screen leaves it. */
    static MeasureStartFrontActivity camera(BaseActivity.MeasureType type) {
        // prepared must run first, because the camera screen reads the measure id and type it
        // sets.
        prepared(type);
        return Robolectric.buildActivity(MeasureStartFrontActivity.class).setup().get();
    }

    /** A measurement of the left foot, as the measuring info screen leaves it before the camera. */
    static void prepared(BaseActivity.MeasureType type) {
        // Opens a measurement on the server with the log type derived from the MeasureType; its id
        // becomes the application's current measurement, which later uploads and reports use.
        String id = NetworkFactory.createService(MeasureService.class).startMeasure2(BaseActivity.Companion.convertMeasureLogType(type), 0, "")
                .blockingFirst().getData().getMeasure_id();
        MyApplication.getApplication().setMeasure_id(id);
        // Each setting below copies what the info screen would store: measuring oneself, the
        // chosen type, a free measurement, the left foot, gender "1" and age range "3".
        BaseActivity.Companion.setTargetType(MeasureTask.TargetType.self);
        BaseActivity.Companion.getSessionInfo().setMeasureType(type);
        BaseActivity.Companion.setIsfree(true);
        BaseActivity.Companion.setStartType(BaseActivity.Companion.getLEFT());
        BaseActivity.Companion.getMeasureInfo().setGender("1");
        BaseActivity.Companion.getMeasureInfo().setAge_range("3");
        BaseActivity.Companion.getMeasureInfo().setMeasure_desc("");
        // Granting the camera permission lets the camera screen open without a permission prompt.
        shadowOf(MyApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Takes the photo, uploads it and locates the card the measuring server found. */
    static MeasureLocateCardActivity cardLocated(MeasureStartFrontActivity camera) throws Exception {
        // Robolectric's main looper is paused, so this runs the tasks the camera screen posted
        // within 500 ms before the shutter is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(camera.findViewById(R.id.iv_takephoto));
        // After the photo, the confirm screen follows; its next button uploads the photo and opens
        // card location.
        MeasureStartEnsureFrontActivity2 ensure = nextWhenStarted(camera, MeasureStartEnsureFrontActivity2.class);
        tap(ensure.findViewById(R.id.tv_next));
        MeasureLocateCardActivity card = nextWhenStarted(ensure, MeasureLocateCardActivity.class);
        // The card corners the server returned are checked before the card screen is handed back.
        cornersChecked(card);
        return card;
    }

    @Test
    public void aPhotoOfTheFootBecomesASimpleReport() throws Exception {
        MeasureStartFrontActivity camera = camera(BaseActivity.MeasureType.simple);
        // Card location leads to foot location; pinsChecked confirms the foot points before the
        // report.
        MeasureLocateFootActivity foot = next(cardLocated(camera), MeasureLocateFootActivity.class);
        pinsChecked(foot);
        SimpleReportActivity report = nextWhenStarted(foot, SimpleReportActivity.class);
        // The expected length comes from the measure result stored in the session, so the report
        // is compared with what the server computed.
        float length = ApiManager.getMeasureSession().mHttpTask_measureResult.get_responseData_measureResult().footLength;
        // float string concatenation gives, for example, "240.0毫米" for 240.0f; startsWith allows
        // text after the unit.
        await(() -> ((TextView) report.findViewById(R.id.tv_foot_left)).getText().toString().startsWith(length + "毫米"));

        // Felt wrong: the photo is taken again, back on the camera screen.
        tap(report.findViewById(R.id.tv_feel_not_ok));
        // "Not OK" leads to a screen whose rephoto button returns to taking the photo.
        tap(next(report, MeasureResultNotOkActivity.class).findViewById(R.id.tv_notok_rephoto));
        // The screens after the camera close, while the camera screen stays open to take the photo
        // again.
        assertTrue(foot.isFinishing() && !camera.isFinishing());
    }

    @Test
    public void anExclusiveMeasurementAddsWidthAndFootTypeToItsReport() throws Exception {
        // An exclusive measurement adds the width and foot-type screens between foot location and
        // the report.
        MeasureLocateCardActivity card = cardLocated(camera(BaseActivity.MeasureType.exclusive));
        MeasureLocateFootActivity foot = next(card, MeasureLocateFootActivity.class);
        pinsChecked(foot);
        MeasureLocateFootWidthActivity width = next(foot, MeasureLocateFootWidthActivity.class);
        tap(width.findViewById(R.id.tv_next));
        MeasureFootTypeActivity type = nextWhenStarted(width, MeasureFootTypeActivity.class);
        // Choosing the third foot-type image and continuing stores foot type 14, which the
        // assertion below checks.
        tap(type.findViewById(R.id.iv_foottype_3));
        tap(type.findViewById(R.id.tv_next));
        ExclusiveReportActivity report = nextWhenStarted(type, ExclusiveReportActivity.class);
        assertEquals(14, BaseActivity.Companion.getMeasureInfo().getFoot_type());
        double footWidth = ApiManager.getMeasureSession().mHttpTask_measureResult.get_responseData_measureResult().footWidth;
        // Here the width is a double and the label must match exactly, for example "95.0毫米".
        await(() -> ((TextView) report.findViewById(R.id.tv_foot_left_width)).getText().toString().equals(footWidth + "毫米"));
    }

    @Test
    public void aPaidExclusiveMeasurementsGuideNumbersItsStepsInOrder() {
        prepared(BaseActivity.MeasureType.exclusive);
        // Marking the measurement not free after prepared changes the photo guide it shows.
        BaseActivity.Companion.setIsfree(false);
        MeasureStartSplashActivity guide = Robolectric.buildActivity(MeasureStartSplashActivity.class).setup().get();
        List<StepBean> steps = ((MeasureToptitleView) guide.findViewById(R.id.mtview)).getDatas();
        // The paid exclusive guide has 5 steps, and each position is 1-based and in order, so step
        // i carries i + 1.
        assertEquals(5, steps.size());
        for (int i = 0; i < steps.size(); i++) {
            assertEquals(i + 1, steps.get(i).getPos());
        }
    }

    /** A measurement that is not free, from the located card through the side photo to its end. */
    static MeasureStartEnsureSideActivity sidePhotoEnded(MeasureLocateCardActivity card) throws Exception {
        // Not free, so foot location leads to the side-photo guide rather than straight to a
        // report.
        BaseActivity.Companion.setIsfree(false);
        MeasureLocateFootActivity foot = next(card, MeasureLocateFootActivity.class);
        pinsChecked(foot);
        MeasureStartSideSplashActivity guide = nextWhenStarted(foot, MeasureStartSideSplashActivity.class);
        tap(guide.findViewById(R.id.iv_takephoto));
        MeasureStartSideActivity side = next(guide, MeasureStartSideActivity.class);
        // As with the front camera, delayed tasks on the side camera screen run before the shutter
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(side.findViewById(R.id.iv_btnphoto));
        MeasureStartEnsureSideActivity ensure = nextWhenStarted(side, MeasureStartEnsureSideActivity.class);
        tap(ensure.findViewById(R.id.tv_next));
        return ensure;
    }

    @Test
    public void aMeasurementNotFreeAddsTheSidePhotoBeforeItsReport() throws Exception {
        MeasureStartEnsureSideActivity ensure = sidePhotoEnded(cardLocated(camera(BaseActivity.MeasureType.simple)));
        // For this flow, confirming the side photo opens the report detail screen.
        ReportDetailActivity detail = nextWhenStarted(ensure, ReportDetailActivity.class);
        View shown = detail.findViewById(R.id.rexclusiveview);
        // Waits for the report data to fill tv2 before tapping it, since the tap opens a dialog
        // built from that data.
        await(() -> ((TextView) shown.findViewById(R.id.tv2)).getText().length() > 0);
        tap(shown.findViewById(R.id.tv2));
        float length = ApiManager.getMeasureSession().mHttpTask_measureResult.get_responseData_measureResult().footLength;
        // The dialog formats the length to one decimal in the default locale, for example 240.0f
        // gives "240.0", inside the R.string.mm pattern.
        assertEquals(String.format(detail.getString(R.string.mm), String.format("%.1f", length)),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_length_left)).getText().toString());
        ReportBean report = NetworkFactory.createService(ReportService.class)
                .getReportOne(MyApplication.getApplication().getMeasure_id()).blockingFirst().getData();
        // The server's report now holds a URL for the left side photo, showing the side image was
        // uploaded.
        assertTrue(report.getLateral_image_left().startsWith("http"));
    }

    @Test
    public void theFirstOfBothFeetClosesItsScreensAndGuidesTheSecond() throws Exception {
        // The home screen is built first so that it exists beneath the measurement screens.
        Robolectric.buildActivity(MainActivity.class).setup();
        prepared(BaseActivity.MeasureType.simple);
        // FOOTLEFT starts a measurement of both feet with the left one.
        BaseActivity.Companion.setStartType(BaseActivity.Companion.getFOOTLEFT());
        MeasureStartSplashActivity guide = Robolectric.buildActivity(MeasureStartSplashActivity.class).setup().get();
        tap(guide.findViewById(R.id.iv_takephoto));
        MeasureLocateCardActivity card = cardLocated(next(guide, MeasureStartFrontActivity.class));
        MeasureStartEnsureSideActivity ensure = sidePhotoEnded(card);
        // After the left foot's side photo, the photo guide is started again for the second foot.
        nextWhenStarted(ensure, MeasureStartSplashActivity.class);
        // The start type switches to FOOTRIGHT, and the first foot's guide, card and confirm
        // screens all close.
        assertEquals(BaseActivity.Companion.getFOOTRIGHT(), BaseActivity.Companion.getStartType());
        assertTrue(guide.isFinishing() && card.isFinishing() && ensure.isFinishing());
    }
}
