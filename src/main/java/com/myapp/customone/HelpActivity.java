/*
 * Shows a help screen with a toolbar back arrow, clickable links in its text and a horizontal
 * swipe gesture on both the scroll view and the text view. The back arrow and a long left-to-right
 * swipe both end in onBackPressed, which opens MainActivity and finishes this screen. The two
 * touch listeners share the downX and currentX fields, so each gesture is measured from the last
 * finger-down seen by either view.
 */
package com.myapp.customone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class HelpActivity extends AppCompatActivity {

    /**
     * X position, in view pixels, of the most recent ACTION_DOWN; every later event of the gesture
     * is measured against it.
     */
    private float downX;
    private float currentX;
    /**
     * Minimum horizontal travel in pixels before a move counts as a swipe.
     */
    private static final int SWIPE_THRESHOLD = 200;

    private void setToolbarBackButton(Toolbar toolbar) {
        // Looks the arrow drawable up by name at runtime.
        final int drawableId = getResources().getIdentifier("ic_arrow_left", "drawable",
                this.getPackageName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(drawableId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    private void setOnTouchListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger-down event resets the start point, so moves and the lift are
                // compared with where the gesture began.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = motionEvent.getX();
                }
                currentX = motionEvent.getX();
                float deltaX = downX - currentX;

                // Example: down at 500 and now at 250 gives deltaX 250, a right-to-left swipe;
                // down at 100 and now at 350 gives -250 and goes back.
                if (Math.abs(deltaX)  > SWIPE_THRESHOLD) {
                    if (deltaX >= 0) {
                        // right to left swipe on screen
                        return true;
                    } else {
                        // left to right swipe on screen; later events of the same gesture
                        // find the screen finishing and go back no more.
                        if (!isFinishing()) {
                            onBackPressed();
                        }
                        return true;
                    }
                } else {
                    // Short moves are not consumed, so the scroll view still scrolls and links
                    // still take taps.
                    return false;
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_help);
        setSupportActionBar(mToolbar);
        setToolbarBackButton(mToolbar);

        setTitle("\u0421\u043f\u0440\u0430\u0432\u043a\u0430");


        final int iconId = getResources().getIdentifier("ic_help", "drawable", this.getPackageName());
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(iconId);
        //get reference to the view
        TextView textView = (TextView) findViewById(R.id.help_textview);
        //make its links clickable
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        setOnTouchListener(findViewById(R.id.help_scrollview));
        // The text view gets its own listener, since it receives the touches over its area.
        setOnTouchListener(findViewById(R.id.help_textview));

    }

    @Override
    public void onBackPressed() {
        // Going back always opens a fresh MainActivity, which finished itself when it opened this
        // screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
