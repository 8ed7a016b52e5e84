// Stand-in for Google Play services' ad request (com.google.android.gms.ads.AdRequest):
// the app only builds an empty one and hands it to AdView.loadAd.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
