/*
 * A TextView that acts as a floating button. show attaches it once to the activity's content frame
 * and makes it visible. hide only sets it GONE, so it stays attached. A tap starts
 * PersonCenterActivity from the activity it was built with.
 */
package com.calrenor.base.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrenor.activity.PersonCenterActivity;
import com.calrenor.activity.R;

/**
 * The SDK's floating toolbar: a small button over the game's screen; a tap opens the account centre.
 */
public class GoldSdkAssistant extends TextView {

    public GoldSdkAssistant(final Activity activity) {
        super(activity);
        setText(R.string.sdk_assistant);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xCC2B3A55);
        setPadding(24, 16, 24, 16);
        setOnClickListener(v -> activity.startActivity(new Intent(activity, PersonCenterActivity.class)));
    }

    public void show() {
        // addView fails for a view that already has a parent, so the view is added only on the
        // first show.
        if (getParent() == null) {
            ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).addView(this,
                    new FrameLayout.LayoutParams(-2, -2, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
