/*
 * Shows a full-screen interstitial ad that is built from an image file and reports the ad's
 * events. onCreate reads the image path, two click-through URLs and three event names from the
 * launching intent, then builds the layout in code. The click listeners and onDestroy read those
 * fields later. Taps on the image or the download button go through openStore, which tries the
 * store URL first and then the alternative URL. When the activity is destroyed, onDestroy sends
 * the impression event and, on a background thread, deletes the image file and tells
 * EventDispatcher that the interstitial closed.
 */
package com.seltevel.ane.AirSelteVel.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.widget.ImageView;

import com.seltevel.ane.AirSelteVel.events.EventDispatcher;

import java.io.File;
import java.util.List;

public class TutoAdsInterstitial extends Activity {
    /**
     * The "" initial values are always overwritten in onCreate, and getStringExtra returns null
     * for a missing key, so any of these fields may be null afterwards.
     */
    private String link_to_image, url_store = "", url_web = "", event_error = "", event_impression = "", event_click = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        link_to_image = getIntent().getStringExtra("link_to_image");
        url_store = getIntent().getStringExtra("click_through");
        url_web = getIntent().getStringExtra("click_through_alternative");

        event_error = getIntent().getStringExtra("event_error");
        event_impression = getIntent().getStringExtra("event_impression");
        event_click = getIntent().getStringExtra("event_click");

