/*
 * Sends a tap on a personal-centre item to the screen that matches its numeric id. It first
 * applies a one-second debounce and checks that a user session exists. The debounce state lives on
 * PersonCenterActivity, so all item listeners of that activity share it.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.view.View;

import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkUtils;

import java.util.Calendar;

final class PersonCenterItemClickListener implements View.OnClickListener {
	private PersonCenterActivity activity;
	private PersonCenterActivity.PersonCenterItem item;
	
	PersonCenterItemClickListener(PersonCenterActivity activity, PersonCenterActivity.PersonCenterItem item){
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		int id = item.id;
		// 防抖动
		long timeCurrent = Calendar.getInstance().getTimeInMillis();
		// A tap is dropped only if it repeats the same id within 1000 ms: item 2 at 0 ms and again
		// at 600 ms drops the second tap, but item 3 at 600 ms goes through.
		if (timeCurrent - activity.lastClickTime < 1000L && activity.lastClickId == id) {
			return;
		}
		activity.lastClickTime = timeCurrent;
		activity.lastClickId = id;
		
		// The click is recorded before this check, so a tap that closes the screen still counts
		// for the debounce.
		if(SdkSession.userInfo == null){
			SdkUtils.showToast(activity, activity.getString(R.string.sdk_common_net_exception));
			activity.finish();
			return;
		}
		
		if (id == 1) {
			Intent intent = new Intent(activity.getApplicationContext(), PersonalInfoActivity.class);
			activity.startActivity(intent);
		} else if (id == 2) {
			// The history screen is used only when controlInfo exists and enables it; otherwise
			// LoginActivity opens with uitype "4", both with request code 65535.
			if(SdkSession.controlInfo != null && SdkSession.controlInfo.getHistory_user_onoff_control()){
				activity.startActivityForResult(new Intent(activity.getApplicationContext(),
						LoginHistoryActivity.class), 65535);
			}else{
				activity.startActivityForResult(new Intent(activity.getApplicationContext(),
						LoginActivity.class).putExtra("uitype", "4"), 65535);
			}
		} else if (id == 3) {
			Intent intent = new Intent(activity.getApplicationContext(), PersonalSafeActivity.class);
			activity.startActivity(intent);
		} else if (id == 4) {
			Intent intent = new Intent(activity.getApplicationContext(),
					PayHistoryActivity.class);
			activity.startActivity(intent);
		} else if (id == 5) {
			Intent intent2 = new Intent(activity.getApplicationContext(),
					UserModifyActivity.class);
			activity.startActivity(intent2);
		}
	}

}
