/*
 * Shared base for the SDK's screens. It adds a centered progress bar on first use, toggled by
 * showLoading. It wires the head bar by icon resource and mirrors setTitle into the head title
 * through onTitleChanged. Its destroyed flag lets asynchronous callbacks in subclasses skip a
 * screen that has gone.
 */
package com.calrenor.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The SDK screens' base: a loading indicator over the content, the head bar of
 * sdk_common_head (title, left and right icons) and the destroyed flag.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set to true in onDestroy before the superclass call; PayGameShopActivity reads it so late
     * network replies leave a dead screen alone.
     */
    boolean destroyed = false;
    private ProgressBar loadingView;

    public void showLoading(boolean show) {
        // Built on the first call only, so calling showLoading(false) first still creates the bar
        // and leaves it hidden; later calls only change visibility.
        if (loadingView == null) {
            loadingView = new ProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadingView,
                    new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.CENTER));
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A 0 icon hides that side. The left icon closes the screen; the listener takes the right one.
     */
    public void setHeadIcons(int leftIcon, int rightIcon, View.OnClickListener listener) {
        ImageView left = (ImageView) findViewById(R.id.sdk_common_head_left);
        ImageView right = (ImageView) findViewById(R.id.sdk_common_head_right);
        // INVISIBLE rather than GONE keeps the hidden icon's space in the head layout.
        left.setVisibility(leftIcon == 0 ? View.INVISIBLE : View.VISIBLE);
        right.setVisibility(rightIcon == 0 ? View.INVISIBLE : View.VISIBLE);
        if (leftIcon != 0) {
            left.setImageResource(leftIcon);
            left.setOnClickListener(v -> finish());
        }
        if (rightIcon != 0) {
            right.setImageResource(rightIcon);
            right.setOnClickListener(listener);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView head = (TextView) findViewById(R.id.sdk_common_head_title);
        // Layouts without the head bar, such as a bare WebView, have no title view, so the lookup
        // returns null and nothing is set.
        if (head != null) {
            head.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
