/*
 * Stand-in for Luban (top.zibin.luban, the build with wishSize and quality that this app calls), which no registry
 * here serves: written from this app's callers.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compresses images to JPEG on a worker thread: files under ignoreBy KB pass unchanged; the others are scaled so
 * their long side is at most 1920 px and written at the asked quality, lowered step by step until the file is
 * under wishSize KB when one is asked. The listener hears each result file on the main thread, in input order.
 */
public class Luban {

    private static final int MAX_SIDE = 1920;

    private final Context context;

    private Luban(Context context) {
        this.context = context;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreBy = 100;
        private int wishSize;
        private int quality = 60;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /** Files under this many KB are not compressed. */
        public Builder ignoreBy(int size) {
            ignoreBy = size;
            return this;
        }

        /** The size in KB each result should stay under; 0 asks none. */
        public Builder wishSize(int size) {
            wishSize = size;
            return this;
        }

        /** JPEG quality, 1 to 100. */
        public Builder quality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<String> todo = Collections.unmodifiableList(new ArrayList<>(paths));
            final Luban luban = new Luban(context);
            if (listener != null) {
                listener.onStart();
            }
            new Thread(() -> {
                for (String path : todo) {
                    try {
                        final File result = luban.compress(new File(path), ignoreBy, wishSize, quality);
                        main.post(() -> {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        });
                    } catch (final IOException e) {
                        main.post(() -> {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }, "Luban").start();
        }
    }

    File compress(File source, int ignoreBy, int wishSize, int quality) throws IOException {
        if (source.length() <= ignoreBy * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int q = Math.max(1, Math.min(100, quality));
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        while (wishSize > 0 && out.size() > wishSize * 1024L && q > 10) {
            q -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        }
        bitmap.recycle();
        File dir = new File(context.getCacheDir(), "luban");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File target = new File(dir, System.nanoTime() + ".jpg");
        try (FileOutputStream file = new FileOutputStream(target)) {
            out.writeTo(file);
        }
        return target;
    }
}
