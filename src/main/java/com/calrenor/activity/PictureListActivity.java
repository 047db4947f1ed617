/*
 * Reads every image path from the external MediaStore once, in onCreate, and shows the pictures in
 * a grid. Taps go to a PictureSelectCallback and the confirm button to a
 * PictureConfirmClickListener, and both are given this activity. selectedPictures is the selection
 * they share: getView draws the tick and mask for each path in it, and refreshTitle shows its size
 * against maxCount.
 */
package com.calrenor.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrenor.base.callback.picture.PictureItemCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's pictures (MediaStore) to pick at most "maxCount"; "source" names the asking screen.
 */
public class PictureListActivity extends BaseActivity {
    /**
     * Package-visible and read by getView through contains; a change shows in a cell only when the
     * grid draws that cell again.
     */
    List<String> selectedPictures = new ArrayList<>();
    int maxCount;
    String source;
    private final List<String> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sdk_picture_list);
        // Falls back to 9 when the intent has no maxCount extra; source is null when the intent
        // has no source extra.
        maxCount = getIntent().getIntExtra("maxCount", 9);
        source = getIntent().getStringExtra("source");
        // Only the DATA column, the file path, is read, and no selection or sort order is given,
        // so pictures come in the provider's default order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor leaves the list empty and the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                pictures.add(cursor.getString(0));
            }
            cursor.close();
        }

        final PictureItemCallback callback = new PictureSelectCallback(this);
        GridView grid = (GridView) findViewById(R.id.sdk_picture_list_grid);
        // Resource 0 is passed because getView always inflates its own item layout and never uses
        // ArrayAdapter's default view.
        grid.setAdapter(new ArrayAdapter<String>(this, 0, pictures) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled cell keeps the tick and mask state of the picture it showed before,
                // so both visibilities are set again for every position below.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.sdk_picture_list_item, parent, false);
                }
                String path = pictures.get(position);
                Glide.with(PictureListActivity.this).load(new File(path))
                        .into((ImageView) view.findViewById(R.id.sdk_pictrue_list_item_image));
                int state = selectedPictures.contains(path) ? View.VISIBLE : View.INVISIBLE;
                view.findViewById(R.id.sdk_pictrue_list_item_selected).setVisibility(state);
                view.findViewById(R.id.sdk_pictrue_list_item_mask).setVisibility(state);
                return view;
            }
        });
        // Hands the callback the tapped cell's view together with that picture's path.
        grid.setOnItemClickListener((parent, view, position, id) -> callback.onItemSelected(view, pictures.get(position)));
        findViewById(R.id.sdk_picture_list_confirm).setOnClickListener(new PictureConfirmClickListener(this));
        // Sets the first title with 0 selected, for example 0 and 9 when the intent gave no
        // maxCount.
        refreshTitle();
    }

    /**
     * Must be called after each change to selectedPictures, or the title keeps showing the old
     * count.
     */
    void refreshTitle() {
        setTitle(getString(R.string.sdk_picture_list_title, selectedPictures.size(), maxCount));
    }
}
