package com.mibetec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.mibetec.BMCSanjogV2.R;

/**
 * A NetworkImageView that draws its loaded image in a circle; the user placeholder shows until an
 * image has loaded.
 */
public class CircularNetworkImageView extends NetworkImageView {

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultImageResId(R.drawable.userimg);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            super.setImageBitmap(null);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bm);
        drawable.setCircular(true);
        setImageDrawable(drawable);
    }
}
