package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' banner view, an ad service: the app only declares a field of this type. */
public class AdView {
}
