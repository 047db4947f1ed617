/*
 * Shows a paged list of past payment orders. onCreate wires up the list view, its scroll listener
 * and the handler, shows the loading indicator and asks for the first page. loadNextPage requests
 * the page after historyData.page through UserApi, with a callback that holds this activity.
 * HistoryHandler then reads historyData on message 0: it builds the adapter on the first page and
 * appends to it on later pages. Message 3 installs an empty adapter so the empty view shows. The
 * loading flag is set before each request and cleared when a page with orders is displayed.
 */
package com.calrenor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.base.common.PayHistoryAdapter;
import com.calrenor.base.user.UserApi;
import com.calrenor.base.utils.AppDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayHistoryActivity extends BaseActivity {

    /**
     * Set by loadNextPage before each request and cleared by handler message 0 once a non-empty
     * page is shown.
     */
    AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Holds the latest fetched page. page is the number last fetched, so the next request asks for
     * page + 1, and orders is the list that the handler shows or appends.
     */
    AppDatabase historyData = new AppDatabase();
    /**
     * Stays null until the first message 0 or 3, and that null is what selects between creating
     * the adapter and appending to it.
     */
    PayHistoryAdapter adapter = null;
   private TextView emptyView;

    ListView listView;

    HistoryHandler historyHandler;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sdk_pay_history);
        // Created before loadNextPage is called below, so the handler already exists when the
        // first request is made.
        this.historyHandler = new HistoryHandler(this);
        setHeadIcons(R.drawable.sdk_common_head_sysback, 0, null);
        setTitle(R.string.sdk_pcenter_notice_4);
        this.emptyView = (TextView)findViewById(R.id.sdk_pay_history_nodata);
        listView = (ListView) findViewById(R.id.sdk_pay_history_list);
        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.listView.setOnScrollListener(new HistoryScrollListener(this));
        // Stays visible until handler message 0 (a page with orders) or message 3 (nothing to
        // show) hides it.
        showLoading(true);
        loadNextPage();
    }

    public final void loadNextPage() {
        this.loading.set(true);
        // Example: with historyData.page at 2 this asks for page 3; the callback gets this
        // activity so the result can be placed in historyData.
        UserApi.getInstance().fetchOrderList(this.historyData.page + 1, new HistoryPageCallback(this));
    }

    public static final class HistoryHandler extends Handler {
        /**
         * Weak, so a pending message does not keep a finished activity alive; messages that arrive
         * after it is collected are ignored.
         */
        private WeakReference<PayHistoryActivity> activityRef;

        public HistoryHandler(PayHistoryActivity historyActivity) {
            activityRef = new WeakReference<>(historyActivity);
        }

        // 0: a page was loaded, 1: close with OK result, 3: nothing to show
        @Override
        public final void handleMessage(Message message) {
            final PayHistoryActivity activity = this.activityRef.get();
            if (activity != null) {
                switch (message.what) {
                    case 0:
                        // A missing historyData, missing orders or an empty list is handed on as
                        // message 3 instead of being displayed.
                        if (activity.historyData == null || activity.historyData.orders == null || activity.historyData.orders.size() <= 0) {
                            sendEmptyMessage(3);
                            return;
                        }
                        activity.showLoading(false);
                        activity.loading.set(false);
                        if (activity.adapter == null) {
                            // First page: the adapter wraps historyData's list and page, and the
                            // empty view is attached once here.
                            activity.adapter = new PayHistoryAdapter(activity, activity.historyData.orders, activity.historyData.page);
                            activity.listView.setAdapter(activity.adapter);
                            activity.listView.setEmptyView(activity.emptyView);
                            return;
                        }
                        // Later pages: the new orders are appended to the adapter's own list and
                        // its page count is updated, then notify triggers a redraw.
                        activity.adapter.orders.addAll(activity.historyData.orders);
                        activity.adapter.pages = activity.historyData.page;
                        activity.adapter.notifyDataSetChanged();
                        return;
                    case 1:
                        activity.setResult(RESULT_OK, null);
                        activity.finish();
                        return;
                    case 3:
                        activity.showLoading(false);
                        // An empty adapter with page 1 is installed only when none exists yet; if
                        // a list is already showing, an empty later page leaves it as it is.
                        if (activity.adapter == null) {
                            activity.adapter = new PayHistoryAdapter(activity, new ArrayList<>(), 1);
                            activity.listView.setAdapter(activity.adapter);
                            activity.listView.setEmptyView(activity.emptyView);
                            activity.adapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
