/*
 * Runs the app's launcher screen against a PromoServer filled from the promos file and prints what
 * the screen shows. Without an inline executor the app's requests run in the background, so the
 * run polls until two dialogs appear or about five seconds pass, stops the server, then prints
 * each view's place and size and each dialog's title, message and buttons.
 */
package com.welsatia.drumset;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import promo.PromoServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part: runs the promo tool stand-in, starts the manifest's launcher activity on an
 * 800x480 landscape screen (robolectric.properties) and prints what the screen shows.
 * Not a test; run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The setting that points the app's promo tool URLs at the stand-in, keeping each query. */
    static void pointAppAt(String address) {
        // The pattern takes the scheme and host, with any port, up to the first slash, so only
        // path and query survive; the new address matches the pattern too, so a later call
        // replaces it again.
        Globals.updateCheckURL = Globals.updateCheckURL.replaceFirst("^[a-z]+://[^/]+", address);
        Globals.startBoxURL = Globals.startBoxURL.replaceFirst("^[a-z]+://[^/]+", address);
        Globals.exitBoxURL = Globals.exitBoxURL.replaceFirst("^[a-z]+://[^/]+", address);
    }

    @Test
    public void start() throws Exception {
        PromoServer server = new PromoServer(PromoServer.load("stubs/promo/promos.properties"), 0);
        pointAppAt(server.address());
        Context context = RuntimeEnvironment.getApplication();
        // The activity class comes from the launcher intent, so whichever screen the manifest
        // marks as launcher is started.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The update check and the promo ask the tool in the background; their dialogs come after.
        for (int i = 0; i < 50 && ShadowDialog.getShownDialogs().size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(screen.getMainLooper()).idle();
        }
        server.stop();
        ViewGroup root = screen.findViewById(android.R.id.content);
        System.out.println(screen.getLocalClassName() + " on " + root.getWidth() + "x" + root.getHeight());
        print((ViewGroup) root.getChildAt(0));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("Dialog \"" + shadowOf(alert).getTitle() + "\": " + shadowOf(alert).getMessage()
                    + " [" + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
    }

    private static void print(ViewGroup screen) {
        for (int i = 0; i < screen.getChildCount(); i++) {
            View view = screen.getChildAt(i);
            // Pads are told apart only by being ImageViews; buttons print their text, other views
            // their class name.
            String what = view instanceof ImageView ? "Pad" : view instanceof Button ? "Button \"" + ((TextView) view).getText() + "\"" : view.getClass().getSimpleName();
            System.out.println(what + " at " + view.getLeft() + "," + view.getTop() + " size " + view.getWidth() + "x" + view.getHeight());
        }
    }
}
