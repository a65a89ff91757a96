// Stand-in for the consent SDK com.ayoubfletcher.consentsdk: with no location server the EEA check uses
// the locale's country, and consent for personalised ads is asked in a local dialog.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Arrays;
import java.util.List;

public class ConsentSDK {
    private static final List<String> EEA = Arrays.asList(("AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT"
            + " LV LT LU MT NL PL PT RO SK SI ES SE IS LI NO").split(" "));
    private final Builder config;

    private ConsentSDK(Builder config) { this.config = config; }

    public static boolean isUserLocationWithinEea(Context context) {
        return EEA.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    /**
     * This stub shows its dialog on every call and whatever the region, and only passes the tapped
     * answer to the callback without storing it, unlike the library, which asks only a user in the
     * EEA whose consent status is still unknown and records the answer.
     */
    public void checkConsent(ConsentCallback callback) {
        Context context = config.context;
        TextView text = new TextView(context);
        text.setText("May we use your data to show you personalised ads?\nPrivacy policy: "
                + config.privacyPolicy);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 48, 48, 48);
        box.addView(text);
        String[] answers = {"Yes, show me relevant ads", "No, I prefer the ad-free version"};
        for (int i = 0; i < answers.length; i++) {
            boolean adFree = i == 1;
            Button button = new Button(context);
            button.setId(adFree ? android.R.id.button2 : android.R.id.button1);
            button.setText(answers[i]);
            button.setOnClickListener(v -> callback.onResult(adFree));
            box.addView(button);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        Builder.dialog = dialog;
        dialog.show();
    }

    public interface ConsentCallback {
        void onResult(boolean userPrefersAdFree);
    }

    public static class Builder {
        public static Dialog dialog;
        private final Context context;
        private String privacyPolicy = "";

        public Builder(Context context) { this.context = context; }
        public Builder addPrivacyPolicy(String url) { privacyPolicy = url; return this; }
        public ConsentSDK build() { return new ConsentSDK(this); }

        // Nothing is logged and there is no consent server, so the tag and the publisher id have no use.
        public Builder addCustomLogTag(String tag) { return this; }
        public Builder addPublisherId(String publisherId) { return this; }
    }
}
