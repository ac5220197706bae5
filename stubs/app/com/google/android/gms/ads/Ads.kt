// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the
// activities call, with no network. loadAd makes the interstitial loaded; show() makes it unloaded;
// each logs what it did.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) {
        listener()
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class InterstitialAd(val context: Context) {
    var adUnitId: String? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        Log.i("Ads", "Interstitial $adUnitId loaded")
        // Loading here is immediate and always succeeds, whereas the SDK loads asynchronously and
        // can fail.
        isLoaded = true
    }

    fun show() {
        Log.i("Ads", "Interstitial $adUnitId shown")
        isLoaded = false
    }
}
