/*
 * Gathers static helpers for the measuring flow: the measurement folder in the app's private
 * storage, whole-file reads and writes, bitmap decoding, rotating and JPEG encoding, point
 * geometry, and turning a region of an edge image into a 0/1 grid. computeRect and getPixel work
 * as a pair: the rect is clipped to the bitmap's size so getPixels reads only inside it, and an
 * empty point list yields a zero-width rect that getPixel answers with an empty array.
 */
package com.lorvarex.mfoot.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.lorvarex.mfoot.sdk.api.PointList;
import com.lorvarex.mfoot.sdk.data.Point;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Helpers of the measuring SDK: files of the current measurement, bitmaps, and the geometry of marked points.
 */
public class Utils {

    public static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /** The folder of the current measurement's photo and JSON files. */
    public static File getBaseDir() {
        // Created on demand so every caller gets an existing folder to write into.
        File dir = new File(SDKManager.getContext().getFilesDir(), "measure");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The side photo file of the current measurement. */
    public static File getFootTailFile() {
        return new File(getBaseDir(), "tail.jpg");
    }

    public static String readTxt(File file) throws IOException {
        return new String(toByteArray(file), StandardCharsets.UTF_8);
    }

    public static byte[] toByteArray(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which stops the loop; each chunk of up to 8192 bytes
            // is appended in order.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static void saveFile(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        // Parent folders are made first so a file in a new subfolder can be written; an existing
        // file is overwritten, not appended to.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    public static boolean isEmulator() {
        // Any single match among these build strings, such as a FINGERPRINT starting with generic,
        // gives true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk");
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float computeDistance(Point p1, Point p2) {
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Where line p1-p2 crosses line p3-p4; null for parallel lines. */
    public static Point computeIntersect(Point p1, Point p2, Point p3, Point p4) {
        // d is the determinant of the two directions; the lines count as infinite, so the crossing
        // may lie outside both segments, and only an exact 0 counts as parallel.
        float d = (p1.x - p2.x) * (p3.y - p4.y) - (p1.y - p2.y) * (p3.x - p4.x);
        if (d == 0) {
            return null;
        }
        float a = p1.x * p2.y - p1.y * p2.x;
        float b = p3.x * p4.y - p3.y * p4.x;
        // Worked example: (0,0)-(2,2) and (0,2)-(2,0) give d = -8, a = 0, b = -4, so x = (0 - 8) /
        // -8 = 1 and y = 1.
        float x = (a * (p3.x - p4.x) - (p1.x - p2.x) * b) / d;
        float y = (a * (p3.y - p4.y) - (p1.y - p2.y) * b) / d;
        return new Point(x, y);
    }

    /** The corners of the band around segment p1-p2 that reaches xRange and yRange to each side. */
    public static PointList createRangePoints(Point p1, Point p2, float xRange, float yRange) {
        PointList points = new PointList();
        // Four corners per end point, so the list holds eight points: p1's corners, then p2's.
        for (Point p : new Point[]{p1, p2}) {
            points.add(new Point(p.x - xRange, p.y - yRange));
            points.add(new Point(p.x + xRange, p.y - yRange));
            points.add(new Point(p.x + xRange, p.y + yRange));
            points.add(new Point(p.x - xRange, p.y + yRange));
        }
        return points;
    }

    /** The bounding box of the points, clipped to a w x h bitmap. */
    public static Rect computeRect(List<Point> points, int w, int h) {
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (Point p : points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        // Floor and ceil widen the box to whole pixels, then it is cut to the bitmap: points
        // (-3.2, 5.5) and (10.1, 8) with w = h = 8 give left 0, top 5, right 8, bottom 8.
        Rect rect = new Rect(Math.max(0, (int) Math.floor(left)), Math.max(0, (int) Math.floor(top)),
                Math.min(w, (int) Math.ceil(right)), Math.min(h, (int) Math.ceil(bottom)));
        // A box wholly outside the bitmap clips to right < left; collapsing it to zero width keeps
        // Rect's width non-negative.
        if (rect.right < rect.left) {
            rect.right = rect.left;
        }
        if (rect.bottom < rect.top) {
            rect.bottom = rect.top;
        }
        return rect;
    }

    /** The pixels of rect as [x][y]: 1 where the (edge) bitmap is bright, 0 elsewhere. */
    public static byte[][] getPixel(Bitmap bitmap, Rect rect) {
        int w = rect.width();
        int h = rect.height();
        byte[][] pixels = new byte[w][h];
        if (w <= 0 || h <= 0) {
            return new byte[0][0];
        }
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, rect.left, rect.top + y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                // Mean of red, green and blue, ignoring alpha; a gray of 128 becomes 1 and 127
                // becomes 0.
                int light = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
                pixels[x][y] = (byte) (light > 127 ? 1 : 0);
            }
        }
        return pixels;
    }

    public static Bitmap loadBitmap(File file) throws IOException {
        // decodeFile answers null for a missing or unreadable image, turned here into an
        // IOException naming the file.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Cannot decode " + file);
        }
        return bitmap;
    }

    /** Decodes a JPEG and turns it by rotation degrees. */
    public static Bitmap loadBitmap(byte[] jpeg, int rotation) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Multiples of 360, including 0 and -360, return the decoded bitmap itself.
        if (rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        // Turning by 90 or 270 swaps width and height; filtering smooths the turned pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static byte[] convertToByteArray(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** Hides the status bar so the camera and photo screens use the whole display. */
    public static void fullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
