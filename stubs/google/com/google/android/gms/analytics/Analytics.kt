// Stand-in for Google Analytics (it needs Google Play services and Google's servers): hits go nowhere.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {
    fun newTracker(trackingId: String) = Tracker()

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = GoogleAnalytics()
    }
}

class Tracker internal constructor() {
    fun setScreenName(screenName: String?) {}

    fun send(params: Map<String, String>) {}
}

class HitBuilders {
    class ScreenViewBuilder {
        fun build(): Map<String, String> = emptyMap()
    }
}
