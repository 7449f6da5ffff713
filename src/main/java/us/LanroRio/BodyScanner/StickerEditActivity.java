/*
 * Lets the user place a StickerView over a photo given by the "uri" extra, cycle the sticker's
 * image, rotate the photo in 90-degree steps, and save the combined picture as a JPEG. onCreate
 * sets up the same three AdMob units, Unity, Flurry and StartApp that ResultActivity uses, then
 * adds the sticker to the container layout and wires the buttons. Saving renders the container
 * with screenShot, writes the result to a BodyScanner folder on external storage, inserts it into
 * MediaStore, broadcasts a media scan and starts ResultActivity with the file URI. onBackPressed
 * uses the timed ad chain; the save handler's failure paths use an untimed copy of it.
 */
package us.LanroRio.BodyScanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class StickerEditActivity extends Activity{

    /**
     * Same instance as this; the rotate listener passes it to Picasso.
     */
    Context context = this;

    /**
     * Set from the "uri" extra in onCreate; reloaded on every rotation.
     */
    Uri myUri;

    ImageView photo;
    TextView change, save, rotateImage;
    /**
     * Container that receives the sticker view; it is also the view captured by screenShot when
     * saving.
     */
    RelativeLayout canvas;
    private InterstitialAd mInterstitialAd,mInterstitialAd2,mInterstitialAd3;
    StickerView iv_sticker;

    /**
     * Drawables cycled by the change button. Index 0 is the image the sticker starts with in
     * onCreate, so the first tap shows index 1.
     */
    public static final int[] images = {R.drawable.btyyuy, R.drawable.bdedea, R.drawable.bvbbv, R.drawable.bb
        , R.drawable.bgbgbv, R.drawable.bbnnh, R.drawable.bcase, R.drawable.bbttbtbt, R.drawable.byf, R.drawable.bvvrf
        , R.drawable.btbttyby};

    /**
     * currentRotation is in degrees and steps through 0, 90, 180, 270, then back to 0.
     * currentImage indexes images.
     */
    int currentRotation =0, currentImage=0;


    // Ads are only shown after a fixed point in time; the first loaded network wins.
    private void ads(){
        // Nothing happens before the cutoff. After it, the first ready network in the chain is
        // shown, and a Unity placement whose content is not SHOW_AD ends the chain with nothing
        // shown.
        if(System.currentTimeMillis()>1596092400000l) {
            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            } else {
                if(mInterstitialAd2.isLoaded()){
                    mInterstitialAd2.show();
                } else {
                    if(UnityMonetization.isReady("video")) {
                        PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                        if (placementContent.getType().equalsIgnoreCase("SHOW_AD"))
                            ((ShowAdPlacementContent) placementContent).show(this, null);
                    } else {
                        if(mInterstitialAd3.isLoaded()){
                            mInterstitialAd3.show();
                        } else {
                            StartAppAd.showAd(activity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same instance as this; StartAppAd.showAd and the Unity shows inside the save listener use
     * it, because this there would mean the listener.
     */
    Activity activity = this;


    @Override
    public void onBackPressed() {
        // Before the cutoff no branch runs and super.onBackPressed is not called.
        if(System.currentTimeMillis()>1596092400000l) {
            if(mInterstitialAd.isLoaded()){
                // Replaces the reload listener from onCreate, so the activity finishes only after
                // the user closes the ad.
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
                        // Content that is not SHOW_AD finishes at once. Otherwise finish waits for
                        // onAdFinished, whatever the finish state is.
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
                            // With no ad ready on any network, StartApp handles the press first,
                            // and then the default back behaviour closes the activity.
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Ad units start loading here so that they may be ready when back or save is pressed; each
        // use below checks isLoaded first.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");


        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // When an ad from this unit is closed, a new ad is requested. onBackPressed and the save
        // failure paths replace this listener with one that finishes the activity.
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

        setContentView(R.layout.cd);
        SharedPreferences sharedPref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // An "ads" flag stored as false requests finish(), but onCreate still runs to its end, so
        // the views below are built anyway. A missing flag counts as true.
        if (!sharedPref.getBoolean("ads", true)) finish();
        canvas = findViewById(R.id.vvfvfvvf);
        // Placed at x = 200, y = 200 in the container. Adding it last means it is drawn after the
        // container's earlier children.
        iv_sticker =  new StickerView(getApplicationContext());
        iv_sticker.setImageResource(R.drawable.btyyuy);
        iv_sticker.setX(200);
        iv_sticker.setY(200);
        canvas.addView(iv_sticker);

        photo = findViewById(R.id.vzxzx);
        change = findViewById(R.id.vdfvdfv);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentImage++;
                // With 11 drawables, index 10 becomes 11 and wraps to 0.
                if(currentImage == images.length) currentImage =0;
                iv_sticker.setImageResource(images[currentImage]);
            }
        });

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires a "uri" string extra from the launching intent.
        myUri = Uri.parse(bundle.getString("uri"));
        Picasso.with(this).load(myUri).fit().centerInside().into(photo);




        save = findViewById(R.id.vfgvg);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called with false before screenShot so that the captured image does not include
                // the sticker's controls.
                iv_sticker.setControlsVisibility(false);
                // mkdirs creates the BodyScanner folder, and any missing parents, on the first
                // save.
                final String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BodyScanner";
                File mediaStorageDir = new File(root);

                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
                // The name is "Scanner" plus the current milliseconds and ".jpg", so saves made at
                // different milliseconds never reuse a name.
                String imageName = "Scanner" + System.currentTimeMillis() + ".jpg";
                File imageFile = new File(root, imageName);
                OutputStream outputStream = null;


                // If the file cannot be created, outputStream stays null. Each later step catches
                // its own failure, and the null check further down sends control to the closing ad
                // path.
                try {
                    outputStream = new FileOutputStream(imageFile);
                } catch (FileNotFoundException e) {

                }
                try {
                    // Captures the container as currently laid out, including the rotated photo if
                    // the photo view sits inside it.
                    Bitmap bitmap = screenShot(canvas);
                    // JPEG quality 85 on the 0 to 100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                } catch (Exception e) {

                }
                try {
                    // Flush and close are separate tries so that a failed flush does not skip the
                    // close.
                    outputStream.flush();
                } catch (Exception | Error e) {

                }
                try {
                    outputStream.close();
                } catch (Exception | Error e) {

                }
                try {
                    // Also inserts a copy of the image into MediaStore, using the file name as
                    // both the title and the description.
                    MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(),
                            imageFile.getName(), imageFile.getName());
                } catch (Exception | Error e) {

                }

                try {
                    // The file could not be opened, so nothing was saved: take the closing path below.
                    if (outputStream == null) throw new FileNotFoundException(imageFile.getPath());
                    Uri uri = Uri.fromFile(imageFile);
                    // The scan broadcast registers the file at its own path so gallery apps can
                    // list it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(intent);



                    Intent intent1 = new Intent(getApplicationContext(),ResultActivity.class);
                    // ResultActivity parses this string back with Uri.parse and reads the file
                    // through it.
                    intent1.putExtra("uri", Uri.fromFile(imageFile).toString());
                    startActivity(intent1);
                    // finish() removes this editor, so back from ResultActivity does not return
                    // here.
                    finish();
                } catch (Exception e) {
                    // If the file could not be opened, or the scan broadcast or hand-off throws,
                    // this activity closes without opening ResultActivity, after an ad when one is
                    // ready. Unlike ads(), this path has no time check and ends with finish()
                    // instead of StartApp.
                    if(mInterstitialAd.isLoaded()){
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
                                if (placementContent.getType().equalsIgnoreCase("SHOW_AD"))
                                    ((ShowAdPlacementContent) placementContent).show(activity, new IShowAdListener() {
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
                                    finish();
                                }

                            }
                        }
                    }
                } catch (Error e) {
                    if(mInterstitialAd.isLoaded()){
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
                                if (placementContent.getType().equalsIgnoreCase("SHOW_AD"))
                                    ((ShowAdPlacementContent) placementContent).show(activity, new IShowAdListener() {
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
                                    finish();
                                }

                            }
                        }
                    }
                }

            }
        });


        rotateImage = findViewById(R.id.vrsvrt);
        rotateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds 90 degrees; reaching 360 resets the angle to 0, so the value stays
                // in 0 to 270.
                currentRotation+=90;
                if(currentRotation ==360) currentRotation =0;
                // Rotation is absolute, not cumulative: each tap reloads the original URI and
                // rotates it by the full current angle.
                Picasso.with(context).load(myUri).fit().rotate(currentRotation).centerInside().into(photo);
            }});
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap sized to its current layout, which uses 4 bytes
     * per pixel, so a 1080 by 1080 view takes 4,665,600 bytes. The view must already be laid out,
     * because a zero width or height makes createBitmap throw; the save handler catches that
     * exception.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


}
