package com.selrelor.app.wallpaper.utility;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shares a text as ACTION_SEND text/plain: 'W' to WhatsApp, 'F' to Facebook, 'T' to Twitter, and
 * 'A' (or any other code) through the chooser.
 */
public class ShareTextMessage {
    private final Context context;
    private final String text;
    private final char app;

    public ShareTextMessage(Context context, String text, char app) {
        this.context = context;
        this.text = text;
        this.app = app;
    }

    /**
     * Sends intent to the app that the code names, 'I' being Instagram, or through the chooser.
     * An app that is not installed gets a toast instead of the intent.
     */
    public static void send(Context context, Intent intent, char app) {
        String packageName;
        switch (app) {
            case 'W':
                packageName = "com.whatsapp";
                break;
            case 'F':
                packageName = "com.facebook.katana";
                break;
            case 'T':
                packageName = "com.twitter.android";
                break;
            case 'I':
                packageName = "com.instagram.android";
                break;
            default:
                context.startActivity(Intent.createChooser(intent, "Share via"));
                return;
        }
        if (FacebookInstalled.isPackageInstalled(context, packageName)) {
            intent.setPackage(packageName);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "This app is not installed", Toast.LENGTH_LONG).show();
        }
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        send(context, intent, app);
    }
}
