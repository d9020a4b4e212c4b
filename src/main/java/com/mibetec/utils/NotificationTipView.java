/*
 * Shows a temporary message bar inside a container supplied by the caller and removes it after a
 * set time. The constructor inflates the tip layout into this view, adds the view to the container
 * aligned to the bottom, starts a countdown and sets the text. When the countdown finishes, the
 * view fades out and detaches itself. Attaching to the window installs a slide-up layout animation
 * on its own children. The public static strings are message texts for callers, and their brace
 * tokens are drawn as icons by IconTextView.
 */
package com.mibetec.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mibetec.BMCSanjogV2.R;
import com.joanzapata.iconify.widget.IconTextView;

public class NotificationTipView  extends LinearLayout {

    private IconTextView txtMessage;
    /**
     * Points to this view while it is shown and is cleared after removal. The fade-out listener
     * uses it to detach the view.
     */
    private NotificationTipView tipView;
    private ViewGroup container;
    private static NotificationTipView instance;

    public static String INTERNET_UNAVAILABLE = "{fa-cloud-download 20sp} Data Connection is not available";
    public static String INTERNET_CONNECTION = "{fa-cloud-download 20sp} Please check your internet connection";
    public static String SERVER_ERROR = "{fa-exclamation-triangle 20sp} Server is not responding. please try again later.";
    public static String OUT_SIDE = "Out side BMC Area";
    public static String LOGIN_CANCEL = "{fa-ban 20sp} Login cancel by user.";
    public static String BACK_AGAIN = "Please click BACK again to exit.";
    public static String MOB_NO_VALIDATION = "Enter your mobile number.";
    public static String MOB_NO_LENGTH = "Enter a 10 digit mobile number.";
    public static String FACEBOOK_ERROR = "{fa-exclamation-triangle 20sp} Facebook login has come problem.Please try after sometimes.";
    public static String NAME_VALID = "Please enter your name";
    public static String MOB_VALID = "Please enter your mobile number";
    public static String EMAIL_VALID = "Please enter your email id";
    public static String ADDRS_VALID = "Please enter a valid email id";
    public static String AREA_VALID = "Please enter your area";
    public static String IMAGE_PICK = "You haven't picked Image";
    public static String IMAGE_ERROR = "Something went wrong";
    public static String LOGIN_FOR_SUPPORT = "Please login to support this issue";
    public static String INTERNET_UNAVAILABLE_DRAFT = "{fa-cloud-download 20sp} Data Connection is not available.You can save your complaint in draft";


    private Boolean isActive = false;

    public NotificationTipView(Context context, ViewGroup container, int duration,String txt) {
        super(context);

        // tipView starts null on a new object, so every construction inflates and shows a tip.
        if (tipView == null) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.tooltip_layout, null);

            txtMessage = (IconTextView) view.findViewById(R.id.tip_text);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(view, params);
            // showAt must run before setDuration because it stores the container that the timer's
            // removal later detaches from.
            showAt(container);
            setDuration(duration);
            setText(txt);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored and the raw value 50 is passed straight through as
        // the height measure spec. Width follows the parent.
        super.onMeasure(widthMeasureSpec, 50);
    }

    private void showAt(ViewGroup container) {
        this.container = container;
        tipView = this;
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom rule takes effect only when the container is a RelativeLayout.
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.container.addView(tipView, relativeParams);
        isActive = true;
    }

    // Removes the tip once the given duration has elapsed
    private void setDuration(int duration) {
        // duration is in milliseconds, and onTick does nothing, so only onFinish matters. A
        // duration of 3000 removes the tip about 3 s after construction, plus the fade.
        new CountDownTimer(duration, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                removeView();
            }
        }.start();
    }

    private void removeView() {
        // Fades out, then detaches from the container once the animation ends and clears tipView.
        tipView.animate().translationY(-1).alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        container.removeView(tipView);
                        tipView = null;
                    }
                });
    }

    public void setText(String txt) {
        // txtMessage comes from the inflated layout, so this works only after the constructor has
        // inflated it.
        txtMessage.setText(txt);
    }


    public void setLayoutAnim_slidedown(ViewGroup panel, Context ctx) {

        AnimationSet set = new AnimationSet(true);

        // Moves each child from one own height above its final spot down into place, which gives a
        // slide down.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        set.addAnimation(animation);

        // The 0.25 delay staggers each child's start by a quarter of the 800 ms animation, so
        // children start 200 ms apart.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        panel.setLayoutAnimation(controller);

    }

    public void setLayoutAnim_slideup(ViewGroup panel, Context ctx) {

        AnimationSet set = new AnimationSet(true);

        // Starts each child one own height below its final spot and moves it up into place.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        panel.setLayoutAnimation(controller);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The slide-up runs the next time this view lays out its children. With the single
        // inflated child, the stagger has no effect.
        setLayoutAnim_slideup(this, getContext());
    }



}
