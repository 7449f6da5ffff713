/*
 * Displays a saved photo whose URI string arrives in the "uri" extra, and lets the user share it,
 * go back to BeforeMenu, or answer a rating prompt, with interstitial ads shown at several of
 * these points. onCreate creates three AdMob interstitial units and starts them loading,
 * initialises Unity, Flurry and StartApp, and then wires the buttons. ads() and onBackPressed walk
 * the same fallback chain: the first AdMob unit, the second, the Unity "video" placement, the
 * third AdMob unit, then StartApp. Both ad paths run only after a fixed cutoff timestamp.
 * Preferences named after the package hold a "rated" flag, which decides whether the rating dialog
 * appears, and a "first" flag.
 */
package us.LanroRio.BodyScanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ResultActivity extends Activity{
    /**
     * Same instance as this; the dialog listeners below use it to start the store intent, because
     * a bare this inside them would mean the listener.
     */
    Context context = this;


    ImageView photo;
    TextView share,save,home;
    /**
     * Set once in onCreate from the "uri" extra, then used by both the Picasso load and the share
     * intent's EXTRA_STREAM.
     */
    Uri myUri;


    /**
     * Three AdMob units tried in order; the third is only reached when the first two are not
     * loaded and the Unity placement is not ready.
     */
    private InterstitialAd mInterstitialAd,mInterstitialAd2,mInterstitialAd3;
    SharedPreferences prefs;

    // Ads are only shown after a fixed point in time; the first loaded network wins.
    private void ads(){
        // Before the cutoff the method does nothing. After it, at most one network is tried per
        // call, and a later network is asked only when every earlier one is not ready.
        if(System.currentTimeMillis()>1596092400000l) {
            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            } else {
                if(mInterstitialAd2.isLoaded()){
                    mInterstitialAd2.show();
                } else {
                    // If Unity is ready but its content is not "SHOW_AD", nothing is shown and
                    // neither the third unit nor StartApp is tried.
                    if(UnityMonetization.isReady("video")) {
                        PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                        if (placementContent.getType().equalsIgnoreCase("SHOW_AD"))
                            ((ShowAdPlacementContent) placementContent).show(this, null);
                    } else {
                        if(mInterstitialAd3.isLoaded()){
                            mInterstitialAd3.show();
                        } else {
                            // StartApp is the last resort and is called without a readiness check,
                            // unlike the networks before it.
                            StartAppAd.showAd(activity);
                        }
                    }
                }
            }
        }
    }


    /**
     * Same instance as this; ads() passes it to StartAppAd.showAd.
     */
    Activity activity = this;
    @Override
    public void onBackPressed() {
        // Before the cutoff none of the branches run and super.onBackPressed is not called.
        if(System.currentTimeMillis()>1596092400000l) {
            if(mInterstitialAd.isLoaded()){
                // This replaces the reload listener set in onCreate, so closing this ad ends the
                // activity instead of requesting a new ad; the user leaves only once the ad is
                // dismissed.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd.show();
            } else {
                if(mInterstitialAd2.isLoaded()){
                    mInterstitialAd2.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }
                    });
                    mInterstitialAd2.show();
                } else {
                    if(UnityMonetization.isReady("video")) {
                        PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                        // A ready placement whose content is not SHOW_AD finishes at once.
                        // Otherwise finish waits for onAdFinished, whatever the finish state is.
                        if (placementContent.getType().equalsIgnoreCase("SHOW_AD"))
                            ((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {
                                @Override
                                public void onAdStarted(String s) {

                                }

                                @Override
                                public void onAdFinished(String s, UnityAds.FinishState finishState) {
                                    finish();
                                }
                            });
                        else finish();
                    } else {
                        if(mInterstitialAd3.isLoaded()){
                            mInterstitialAd3.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    finish();
                                }
                            });
                            mInterstitialAd3.show();
                        } else {
                            // With no ad ready on any network, StartApp's back handler sees the
                            // press first, and then the default back behaviour closes the
                            // activity.
                            StartAppAd.onBackPressed(this);
                            super.onBackPressed();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so both window changes are made
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Units are created and start loading here, so they may be ready by the time a button is
        // tapped; every show is guarded by isLoaded for when they are not.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");


        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // When an ad from this unit is closed, a new ad is requested so the unit can serve later
        // calls. onBackPressed overwrites this listener.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId("ca-app-pub-0000000000000000/0000000002");

        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
        mInterstitialAd2.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                mInterstitialAd2.loadAd(new AdRequest.Builder().build());
            }
        });

        mInterstitialAd3 = new InterstitialAd(this);
        mInterstitialAd3.setAdUnitId("ca-app-pub-0000000000000000/0000000003");

        mInterstitialAd3.loadAd(new AdRequest.Builder().build());
        mInterstitialAd3.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                mInterstitialAd3.loadAd(new AdRequest.Builder().build());
            }
        });


        UnityMonetization.initialize(this, "UNITY_GAME_ID", null, false);


        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this,
                        "FLURRY_API_KEY");
        StartAppSDK.init(this, "STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        setContentView(R.layout.last);

        photo = findViewById(R.id.vzxzx);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires a "uri" string extra, which StickerEditActivity supplies as a file URI.
        myUri = Uri.parse(bundle.getString("uri"));
        // fit() scales to the ImageView's measured size, and centerInside keeps the whole image
        // visible inside it.
        Picasso.with(this).load(myUri).fit().centerInside().into(photo);

        share = findViewById(R.id.vcxvcx);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share sends the image stream plus a Play Store link, built from the package
                // name, as the text.
                String appLink = "http://play.google.com/store/apps/details?id=" + getPackageName();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/jpg");
                sendIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Photo from " + getString(R.string.app_name));

                sendIntent.putExtra(Intent.EXTRA_TEXT, appLink);
                startActivity(Intent.createChooser(sendIntent, "Share image"));
                // ads() runs right after the chooser is started, so an interstitial can open
                // together with it.
                ads();
            }
        });


        save = findViewById(R.id.vtgg);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an ad and a toast happen here; the image file was already written by
                // StickerEditActivity before this screen opened.
                ads();
                Toast.makeText(getApplicationContext(), "Photo saved", Toast.LENGTH_LONG).show();
            }
        });

        home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),BeforeMenu.class);
                startActivity(intent);
                finish();
            }
        });


        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The dialog appears on every creation until "rated" is true. Only the Yes button sets
        // that flag, so answering No brings the dialog back next time.
        if (!prefs.getBoolean("rated", false)) {
            new AlertDialog.Builder(context)
                    .setTitle("Rating")
                    .setCancelable(false)
                    .setMessage("Please rate " + getString(R.string.app_name) + " on Google Play")
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ads();
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // If no app handles the market: URI, startActivity throws and an ad is
                            // shown instead; the flag is set in both cases.
                            try {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                myIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                                context.startActivity(myIntent);
                            } catch (Exception e) {
                                ads();
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("rated", true);
                            // commit writes synchronously, so the flag is stored before the dialog
                            // closes.
                            editor.commit();

                        }
                    }).show();
        } else {
            // Users who have already rated get an ad when this screen opens instead of the dialog.
            ads();
        }
        // Cleared on every creation of this screen; nothing in this class reads the flag back.
        prefs.edit().putBoolean("first", false).commit();

    }

}
