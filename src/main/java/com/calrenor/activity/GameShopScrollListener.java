/*
 * Pauses Glide image loading for PayGameShopActivity while its RecyclerView is dragged or
 * settling, and resumes it once scrolling stops.
 */
package com.calrenor.activity;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

final class GameShopScrollListener extends RecyclerView.OnScrollListener {
	private PayGameShopActivity activity;
	
	GameShopScrollListener(PayGameShopActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		switch (newState) {
		case RecyclerView.SCROLL_STATE_DRAGGING:// 手指拨动滚动条
		case RecyclerView.SCROLL_STATE_SETTLING: // 滚动状态
			// The activity's loading flag records that requests were paused, so the idle branch
			// resumes only after such a pause and then clears the flag.
			activity.loading = true;
			Glide.with(activity).pauseRequests();//暂停
			break;

		case RecyclerView.SCROLL_STATE_IDLE: // 停止滚动
			if (activity.loading) {
				Glide.with(activity).resumeRequests();// 恢复
			}
			activity.loading = false;
			break;
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
	}
}
