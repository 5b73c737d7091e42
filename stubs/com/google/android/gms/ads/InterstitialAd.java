// Plain stand-in for the Google AdMob ad service (not available here): only used as a field type.
package com.google.android.gms.ads;

public class InterstitialAd {
}
