// Stand-in for the Google Mobile Ads SDK native ad loader, only as a type.
package com.google.android.gms.ads;

public class AdLoader {
}
