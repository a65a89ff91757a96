/*
 * Runs the app's start screen: it settles ad consent, asks for runtime permissions, reads a link
 * from Firebase Remote Config, preloads an AdMob interstitial and wires the start, share, rate and
 * privacy buttons. onCreate does all of this in a fixed order. On the consent path goToMain waits
 * for the consent callback, and on every other path it is called at once. A tap on the start
 * controls shows the interstitial if it is loaded, and both the ad's close and the no-ad branch
 * open SetGenderActivity. The one-time notice flag is kept in the "sp" preferences and the consent
 * flag in "consentpreff".
 */
package com.ixlefen.ixlefen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.appodeal.ads.InterstitialCallbacks;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixlefen.ixlefen.makeConnection.SaveSharedPrefrence;
import com.ixlefen.ixlefen.utils.PreferencesSettings;

import saschpe.android.customtabs.CustomTabsHelper;
import saschpe.android.customtabs.WebViewFallback;

/**
 * The fields are public and most are assigned in onCreate, so they are null until it runs, and the
 * listeners and helpers below rely on that setup having finished.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, before goToMain, get_STRING, save_STRING and notice_dialog
     * use it, so none of them may be called earlier.
     */
    public Context appContext;

    /**
     * Static, so every instance shares one value, and it outlives a recreated activity. It starts
     * null, and the fetch listener in fetchWebLink sets it.
     */
    public static String webLink;
    public AdLoader adLoader;
    public InterstitialAd interstitialAd;
    public SaveSharedPrefrence prefHelper;
    public LinearLayout mainLayout, backgroundLayout;
    public ImageView startImage, shareImage, rateImage, ppImage, logoImage;
    /**
     * Set from isStoreVersion in onCreate, and it picks which privacy link the privacy button
     * opens. Since isStoreVersion returns true, the privacy_play link is the one opened.
     */
    public static boolean isfromplay = false;

    public FrameLayout flNativeAds;
    public UnifiedNativeAdView nativeAdView;

    public Dialog noticeDialog;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Seconds passed to the Remote Config fetch, so 43200 is twelve hours. getCacheExpiration
     * overwrites it with 0 in developer mode, and the field then stays 0.
     */
    public long cacheExpiration = 43200;

    public ConsentSDK consentSdk;

    /**
     * Builds the consent helper from the privacy link and publisher ID string resources. onCreate
     * calls this before checkConsent, which needs consentSdk to be set.
     */
    public final void initConsentSdk(){
        consentSdk = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.admob_publisher_id))
                .build();
    }

    /**
     * Starts an asynchronous fetch and returns webLink as it stands when called, not the fetched
     * value. The listener is tied to the given activity's lifecycle and sets webLink later. The
     * context must be an Activity because of the cast.
     */
    public String fetchWebLink(Context context) {

        remoteConfig.fetch(getCacheExpiration())
                .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values take effect only when the fetch succeeds. On failure
                            // the read below still runs and returns the active or default value.
                            remoteConfig.activateFetched();
                        }
                        webLink = remoteConfig.getString("qweb");

                        Log.d("web", "Link is " + webLink);

                    }
                });

        return webLink;
    }

    /**
     * Returns 0 in developer mode, so each fetch goes to the server. onCreate turns developer mode
     * off, so there the 43200 default is returned.
     */
    public long getCacheExpiration() {
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        return cacheExpiration;
    }

    /**
     * Reads key from the private "sp" file and returns valor when the key is absent. save_STRING
     * writes to the same file.
     */
    public String get_STRING(String key, String valor) {

        SharedPreferences savedata;
        savedata = appContext.getSharedPreferences("sp",
                MODE_PRIVATE);

        return savedata.getString(key, valor);
    }

    /**
     * Only requests runtime permissions: on API 21 and up it checks ten permissions and, if any
     * one is missing, asks for all ten at once with request code 1. Below API 21 it does nothing.
     */
    public void goToMain() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            boolean hasPermissionInternet = (ContextCompat.checkSelfPermission(appContext, Manifest.permission.INTERNET)
                    == PackageManager.PERMISSION_GRANTED);
            boolean hasPermissionInternetState = (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE)
                    == PackageManager.PERMISSION_GRANTED);
            boolean hasPermissionCamera = (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED);
            boolean hasPermissionNet = (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CHANGE_NETWORK_STATE)
                    == PackageManager.PERMISSION_GRANTED);
            boolean hasPermissionAudio = (ContextCompat.checkSelfPermission(appContext, Manifest.permission.MODIFY_AUDIO_SETTINGS)
                    == PackageManager.PERMISSION_GRANTED);
            boolean RECORD_AUDIO = (ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED);
            boolean BLUETOOTH = (ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH)
                    == PackageManager.PERMISSION_GRANTED);
            boolean WRITE_EXTERNAL_STORAGE = (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
            boolean CAPTURE_VIDEO_OUTPUT = (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAPTURE_VIDEO_OUTPUT)
                    == PackageManager.PERMISSION_GRANTED);
            boolean READ_EXTERNAL_STORAGE = (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
            // The request array holds the same ten permissions as these checks, so a permission
            // added here must be added to both lists.
            if (!hasPermissionInternet || !hasPermissionInternetState || !hasPermissionCamera || !hasPermissionNet || !hasPermissionAudio || !RECORD_AUDIO || !BLUETOOTH || !WRITE_EXTERNAL_STORAGE || !CAPTURE_VIDEO_OUTPUT || !READ_EXTERNAL_STORAGE) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.CHANGE_NETWORK_STATE,
                                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.INTERNET,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.CAPTURE_VIDEO_OUTPUT,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        1);
            }
        }
    }

    /**
     * Returns true for any context, which makes isfromplay true in onCreate.
     */
    public static boolean isStoreVersion(Context context) {
        return true;
    }

    /**
     * Returns false until setPref has stored isDone, so the consent flow is considered on every
     * launch until its callback has run once.
     */
    public boolean isConsentDone() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        return preferences.getBoolean("isDone", false);
    }

    public void setPref() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * The window flags and setContentView come first so that findViewById below finds the views.
     * appContext is then set before anything that reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.livevcall_activity_start);

        appContext = this;
        isfromplay = isStoreVersion(this);
        initConsentSdk();
        // Consent is asked only when it is not yet recorded, the device has an active connection
        // and the user is located in the EEA. Every other case calls goToMain at once.
        if (!isConsentDone()){
            //check internet
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            //check europe
            if (isConnected && ConsentSDK.isUserLocationWithinEea(this)){
                consentSdk.checkConsent(new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean userPrefersAdFree) {
                        setPref();
                        // The consent dialog is read from a static field on the builder and
                        // dismissed before permissions are requested, so the two never show
                        // together.
                        Dialog dialog = ConsentSDK.Builder.dialog;
                        dialog.dismiss();
                        goToMain();
                    }
                });

            } else goToMain();
        } else goToMain();

        // Remote config must get its settings and defaults before fetchWebLink, which reads both.
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // The returned value is ignored. webLink is filled in later by the fetch listener.
        fetchWebLink(appContext);

        mainLayout = (LinearLayout) findViewById(R.id.iddj);

        // The completion listener is empty, so onCreate goes on to create and load the
        // interstitial without waiting for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }//onInitializationComplete
        });

        PreferencesSettings.getValuePurchase(getApplicationContext());

            // Created once here, with listeners attached, before the buttons that show it are
            // wired. Its load request is made near the end of onCreate.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_interstital));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it loads, without waiting for a tap, but only while
                    // this screen is in front. Otherwise it stays loaded for the next tap here.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }

                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                // Whether the ad was shown by a tap or by onAdLoaded, closing it is how the user
                // reaches SetGenderActivity.
                @Override
                public void onAdClosed() {
                            Intent i = new Intent(getApplicationContext(), SetGenderActivity.class);
                            startActivity(i);
                }
            });


        //Gender
        prefHelper = new SaveSharedPrefrence();
        prefHelper.getKeyGender(StartActivity.this);

        SharedPreferences sharedPref = getSharedPreferences("mypref", Context.MODE_PRIVATE);

        startImage = (ImageView) findViewById(R.id.start);
        startImage.setVisibility(View.INVISIBLE);

        shareImage = (ImageView) findViewById(R.id.share);
        rateImage = (ImageView) findViewById(R.id.rate);
        ppImage = (ImageView) findViewById(R.id.pp);
         backgroundLayout = (LinearLayout) findViewById(R.id.bg);
        logoImage = (ImageView) findViewById(R.id.logo);
        logoImage.setVisibility(View.GONE);

        PreferencesSettings.getValuePurchase(getApplicationContext());

            // A tap on the main layout does the same as the start image: show a loaded ad,
            // otherwise open SetGenderActivity directly.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent i = new Intent(getApplicationContext(), SetGenderActivity.class);
                        startActivity(i);
                    }
                }
            });

            startImage.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View arg0) {


                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent i = new Intent(getApplicationContext(), SetGenderActivity.class);
                        startActivity(i);
                    }

                }
            });

            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The application ID is appended to the share_msg string, so the shared text
                    // ends with this app's ID.
                    String shareBody = getString(R.string.share_msg) + BuildConfig.APPLICATION_ID;
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(sharingIntent);
                }
            });
            rateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                            Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                            // The package name is appended to the play_store_link string to form
                            // this app's store address.
                            i.setData(Uri.parse(getString(R.string.play_store_link) + appContext.getPackageName()));
                            startActivity(i);
                }
            });
            ppImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!isfromplay) openCustomTab(getString(R.string.privacy_link));
                    else openCustomTab(getString(R.string.privacy_play));
                }
            });

        // The notice shows when the stored value is "false" in any case, or is absent, because the
        // default is "false". Only the dialog's accept image stores "true".
        if (get_STRING("notice", "false").equalsIgnoreCase("false")) {
            notice_dialog();
        }

        // Loads only if no request is in flight and no ad is loaded, so a second request is never
        // stacked on the first.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        startImage.setVisibility(View.INVISIBLE);
        // Sizes scale from a 1080 by 1920 reference with integer division. On a 720 by 1280 screen
        // the start image is 461*720/1080 = 307 by 165*1280/1920 = 110 pixels, and each small
        // button is 154 by 118.
        int width, height;
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startImage.setLayoutParams(new LinearLayout.LayoutParams( (461 * width) / 1080, (165 * height) / 1920));
        // One LayoutParams object is shared by all three buttons, so they always get the same
        // size.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams( (231 * width) / 1080, (177 * height) / 1920);
        shareImage.setLayoutParams(buttonParams);
        rateImage.setLayoutParams(buttonParams);
        ppImage.setLayoutParams(buttonParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferencesSettings.getValuePurchase(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Writes synchronously with commit and returns whether the write succeeded. The notice dialog
     * does not check the result.
     */
    public boolean save_STRING(String name, String valor) {
        SharedPreferences savedata;
        savedata = appContext.getSharedPreferences("sp",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = savedata.edit();
        editor.putString(name, valor);
        return editor.commit();
    }


    /**
     * Opens url in a Custom Tab with the app's toolbar color and a share menu item. The keep-alive
     * extra is added to the intent before it opens, and the WebViewFallback handles devices that
     * have no Custom Tabs provider.
     */
    public void openCustomTab(String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .addDefaultShareMenuItem()
                .setToolbarColor(getResources().getColor(R.color.jambli))
                .setShowTitle(true)
                .build();

        CustomTabsHelper.addKeepAliveExtra(this, customTabsIntent.intent);
        CustomTabsHelper.openCustomTab(
                this,
                customTabsIntent,
                Uri.parse(url),
                new WebViewFallback());
    }

    /**
     * setCancelable(false) blocks back and outside taps, so the accept image is the way out.
     * Accepting dismisses the dialog and stores "notice" as "true", so onCreate skips it on later
     * launches.
     */
    public void notice_dialog() {

        noticeDialog = new Dialog(appContext);
        noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        noticeDialog.setContentView(R.layout.livevcall_notice_lay);
        noticeDialog.setCancelable(false);
        ImageView ok = (ImageView) noticeDialog.findViewById(R.id.iv_accept);
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                noticeDialog.dismiss();
                save_STRING("notice", "true");

            }
        });
        noticeDialog.show();


    }

    /**
     * Exiting takes two back presses within 2000 ms. The first sets exitPending, shows a toast and
     * posts a reset. A second press while the flag is still true does the normal back.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
        } else {
            // toast set exit pending:true
            // thread set exit pending: false after some time
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * Set and cleared on the main thread, because the Handler is created there in onBackPressed
     * and posts its reset to that thread.
     */
    public boolean exitPending = false;

    /**
     * Only the close callback does anything: it opens SetGenderActivity, as the AdMob listener's
     * onAdClosed does.
     */
    public class AppodealInterstitialCallbacks implements InterstitialCallbacks {
        public AppodealInterstitialCallbacks(Activity mainActivity) {
        }

        @Override
        public void onInterstitialLoaded(boolean isPrecache) {
        }

        @Override
        public void onInterstitialFailedToLoad() {
        }

        @Override
        public void onInterstitialShown() {
        }

        @Override
        public void onInterstitialShowFailed() {
        }

        @Override
        public void onInterstitialClicked() {
        }

        @Override
        public void onInterstitialClosed() {
            Intent i = new Intent(getApplicationContext(), SetGenderActivity.class);
            startActivity(i);
        }

        @Override
        public void onInterstitialExpired() {
        }
    }
}
