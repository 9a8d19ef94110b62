/*
 * Makes light the default theme before any activity starts, and keeps one analytics tracker that
 * is built on the first request.
 */
package evtanor.ronaldowallpapers

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

class Applic : Application() {
    private var tracker: Tracker? = null

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * The app's one analytics tracker, made on first use.
     */
    @Synchronized
    fun getDefaultTracker(): Tracker {
        // The method's lock stops two threads that call it at the same time from each building a
        // tracker.
        if (tracker == null) tracker = GoogleAnalytics.getInstance(this).newTracker("UA-0000000-0")
        return tracker!!
    }
}
