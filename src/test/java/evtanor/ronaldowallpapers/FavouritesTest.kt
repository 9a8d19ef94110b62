/*
 * Checks favourites end to end: repository counts, the favourites tab of MainActivity and the
 * viewer's checkbox. Each database call goes through offMain, which builds a repository on the
 * shared database inside a new single-thread executor and blocks until it returns. UI checks poll
 * with waitUntil because Room's LiveData, list diffing and image loading finish on other threads.
 */
package evtanor.ronaldowallpapers

import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.CheckBox
import androidx.viewpager2.widget.ViewPager2
import evtanor.ronaldowallpapers.database.WallpaperDatabase
import evtanor.ronaldowallpapers.database.WallpaperDatabaseRepository
import evtanor.ronaldowallpapers.ui.fullscreen.FullScreenActivity
import evtanor.ronaldowallpapers.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.Executors

class FavouritesTest : HostTest() {
    /** Room refuses the main thread, which is the test's. */
    private fun <T> offMain(block: (WallpaperDatabaseRepository) -> T): T = Executors.newSingleThreadExecutor().submit<T> {
        block(WallpaperDatabaseRepository(WallpaperDatabase.getDatabase(app).wallpaperDao()))
    }.get()

    @Test
    fun countFollowsInsertAndDelete() {
        // Two inserts of one id leave a single row, as the DAO replaces on conflict; an id never
        // inserted counts 0.
        offMain { it.insert(wallpaper(3)); it.insert(wallpaper(3)) }
        assertEquals(1, offMain { it.count(wallpaper(3)) })
        assertEquals(0, offMain { it.count(wallpaper(4)) })
        offMain { it.delete(wallpaper(3)) }
        assertEquals(0, offMain { it.count(wallpaper(3)) })
    }

    @Test
    fun favouriteTabShowsTheStoredOnesLive() {
        offMain { it.insert(wallpaper(4)); it.insert(wallpaper(7)) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = tab(activity, 3)
        // Position 3 must be the favourites tab. Both stored rows have to be in the adapter's list
        // and laid out as two children before a click can hit one.
        waitUntil { shown(grid).map { it.id } == listOf(4, 7) && grid.childCount == 2 }

        // The second child must open the viewer at position 1, its index in the list the grid
        // shows.
        grid.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("position", -1))

        offMain { it.delete(wallpaper(4)) }
        waitUntil { shown(grid).map { it.id } == listOf(7) }
    }

    @Test
    fun favouriteBoxStoresKeepsTheImageAndShowsTheStateOfEachPage() {
        val activity = viewer().get()
        val box = activity.findViewById<CheckBox>(R.id.checkbox2)
        val kept = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "w05.jpg")
        waitUntil { activity.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount == 2 }
        assertFalse(box.isChecked)

        box.performClick()
        waitUntil { offMain { it.count(wallpaper(5)) } == 1 && kept.length() > 0 }

        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        // Page 1 is wallpaper 9, which is not stored, so the box must clear; returning to page 0
        // must check it again.
        pager.currentItem = 1
        waitUntil { !box.isChecked }
        pager.currentItem = 0
        waitUntil { box.isChecked }

        box.performClick()
        waitUntil { offMain { it.count(wallpaper(5)) } == 0 }
    }

    @Test
    fun swipingOntoAFavouriteKeepsThatPagesImage() {
        offMain { it.insert(wallpaper(9)) }
        val activity = viewer().get()
        val kept = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "w09.jpg")
        waitUntil { runCatching { activity.mBitmap }.isSuccess }
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil { kept.length() > 0 }
        val served = BitmapFactory.decodeFile("stubs/server/media/wallpapers/w09.jpg")
        // Comparing one pixel with the server's file shows the kept copy is wallpaper 9's image
        // rather than the first page's.
        assertEquals(served.getPixel(5, 5), BitmapFactory.decodeFile(kept.path).getPixel(5, 5))
    }
}
