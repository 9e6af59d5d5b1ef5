package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lorvarex.mfoot.Tool.Util.UnlockUtil;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureIntroduceUnlockActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureLocateCardActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureLocateFootActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureRulerEnsureFrontActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureUnlockResultActivity;
import com.lorvarex.mfoot.sdk.api.ApiManager;
import com.lorvarex.mfoot.sdk.data.Point;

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
    static final Point TAIL = new Point(0.6f, 0.725f);

    /** The ruler sample with its card located. */
    static MeasureLocateCardActivity rulerCardLocated() throws Exception {
        MeasureIntroduceUnlockActivity intro = Robolectric.buildActivity(MeasureIntroduceUnlockActivity.class).setup().get();
        tap(intro.findViewById(R.id.tv_ruler_next));
        MeasureRulerEnsureFrontActivity ensure = next(intro, MeasureRulerEnsureFrontActivity.class);
        await(() -> ApiManager.getExplorerPhotoFile().exists() && ApiManager.getPhotoFile().exists());
        tap(ensure.findViewById(R.id.tv_next));
        MeasureLocateCardActivity card = next(ensure, MeasureLocateCardActivity.class);
        cornersChecked(card);
        return card;
    }

    /** Places heel and toe where given and goes on. */
    static MeasureLocateFootActivity footLocated(MeasureLocateCardActivity card, Point head, Point tail) throws Exception {
        ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_head = head;
        ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_tail = tail;
        MeasureLocateFootActivity foot = next(card, MeasureLocateFootActivity.class);
        pinsChecked(foot);
        return foot;
    }

    @Test
    public void locatingTheRulerWhereTheReferenceIsUnlocksMeasuring() throws Exception {
        MeasureLocateFootActivity foot = footLocated(rulerCardLocated(), HEAD, TAIL);
        await(() -> shadowOf(foot).peekNextStartedActivity() != null);
        MeasureUnlockResultActivity result = next(foot, MeasureUnlockResultActivity.class);
        assertEquals(result.getString(R.string.unlock_sucess), ((TextView) result.findViewById(R.id.tv_unlock_title)).getText().toString());
        assertTrue(UnlockUtil.Companion.isUnlock());
    }

    @Test
    public void aToeOffTheReferenceIsRefusedWithItsHint() throws Exception {
        MeasureLocateFootActivity foot = footLocated(rulerCardLocated(), HEAD, new Point(TAIL.x, TAIL.y + 0.02f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(foot.getString(R.string.hint_string_5), ((TextView) foot.findViewById(R.id.tv_hint)).getText().toString());
        assertNull(shadowOf(foot).getNextStartedActivity());
    }
}
