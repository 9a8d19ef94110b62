/*
 * Tests of the settings screen, the auto-wallpaper interval dialog, the background wallpaper
 * worker, the live wallpaper engine and the push-message service. The settings tests open
 * SettingsActivity and click the auto_wallpaper preference to raise the settings_dialog fragment.
 * They then pick a spinner position, press set, and read back what SharedPreferenceUtility and
 * WorkManager hold. The service tests seed favourites into the database, or image files into the
 * app's downloads folder, and check which image is set or drawn and the index saved after it.
 */
package evtanor.ronaldowallpapers

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.widget.Button
import android.widget.Spinner
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import evtanor.ronaldowallpapers.database.WallpaperDatabase
import evtanor.ronaldowallpapers.dialog.SettingsDialog
import evtanor.ronaldowallpapers.service.AutoWallpaperService
import evtanor.ronaldowallpapers.service.FcmService
import evtanor.ronaldowallpapers.service.LiveWallpaperService
import evtanor.ronaldowallpapers.ui.main.settings.SettingsActivity
import evtanor.ronaldowallpapers.utility.SharedPreferenceUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.Executors

class SettingsAndServicesTest : HostTest() {
    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /** Picks the spinner item in the dialog and sets it. */
    private fun setInterval(dialog: SettingsDialog, position: Int) {
        dialog.requireView().findViewById<Spinner>(R.id.spinner).setSelection(position)
        // setSelection takes effect at the spinner's next layout, so this waits until the position
        // reads back before set is pressed.
        waitUntil { dialog.requireView().findViewById<Spinner>(R.id.spinner).selectedItemPosition == position }
        dialog.requireView().findViewById<Button>(R.id.set).performClick()
    }

    private fun openDialog(activity: SettingsActivity): SettingsDialog {
        // single() fails the test unless the activity holds exactly one preference fragment.
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        screen.findPreference<Preference>("auto_wallpaper")!!.performClick()
        // requireView throws while the fragment has no view, so this waits for the dialog's view
        // before setInterval uses it.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("settings_dialog")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("settings_dialog") as SettingsDialog
    }

    @Test
    fun settingsShowTheSwitchAndTheEntryThatOpensTheDialog() {
        val activity = settings()
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        assertTrue(screen.findPreference<SwitchPreferenceCompat>("notification")!!.isChecked)
        openDialog(activity)
    }

    @Test
    fun settingAnIntervalSavesItAndEnqueuesOnePeriodicWork() {
        val activity = settings()
        setInterval(openDialog(activity), 1)
        // The second setting must replace the work queued by the first rather than add to it, and
        // its value is the one that stays saved.
        setInterval(openDialog(activity), 3)
        // Position 3 is saved as 360 minutes, that is six hours.
        assertEquals(360L, SharedPreferenceUtility.loadPeriod(app))
        assertEquals(true, SharedPreferenceUtility.loadToggle(app))
        // WorkManager tags each request with its worker's class name, so this finds every
        // AutoWallpaperService request.
        val works = WorkManager.getInstance(app).getWorkInfosByTag(AutoWallpaperService::class.java.name).get()
        // Cancelled and finished requests are left out, so this checks that exactly one is still
        // pending or running.
        assertEquals(1, works.count { !it.state.isFinished })
    }

    @Test
    fun intervalsAreMinutesHoursInEitherCaseAndDays() {
        val activity = settings()
        // Positions 0, 2, 4 and 6 map to 15 minutes, 180 (3 hours), 720 (12 hours) and 4320 (3
        // days), so minutes, hours and days are each checked.
        for ((position, minutes) in listOf(0 to 15L, 2 to 180L, 4 to 720L, 6 to 4320L)) {
            setInterval(openDialog(activity), position)
            assertEquals(minutes, SharedPreferenceUtility.loadPeriod(app))
        }
    }

    @Test
    fun autoWallpaperSetsTheFavouritesInTurnAndWraps() {
        // The inserts run on another thread and get() blocks until they finish, so both rows exist
        // before the first work request runs.
        Executors.newSingleThreadExecutor().submit {
            val dao = WallpaperDatabase.getDatabase(app).wallpaperDao()
            for (id in listOf(1, 9)) dao.insert(wallpaper(id))
        }.get()
        // With favourites 1 and 9, the first run sets the one at index 1 and the second wraps back
        // to index 0. green says whether pixel (5, 5) of the set wallpaper should have a green
        // channel above 200, which tells the two images apart.
        for ((index, green) in listOf(1 to false, 0 to true)) {
            val work = OneTimeWorkRequestBuilder<AutoWallpaperService>().build()
            WorkManager.getInstance(app).enqueue(work)
            // The state is polled until it is finished, so the SUCCEEDED check below does not race
            // a running worker.
            waitUntil { WorkManager.getInstance(app).getWorkInfoById(work.id).get().state.isFinished }
            assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.id).get().state)
            val pixel = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!.getPixel(5, 5)
            assertEquals(green, Color.green(pixel) > 200)
            assertEquals(index, SharedPreferenceUtility.loadIdForAutoWallpaperService(app))
        }
    }

    @Test
    fun liveWallpaperWaitsForASavedImageThenDrawsTheNext() {
        val folder = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        // onCreateEngine is called directly, so frames are drawn only when the test calls
        // drawFrame.
        val engine = Robolectric.setupService(LiveWallpaperService::class.java).onCreateEngine() as LiveWallpaperService.WallpaperEngine
        // Drawing before any image is in the folder must return without an exception.
        engine.drawFrame()
        for (name in listOf("w01.jpg", "w09.jpg")) File("stubs/server/media/wallpapers/$name").copyTo(File(folder, name))
        // Index below refers to this listing, whose order the file system decides, not to the
        // order of the names copied above.
        val files = folder.listFiles()!!
        // As with the worker, the saved index goes to 1 and then wraps to 0. Each frame's pixel
        // must match the file at that index.
        for (index in listOf(1, 0)) {
            engine.drawFrame()
            assertEquals(index, SharedPreferenceUtility.loadIdForAutoWallpaperService(app))
            assertEquals(BitmapFactory.decodeFile(files[index].path).getPixel(5, 5), engine.bitmap.getPixel(5, 5))
        }
    }

    @Test
    fun pushMessagesReachTheAppsService() {
        // This is the action the messaging SDK sends. The query checks that exactly one service in
        // this package takes it and that it is FcmService.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val found = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
        assertEquals(FcmService::class.java.name, found)
        // An empty message only checks that the service handles it without throwing.
        Robolectric.setupService(FcmService::class.java).onMessageReceived(RemoteMessage())
    }
}
