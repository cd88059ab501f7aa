/*
 * All setup happens in the constructor; SplashTimerUtils later replaces the text each second and
 * sets the tap action.
 */
package com.bravonor.adsdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The splash's round skip button: a solid circle at the top right with "Skip" and the seconds
 * left, lighter while pressed.
 */
public class roundView extends TextView {
    public roundView(Context context) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The pressed state set is listed first because the empty set matches every state, pressed
        // included; swapped, the button would never lighten.
        circle.setColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{0xFF616161, 0xFF212121}));
        setBackground(circle);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Skip");
        // 64 dp in pixels, for example 128 at a density of 2.0.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        // The top and right rules act only in a RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(params);
    }
}
