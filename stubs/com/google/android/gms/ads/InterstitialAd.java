package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' interstitial ad, an ad service: the app only declares a field of this type. */
public class InterstitialAd {
}
