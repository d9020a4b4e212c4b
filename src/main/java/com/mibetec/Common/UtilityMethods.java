package com.mibetec.Common;

import android.graphics.Bitmap;

public class UtilityMethods {

    /**
     * "ASHA RAO" and "asha rao" both become "Asha rao".
     */
    public static String getSentencecaseString(String text) {
        // null and "" come back unchanged.
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /**
     * Scales the bitmap so its longer side is maxSize, keeping its proportions.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float ratio = (float) width / (float) height;
        // For example, 4000x3000 with maxSize 800 has ratio 1.33, so it becomes 800x600, and
        // 3000x4000 becomes 600x800. Square images take the else branch, and smaller images are
        // scaled up.
        if (ratio > 1) {
            width = maxSize;
            height = Math.round(maxSize / ratio);
        } else {
            height = maxSize;
            width = Math.round(maxSize * ratio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
