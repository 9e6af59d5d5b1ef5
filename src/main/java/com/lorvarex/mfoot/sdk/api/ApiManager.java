/*
 * Exposes a static facade over SDKManager that keeps one current MeasureSession in a static field;
 * every session getter, file getter and check reads that field. Sessions are started from a foot
 * type, from the stored photo-info json, or from an existing photo url whose photo and json files
 * are downloaded only when missing. Server calls follow one pattern: store a new task on the
 * session, register a listener that filters callbacks by task type, then execute it. The check
 * methods compare the session's manual points with reference values parsed from the explorer-photo
 * json and return codes that getHintString turns into text. init must run first, because
 * loadString and setTorch use the stored Context.
 */
package com.lorvarex.mfoot.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.SDKManager;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.MDataService_Sync;
import com.lorvarex.mfoot.sdk.data.MHttpTask;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadCanny;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadExistExplorerPhotoJson;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadExistJson;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadExistPhoto;
import com.lorvarex.mfoot.sdk.data.MHttpTask_ExplorerPhoto;
import com.lorvarex.mfoot.sdk.data.MHttpTask_ExplorerPhoto_Fast;
import com.lorvarex.mfoot.sdk.data.MHttpTask_MarkCard;
import com.lorvarex.mfoot.sdk.data.MHttpTask_MeasureResult;
import com.lorvarex.mfoot.sdk.data.MeasureSession;
import com.lorvarex.mfoot.sdk.data.MeasureTask;
import com.lorvarex.mfoot.sdk.data.Point;
import com.lorvarex.mfoot.sdk.data.ResponseData_measureResult;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ApiManager {
    /**
     * Result code for a passed check; the failure codes are zero or negative and are mapped by
     * getHintString.
     */
    public static int Success = 1;

    /**
     * Reads the foot type from the base-dir photo-info json and starts a session with it; any
     * failure, including a null parse result, is rethrown as IllegalArgumentException.
     */
    public static MeasureSession startNewMeasure() {
        File file = MeasureSession.getBaseDirPhotoInfoFile();
        try {
            String json = Utils.readTxt(file);
            MHttpTask_MarkCard.InputParam_markCard input = Utils.getGson().fromJson(json, MHttpTask_MarkCard.InputParam_markCard.class);
            return startNewMeasure(input.footType);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Starts a session with the self target type.
     */
    public static MeasureSession startNewMeasure(MeasureTask.FootType footType) {
        return startNewMeasure(footType, MeasureTask.TargetType.self);
    }

    /**
     * Replaces the current session, so later getters and server calls act on this one; the photo
     * count is fixed to a single photo.
     */
    public static MeasureSession startNewMeasure(MeasureTask.FootType footType, MeasureTask.TargetType targetType) {
        _measureSession = SDKManager.startNewMeasure(footType, targetType, MeasureTask.MeasurePhotoCount.onePhoto);
        return _measureSession;
    }

    /**
     * Starts an empty session, records the url on it and queues downloads for whichever of its
     * files are absent locally.
     */
    public static MeasureSession startNewMeasure(String existPhotoUrl) throws IOException {
        _measureSession = SDKManager.startNewMeasure();
        ApiManager.buildSessionByExistPhotoUrl(_measureSession, existPhotoUrl);
        return _measureSession;
    }

    /**
     * Delegates to startExistPhotoMeasure with a fixed existing photo url.
     */
    public static void startExistRulerMeasure(final OnPhotoOkListener onPhotoOkListener) throws IOException {
        String existPhotoUrl = "http://demo-server.example:18081/mfoot-3.0/server0/china/2022/1/16/a18c548e1a39e8a6-session-1642299951699-right-src.jpg";
        startExistPhotoMeasure(existPhotoUrl, onPhotoOkListener);
    }

    /**
     * Delegates to startExistPhotoMeasure with a different fixed existing photo url.
     */
    public static void startExistFootModelMeasure(final OnPhotoOkListener onPhotoOkListener) throws IOException {
        String existPhotoUrl = "http://demo-server.example:18081/mfoot-3.0/server0/china/2022/1/15/a18c548e1a39e8a6-session-1642226709534-right-src.jpg";
        startExistPhotoMeasure(existPhotoUrl, onPhotoOkListener);
    }

    public static void startExistPhotoMeasure(String existPhotoUrl, final OnPhotoOkListener onPhotoOkListener) throws IOException {
        // A new session is started when there is none, when it has no existing url, or when its
        // url differs from the argument; the last clause reduces to "not equal", because its null
        // case is already caught by the second clause. Re-requesting the same url reuses the
        // session and only checks for the photo file.
        if (getMeasureSession() == null || getMeasureSession().getExistPhotoUrl() == null || !(getMeasureSession().getExistPhotoUrl() == null || getMeasureSession().getExistPhotoUrl().equals(existPhotoUrl))) {
            startNewMeasure(existPhotoUrl);
            // When the photo is already cached, onOk is called at once; otherwise the listener
            // below waits for the download task.
            if (getPhotoFile().exists()) {
                onPhotoOkListener.onOk();
            } else {
                SDKManager.setOnHttpDataListener(new MDataService_Sync.OnHttpDataListener() {

                    @Override
                    public void onOk(MHttpTask mHttpTask, String data) {
                        // Only the photo download completes the request; success callbacks from
                        // the json download tasks are ignored.
                        if (mHttpTask instanceof MHttpTask_DownloadExistPhoto) {
                            onPhotoOkListener.onOk();
                        }
                    }

                    @Override
                    public void onError(MHttpTask mHttpTask, String errorMessage) {
                        // Errors are forwarded for every task type, so a failed json download is
                        // reported to the caller as well.
                        onPhotoOkListener.onError(errorMessage);
                    }

                    @Override
                    public void onProgress(MHttpTask mHttpTask, int progress, String info) {

                    }
                });
            }
        } else {
            if (getPhotoFile().exists()) {
                onPhotoOkListener.onOk();
            } else {
                // Same url reused but no cached photo: reported as an error without starting
                // another download.
                onPhotoOkListener.onError("Can't find photo file");
            }
        }
    }

    /**
     * Current session shared by every static method; path getters throw NullPointerException while
     * it is null.
     */
    private static MeasureSession _measureSession;
    /**
     * Set by init; loadString and saveTorch depend on it.
     */
    private static Context _context;
    /**
     * In-memory torch flag, loaded from SharedPreferences in init and written back by setTorch.
     */
    private static boolean _isTorch;


    public static void init(Context context) {
        SDKManager.Init(context);
        // Customer name is set right after SDK init and before any session is created.
        SDKManager.setCustomerName("china");

        _context = context;
        // Defaults to true when no value has been stored yet.
        _isTorch = getTorch(context);
    }


    /**
     * Persists immediately, so init must have stored a Context first.
     */
    public static void setTorch(boolean isTorch) {
        _isTorch = isTorch;
        saveTorch(_context, _isTorch);
    }

    public static boolean getTorch() {
        return _isTorch;
    }

    public static void reverseTorch() {
        setTorch(!_isTorch);
    }

    public static void server_exploreCard(CallServerListener callServerListener) {
        server_exploreCard(callServerListener, false);
    }

    public static void server_exploreCard_fast(CallServerListener callServerListener) {
        server_exploreCard(callServerListener, true);
    }

    /**
     * Requires a session whose tail upload task exists; otherwise IllegalStateException is thrown
     * before anything is registered.
     */
    private static void server_exploreCard(final CallServerListener callServerListener, boolean fast) {
        final MeasureSession measureSession = getMeasureSession();

        if (measureSession.mHttpTask_uploadFile_tail == null) {
            throw new IllegalStateException("Need uploadfile first!");
        }

        try {

            // The fast and normal variants differ only in the task class; both are stored in the
            // same session field, which getPhotoUrl and the position checks read later.
            if (fast) {
                measureSession.mHttpTask_explorerPhoto =
                        new MHttpTask_ExplorerPhoto_Fast(measureSession, MeasureTask.PhotoType.forTail);
            } else {
                measureSession.mHttpTask_explorerPhoto =
                        new MHttpTask_ExplorerPhoto(measureSession, MeasureTask.PhotoType.forTail);
            }

            SDKManager.setOnHttpDataListener(new MDataService_Sync.OnHttpDataListener() {

                @Override
                public void onOk(MHttpTask mHttpTask, String data) {
                    // Before forwarding, the response is saved through MDataService_Sync; a save
                    // failure is rethrown unchecked and the caller's onOk is then not called.
                    if (mHttpTask instanceof MHttpTask_ExplorerPhoto) {
                        try {
                            MDataService_Sync.saveExplorerPhoto(data);
                        } catch (Exception ex) {
                            throw new IllegalArgumentException(ex);
                        }
                        callServerListener.onOk(mHttpTask, data);
                    }
                }

                @Override
                public void onError(MHttpTask mHttpTask, String errorMessage) {
                    // Errors from other task types are dropped here, so only the explore request
                    // reaches the caller.
                    if (mHttpTask instanceof MHttpTask_ExplorerPhoto) {
                        callServerListener.onError(errorMessage);
                    }
                }

                @Override
                public void onProgress(MHttpTask mHttpTask, int progress, String info) {

                }
            });
            SDKManager.execute(measureSession.mHttpTask_explorerPhoto);
        } catch (IOException ioException) {
            // An IOException from task construction or execution is reported through onError
            // instead of being thrown.
            callServerListener.onError(ioException.toString());
        }
    }

    /**
     * Queues downloads of edge images whose path contains "more" after its first character,
     * skipping those already on disk.
     */
    public static void downloadCanny(MHttpTask_ExplorerPhoto task) {
        List<String> cannyImagePaths = task.get_responseData_explorerPhoto().cannyImagePaths;
        for (String cannyImagePath : cannyImagePaths) {
            if (cannyImagePath.indexOf("more") > 0) {
                String prefix = MHttpTask.getUrlPrefix();
                prefix = prefix.substring(0, prefix.indexOf("/", 10));
                cannyImagePath = prefix + "/mfoot-3.0" + cannyImagePath;
                // Uses the current static session, not the one the passed task belongs to.
                MHttpTask_DownloadCanny task_downloadCanny = new MHttpTask_DownloadCanny(_measureSession, cannyImagePath);
                if (!task_downloadCanny.getDownloadFile().exists()) {
                    SDKManager.execute(task_downloadCanny);
                }
            }
        }
    }

    /**
     * Runs the measure request and, on success, reports the reference foot length next to the
     * server's value.
     */
    public static void server_measure_unlock(final UnlockResultListener unlockResultListener) {
        server_measure(new CallServerListener() {
            @Override
            public void onError(String errorMessage) {
                unlockResultListener.onError(errorMessage);
            }

            @Override
            public void onOk(MHttpTask task, String data) {
                doOnOk(task, data, unlockResultListener);
            }
        });
    }

    /**
     * The cast holds because server_measure forwards only MHttpTask_MeasureResult callbacks. Only
     * IOException from reading the file is caught; a json parse error propagates to the caller.
     */
    private static void doOnOk(MHttpTask task, String data, UnlockResultListener unlockResultListener) {
        MHttpTask_MeasureResult measureTask = (MHttpTask_MeasureResult) task;
        ResponseData_measureResult responseData = measureTask.get_responseData_measureResult();
        File file = getExplorerPhotoFile();
        try {
            String json = Utils.readTxt(file);
            Unlock_ExplorerPhoto unlock_explorerPhoto = Utils.getGson().fromJson(json, Unlock_ExplorerPhoto.class);
            // The data string is not used; the hint is a fixed text.
            unlockResultListener.onOk(unlock_explorerPhoto.unlock_footLength, responseData.footLength, "test ok");
        } catch (IOException e) {
            // On a read failure the stack trace is printed and the listener receives onError.
            e.printStackTrace();
            unlockResultListener.onError(e.toString());
        }
    }


    /**
     * Same as server_measure_unlock, but compares foot width.
     */
    public static void server_measure_width_unlock(final UnlockResultListener unlockResultListener) {
        server_measure(new CallServerListener() {
            @Override
            public void onError(String errorMessage) {
                unlockResultListener.onError(errorMessage);
            }

            @Override
            public void onOk(MHttpTask task, String data) {
                doOnOk_width(task, data, unlockResultListener);
            }
        });
    }

    private static void doOnOk_width(MHttpTask task, String data, UnlockResultListener unlockResultListener) {
        MHttpTask_MeasureResult measureTask = (MHttpTask_MeasureResult) task;
        ResponseData_measureResult responseData = measureTask.get_responseData_measureResult();
        File file = getExplorerPhotoFile();
        try {
            String json = Utils.readTxt(file);
            Unlock_MeasureWidth unlock_measureWidth = Utils.getGson().fromJson(json, Unlock_MeasureWidth.class);
            // The server's width is narrowed to float to fit the listener signature.
            unlockResultListener.onOk(unlock_measureWidth.unlock_footWidth, (float) responseData.footWidth, "test ok");
        } catch (IOException e) {
            e.printStackTrace();
            unlockResultListener.onError(e.toString());
        }
    }

    /**
     * Returns Success when the explorer-photo json parses to null, for example when the file is
     * empty.
     */
    public static int checkLocateFootWidthPosition_footModel() throws IOException {
        Unlock_MeasureWidth unlock_measureWidth = getUnlock_MeasureWidth();
        if (unlock_measureWidth == null) {
            return Success;
        }
        MHttpTask_MeasureResult.FootWidth footWidth = getMeasureSession().footWidth;
        // Takes the slope angle of the line through width points 0 and 1, in radians.
        double angle = Math.atan((footWidth.photoPoint0.y - footWidth.photoPoint1.y) / (footWidth.photoPoint0.x - footWidth.photoPoint1.x));
        // Converts to degrees measured from vertical; e.g. equal dx and dy gives atan(1) = 45
        // degrees, so 90 - 45 = 45; a horizontal line gives 90.
        angle = 90 - angle * 180 / 3.141592653589793;
        double rotateAngleDelta = Math.abs(angle - unlock_measureWidth.unlock_rotateAngle);
        // A difference of more than 3 degrees from the reference angle fails with -11; e.g. 92
        // against 90 passes.
        if (rotateAngleDelta > 3) {
            return -11;
        }

        double delta_lateral_1 = Math.abs(footWidth.photoPoint0.y - unlock_measureWidth.unlock_photoPoint0.y);
        double serverCallbackDelta2 = Math.abs(footWidth.photoPoint0.x - unlock_measureWidth.unlock_photoPoint0.x);
        // Point 0 may drift up to 150 px vertically and 30 px horizontally before -12 is returned.
        if (delta_lateral_1 > 150 || serverCallbackDelta2 > 30) {
            return -12;
        }
        double delta_lateral_2 = Math.abs(footWidth.photoPoint2.y - unlock_measureWidth.unlock_photoPoint2.y);
        double serverCallbackDelta3 = Math.abs(footWidth.photoPoint2.x - unlock_measureWidth.unlock_photoPoint2.x);
        // Point 2 allows 180 px vertically and the same 30 px horizontally, failing with -13.
        if (delta_lateral_2 > 180 || serverCallbackDelta3 > 30) {
            return -13;
        }

        return Success;
    }

    /**
     * Throws IOException when the explorer-photo file can't be read; can return null for empty
     * content.
     */
    public static Unlock_MeasureWidth getUnlock_MeasureWidth() throws IOException {
        File file = getExplorerPhotoFile();

        String json = Utils.readTxt(file);
        Unlock_MeasureWidth unlock_measureWidth = Utils.getGson().fromJson(json, Unlock_MeasureWidth.class);
        return unlock_measureWidth;
    }

    /**
     * Foot-model check: both points are compared per axis rather than by distance.
     */
    public static int checkLocateFootPosition_footModel() throws IOException {
        File file = getExplorerPhotoFile();

        String json = Utils.readTxt(file);
        Unlock_ExplorerPhoto unlock_explorerPhoto = Utils.getGson().fromJson(json, Unlock_ExplorerPhoto.class);

        // The head reference alone decides whether the check runs; without it the result is
        // Success.
        if (unlock_explorerPhoto.unlock_normal_head == null) {
            return Success;
        }

        MHttpTask_ExplorerPhoto task_explorerPhoto = getMeasureSession().mHttpTask_explorerPhoto;
        MHttpTask_ExplorerPhoto.InputParam_explorerPhoto inputParam_explorerPhoto = task_explorerPhoto.get_inputParam_explorerPhoto();

        // Manual points are stored normalized, so they are scaled by photo width and height into
        // pixels before comparison.
        float x1 = getMeasureSession().manualDragNormalizationKeyPoint_head.x * inputParam_explorerPhoto.photoInfo.getPhotoWidth();
        float y1 = getMeasureSession().manualDragNormalizationKeyPoint_head.y * inputParam_explorerPhoto.photoInfo.getPhotoHeight();
        Point point_head = new Point(unlock_explorerPhoto.unlock_normal_head.x * inputParam_explorerPhoto.photoInfo.getPhotoWidth(),
                unlock_explorerPhoto.unlock_normal_head.y * inputParam_explorerPhoto.photoInfo.getPhotoHeight());
        // Tolerances are 20 px horizontally and 4 px vertically; e.g. at width 1000, normalized
        // 0.50 against 0.52 gives 500 and 520, a gap of exactly 20, which passes because the test
        // is strictly greater.
        if (Math.abs(point_head.x - x1) > ApiManager.OffsetPermit_footX || Math.abs(point_head.y - y1) > ApiManager.OffsetPermit_footY) {
            return -6;
        }

        x1 = getMeasureSession().manualDragNormalizationKeyPoint_tail.x * inputParam_explorerPhoto.photoInfo.getPhotoWidth();
        y1 = getMeasureSession().manualDragNormalizationKeyPoint_tail.y * inputParam_explorerPhoto.photoInfo.getPhotoHeight();
        Point point_tail = new Point(unlock_explorerPhoto.unlock_normal_tail.x * inputParam_explorerPhoto.photoInfo.getPhotoWidth(),
                unlock_explorerPhoto.unlock_normal_tail.y * inputParam_explorerPhoto.photoInfo.getPhotoHeight());
        if (Math.abs(point_tail.x - x1) > ApiManager.OffsetPermit_footX || Math.abs(point_tail.y - y1) > ApiManager.OffsetPermit_footY) {
            return -7;
        }

        return Success;
    }

    /**
     * Pixel tolerances: Euclidean radius for ruler and card checks, and separate x and y limits
     * for the foot-model check.
     */
    private static int OffsetPermitRange = 8;
    private static int OffsetPermit_footX = 20;
    private static int OffsetPermit_footY = 4;

    /**
     * Dispatches on the explore task's target type: foot models use the per-axis check, all others
     * use a Euclidean radius of 8 px.
     */
    public static int checkLocateFootPosition() throws IOException {
        File file = getExplorerPhotoFile();
        String json = Utils.readTxt(file);
        Unlock_ExplorerPhoto unlock_explorerPhoto = Utils.getGson().fromJson(json, Unlock_ExplorerPhoto.class);

        if (unlock_explorerPhoto.unlock_normal_head == null) {
            return Success;
        }

        MHttpTask_ExplorerPhoto task_explorerPhoto = getMeasureSession().mHttpTask_explorerPhoto;
        MHttpTask_ExplorerPhoto.InputParam_explorerPhoto inputParam_explorerPhoto = task_explorerPhoto.get_inputParam_explorerPhoto();

        // Returns early so the foot-model check is the only one applied to that target type.
        if (inputParam_explorerPhoto.targetType == MeasureTask.TargetType.foot_model) {
            return checkLocateFootPosition_footModel();
        }

        float x1 = getMeasureSession().manualDragNormalizationKeyPoint_head.x * inputParam_explorerPhoto.photoInfo.getPhotoWidth();
        float y1 = getMeasureSession().manualDragNormalizationKeyPoint_head.y * inputParam_explorerPhoto.photoInfo.getPhotoHeight();
        Point point_head = new Point(unlock_explorerPhoto.unlock_normal_head.x * inputParam_explorerPhoto.photoInfo.getPhotoWidth(),
                unlock_explorerPhoto.unlock_normal_head.y * inputParam_explorerPhoto.photoInfo.getPhotoHeight());
        Point point1 = new Point(x1, y1);
        // E.g. offsets of 6 px in x and 6 px in y give a distance of about 8.49, which is over the
        // limit.
        if (Utils.computeDistance(point_head, point1) > ApiManager.OffsetPermitRange) {
            // Only the ruler target fails here; other target types pass even when the point is out
            // of range.
            if (inputParam_explorerPhoto.targetType == MeasureTask.TargetType.ruler)
                return -4;
        }

        x1 = getMeasureSession().manualDragNormalizationKeyPoint_tail.x * inputParam_explorerPhoto.photoInfo.getPhotoWidth();
        y1 = getMeasureSession().manualDragNormalizationKeyPoint_tail.y * inputParam_explorerPhoto.photoInfo.getPhotoHeight();
        Point point_tail = new Point(unlock_explorerPhoto.unlock_normal_tail.x * inputParam_explorerPhoto.photoInfo.getPhotoWidth(),
                unlock_explorerPhoto.unlock_normal_tail.y * inputParam_explorerPhoto.photoInfo.getPhotoHeight());
        Point point2 = new Point(x1, y1);
        if (Utils.computeDistance(point_tail, point2) > ApiManager.OffsetPermitRange) {
            if (inputParam_explorerPhoto.targetType == MeasureTask.TargetType.ruler)
                return -5;
        }

        return Success;
    }

    /**
     * Returns "ok" when the reference json has no four-point list; otherwise returns "ok" or a
     * localized hint naming the misplaced corners.
     */
    public static String checkLocateCard() throws IOException {
        File file = getExplorerPhotoFile();
        String json = Utils.readTxt(file);
        Unlock_ExplorerPhoto unlock_explorerPhoto = Utils.getGson().fromJson(json, Unlock_ExplorerPhoto.class);

        if (unlock_explorerPhoto.unlock_fourPointList == null) {
            return "ok";
        }
        // Compared in the coordinates they are stored in, with no scaling, unlike the foot checks.
        List<Point> manualLocateMarkerPoints = getMeasureSession().manualLocateMarkerPoints_tail;
        return checkLocateCard(unlock_explorerPhoto.unlock_fourPointList, manualLocateMarkerPoints);
    }

    private static String loadString(int resId) {
        return _context.getString(resId);
    }

    /**
     * Needs at least four reference points. Each corner counts as matched when some user point
     * lies within range.
     */
    private static String checkLocateCard(List<Point> standardPoints, List<Point> userCardPoints) {

        boolean b0, b1, b2, b3;
        b0 = checkLocateCardPosition(standardPoints.get(0), userCardPoints);
        b1 = checkLocateCardPosition(standardPoints.get(1), userCardPoints);
        b2 = checkLocateCardPosition(standardPoints.get(2), userCardPoints);
        b3 = checkLocateCardPosition(standardPoints.get(3), userCardPoints);

        // One missed corner maps to hints 0 to 3, by corner index.
        if (!b0 && b1 && b2 && b3) {
            return loadString(R.string.locate_card_hint_0);
        }
        if (b0 && !b1 && b2 && b3) {
            return loadString(R.string.locate_card_hint_1);
        }
        if (b0 && b1 && !b2 && b3) {
            return loadString(R.string.locate_card_hint_2);
        }
        if (b0 && b1 && b2 && !b3) {
            return loadString(R.string.locate_card_hint_3);
        }

        // Two neighbouring misses (0-1, 1-2, 2-3, and 3-0 below) map to hints 4 to 7.
        if (!b0 && !b1 && b2 && b3) {
            return loadString(R.string.locate_card_hint_4);
        }
        if (b0 && !b1 && !b2 && b3) {
            return loadString(R.string.locate_card_hint_5);
        }
        if (b0 && b1 && !b2 && !b3) {
            return loadString(R.string.locate_card_hint_6);
        }
        if (!b0 && b1 && b2 && !b3) {
            return loadString(R.string.locate_card_hint_7);
        }
        if (b0 && b1 && b2 && b3) {
            return "ok";
        }

        // Reached for diagonal pairs (0 and 2, or 1 and 3) and for three or four misses.
        return loadString(R.string.locate_card_hint_8);
    }

    /**
     * Checks corners in order and returns the code of the first miss (0, -1, -2, -3), matching the
     * card codes in getHintString; Success when all four match.
     */
    private static int checkLocateCardPosition(List<Point> standardPoints, List<Point> userCardPoints) {
        boolean b = checkLocateCardPosition(standardPoints.get(0), userCardPoints);
        if (!b) {
            return 0;
        }
        b = checkLocateCardPosition(standardPoints.get(1), userCardPoints);
        if (!b) {
            return -1;
        }
        b = checkLocateCardPosition(standardPoints.get(2), userCardPoints);
        if (!b) {
            return -2;
        }

        b = checkLocateCardPosition(standardPoints.get(3), userCardPoints);
        if (!b) {
            return -3;
        }
        return Success;
    }

    /**
     * Linear scan for the nearest user point; an empty list leaves the minimum at Float.MAX_VALUE,
     * so the corner counts as missed. The comparison is strict, so a distance of exactly 8 fails.
     */
    private static boolean checkLocateCardPosition(Point point, List<Point> userCardPoints) {
        float min = Float.MAX_VALUE;
        for (Point userCardPoint : userCardPoints) {
            float f = Utils.computeDistance(point, userCardPoint);
            if (f < min) {
                min = f;
            }
        }
        return (min < OffsetPermitRange);
    }


    /**
     * Unknown codes throw IllegalArgumentException. Code 0 is a card error, not success; success
     * is 1.
     */
    public static String getHintString(int code) {

        //0 to -3: card error
        if (code == 0) {
            return loadString(R.string.hint_string_0);
        }
        if (code == -1) {
            return loadString(R.string.hint_string_1);
        }
        if (code == -2) {
            return loadString(R.string.hint_string_2);
        }
        if (code == -3) {
            return loadString(R.string.hint_string_3);
        }

        //-4, -5: ruler
        if (code == -4) {
            return loadString(R.string.hint_string_4);
        }
        if (code == -5) {
            return loadString(R.string.hint_string_5);
        }

        //-6, -7: foot model
        if (code == -6) {
            return loadString(R.string.hint_string_6);
        }
        if (code == -7) {
            return loadString(R.string.hint_string_7);
        }

        //success
        if (code == Success) {
            return "ok";
        }
        //-11 to -13: foot width
        if (code == -11) {
            return loadString(R.string.hint_string_11);
        }
        if (code == -12) {
            return loadString(R.string.hint_string_12);
        }
        if (code == -13) {
            return loadString(R.string.hint_string_13);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Needs a current session. The new task replaces any earlier measure task on the session, and
     * only its callbacks reach the caller.
     */
    public static void server_measure(final CallServerListener callServerListener) {
        MeasureSession measureSession = getMeasureSession();
        measureSession.mHttpTask_measureResult = new MHttpTask_MeasureResult(measureSession);
        SDKManager.setOnHttpDataListener(new MDataService_Sync.OnHttpDataListener() {

            @Override
            public void onOk(MHttpTask mHttpTask, String data) {
                if (mHttpTask instanceof MHttpTask_MeasureResult) {
                    callServerListener.onOk(mHttpTask, data);
                }
            }

            @Override
            public void onError(MHttpTask mHttpTask, String errorMessage) {
                if (mHttpTask instanceof MHttpTask_MeasureResult) {
                    callServerListener.onError(errorMessage);
                }
            }

            @Override
            public void onProgress(MHttpTask mHttpTask, int progress, String info) {

            }
        });
        SDKManager.execute(measureSession.mHttpTask_measureResult);
    }

    public static void server_retry() {
        SDKManager.retry();
    }

    public static void clearError() {
        SDKManager.clearError();
    }

    /**
     * Valid only after an explore request has stored its response on the session.
     */
    public static String getPhotoUrl() {
        return getMeasureSession().mHttpTask_explorerPhoto.get_responseData_explorerPhoto().photoUrl;
    }


    public static File getPhotoFile() {
        return _measureSession.getPhotoFile();
    }

    public static File getBaseDirPhotoFile() {
        return _measureSession.getBaseDirPhotoFile();
    }

    public static File getPhotoInfoFile() {
        return _measureSession.getPhotoInfoFile();
    }

    public static File getExplorerPhotoFile() {
        return _measureSession.getExplorerPhotoFile();
    }

    /**
     * Reads the current session's photo-info file, unlike startNewMeasure(), which reads the
     * base-dir file.
     */
    public static MHttpTask_MarkCard.InputParam_markCard getInputParam_markCard() throws IOException {
        File file = getPhotoInfoFile();
        String json = Utils.readTxt(file);
        MHttpTask_MarkCard.InputParam_markCard input = Utils.getGson().fromJson(json, MHttpTask_MarkCard.InputParam_markCard.class);
        return input;
    }

    public static MeasureSession getMeasureSession() {
        return _measureSession;
    }

    /**
     * SharedPreferences key for the torch flag, stored in the "mfoot" preferences file.
     */
    private static final String key = "mfoot.isTorch";

    private static boolean getTorch(Context context) {
        return context.getSharedPreferences("mfoot", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    private static void saveTorch(Context context, boolean isTorch) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mfoot", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, isTorch);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    // Downloads the photo and its json files for an existing photo url when they are not cached locally.
    private static void buildSessionByExistPhotoUrl(final MeasureSession measureSession, String existPhotoUrl) throws IOException {
        // Records the url on the session, which startExistPhotoMeasure later compares against.
        measureSession.setExistPhotoUrl(existPhotoUrl);
        if (!measureSession.getPhotoFile().exists()) {
            MHttpTask task = new MHttpTask_DownloadExistPhoto(measureSession);
            SDKManager.execute(task);
        }

        // The json task is always built but executed only when the photo-info file is missing.
        MHttpTask httpTask = new MHttpTask_DownloadExistJson(measureSession);
        if (!measureSession.getPhotoInfoFile().exists()) {
            SDKManager.execute(httpTask);
        }

        if (!measureSession.getExplorerPhotoFile().exists()) {
            SDKManager.execute(new MHttpTask_DownloadExistExplorerPhotoJson(measureSession));
        }
    }


    /**
     * onOk receives the finished task and its raw response text.
     */
    public interface CallServerListener {

        void onOk(MHttpTask mHttpTask, String data);

        void onError(String errorMessage);
    }

    public interface OnPhotoOkListener {
        void onOk();

        void onError(String errorMessage);
    }

    /**
     * onOk receives the reference value, the server value and a hint text, in that order.
     */
    public interface UnlockResultListener {
        void onOk(float unlock_footLength, float footLength, String hint);

        void onError(String errorMessage);
    }

    /**
     * Same text as the "ok" literal returned by checkLocateCard and getHintString.
     */
    public static final String OK = "ok";

    /**
     * 用于测试
     */
    private class Unlock_ExplorerPhoto {
        /**
         * Reference values parsed by Gson from the explorer-photo json; head and tail are
         * normalized and scaled by photo size, while the four-point list is used as stored.
         */
        float unlock_footLength;

        Point unlock_normal_head;
        Point unlock_normal_tail;

        List<Point> unlock_fourPointList;
    }

    /**
     * 用于测试
     */
    public static class Unlock_MeasureWidth {
        /**
         * Reference width values; the angle is in degrees and the photo points are in pixels, as
         * compared in checkLocateFootWidthPosition_footModel.
         */
        float unlock_footWidth;
        public List<Point> manualLocateMarkerPoints;

        float unlock_rotateAngle;
        Point unlock_photoPoint0;
        Point unlock_photoPoint1;
        Point unlock_photoPoint2;
        Point unlock_photoPoint3;
    }

}
