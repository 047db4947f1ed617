/*
 * Handles the outcome of a feedback submission for FeedbackActivity, and every outcome first hides
 * the loading indicator. Success opens a one-button confirmation dialog built from the
 * sdk_common_dialog_notitle layout, with its confirm button wired to FeedbackDialogClickListener,
 * which receives this callback and the dialog. An exception or a failure shows a toast instead.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.utils.SdkUtils;

/**
 * <p>send feedback info...</p>
 * 
 *
 */
final class FeedbackCallback implements SdkCallback {
	final FeedbackActivity activity;
	
	FeedbackCallback(FeedbackActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj, String type) {
		activity.showLoading(false);

		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.show();
		// setContentView runs after show(), so the dialog window exists before its content is
		// replaced; the findViewById lookups below only find views from this layout.
		alertDialog.setContentView(R.layout.sdk_common_dialog_notitle);

		TextView content_txt = (TextView) alertDialog
				.findViewById(R.id.sdk_common_dialog_notitle_content);
		TextView conform_txt = (TextView) alertDialog
				.findViewById(R.id.sdk_common_dialog_notitle_sure);
		
		content_txt.setText(R.string.sdk_feedback_submit_success);
		conform_txt.setText(R.string.sdk_common_btn_sure);

		conform_txt.setOnClickListener(new FeedbackDialogClickListener(this, alertDialog));

		TextView cancle_txt = (TextView) alertDialog
				.findViewById(R.id.sdk_common_dialog_notitle_cancle);
		// The cancel view is hidden, leaving the confirm button as the only action.
		cancle_txt.setVisibility(View.GONE);
	}

	@Override
	public void onException(Exception e) {
		activity.showLoading(false);
		SdkUtils.showToast(activity, activity.getResources()
				.getString(R.string.sdk_login_notice_autologin_exception));
	}

	@Override
	public void onFailure(String code, String message) {
		activity.showLoading(false);
		SdkUtils.showToast(activity, activity.getResources()
				.getString(R.string.sdk_login_notice_autologin_exception));
	}

}
