/*
 * Builds the home screen's topic list from a bundled JSON array, one tappable row per entry, and
 * opens TopicActivity or HelpActivity, finishing itself each time. Every resume reloads a Google
 * banner and interstitial plus a Facebook interstitial and banner. Leaving through a topic, help
 * or back shows whichever interstitial has loaded, trying Google's first. The activity is its own
 * Facebook ad listener, and a dismissed Facebook interstitial is discarded until the next resume.
 */
package com.myapp.customone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements AdListener, InterstitialAdListener {

    private JSONArray data;
    /**
     * Never changed here; it is passed to TopicActivity with each topic.
     */
    private boolean isTipRendered = true;
    AdView adView;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private InterstitialAd fbinterstitialAd;
    private com.facebook.ads.AdView fbadView;

    /**
     * Each entry needs name, icon, new and updated keys; a missing one throws JSONException, which
     * stops the loop while rows already added stay on screen.
     */
    private void initTopicListView() throws JSONException {
        TableLayout listView = (TableLayout) findViewById(R.id.topics);
        for (int i=0; i < data.length(); i++) {
            final JSONObject topic = data.getJSONObject(i);
            String topicTitle = topic.getString("name");
            String icon = topic.getString("icon");
            boolean isNew = topic.getBoolean("new");
            boolean isUpdated = topic.getBoolean("updated");
            String hotText = "";
            // Updated outranks new: an entry with both true shows the update text, and one with
            // neither leaves the hot-text view as inflated.
            if (isUpdated) {
                hotText = getString(R.string.update_text);
            } else {
                if (isNew) hotText = getString(R.string.new_text);
            }

            View view = getLayoutInflater().inflate(R.layout.topic_row, null);
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Each row's listener holds its own final topic object, so a tap opens the
                    // entry it was built from.
                    startTopicActivity(topic);
                }
            });
            ((TextView) view.findViewById(R.id.topicTitle)).setText(topicTitle);

            // The icon field is a drawable name resolved at runtime.
            final int imageId = getResources().getIdentifier(icon, "drawable", this.getPackageName());
            ((ImageView) view.findViewById(R.id.topicIcon)).setImageResource(imageId);
            if(hotText != "") ((TextView) view.findViewById(R.id.topicHotText)).setText(hotText);

            listView.addView(view);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(mToolbar);

        ImageView helpImg = (ImageView) findViewById(R.id.toolbar_main_help);
        // The help button only stays visible for Russian locales; INVISIBLE keeps its space in the
        // toolbar.
        if (!Locale.getDefault().getLanguage().startsWith("ru")) {
            helpImg.setVisibility(View.INVISIBLE);
        }
        try {
            data = new JSONArray(JsonUtils.getJsonStringFromJsonRaw(this, R.raw.data_en));
            initTopicListView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startTopicActivity(JSONObject rawJSONTopic) {
        Intent intent = new Intent(this, TopicActivity.class);
        intent.putExtra("JSONTopic", rawJSONTopic.toString());
        intent.putExtra("isTipRendered", isTipRendered);
        startActivity(intent);
        // The interstitial is shown after the next screen starts and before this one finishes.
        showInterstitial();
        finish();
    }

    public void startHelpActivity(View view) {
        startActivity(new Intent(this, HelpActivity.class));
        showInterstitial();
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are rebuilt on each resume, so returning to this screen requests new ones.
        loadAds();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (fbadView != null) fbadView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown before the default back handling finishes the activity.
        showInterstitial();
        super.onBackPressed();
    }

    private void loadAds() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);
        }

        // The previous Facebook interstitial is destroyed before a new one replaces it.
        if (fbinterstitialAd != null) {
            fbinterstitialAd.destroy();
            fbinterstitialAd = null;
        }
        // Instantiate an InterstitialAd object.
        fbinterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
        // Set listeners for the Interstitial Ad
        fbinterstitialAd.setAdListener(this);
        // Load a new interstitial ad
        fbinterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        // Drop the banner of a previous resume
        if (fbadView != null) {
            // Removing the old banner keeps banners from piling up in the container across
            // resumes.
            adContainer.removeView(fbadView);
            fbadView.destroy();
        }

        // Instantiate an Banner object.
        fbadView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        adContainer.addView(fbadView);


        // Set the AdListener.
        fbadView.setAdListener(this);

        // Request an ad
        fbadView.loadAd();
    }

    /**
     * Google's interstitial is preferred; Facebook's is shown only when Google's has not loaded,
     * and nothing is shown when neither has.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded()) fbinterstitialAd.show();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Ad error callback
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Clearing the field makes showInterstitial skip Facebook until loadAds creates a new one.
        fbinterstitialAd.destroy();
        fbinterstitialAd = null;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ad loaded callback
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial displayed callback
    }
}
