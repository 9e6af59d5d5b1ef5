/*
 * Keeps a FIFO of server tasks that one daemon thread, made by start, takes in turn: next blocks
 * while the queue is empty or a failure is pending, and run executes a task and posts onProgress,
 * then onOk or onError, to the main looper. Queue and failure state are guarded by the object's
 * monitor, and each change calls notifyAll to wake the worker. Tasks added before start wait until
 * it runs; savePhotoInfo writes a shot and its JSON to disk without touching the queue.
 */
package com.lorvarex.mfoot.sdk.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import com.lorvarex.mfoot.sdk.SDKManager;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.MHttpTask_MarkCard.InputParam_markCard;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Runs the measuring server's tasks one after another on a worker thread and reports each result to the
 * listener on the main thread. A failed task stops the queue until retry() runs it again or clearError() drops it.
 */
public class MDataService_Sync {

    public interface ICallback {
        void started();
    }

    public interface OnHttpDataListener {
        void onOk(MHttpTask task, String data);

        void onError(MHttpTask task, String errorMessage);

        void onProgress(MHttpTask task, int progress, String info);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<MHttpTask> queue = new ArrayDeque<>();
    /**
     * Set by the worker when a task fails; while non-null, next hands out nothing, so later tasks
     * wait behind it.
     */
    private MHttpTask failedTask;
    /**
     * Once true the worker's next returns null and the thread ends; it is never cleared.
     */
    private boolean destroyed;
    private Thread worker;
    private OkHttpClient client;
    private MeasureSession measureSession;
    private OnHttpDataListener onHttpDataListener;

    public MDataService_Sync(Context context) {
        this.context = context;
    }

