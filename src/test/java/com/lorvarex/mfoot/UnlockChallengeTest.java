/*
 * Walks the unlock challenge end to end with native graphics. The helpers chain the screens:
 * rulerCard reaches card locating on the ruler sample, rulerCardLocated checks its corners too,
 * footLocated writes heel and toe into ApiManager's shared measure session before going on, and
 * unlocked chains the steps into the success screen. The tests check the success title and the
 * UnlockUtil flags. They also check refusals, which keep the screen with its hint, the foot-model
 * path through the camera, and the width challenge reached after unlocking. Points are fractions
 * of the photo.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Tool.Util.UnlockUtil;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult.MeasurePrepareActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartFront.MeasureStartFrontActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash.MeasureStartSplashActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureEntryActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureIntroduceUnlockActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureLocateCardActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureLocateFootActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureLocateFootWidthUnlockActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureRulerEnsureFrontActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureUnlockResultActivity;
import com.lorvarex.mfoot.sdk.api.ApiManager;
import com.lorvarex.mfoot.sdk.api.LocateFootWidthComponent;
import com.lorvarex.mfoot.sdk.data.MHttpTask_MeasureResult;
import com.lorvarex.mfoot.sdk.data.Point;
import com.lorvarex.mfoot.sdk.data.ResponseData_markCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The unlock challenge on the ruler sample the measuring stand-in serves: card, heel and toe, then the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnlockChallengeTest extends AppTest {

    /** The sample's reference heel and toe ("0" and "23" on the ruler), as fractions of the photo. */
    static final Point HEAD = new Point(0.6f, 0.15f);
    /**
     * TAIL lies 0.575 of the photo height below HEAD at the same x, and the toe test moves it a
     * further 0.02 down.
     */
    static final Point TAIL = new Point(0.6f, 0.725f);

    /** The ruler sample's card locating screen. */
    static MeasureLocateCardActivity rulerCard() throws Exception {
        // Built with no extras, and the ruler button leads to the screen that confirms the
        // sample's front photo.
        MeasureIntroduceUnlockActivity intro = Robolectric.buildActivity(MeasureIntroduceUnlockActivity.class).setup().get();
        tap(intro.findViewById(R.id.tv_ruler_next));
        MeasureRulerEnsureFrontActivity ensure = next(intro, MeasureRulerEnsureFrontActivity.class);
        // Both photo files are awaited before next is tapped, since the card screen that follows
        // works on them.
        await(() -> ApiManager.getExplorerPhotoFile().exists() && ApiManager.getPhotoFile().exists());
        tap(ensure.findViewById(R.id.tv_next));
        return next(ensure, MeasureLocateCardActivity.class);
    }

    /** The ruler sample with its card located. */
    static MeasureLocateCardActivity rulerCardLocated() throws Exception {
        MeasureLocateCardActivity card = rulerCard();
        cornersChecked(card);
        return card;
    }

    @Test
    public void aCardWithItsRightCornersOffIsRefusedWithTheirHint() throws Exception {
        MeasureLocateCardActivity card = rulerCard();
        // The corner list is filled asynchronously, so it is awaited before any of its points are
        // moved.
        await(() -> ApiManager.getMeasureSession().manualLocateMarkerPoints_tail != null);
        // Only corners 2 and 3 are moved, by 100 along x each, and corners 0 and 1 stay where the
        // session put them.
        ApiManager.getMeasureSession().manualLocateMarkerPoints_tail.get(2).x += 100;
        ApiManager.getMeasureSession().manualLocateMarkerPoints_tail.get(3).x += 100;
        cornersChecked(card);
        // Advancing the clock 400 ms runs whatever was posted in that time. The hint text and the
        // empty start queue then show the card was refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(card.getString(R.string.locate_card_hint_6), ((TextView) card.findViewById(R.id.tv_hint)).getText().toString());
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    /** Places heel and toe where given and goes on. */
    static MeasureLocateFootActivity footLocated(MeasureLocateCardActivity card, Point head, Point tail) throws Exception {
        // Both points are written into the session before the foot screen starts, replacing
        // whatever the session held for them.
        ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_head = head;
        ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_tail = tail;
        MeasureLocateFootActivity foot = next(card, MeasureLocateFootActivity.class);
        pinsChecked(foot);
        return foot;
    }

    /** The ruler challenge passed: its pins start at the sample's marks, as the screen says, and the user goes on. */
    static MeasureUnlockResultActivity unlocked() throws Exception {
        // No points are written here, so the foot screen keeps the positions it starts with for
        // the sample.
        MeasureLocateFootActivity foot = next(rulerCardLocated(), MeasureLocateFootActivity.class);
        pinsChecked(foot);
        return nextWhenStarted(foot, MeasureUnlockResultActivity.class);
    }

    @Test
    public void locatingTheRulerWhereTheReferenceIsUnlocksMeasuring() throws Exception {
        MeasureUnlockResultActivity result = unlocked();
        assertEquals(result.getString(R.string.unlock_sucess), ((TextView) result.findViewById(R.id.tv_unlock_title)).getText().toString());
        assertTrue(UnlockUtil.Companion.isUnlock());
    }

    @Test
    public void aToeOffTheReferenceIsRefusedWithItsHint() throws Exception {
        // The heel stays put and the toe moves 0.02 of the photo height further down, and this
        // small shift must already be refused.
        MeasureLocateFootActivity foot = footLocated(rulerCardLocated(), HEAD, new Point(TAIL.x, TAIL.y + 0.02f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(foot.getString(R.string.hint_string_5), ((TextView) foot.findViewById(R.id.tv_hint)).getText().toString());
        assertNull(shadowOf(foot).getNextStartedActivity());
    }

    @Test
    public void aPhotoOfTheFootModelMeasuredToItsLengthUnlocksMeasuring() throws Exception {
        // Camera permission is granted first so the foot-model path can reach the photo screen.
        shadowOf(MyApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MeasureIntroduceUnlockActivity intro = Robolectric.buildActivity(MeasureIntroduceUnlockActivity.class).setup().get();
        tap(intro.findViewById(R.id.tv_foot_next));
        MeasurePrepareActivity prepare = next(intro, MeasurePrepareActivity.class);
        tap(prepare.findViewById(R.id.tv_ensure));
        MeasureStartSplashActivity guide = next(prepare, MeasureStartSplashActivity.class);
        tap(guide.findViewById(R.id.iv_takephoto));
        MeasureLocateCardActivity card = MeasurePhotoTest.cardLocated(next(guide, MeasureStartFrontActivity.class));
        // Heel and toe 240 mm apart at the card's scale, the standard foot model's length.
        ResponseData_markCard found = ApiManager.getMeasureSession().mHttpTask_explorerPhoto.get_responseData_explorerPhoto();
        // 85.6 divided by the pixel span between corner points 0 and 1 gives the scale that turns
        // 240 into photo pixels. Dividing by srcMatHeight then makes it a fraction of the photo.
        // Example: corners 428 pixels apart in a 2000-pixel-high photo give 85.6/428 = 0.2,
        // 240/0.2 = 1200 pixels, and 1200/2000 = 0.6.
        float length = (float) (240 / (85.6 / (found.srcFourPointList.get(1).y - found.srcFourPointList.get(0).y)) / found.srcMatHeight);
        // Heel and toe share x 0.7, so only their vertical gap carries the length, with the toe at
        // 0.1 plus that fraction.
        MeasureLocateFootActivity foot = footLocated(card, new Point(0.7f, 0.1f), new Point(0.7f, 0.1f + length));
        MeasureUnlockResultActivity result = nextWhenStarted(foot, MeasureUnlockResultActivity.class);
        assertEquals(result.getString(R.string.unlock_sucess), ((TextView) result.findViewById(R.id.tv_unlock_title)).getText().toString());
        assertTrue(UnlockUtil.Companion.isUnlock());
    }

    /** Drags a width pin sideways, again if need be, until it stands over x in the photo as the screen reads it. */
    static void dragTo(Activity width, int pinId, float x) {
        LocateFootWidthComponent component = width.findViewById(R.id.lfWidthView);
        float[] matrix = new float[9];
        ((ImageView) component.findViewById(R.id.photo_view)).getImageMatrix().getValues(matrix);
        View pin = width.findViewById(pinId);
        for (int i = 0; i < 3; i++) {
            // Called before footWidth is read, so the session reflects where the pins stand now.
            component.computeKeyPoint();
            MHttpTask_MeasureResult.FootWidth now = ApiManager.getMeasureSession().footWidth;
            // The gap between the target x and the pin's photo x (photoPoint0 for the left pin,
            // photoPoint2 for the right) is scaled by the image matrix's x scale into view pixels.
            // Example: target 500, pin at 460 and scale 0.5 give a drag of 20 pixels.
            float dx = (x - (pinId == R.id.pin_left ? now.photoPoint0.x : now.photoPoint2.x)) * matrix[Matrix.MSCALE_X];
            // Closer than one view pixel counts as there. After three drags the loop stops without
            // failing, and any gap left over shows only in the test's later checks.
            if (Math.abs(dx) < 1) {
                return;
            }
            long time = SystemClock.uptimeMillis();
            // Down, move by dx and up, 50 ms apart and in the pin's own coordinates, make one
            // horizontal drag.
            pin.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pin.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
            pin.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
            // Idling runs the drag's posted work before the next pass reads the pins again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onceUnlockedTheFootModelsWidthUnlocksExclusiveMeasuring() throws Exception {
        MeasureUnlockResultActivity unlocked = unlocked();
        tap(unlocked.findViewById(R.id.tv_next));
        MeasureEntryActivity entry = next(unlocked, MeasureEntryActivity.class);
        tap(entry.findViewById(R.id.container_unlock_width));
        MeasureLocateFootWidthUnlockActivity width = next(entry, MeasureLocateFootWidthUnlockActivity.class);
        // The width screen also needs both photo files. Then 600 ms of posted work runs before the
        // pins are read and dragged.
        await(() -> ApiManager.getExplorerPhotoFile().exists() && ApiManager.getPhotoFile().exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Targets 500 and 1100 are photo x coordinates, which puts the two pins 600 photo pixels
        // apart.
        dragTo(width, R.id.pin_left, 500);
        dragTo(width, R.id.pin_right, 1100);
        tap(width.findViewById(R.id.tv_next));
        MeasureUnlockResultActivity result = nextWhenStarted(width, MeasureUnlockResultActivity.class);
        assertEquals(result.getString(R.string.unlock_sucess), ((TextView) result.findViewById(R.id.tv_unlock_title)).getText().toString());
        assertTrue(UnlockUtil.Companion.isUnlock_Exclusive());
    }
}
