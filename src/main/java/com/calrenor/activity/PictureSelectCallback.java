/*
 * Toggles a picture in PictureListActivity's shared selectedPictures list, showing or hiding the
 * item's selected label and mask, and refreshes the activity title after every tap.
 */
package com.calrenor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.base.callback.picture.PictureItemCallback;
import com.calrenor.base.utils.SdkUtils;

final class PictureSelectCallback implements PictureItemCallback {
	private PictureListActivity activity;
	
	PictureSelectCallback(PictureListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(View v, String pictureItem) {
		TextView textSelected = (TextView) v.findViewById(R.id.sdk_pictrue_list_item_selected);
		ImageView viewMask = (ImageView) v.findViewById(R.id.sdk_pictrue_list_item_mask);

		if(activity.selectedPictures.contains(pictureItem)){
			activity.selectedPictures.remove(pictureItem);
			textSelected.setVisibility(View.INVISIBLE);
			viewMask.setVisibility(View.INVISIBLE);
		}else{
			// The picture is added first and then checked against maxCount, and an overflow is
			// rolled back with a toast: with maxCount 3 and three selected, a fourth tap adds it,
			// finds size 4, removes it and leaves the item unmarked.
			activity.selectedPictures.add(pictureItem);
			
			if(activity.selectedPictures.size() < activity.maxCount || activity.selectedPictures.size() == activity.maxCount){
				textSelected.setVisibility(View.VISIBLE);
				viewMask.setVisibility(View.VISIBLE);
			}
			if(activity.selectedPictures.size() > activity.maxCount){
				activity.selectedPictures.remove(pictureItem);
				SdkUtils.showToast(activity, activity.getString(R.string.sdk_picture_num_limited).replace("num", activity.maxCount+""));
			}
		}
		activity.refreshTitle();
	}
	
}
