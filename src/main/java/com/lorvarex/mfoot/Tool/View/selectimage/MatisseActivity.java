/*
 * An image picker. start saves the callback in a static field and opens the screen with the
 * maximum as an extra. initView builds a grid adapter over images, and initData fills images from
 * MediaStore, newest first. Each tap toggles a path in selected, and the adapter redraws the
 * selection backgrounds. The right toolbar button clears the saved callback, hands it a copy of
 * the selection if that is not empty, and finishes the screen.
 */
package com.lorvarex.mfoot.Tool.View.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.callback.OnChangeCallback;
import com.frame.Util.MyToast;
import com.lorvarex.mfoot.Base.Common.BaseActivity;
import com.lorvarex.mfoot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images: lists the device's images, newest first; a tap selects or deselects one, up to the maximum asked;
 * "done" hands the chosen paths to the callback and closes the screen.
 */
public class MatisseActivity extends BaseActivity {

    public static final String FLAG_MAX = "max";
    /**
     * Static because a callback cannot travel in an Intent. Only one picker can wait at a time, so
     * a second start replaces the first callback.
     */
    private static OnChangeCallback<List<String>> pendingCallback;

    private final List<String> images = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    /**
     * The fallback of 9 applies when the extra is missing.
     */
    private int max = 9;
    private BaseAdapter adapter;

    public static void start(Activity activity, OnChangeCallback<List<String>> callback) {
        start(activity, 9, callback);
    }

    public static void start(Activity activity, int max, OnChangeCallback<List<String>> callback) {
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, MatisseActivity.class).putExtra(FLAG_MAX, max));
    }

    @Override
    public int initLayout() {
        return R.layout.activity_matisse;
    }

    @Override
    public void initView() {
        setTootbarRight(R.string.select_image, R.string.select_done);
        max = getIntent().getIntExtra(FLAG_MAX, 9);
        GridView gv = findViewById(R.id.gv);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                // Cells are a third of the grid's width. Before layout that width is 0, so 240px
                // is used instead.
                int size = parent.getWidth() / 3;
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The padding lets the background colour show as a border that marks the
                // selection.
                view.setPadding(6, 6, 6, 6);
                // contains scans the whole list each time, so the cost grows with the number of
                // items selected.
                view.setBackgroundColor(selected.contains(images.get(position))
                        ? getResources().getColor(R.color.main_color) : getResources().getColor(R.color.white));
                Glide.with(view.getContext()).load(images.get(position)).into(view);
                return view;
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));
    }

    @Override
    public void initData() {
        String[] columns = {MediaStore.Images.Media.DATA};
        // Try-with-resources closes the cursor, and a null cursor leaves the list empty.
        // DATE_ADDED DESC puts the newest images first.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is DATA, the only column requested: the file path, which Glide loads
                // and the callback receives.
                images.add(cursor.getString(0));
            }
        }
        // Needed because the list was filled after the adapter was set.
        adapter.notifyDataSetChanged();
    }

    /**
     * Tapping a selected path removes it. Otherwise the path is added while fewer than max are
     * chosen; with max 3 and three chosen, a fourth tap only shows a toast.
     */
    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < max) {
            selected.add(path);
        } else {
            MyToast.show(getString(R.string.select_image_max, max));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRightClick() {
        // Clears the static callback before calling it, so it is used at most once and is not kept
        // after the screen closes.
        OnChangeCallback<List<String>> callback = pendingCallback;
        pendingCallback = null;
        // With nothing selected the screen simply closes without calling back.
        if (callback != null && !selected.isEmpty()) {
            // Hands over a copy, so the caller does not share this activity's list.
            callback.onChange(new ArrayList<>(selected));
        }
        finish();
    }

    @Override
    public void onViewClick(View view) {
    }
}
