/*
 * Robolectric tests for the start screen: full-screen scaled layout, requests for missing
 * permissions, and EEA consent ahead of them. They also cover the notice dialog until it is
 * accepted, the remote config link, the interstitial, the share, rate and privacy buttons, double
 * back to exit and the Appodeal close callback. launch and next are shared with CallTest, and next
 * reads the intents Robolectric records for started activities.
 */
package com.ixlefen.ixlefen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Clears what an earlier launch left in static fields before building StartActivity. */
    static StartActivity launch() {
        // Without these resets, a consent dialog or link left by an earlier test could make the
        // null and link checks pass or fail by chance.
        ConsentSDK.Builder.dialog = null;
        StartActivity.webLink = null;
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Sets up the activity that "from" started last, after checking that it is of the given class. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so two calls to next on one
        // activity check two starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An intent with no component, such as a share or view intent, would throw here; those
        // tests read their intent directly instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * w360dp-h640dp at xhdpi, which is density 2, gives a 720 by 1280 pixel screen; the pixel
     * sizes checked below hold for that screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startScreenIsFullScreenAndScaledFromTheDesign() {
        StartActivity activity = launch();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, activity.logoImage.getVisibility());
        assertEquals(307, activity.startImage.getLayoutParams().width);
        assertEquals(110, activity.startImage.getLayoutParams().height);
        for (View button : new View[]{activity.shareImage, activity.rateImage, activity.ppImage}) {
            assertEquals(154, button.getLayoutParams().width);
            assertEquals(118, button.getLayoutParams().height);
        }
    }

    @Test
    public void missingPermissionsAreAllRequestedAndNoneWhenAllAreGranted() {
        // A fresh install has none of the 10 permissions, so all of them are asked for at once
        // under request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(launch()).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(10, request.requestedPermissions.length);

        // Granting them all on the application makes the next launch skip the request entirely.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    /**
     * The de-rDE locale gives country DE, which is in the EEA list that ConsentSDK compares the
     * locale against.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void consentIsAskedOnceInTheEeaBeforePermissions() {
        StartActivity activity = launch();
        Dialog consent = ConsentSDK.Builder.dialog;
        assertTrue(consent.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // button1 is the consent dialog's answer that accepts personalised ads.
        consent.findViewById(android.R.id.button1).performClick();
        assertTrue(activity.isConsentDone());
        assertFalse(consent.isShowing());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // launch nulls the dialog first, so null afterwards means no consent dialog was built on
        // this second start.
        launch();
        assertNull(ConsentSDK.Builder.dialog);
    }

    @Test
    public void noConsentOutsideTheEeaOrOffline() {
        assertEquals(1, shadowOf(launch()).getLastRequestedPermission().requestCode);
        assertNull(ConsentSDK.Builder.dialog);

        // With an EEA locale but no active network, consent is still skipped and permissions are
        // requested directly.
        RuntimeEnvironment.setQualifiers("de-rDE");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(1, shadowOf(launch()).getLastRequestedPermission().requestCode);
        assertNull(ConsentSDK.Builder.dialog);
    }

    @Test
    public void noticeDialogComesBackUntilAccepted() {
        StartActivity first = launch();
        assertTrue(first.noticeDialog.isShowing());
        // Dismissing the notice without accepting saves nothing, so the next launch shows it
        // again.
        first.noticeDialog.dismiss();

        StartActivity second = launch();
        assertTrue(second.noticeDialog.isShowing());
        second.noticeDialog.findViewById(R.id.iv_accept).performClick();
        assertFalse(second.noticeDialog.isShowing());
        // Accepting stores "notice" as "true", which is read back here through get_STRING with
        // "false" as the default.
        assertEquals("true", second.get_STRING("notice", "false"));

        assertNull(launch().noticeDialog);
    }

    @Test
    public void remoteConfigDefaultGivesTheWebLink() {
        launch();
        // launch cleared webLink beforehand, so this value can only come from this launch's remote
        // config default.
        assertEquals("https://example.com/call.mp4", StartActivity.webLink);
    }

    @Test
    public void interstitialShowsAtOnceAndClosingItOpensSetGender() {
        StartActivity activity = launch();
        // The ad posts its load onto the main looper, which setup runs, so by now the ad has
        // loaded and is showing.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The queued intent has no component, so SetGenderActivity has not been started while the
        // ad is up.
        assertNull(shadowOf(activity).peekNextStartedActivity().getComponent());
        // Back closes the ad's dialog. Its onStop reports onAdClosed, and that callback starts
        // SetGenderActivity.
        ad.onBackPressed();
        next(activity, SetGenderActivity.class);

        // Tapped before the ad loads: SetGenderActivity covers this screen, and the ad waits for a tap.
        ActivityController<StartActivity> early = Robolectric.buildActivity(StartActivity.class).create().start().resume();
        early.get().mainLayout.performClick();
        // Pausing and stopping before the looper runs means the ad finishes loading while this
        // screen is covered. It must then stay loaded instead of showing.
        early.pause().stop();
        shadowOf(early.get().getMainLooper()).idle();
        assertTrue(early.get().interstitialAd.isLoaded());
        next(early.get(), SetGenderActivity.class);
    }

    @Test
    public void tapWithNoAdLoadedOpensSetGender() {
        StartActivity activity = launch();
        // InterstitialAd.show clears the loaded flag, so after the ad shown during launch, taps go
        // straight on.
        assertFalse(activity.interstitialAd.isLoaded());
        activity.mainLayout.performClick();
        next(activity, SetGenderActivity.class);
        activity.startImage.performClick();
        next(activity, SetGenderActivity.class);
    }

    @Test
    public void shareSendsTheMessageWithTheApplicationId() {
        StartActivity activity = launch();
        activity.shareImage.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The appended text equals BuildConfig.APPLICATION_ID, so the shared message ends with the
        // app's own id.
        assertEquals(activity.getString(R.string.share_msg) + "com.ixlefen.ixlefen", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePage() {
        StartActivity activity = launch();
        activity.rateImage.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.play_store_link) + "com.ixlefen.ixlefen", intent.getDataString());
    }

    @Test
    public void privacyOpensThePlayPolicyInAWebViewWithoutACustomTabsBrowser() {
        StartActivity activity = launch();
        activity.ppImage.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric has no browser that supports Custom Tabs, so the link falls back to the
        // library's WebViewActivity.
        assertEquals("saschpe.android.customtabs.WebViewActivity", intent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.privacy_play), intent.getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        StartActivity activity = launch();
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Letting just over 2000 ms pass expires the first press, so the next back counts as a
        // first press again. The toast record is reset so that a new toast can be seen.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2001));
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appodealInterstitialClosedOpensSetGender() {
        StartActivity activity = launch();
        // The callbacks class is an inner class and is created through the activity; closing an
        // Appodeal interstitial must also open SetGenderActivity.
        activity.new AppodealInterstitialCallbacks(activity).onInterstitialClosed();
        next(activity, SetGenderActivity.class);
    }
}
