/*
 * Returns the pictures chosen in PictureListActivity and finishes it; nothing happens while none
 * is selected.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

final class PictureConfirmClickListener implements View.OnClickListener {
	private PictureListActivity activity;
	
	PictureConfirmClickListener(PictureListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.selectedPictures == null || activity.selectedPictures.size() <=0) return;
		
		// When opened from SdkShareActivity only the first selected picture is returned, with
		// result code 10 and action 1; otherwise the whole list goes back as "data" with
		// RESULT_OK.
		if(!TextUtils.isEmpty(activity.source) && "SdkShareActivity".equals(activity.source)){
			Intent intent = new Intent();
			intent.putExtra("bitmaps", activity.selectedPictures.get(0));
			intent.putExtra("action", 1);
			activity.setResult(10, intent);
		}else{
			activity.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", (ArrayList<String>) activity.selectedPictures));
		}
		activity.finish();
	}

}
