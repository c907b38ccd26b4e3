package com.myapp.customone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What a person does on a screen, and what the tests read back from it. */
final class Screens {

    static void clickBackArrow(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    static void pressBackKey(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A finger put down at fromX, moved to toX and lifted there; returns whether the lift was consumed. */
    static boolean swipe(View view, float fromX, float toX) {
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        listener.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
        return listener.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /** The class name of the oldest start not yet read from Robolectric's one queue for all activities, or null. */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static List<String> rowTexts(TableLayout table) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            texts.add(((TextView) table.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Resumes a started screen once more: its ads load again and one Facebook banner stays. */
    static void assertEveryResumeLoadsAdsAndKeepsOneFacebookBanner(ActivityController<? extends Activity> controller) {
        LinearLayout banners = (LinearLayout) controller.get().findViewById(R.id.banner_container);
        View first = banners.getChildAt(0);

        controller.pause().resume();
        assertEquals(1, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertNotSame(first, banners.getChildAt(0));
        assertTrue(((AdView) controller.get().findViewById(R.id.adView)).isLoading());
        controller.pause().stop().destroy();
    }
}
