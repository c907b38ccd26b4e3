/*
 * Shows one topic as a table of command rows, read from a JSON string passed in the launching
 * intent. Each group adds one bullet row per command, an optional tip row and a blank spacer row.
 * Every resume loads an AdMob banner and interstitial plus a Facebook banner and interstitial. The
 * old Facebook objects are destroyed first. The toolbar back arrow, a rightward swipe and the
 * system back key all go through onBackPressed, which opens MainActivity, shows whichever
 * interstitial has loaded and closes this screen.
 */
package com.myapp.customone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicActivity extends AppCompatActivity implements AdListener, InterstitialAdListener {

    /**
     * Horizontal finger travel, in pixels as reported by MotionEvent.getX, that counts as a swipe.
     */
    private static final int SWIPE_THRESHOLD = 200;
    /**
     * Scratch reference to the most recently inflated row; each new row overwrites it.
     */
    private View rowView;
    private com.facebook.ads.AdView fbadView;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private InterstitialAd fbinterstitialAd;
    AdView adView;
    /**
     * Shared with SwipeTouchListener: downX changes only on ACTION_DOWN, so travel is measured
     * from where the current gesture started.
     */
    private float downX;
    private float currentX;

    /**
     * Any missing key or malformed JSON throws JSONException partway through, so the rows added
     * before the failure stay on screen.
     */
    private void initTopicView(boolean showTip) throws JSONException {

        ScrollView scrollView = (ScrollView)findViewById(R.id.topic_scrollview);
        scrollView.setOnTouchListener(new SwipeTouchListener());

        JSONObject topic = new JSONObject(getIntent().getStringExtra("JSONTopic"));
        String name = topic.getString("name");
        // The icon value gets a "_white" suffix before the drawable lookup, so "git" resolves to a
        // drawable named git_white.
        String iconName = topic.getString("icon") + "_white";
        JSONArray groups = topic.getJSONArray("groups");

        setTitle(name);

        int iconId = getResources().getIdentifier(iconName, "drawable", getPackageName());
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(iconId);

        TableLayout tl = (TableLayout) findViewById(R.id.commands);

        String command;
        String tip;
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray commands = group.getJSONArray("commands");

            // The tip is read even when showTip is false, so a group without a "tip" key always
            // throws.
            tip = group.getString("tip");
            for (int j = 0; j < commands.length(); j++) {
                JSONObject cmd = commands.getJSONObject(j);
                String cmdText = cmd.getString("text");
                command = "\u2022 " + cmdText;
                rowView = getLayoutInflater().inflate(R.layout.command_row, null);
                TextView textView = (TextView)rowView.findViewById(R.id.command);
                textView.setText(command);
                tl.addView(rowView);
            }

            if(showTip) {
                rowView = getLayoutInflater().inflate(R.layout.tip_row, null);
                TextView textView = (TextView) rowView.findViewById(R.id.tip);
                textView.setText(tip);
                tl.addView(rowView);
            }
            // Spacer row added after each group, the last group included, so groups are visually
            // separated.
            rowView = getLayoutInflater().inflate(R.layout.command_row, null);
            TextView textView = (TextView)rowView.findViewById(R.id.command);
            textView.setText("");
            tl.addView(rowView);
        }
    }

    private void setToolbarBackButton(Toolbar toolbar) {
        // The back arrow drawable is looked up by name at run time rather than through a generated
        // resource constant.
        int icBackId = getResources().getIdentifier("ic_arrow_left", "drawable", getPackageName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(icBackId);
        toolbar.setNavigationOnClickListener(new BackClickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_topic);
        setSupportActionBar(toolbar);
        setToolbarBackButton(toolbar);

        try {
            // With no isTipRendered extra the tip rows are left out.
            boolean renderTip = getIntent().getBooleanExtra("isTipRendered",false);
            initTopicView(renderTip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAds();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called from onResume, so it runs again after every pause and recreates the ad objects each
     * time.
     */
    private void loadAds() {
        //Admob
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);
        }

        //Facebook
        if (fbinterstitialAd != null) {
            fbinterstitialAd.destroy();
            fbinterstitialAd = null;
        }
        fbinterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
        fbinterstitialAd.setAdListener(this);
        fbinterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        // The old banner is removed before the new one is added, so banners do not stack in the
        // container across resumes.
        if (fbadView != null) {
            adContainer.removeView(fbadView);
            fbadView.destroy();
        }
        fbadView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id),
                AdSize.BANNER_HEIGHT_50);
        adContainer.addView(fbadView);
        fbadView.setAdListener(this);
        fbadView.loadAd();
    }

    /**
     * AdMob is preferred; Facebook is only tried when AdMob has not loaded, and nothing is shown
     * if neither is ready.
     */
    private void showInterstitial() {
        // Show ad if loaded
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded()) {
            fbinterstitialAd.show();
        }
    }

    /**
     * Clearing the field lets showInterstitial skip it and lets loadAds skip its own destroy on
     * the next resume.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Cleanup resources
        fbinterstitialAd.destroy();
        fbinterstitialAd = null;
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (fbadView != null) {
            fbadView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The main screen is started before the interstitial is shown and before this activity
        // finishes; the toolbar and swipe listeners reuse this path.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        showInterstitial();
        finish();
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Counts horizontal travel since the last ACTION_DOWN. The check runs on every event, moves
     * included, so it fires mid-gesture rather than waiting for the finger to lift; once the
     * screen is finishing, the rest of the gesture goes back no more.
     */
    class SwipeTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                downX = motionEvent.getX();
            }
            currentX = motionEvent.getX();
            float deltaX = downX - currentX;
            // Example: down at x=100, now at x=350 gives deltaX = -250; 250 > 200, so the swipe is
            // handled.
            if(Math.abs(deltaX) > SWIPE_THRESHOLD) {

                // Only rightward travel (negative deltaX) goes back. isFinishing stops later move
                // events in the same gesture from starting MainActivity again.
                if (deltaX < 0 && !isFinishing()) {
                    onBackPressed();
                    return true;
                }
                // Leftward travel past the threshold is still consumed, so the scroll view gets
                // none of those events.
                return true;
            }
            else {
                return false;
            }
        }
    }

    //Callbacks from the Facebook ad listener interfaces
    @Override
    public void onAdClicked(Ad ad) {}

    /**
     * Empty bodies satisfy the Facebook listener interfaces; load errors and clicks are ignored.
     */
    @Override
    public void onAdLoaded(Ad ad) {}

    @Override
    public void onError(Ad ad, AdError error) {}

    @Override
    public void onInterstitialDisplayed(Ad ad) {}

    @Override
    public void onLoggingImpression(Ad ad) {}

}
