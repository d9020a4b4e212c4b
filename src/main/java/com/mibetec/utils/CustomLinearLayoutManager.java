package com.mibetec.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The change agents' list layout: a vertical LinearLayoutManager.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
