/*
 * Opens PersonalInfoActivity from PersonCenterActivity for a result with request code 65533,
 * whereas item id 1 starts it without a result.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.view.View;

final class PersonCenterProfileClickListener implements View.OnClickListener {
	private PersonCenterActivity activity;
	
	PersonCenterProfileClickListener(PersonCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, PersonalInfoActivity.class), 65533);		
	}
	
}
