// Stand-in for the ad SDK's interstitial ad: PictureActivity only declares a field of this type.
package com.google.ads;

public class InterstitialAd {
}
