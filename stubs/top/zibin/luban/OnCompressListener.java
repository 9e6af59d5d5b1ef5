/*
 * Stand-in for Luban (top.zibin.luban, the build with wishSize and quality that this app calls), which no registry
 * here serves: written from this app's callers.
 */
package top.zibin.luban;

import java.io.File;

/** Told when compression starts, then once for each image, or of a failure. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
