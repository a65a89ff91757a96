// Stand-in for the Google Mobile Ads SDK native ad view, only as a type.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAdView {
}