    public static OkHttpClient createOkHttpClient() {
        // Fixed timeouts of 30 s to connect and 60 s for reads and writes; a task may supply its
        // own client instead.
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /** Writes the explorer answer into the current session's explorePhoto.json. */
    public static void saveExplorerPhoto(String json) throws Exception {
        // Writes to the session SDKManager holds, not to this service's measureSession.
        Utils.saveFile(SDKManager.getMeasureSession().getExplorerPhotoFile(), json.getBytes("UTF-8"));
    }

    public void start(ICallback callback) {
        client = createOkHttpClient();
        // A daemon thread does not keep the process alive; callback.started runs right away on the
        // caller's thread, not once the worker has begun.
        worker = new Thread(this::loop, "MDataService_Sync");
        worker.setDaemon(true);
        worker.start();
        callback.started();
    }

    public MeasureSession getMeasureSession() {
        return measureSession;
    }

    public void setMeasureSeesion(MeasureSession session) {
        measureSession = session;
    }

    public MeasureSession startMeasure(MeasureTask.FootType footType, MeasureTask.TargetType targetType,
                                       MeasureTask.MeasurePhotoCount measurePhotoCount) {
        measureSession = new MeasureSession(context, footType, targetType, measurePhotoCount);
        return measureSession;
    }

    /**
     * Saves the photo (tail.jpg or head.jpg) and its measure JSON (tail.json or head.json): the session, foot,
     * device, EXIF and app version with the photo's info.
     */
    public void savePhotoInfo(MeasureSession session, PhotoInfo photoInfo, MeasureTask.PhotoType photoType) throws IOException {
        String name = photoType == MeasureTask.PhotoType.forTail ? "tail" : "head";
        // The photo is kept upright and cut to the part the camera view showed, the size the locating screens use.
        Bitmap upright = Utils.loadBitmap(photoInfo.originalData, photoInfo.rotation);
        int left = photoInfo.getLeft();
        int top = photoInfo.getTop();
        // The crop size is cut back when the offset leaves less room: a 3000-wide upright image
        // with left 200 and photo width 3000 gives a width of min(3000, 2800) = 2800.
        Bitmap shown = Bitmap.createBitmap(upright, left, top, Math.min(photoInfo.getPhotoWidth(), upright.getWidth() - left),
                Math.min(photoInfo.getPhotoHeight(), upright.getHeight() - top));
        Utils.saveFile(new File(session.getBaseDir(), name + ".jpg"), Utils.convertToByteArray(shown, 95));

        InputParam_markCard param = new InputParam_markCard();
        param.sessionId = session.get_sessionId();
        param.userId = session.get_userId();
        param.photoType = photoType;
        param.footType = session.get_footType();
        param.targetType = session.get_targetType();
        param.measurePhotoCount = session.get_measurePhotoCount();
        param.photoInfo = photoInfo;
        param.rotate = photoInfo.rotation;
        // EXIF is read from the original bytes, before rotation and re-encoding; missing numeric
        // tags become 0 and missing strings null.
        ExifInterface exif = new ExifInterface(new ByteArrayInputStream(photoInfo.originalData));
        param.maker = exif.getAttribute(ExifInterface.TAG_MAKE);
        param.model = exif.getAttribute(ExifInterface.TAG_MODEL);
        param.exif_FocalLength_35 = exif.getAttributeInt(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, 0);
        param.flash = exif.getAttributeInt(ExifInterface.TAG_FLASH, 0);
        param.exposureTime = exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0);
        param.exposureTimeString = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
        param.aperture = exif.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0);
        param.apertureString = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
        param.isoSpeed = exif.getAttributeInt(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, 0);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            param.versionCode = info.versionCode;
            param.versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            param.versionName = "";
        }
        Utils.saveFile(new File(session.getBaseDir(), name + ".json"), Utils.getGson().toJson(param).getBytes("UTF-8"));
    }

    public synchronized void execute(MHttpTask task) {
        // Added at the tail; the worker picks it up once no failure is pending.
        queue.add(task);
        notifyAll();
    }

    public synchronized void reset() {
        // Drops every queued task and any failure; a task already running still finishes and
        // reports.
        queue.clear();
        failedTask = null;
        notifyAll();
    }

    public synchronized void retry() {
        if (failedTask != null) {
            // The failed task goes to the head, so it runs again before anything queued after it.
            queue.addFirst(failedTask);
            failedTask = null;
            notifyAll();
        }
    }

    public synchronized void clearError() {
        // Forgets the failure without rerunning it, letting the rest of the queue continue.
        failedTask = null;
        notifyAll();
    }

    public void setOnHttpDataListener(OnHttpDataListener listener) {
        onHttpDataListener = listener;
    }

    public OnHttpDataListener getOnHttpDataListener() {
        return onHttpDataListener;
    }

    public synchronized void destory() {
        destroyed = true;
        // Queued tasks are dropped; a running one still completes and posts its result.
        queue.clear();
        notifyAll();
    }

    private synchronized MHttpTask next() throws InterruptedException {
        // Loops rather than waiting once, so spurious wakeups and notifyAll calls for other
        // changes are rechecked.
        while (!destroyed && (failedTask != null || queue.isEmpty())) {
            wait();
        }
        return destroyed ? null : queue.poll();
    }

    private void loop() {
        try {
            MHttpTask task;
            while ((task = next()) != null) {
                run(task);
            }
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    private void run(final MHttpTask task) {
        post(() -> {
            // The listener is read when the posted Runnable runs on the main thread, so a listener
            // changed meanwhile gets the event.
            OnHttpDataListener l = onHttpDataListener;
            if (l != null) {
                l.onProgress(task, 0, task.progressDesc);
            }
        });
        String error;
        try {
            OkHttpClient own = task.createOkHttpClient();
            // try-with-resources closes the response after handleResponse, so the task must read
            // the body inside that call; a task's own client wins over the shared one.
            try (Response response = task.execute(own != null ? own : client)) {
                if (response.isSuccessful()) {
                    final String data = task.handleResponse(this, response);
                    // progress and isFinish are set only on success; a failed task keeps its
                    // earlier values.
                    task.progress = 100;
                    task.isFinish = true;
                    post(() -> {
                        OnHttpDataListener l = onHttpDataListener;
                        if (l != null) {
                            l.onOk(task, data);
                        }
                    });
                    return;
                }
                // A non-2xx answer becomes text such as HTTP 404; thrown exceptions, including
                // ones from handleResponse, give their toString.
                error = "HTTP " + response.code();
            }
        } catch (Exception e) {
            error = e.toString();
        }
        synchronized (this) {
            // Recording the failure under the monitor makes next stop handing out tasks until
            // retry, clearError or reset.
            failedTask = task;
        }
        final String message = error;
        post(() -> {
            OnHttpDataListener l = onHttpDataListener;
            if (l != null) {
                l.onError(task, message);
            }
        });
    }


    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
