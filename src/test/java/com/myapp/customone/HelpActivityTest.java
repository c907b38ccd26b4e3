/*
 * Drives the help screen under Robolectric and checks what it shows and the ways it can be left.
 * Each test builds a fresh activity with start(), acts on its views through the Screens helpers,
 * then reads back toolbar resources, text spans and the starts Robolectric has queued. Drags go
 * straight to a view's touch listener, so the tests pin the swipe threshold to exact pixel
 * distances.
 */
package com.myapp.customone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * setup() runs create, start and resume, so the views exist and their listeners are attached
     * before any test touches them.
     */
    private static HelpActivity start() {
        return Robolectric.buildActivity(HelpActivity.class).setup().get();
    }

    @Test
    public void showsTitleIconAndHelpTextWithClickableLinks() {
        HelpActivity activity = start();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_help);
        TextView text = (TextView) activity.findViewById(R.id.help_textview);

        assertEquals("\u0421\u043f\u0440\u0430\u0432\u043a\u0430", toolbar.getTitle().toString());
        assertEquals(R.drawable.ic_help, Screens.resourceOf(toolbar.getLogo()));
        assertEquals(R.drawable.ic_arrow_left, Screens.resourceOf(toolbar.getNavigationIcon()));
        Spanned help = (Spanned) text.getText();
        // Exactly one link span is expected, and the LinkMovementMethod check below is what lets a
        // tap on that link open it.
        assertEquals(1, help.getSpans(0, help.length(), URLSpan.class).length);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void backArrowBackKeyAndRightSwipesReturnToTheList() {
        HelpActivity byArrow = start();
        Screens.clickBackArrow((Toolbar) byArrow.findViewById(R.id.toolbar_help));
        HelpActivity byKey = start();
        Screens.pressBackKey(byKey);
        HelpActivity overScroll = start();
        // A drag from 50 to 251 moves 201 pixels right, and it is expected to work on the scroll
        // view and on the text inside it alike.
        assertTrue(Screens.swipe(overScroll.findViewById(R.id.help_scrollview), 50, 251));
        HelpActivity overText = start();
        assertTrue(Screens.swipe(overText.findViewById(R.id.help_textview), 50, 251));

        for (HelpActivity activity : Arrays.asList(byArrow, byKey, overScroll, overText)) {
            assertEquals(MainActivity.class.getName(), Screens.started(activity));
            assertTrue(activity.isFinishing());
        }
        // One start per way back: the swipe's lift started no second list.
        assertNull(Screens.started(byArrow));
    }

    @Test
    public void shortMovesPassAndLeftSwipesStay() {
        HelpActivity activity = start();
        View text = activity.findViewById(R.id.help_textview);

        // 250 minus 50 is 200, one short of the 201 that counts, so the lift is not consumed.
        assertFalse(Screens.swipe(text, 50, 250));
        // A 201-pixel drag to the left is consumed, yet it starts nothing and leaves the activity
        // open.
        assertTrue(Screens.swipe(text, 251, 50));
        assertNull(Screens.started(activity));
        assertFalse(activity.isFinishing());
    }
}
