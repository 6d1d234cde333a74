/*
 * Shows a full-screen splash image from assets, picked by screen type and orientation, then opens
 * the activity named in the start_activity meta-data after a delay. onCreate works out orientation
 * and screen type; unless getIsInternal() is true, it sets the background colour, builds the image
 * view and schedules the switch. onConfigurationChanged updates the orientation and reloads the
 * image into the same view. All meta-data is read from this activity's own manifest entry. The
 * switch runs on a plain background thread that sleeps, starts the target, sets the result, waits
 * five more seconds and finishes.
 */
package com.melrodor.sdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrodor.sdk.deviceInfo.ICC_Device;
import com.melrodor.sdk.util.ICC_Logger;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends ICC_Activity {
    /**
     * Filled with screen type, then orientation. For example, type X in landscape gives
     * MELRODOR/res/drawable-X/splash_landscape.png.
     */
    public final static String SPLASH_PATH_FORMAT = "MELRODOR/res/drawable-%s/splash_%s.png";

    /**
     * Created on the first refreshSplash and then kept, so a later orientation change swaps the
     * bitmap instead of adding a second view.
     */
    protected ImageView _splashImageView;
    protected String _splashOrientation;
    /**
     * Worked out once in onCreate; onConfigurationChanged updates only the orientation.
     */
    protected String _splashScreenType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every orientation but landscape, including undefined, maps to portrait.
        _splashOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
        _splashScreenType = new ICC_Device(this).getScreenType();
        // In internal mode the fields above are still filled, but no background, image or timed
        // switch is set up.
        if (getIsInternal())
            return;
        // background_color must be stored as integer meta-data; a missing key or one of another
        // type falls back to white.
        getWindow().setBackgroundDrawable(new ColorDrawable(optMetaDataInt("background_color", Color.WHITE)));
        refreshSplash();
        delaySwitchActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        _splashOrientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
        if (getIsInternal())
            return;
        refreshSplash();
    }

    private void refreshSplash() {
        String imgPath = String.format(SPLASH_PATH_FORMAT, _splashScreenType, _splashOrientation);

        if (_splashImageView == null) {
            _splashImageView = new ImageView(this);
            _splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            _splashImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // _stage is inherited from ICC_Activity; the view is added to it only once.
            _stage.addView(_splashImageView);
        }

        Bitmap bm = getImageFromAssets(imgPath);
        // A missing or undecodable image leaves the previous bitmap in place, or an empty view
        // over the background colour on the first call.
        if (bm == null)
            return;
        _splashImageView.setImageBitmap(bm);
    }


    /**
     * Loading images from assets folder.
     *
     * @param fileName Image file path
     * @return Return Bitmap object if found, otherwise null.
     */
    private Bitmap getImageFromAssets(String fileName) {
        AssetManager am = getResources().getAssets();
        InputStream is = null;
        Bitmap image = null;
        try {
            is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
        } catch (IOException ex) {
            // AssetManager.open throws IOException for a missing path, so this method returns null
            // instead of throwing.
            ICC_Logger.warn(String.format("Asset %s not found", fileName));
        } finally {
            if (is != null) {
                // A failed close is ignored because the bitmap has already been decoded.
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return image;
    }

    public void delaySwitchActivity() {
        String clzName = getMetaDataString("start_activity");
        Class<?> startClz = null;
        // Both this check and the class lookup below throw, which aborts onCreate before any
        // switch is scheduled.
        if (TextUtils.isEmpty(clzName))
            throw new RuntimeException("Manifest main activity not declare start_activity");
        try {
            startClz = Class.forName(clzName);
        } catch (Exception e) {
            throw new RuntimeException(String.format("%s not found.", clzName));
        }

        int splashTime = optMetaDataInt("duration_seconds", 3);
        // With the default of 3 seconds this gives 3000 ms; multiplying by 1000L does the math in
        // long.
        long millis = splashTime * 1000L;

        ICC_Logger.info(String.format("Start %s on %d milliseconds after", clzName, millis));

        delaySwitchActivity(startClz, millis);
    }

    public String getMetaDataString(String name){
        try{
            PackageManager pm = getPackageManager();
            ActivityInfo info = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            // If the activity has no meta-data bundle, the resulting NullPointerException is
            // caught and null is returned, as for a missing key.
            return info.metaData.getString(name);
        }catch (Exception e){
            return null;
        }
    }

    public int optMetaDataInt(String name, int defVal) {
        try{
            PackageManager pm = getPackageManager();
            ActivityInfo info = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            // Bundle.getInt also returns defVal when the key holds a value that is not an int.
            return info.metaData.getInt(name, defVal);
        }catch (Exception e){
            return defVal;
        }
    }

    public void delaySwitchActivity(final Class<?> cls, final long time) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the target is not started, but the result is
                    // still set and the splash still finishes.
                    Thread.sleep(time);
                    Intent intent = new Intent(getApplicationContext(), cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);

                try {
                    // Leaves the splash alive behind the started activity for five more seconds
                    // before finishing it.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }.start();
    }
}
