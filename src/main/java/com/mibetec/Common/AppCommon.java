/*
 * Gathers what the screens share: static getters that build the backend's URLs from one server
 * root, and static readers of the default shared preferences for the login and the sound setting.
 * It also holds a network check, toasts, a helper that saves an ImageView's bitmap as a file, and
 * four slide animations built by one helper. An instance holds a Context and one reusable progress
 * dialog, so showDialog, hideDialog and dismissDialog must be called on the same AppCommon.
 */
package com.mibetec.Common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.model.LoginUserObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Settings and helpers shared by the screens: the backend's addresses, the stored login and sound
 * setting, the network state, dialogs, toasts and the flipper animations.
 */
public class AppCommon {

    public static final String SERVER_NO_RESPONSE = "Server is not responding. Please try again later.";
    public static final String NETWORK_UNAVAILABLE = "Data connection is not available.";
    public static final String LOGIN_FOR_SUPPORT = "Please login to support this issue";
    public static final String LOGIN_FOR_INVITE = "Please login to invite your neighbours";

    /**
     * The backend on this machine (the stand-in in stubs/ listens there).
     */
    private static final String SERVER = "http://127.0.0.1:8089/";

    private final Context context;
    private ProgressDialog progressDialog;

    public AppCommon(Context context) {
        this.context = context;
    }

    /**
     * Every backend address is SERVER plus one path part; getURL gives the base for the service
     * calls, to which callers append the call name and its parameters.
     */
    public static String getURL() {
        return SERVER + "service/";
    }

    public static String getUserPhotoURL() {
        return SERVER + "photos/";
    }

    public static String getImageURL() {
        return SERVER + "images/";
    }

    public static String getResolveImageURL() {
        return SERVER + "resolved/";
    }

    public static String getSharePageURL() {
        return SERVER + "share/";
    }

    /**
     * This is an asset path, to be loaded with Typeface.createFromAsset.
     */
    public static String getIconFont() {
        return "fonts/icomoon.ttf";
    }

    public void showDialog(String message) {
        // The dialog is made once per instance and reused, so a second showDialog only changes the
        // message of the one already shown. It can't be cancelled by back or an outside tap, so
        // hideDialog or dismissDialog has to be called.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideDialog() {
        // Does nothing when no dialog was made or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissDialog() {
        hideDialog();
        // Dropping the reference makes the next showDialog build a fresh dialog.
        progressDialog = null;
    }

    public void showAlert(String title, String message) {
        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The login is stored by the login and registration screens as the citizen's JSON record.
     */
    public static boolean isLogin(Context context) {
        // Only the key's presence counts, whatever value is stored under it.
        return PreferenceManager.getDefaultSharedPreferences(context).contains("login");
    }

    public static LoginUserObject getLoginPrefData(Context context) {
        // With no stored login, the empty JSON object "{}" parses into a LoginUserObject whose
        // fields keep their defaults, not into null.
        String login = PreferenceManager.getDefaultSharedPreferences(context).getString("login", "{}");
        return new Gson().fromJson(login, LoginUserObject.class);
    }

    public static boolean isNetworkAvailability(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network or when it is still connecting.
        return info != null && info.isConnected();
    }

    /**
     * "true" or "false", as the dashboard menu stores it; sounds are on until switched off.
     */
    public static String isSoundEnable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("sound", "true");
    }

    public static void showCustomToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Writes the view's bitmap to a file and returns its Uri, or null when the view shows none.
     */
    public static Uri getLocalBitmapUri(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        File dir = imageView.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp gives each saved image its own name, so earlier shares aren't
        // overwritten.
        File file = new File(dir, "share_image_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            // A write failure yields null, the same result as a view without a bitmap.
            return null;
        }
    }

    public static Animation inFromRightAnimation() {
        return slide(1.0f, 0.0f);
    }

    public static Animation outToLeftAnimation() {
        return slide(0.0f, -1.0f);
    }

    public static Animation inFromLeftAnimation() {
        return slide(-1.0f, 0.0f);
    }

    public static Animation outToRightAnimation() {
        return slide(0.0f, 1.0f);
    }

    /**
     * Positions are fractions of the parent's width: 1.0 is one full parent width to the right,
     * -1.0 one width to the left, and 0.0 the resting place. So inFromRight moves from just past
     * the right edge into view. The vertical offset stays 0, and each slide lasts 350 ms, speeding
     * up as it goes.
     */
    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(350);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
}
