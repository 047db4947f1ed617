package com.calrenor.base.callback.picture;

import android.view.View;

/**
 * A tap on a picture of the list: the item's view and the picture's path.
 */
public interface PictureItemCallback {
    void onItemSelected(View v, String pictureItem);
}
