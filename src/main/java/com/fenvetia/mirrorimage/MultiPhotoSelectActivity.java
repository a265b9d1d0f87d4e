/*
 * Lists the .jpg files of albumFolder in a grid and opens the tapped one in ImageViewerSecond by
 * its path. onResume rebuilds the pictures list and notifies the adapter each time the screen
 * comes to the front, so files saved or deleted on other screens show on return. The adapter reads
 * pictures directly and decodes a file each time its cell is bound. onCreate only wires the grid,
 * its empty view and the click listener.
 */
package com.fenvetia.mirrorimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvetia.common.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The album: a grid of the JPEGs saved by MirrorEditActivity. A tap opens one in
 * ImageViewerSecond, and the grid is read again each time the screen shows.
 */
public class MultiPhotoSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the grid contents in name order; list indices are both the adapter positions and
     * onItemClick's positions.
     */
    private final List<File> pictures = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell can only be an ImageView, since this adapter never makes any other
            // view.
            ImageView view = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
            view.setAdjustViewBounds(true);
            // Decodes the full file on every bind, with no cache; an unreadable file decodes to
            // null and leaves the cell blank.
            view.setImageBitmap(BitmapFactory.decodeFile(pictures.get(position).getPath()));
            return view;
        }
    };

    /** The one folder that MirrorEditActivity saves into and this album lists. */
    static File albumFolder(Context context) {
        // Returns the app's own pictures folder on external storage; saving and listing both go
        // through here, so they always agree.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_select);
        GridView grid = findViewById(R.id.album_grid);
        grid.setEmptyView(findViewById(R.id.album_empty));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pictures.clear();
        // listFiles returns null when the folder cannot be listed; the list then stays empty and
        // the empty view shows.
        File[] files = albumFolder(this).listFiles();
        if (files != null) {
            // File order compares paths, so mirror_<millis> names come out oldest first while the
            // numbers have the same digit count.
            Arrays.sort(files);
            for (File file : files) {
                // The lower-casing lets a .JPG ending count too, and any other file in the folder
                // is skipped.
                if (file.getName().toLowerCase().endsWith(".jpg")) {
                    pictures.add(file);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImageViewerSecond.class);
        intent.putExtra("galaryImage", pictures.get(position).getPath());
        startActivity(intent);
    }
}
