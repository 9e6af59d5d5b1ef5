/*
 * Sends a support message with one attached picture. DevicePictures, registered under the media
 * store authority, answers every query with one row pointing at a small file, which is written to
 * the cache directory before each test. The test opens the image picker from the first grid cell,
 * picks the only picture, confirms it, types a message and sends it. It then reads the support
 * list through CustomService and expects its first message to carry one image.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvarex.mfoot.Base.Api.CustomService;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Tool.View.selectimage.MatisseActivity;
import com.lorvarex.mfoot.Ui.Main.Customer.CustomerActivity;
import com.network.NetworkFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Contact support with an image picked from the device's pictures. */
@RunWith(RobolectricTestRunner.class)
public class SupportImagesTest extends AppTest {

    /** The device's media store, holding one picture. */
    public static class DevicePictures extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported here: insert returns null, and delete and update report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void devicePictures() throws Exception {
        File picture = new File(MyApplication.getApplication().getCacheDir(), "foot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A few bytes are enough for the file to exist, with content, at the path the cursor
            // reports.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        DevicePictures.path = picture.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY so the picker's image queries reach this provider.
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
    }

    @Test
    public void pickedImageIsSentWithTheMessage() throws Exception {
        CustomerActivity a = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.rv_image);
        layout(grid);
        // Position 0 is the cell that opens the picker, and after one pick the grid holds two
        // items, as asserted below.
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img));

        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        GridView pictures = picker.findViewById(R.id.gv);
        assertEquals(1, pictures.getAdapter().getCount());
        // performItemClick with a null view selects position 0 through the grid's item listener,
        // with no layout needed.
        pictures.performItemClick(null, 0, 0);
        tap(picker.findViewById(R.id.tv_titleright));
        assertEquals(2, grid.getAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.et_content)).setText("照片里的鞋码不对");
        tap(a.findViewById(R.id.tv_ensure));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure) != null);
        // Page 1 of the support list is read straight from the server, and its first entry is
        // taken to be the message just sent.
        assertEquals(1, NetworkFactory.createService(CustomService.class).getCusomterList(1)
                .blockingFirst().getData().data.get(0).getImage().size());
    }
}
