/*
 * Tests the topic screen, reached either from the list or from a hand-made intent carrying a JSON
 * topic under "JSONTopic" and an "isTipRendered" flag. The tests expect each group to become one
 * row per command, then its tip when tips are on, then an empty spacer row. They also cover the
 * ways back to the list, the swipe thresholds, and the ads kept across a resume.
 */
package com.myapp.customone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    /**
     * The class name that every way back must start.
     */
    private static final String MAIN = MainActivity.class.getName();

    /** The topic screen as the list opens it for its first topic, Files. */
    private static ActivityController<TopicActivity> openFirstTopic() {
        // Going through the list makes the intent exactly the one a tap on row 0 queues, extras
        // included.
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TableLayout) list.findViewById(R.id.topics)).getChildAt(0).performClick();
        // Returns the controller rather than the activity so lifecycle calls can follow.
        return Robolectric.buildActivity(TopicActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /**
     * The JSON uses unquoted names and values, which org.json's lenient parser reads as strings.
     */
    private static TopicActivity open(String json, boolean tips) {
        Intent intent = new Intent().putExtra("JSONTopic", json).putExtra("isTipRendered", tips);
        return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
    }

    private static TableLayout commands(TopicActivity activity) {
        return (TableLayout) activity.findViewById(R.id.commands);
    }

    @Test
    public void showsTheTopicsCommandsTipsAndSpacers() {
        TopicActivity activity = openFirstTopic().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_topic);

        assertEquals("Files", toolbar.getTitle().toString());
        assertEquals(R.drawable.ic_files_white, Screens.resourceOf(toolbar.getLogo()));
        assertEquals(R.drawable.ic_arrow_left, Screens.resourceOf(toolbar.getNavigationIcon()));
        // Files holds two groups of two commands each: every command row gets the same escaped
        // prefix, followed by the group's tip and then an empty spacer row.
        assertEquals(Arrays.asList(
                "\u2022 ls - list the files of a folder", "\u2022 cp a b - copy file a to b",
                "Add -l to ls for sizes and dates.", "",
                "\u2022 mv a b - move or rename a to b", "\u2022 rm a - delete file a",
                "rm asks nothing: check the name first.", ""), Screens.rowTexts(commands(activity)));
    }

    @Test
    public void withoutTipsOnlyCommandsAndSpacersAreShown() {
        TopicActivity activity = open("{name: T, icon: ic_search, groups: ["
                + "{tip: x, commands: [{text: a}]}, {tip: y, commands: [{text: b}]}]}", false);
        // With tips off, x and y are skipped, leaving a, spacer, b, spacer.
        assertEquals(Arrays.asList("\u2022 a", "", "\u2022 b", ""), Screens.rowTexts(commands(activity)));
    }

    @Test
    public void aMissingKeyKeepsTheRowsAlreadyAdded() {
        TopicActivity activity = open("{name: T, icon: ic_search, groups: ["
                + "{tip: x, commands: [{text: a}]}, {commands: [{text: b}]}]}", true);
        // The second group has no tip: a, x and the first group's spacer stay, nothing from the
        // second group is added, and the screen stays open.
        assertEquals(Arrays.asList("\u2022 a", "x", ""), Screens.rowTexts(commands(activity)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backArrowBackKeyAndRightSwipeReturnToTheList() {
        TopicActivity byArrow = openFirstTopic().get();
        Screens.clickBackArrow((Toolbar) byArrow.findViewById(R.id.toolbar_topic));
        TopicActivity byKey = openFirstTopic().get();
        Screens.pressBackKey(byKey);
        TopicActivity bySwipe = openFirstTopic().get();
        // Only the scroll view is swiped here, 201 pixels to the right.
        assertTrue(Screens.swipe(bySwipe.findViewById(R.id.topic_scrollview), 50, 251));

        for (TopicActivity activity : Arrays.asList(byArrow, byKey, bySwipe)) {
            assertEquals(MAIN, Screens.started(activity));
            assertTrue(activity.isFinishing());
        }
        // One start per way back: the swipe's lift started no second list.
        assertNull(Screens.started(byArrow));
    }

    @Test
    public void shortMovesPassAndLeftSwipesStay() {
        TopicActivity activity = openFirstTopic().get();
        View scroll = activity.findViewById(R.id.topic_scrollview);

        // A move of 200 pixels in either direction is not consumed.
        assertFalse(Screens.swipe(scroll, 50, 250));
        assertFalse(Screens.swipe(scroll, 250, 50));
        // A move of 201 pixels to the left is consumed but, as the checks below expect, starts
        // nothing.
        assertTrue(Screens.swipe(scroll, 251, 50));
        assertNull(Screens.started(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everyResumeLoadsAdsAndKeepsOneFacebookBanner() {
        Screens.assertEveryResumeLoadsAdsAndKeepsOneFacebookBanner(openFirstTopic());
    }
}