        // The view is built only after every extra is read, because the image decode and the click
        // handlers use these fields.
        setContentView(this.createContentView());
    }

    /**
     * Each view gets a generated id and is added to the root before the ConstraintSet clones the
     * root, because clone records only the children present at that moment.
     */
    private ConstraintLayout createContentView() {
        // The system bars are hidden here at creation and again in onResume.
        this.hideUI();
        ConstraintLayout _rootLayout = new ConstraintLayout(this);
        _rootLayout.setId(View.generateViewId());

        ConstraintSet constraintSet = new ConstraintSet();


        ImageView _interstitial_image = new ImageView(this);
        _interstitial_image.setId(View.generateViewId());
        _interstitial_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStore();
            }
        });
        _interstitial_image.setBackgroundColor(Color.BLACK);

        // decodeFile returns null when the file is missing or cannot be decoded, and then only the
        // black background shows.
        _interstitial_image.setImageBitmap(BitmapFactory.decodeFile(link_to_image));
        // MATCH_CONSTRAINT stretches the image between the top of the root and the top of the footer.
        _interstitial_image.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));
        _rootLayout.addView(_interstitial_image);

        ImageView _footer = new ImageView(this);
        _footer.setId(View.generateViewId());
        _footer.setBackgroundColor(Color.WHITE);
        _footer.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        // The height is 100 dp converted to pixels, so at density 2.0 it is 200 px. The
        // constraints below pin the footer to the root's bottom, start and end.
        _footer.getLayoutParams().height = (int) (100 * this.getResources().getDisplayMetrics().density);
        _rootLayout.addView(_footer);

        ImageView _btn_download = new ImageView(this);
        _btn_download.setId(View.generateViewId());
        _btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStore();
            }
        });
        // The drawable is looked up by name at run time, so a drawable called btn_download must be
        // packaged in the app.
        _btn_download.setImageResource(getResources().getIdentifier("btn_download", "drawable", getPackageName()));
        _btn_download.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        _btn_download.getLayoutParams().height = (int) (80 * this.getResources().getDisplayMetrics().density);
        // The button is 232 by 80 dp, which is 696 by 240 px at density 3.0. It sits over the 100
        // dp footer.
        _btn_download.getLayoutParams().width = (int) (232 * this.getResources().getDisplayMetrics().density);
        _rootLayout.addView(_btn_download);


        ImageView _btn_close = new ImageView(this);
        _btn_close.setId(View.generateViewId());
        _btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        _btn_close.setImageResource(getResources().getIdentifier("btn_close", "drawable", getPackageName()));
        // The MATCH_CONSTRAINT sizes are replaced right away by the fixed 40 dp height and width.
        _btn_close.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));
        _btn_close.getLayoutParams().height = (int) (40 * this.getResources().getDisplayMetrics().density);
        _btn_close.getLayoutParams().width = (int) (40 * this.getResources().getDisplayMetrics().density);
        _rootLayout.addView(_btn_close);

        constraintSet.clone(_rootLayout);

        constraintSet.connect(_interstitial_image.getId(), ConstraintSet.TOP, _rootLayout.getId(), ConstraintSet.TOP);
        constraintSet.connect(_interstitial_image.getId(), ConstraintSet.END, _rootLayout.getId(), ConstraintSet.END);
        constraintSet.connect(_interstitial_image.getId(), ConstraintSet.BOTTOM, _footer.getId(), ConstraintSet.TOP);
        constraintSet.connect(_interstitial_image.getId(), ConstraintSet.START, _rootLayout.getId(), ConstraintSet.START);

        // Connecting both start and end to the root centres the button horizontally. Its bottom
        // edge is 10 dp above the bottom of the screen.
        constraintSet.connect(_btn_download.getId(), ConstraintSet.END, _rootLayout.getId(), ConstraintSet.END);
        constraintSet.connect(_btn_download.getId(), ConstraintSet.BOTTOM, _rootLayout.getId(), ConstraintSet.BOTTOM, (int) (10 * this.getResources().getDisplayMetrics().density));
        constraintSet.connect(_btn_download.getId(), ConstraintSet.START, _rootLayout.getId(), ConstraintSet.START);

        constraintSet.connect(_footer.getId(), ConstraintSet.END, _rootLayout.getId(), ConstraintSet.END);
        constraintSet.connect(_footer.getId(), ConstraintSet.BOTTOM, _rootLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(_footer.getId(), ConstraintSet.START, _rootLayout.getId(), ConstraintSet.START);

        // The close button sits in the top-right corner, 10 dp in from each edge.
        constraintSet.connect(_btn_close.getId(), ConstraintSet.TOP, _rootLayout.getId(), ConstraintSet.TOP, (int) (10 * this.getResources().getDisplayMetrics().density));
        constraintSet.connect(_btn_close.getId(), ConstraintSet.END, _rootLayout.getId(), ConstraintSet.END, (int) (10 * this.getResources().getDisplayMetrics().density));

//Applying constraints to the view
        constraintSet.applyTo(_rootLayout);
        return _rootLayout;
    }

    @Override
    protected void onDestroy() {
        // The impression event is sent at destroy time, whether or not the ad was clicked.
        TrackEvent.dispatchEvent(event_impression);
        // The file deletion and the closed notification run off the main thread at the lowest
        // priority. super.onDestroy does not wait for them.
        final Thread _thread = new Thread(new Runnable() {
            @Override
            public void run() {
                new File(link_to_image).delete();
                EventDispatcher.interstitialClosed();
            }
        });
        _thread.setPriority(Thread.MIN_PRIORITY);
        _thread.start();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.hideUI();
    }

    private void openStore() {
        // The click event is sent on every tap, even when neither URL can be opened.
        TrackEvent.dispatchEvent(event_click);
        try {
            // A null store URL throws nothing, so in that case the web fallback is not tried
            // either.
            if ( url_store != null) {
                Intent _action_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_store));
                if (isCallable(_action_intent)) {
                    EventDispatcher.interstitialClicked();
                    // A startActivity failure with ActivityNotFoundException also falls through to
                    // the web link.
                    startActivity(_action_intent);
                } else {
                    // With no app for the store link, the web link below is tried.
                    throw new ActivityNotFoundException();
                }
            }
        }catch (ActivityNotFoundException _anfe) {
            // If the web link also has no handler, the tap opens nothing and interstitialClicked
            // is not sent.
            if ( url_web != null) {
                Intent _action_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_web));
                if (isCallable(_action_intent)) {
                    EventDispatcher.interstitialClicked();
                    startActivity(_action_intent);
                }
            }
        }
    }

    private boolean isCallable(Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which is
        // what startActivity uses. The method is true when at least one activity matches.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    /*******************************************************************************
     * hide status bar and navigation bar
     *******************************************************************************/

    private void hideUI() {
        // The LAYOUT flags let content draw under the bars, and the HIDE and FULLSCREEN flags hide
        // them. IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
