// Stand-in for the Google Mobile Ads SDK load error type.
package com.google.android.gms.ads;

public class LoadAdError {
}
