package com.mibetec.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers a complaint to other apps through the system chooser: the text with its link, and the
 * image when there is one.
 */
public class ShareHelper {

    private final Context context;
    private final String subject;
    private final String body;
    private final Uri imageUri;

    /**
     * The body already ends with the link; the link and the web copy of the image are for apps
     * that build a preview, which this chooser leaves to them.
     */
    public ShareHelper(Context context, String subject, String body, Uri imageUri, Uri link, Uri fbImage) {
        this.context = context;
        this.subject = subject;
        this.body = body;
        this.imageUri = imageUri;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        context.startActivity(Intent.createChooser(intent, "Share this complaint"));
    }
}
