/*
 * Checks the topic list screen: the rows it builds from the bundled topics, what a tap on a row
 * hands to the topic screen, the help icon that depends on locale, the back key, and the ads kept
 * across a resume. Rows are read by index from the topics table, and starts are read from
 * Robolectric's queue of started intents.
 */
package com.myapp.customone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Compares the row's title, the resource its icon was created from, and its hot text; an empty
     * hotText expects a blank label.
     */
    private static void assertRow(View row, String title, int icon, String hotText) {
        assertEquals(title, ((TextView) row.findViewById(R.id.topicTitle)).getText().toString());
        assertEquals(icon, Screens.resourceOf(((ImageView) row.findViewById(R.id.topicIcon)).getDrawable()));
        assertEquals(hotText, ((TextView) row.findViewById(R.id.topicHotText)).getText().toString());
    }

    @Test
    public void listsEachTopicWithItsIconAndHotText() {
        MainActivity activity = start();
        TableLayout topics = (TableLayout) activity.findViewById(R.id.topics);

        // One table row per topic is expected, in the order Files, Search, System.
        assertEquals(3, topics.getChildCount());
        // Files is both updated and new: updated wins.
        assertRow(topics.getChildAt(0), "Files", R.drawable.ic_files, activity.getString(R.string.update_text));
        assertRow(topics.getChildAt(1), "Search", R.drawable.ic_search, activity.getString(R.string.new_text));
        assertRow(topics.getChildAt(2), "System", R.drawable.ic_system, "");
    }

    @Test
    public void tappingATopicOpensItAndClosesTheList() throws Exception {
        MainActivity activity = start();
        ((TableLayout) activity.findViewById(R.id.topics)).getChildAt(1).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());
        // The topic travels as a JSON string under "JSONTopic", so parsing it back and reading its
        // name proves that the second row, Search, was the one sent.
        assertEquals("Search", new JSONObject(next.getStringExtra("JSONTopic")).getString("name"));
        // The default here is false, so the check passes only if the list set the flag itself.
        assertTrue(next.getBooleanExtra("isTipRendered", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpIconIsHiddenOutsideRussian() {
        // Default qualifiers are not Russian, so the icon keeps its layout space but is not drawn.
        assertEquals(View.INVISIBLE, start().findViewById(R.id.toolbar_main_help).getVisibility());
    }

    /**
     * Under the ru qualifier the icon is expected to be visible and, once tapped, to start help
     * and finish the list.
     */
    @Test
    @Config(qualifiers = "ru")
    public void helpIconOpensHelpInRussian() {
        MainActivity activity = start();
        View help = activity.findViewById(R.id.toolbar_main_help);
        assertEquals(View.VISIBLE, help.getVisibility());

        help.performClick();
        assertEquals(HelpActivity.class.getName(), Screens.started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyClosesTheList() {
        MainActivity activity = start();
        Screens.pressBackKey(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyResumeLoadsAdsAndKeepsOneFacebookBanner() {
        // The controller is passed instead of the activity so the helper can pause and resume this
        // same screen.
        Screens.assertEveryResumeLoadsAdsAndKeepsOneFacebookBanner(
                Robolectric.buildActivity(MainActivity.class).setup());
    }
}
