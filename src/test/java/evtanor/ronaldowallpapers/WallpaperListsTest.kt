/*
 * Checks the lists that the app fills from the wallpaper server: the recent and popular grids and
 * the category list in MainActivity's tabs, and one category's grid in CategoryActivity. Each test
 * waits for the expected item count, then compares the ids on screen with an exact list or with
 * the server's own answer. Taps check the intent that is started and its extras.
 */
package evtanor.ronaldowallpapers

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.rest.response.WallpaperResponse
import evtanor.ronaldowallpapers.ui.category.CategoryActivity
import evtanor.ronaldowallpapers.ui.fullscreen.FullScreenActivity
import evtanor.ronaldowallpapers.ui.main.MainActivity
import evtanor.ronaldowallpapers.utility.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

class WallpaperListsTest : HostTest() {
    @Test
    fun recentShowsTheNewestTenThenTheNextPageAndOpensTheTappedOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = tab(activity, 0)
        waitUntil { shown(grid).size == 10 }
        // The first page holds ids 25 down to 16, so the highest id comes first.
        assertEquals((25 downTo 16).toList(), shown(grid).map { it.id })

        // The tapped item's adapter position must reach FullScreenActivity as "position", with the
        // whole shown list as Gson JSON under "wallpaperList".
        grid.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, intent.component!!.className)
        assertEquals(3, intent.getIntExtra("position", -1))
        assertEquals(shown(grid), Gson().fromJson(intent.getStringExtra("wallpaperList"), Array<Wallpaper>::class.java).toList())

        // Scrolling to the last of the ten loads the next page, which makes twenty: ids 25 down to
        // 6.
        grid.scrollToPosition(9)
        waitUntil { shown(grid).size == 20 }
        assertEquals((25 downTo 6).toList(), shown(grid).map { it.id })
    }

    @Test
    fun popularShowsTheMostHitFirst() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = tab(activity, 2)
        waitUntil { shown(grid).size == 10 }
        // The expected order comes from asking the server directly for its first ten by hits, so
        // the test fixes no hit counts.
        val server = Gson().fromJson(URL(Constants.url + "allhit?offset=0&limit=10").readText(), WallpaperResponse::class.java)
        assertEquals(server.results.map { it.id }, shown(grid).map { it.id })
        // sortedByDescending is stable, so equal hit counts keep their order and only an
        // out-of-order count breaks the equality.
        assertEquals(shown(grid).sortedByDescending { it.hits }, shown(grid))
    }

    @Test
    fun categoriesAreListedAndATapOpensThatCategory() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = tab(activity, 1)
        // getChildAt needs laid-out rows, so both the adapter's count and the child count must
        // reach three before the names are read.
        waitUntil { list.adapter?.itemCount == 3 && list.childCount == 3 }
        val names = (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.categoryName).text.toString() }
        assertEquals(listOf("Portraits", "Action", "Celebrations"), names)
        list.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CategoryActivity::class.java.name, intent.component!!.className)
        // The second row, Action, opens CategoryActivity with id 2.
        assertEquals(2, intent.getIntExtra("id", 0))
    }

    @Test
    fun aCategoryShowsOnlyItsWallpapers() {
        val intent = Intent(app, CategoryActivity::class.java).putExtra("id", 2)
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        val grid = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView() as RecyclerView
        waitUntil { shown(grid).size == 8 }
        // Category 2 holds every third id from 2 to 23, listed highest first.
        assertEquals(listOf(23, 20, 17, 14, 11, 8, 5, 2), shown(grid).map { it.id })
    }
}
