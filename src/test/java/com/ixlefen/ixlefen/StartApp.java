/*
 * Finds the launcher activity through the package manager's launch intent for the app and starts
 * it with Robolectric. It prints the activity, the dialog on top and the permissions requested. It
 * then saves images of the activity and of any dialog still showing.
 */
package com.ixlefen.ixlefen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would, with Robolectric as its host: mvn -B test -Dtest=StartApp.
 * It prints what shows and draws it into target/start-activity.png and target/start-dialog.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixlefen.ixlefen");
        // The class named by the launch intent is loaded and checked to be an Activity; asSubclass
        // throws ClassCastException otherwise.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Started: " + activity);
        System.out.println("Dialog on top: " + (dialog != null && dialog.isShowing() ? dialog : "none"));
        System.out.println("Permissions requested: " + (shadowOf(activity).getLastRequestedPermission() == null ? "none"
                : Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions)));
        draw(activity.getWindow().getDecorView(), "target/start-activity.png");
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), "target/start-dialog.png");
        }
    }

    private static void draw(View view, String file) throws Exception {
        // The bitmap takes the view's laid-out size. createBitmap rejects a width or height of 0,
        // so the view must already have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in NATIVE graphics mode.
        view.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder does not exist, so this needs Maven's build
        // folder to be present.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn: " + file);
    }
}
