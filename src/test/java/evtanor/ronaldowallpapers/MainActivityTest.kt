/*
 * Robolectric tests of the main screen: each builds MainActivity through its full lifecycle, then
 * checks the toolbar title, the four tab labels, the notification preference and the first grid.
 * The second test drives the navigation drawer's items and checks, for each one, which pager page,
 * dialog or started activity it produces. Grid and page checks go through waitUntil because their
 * content arrives after setup returns.
 */
package evtanor.ronaldowallpapers

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import evtanor.ronaldowallpapers.ui.main.MainActivity
import evtanor.ronaldowallpapers.ui.main.categories.CategoryFragment
import evtanor.ronaldowallpapers.ui.main.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainActivityTest : HostTest() {
    @Test
    fun mainScreenShowsTitleTabsAndTheRecentGrid() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Wallpapers", activity.supportActionBar!!.title)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Recent", "Category", "Popular", "Favourite"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // False is passed as the fallback, so this passes only if true has been written by the
        // time setup finishes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notification", false))
        val grid = tab(activity, 0)
        // Ten is the size of the first page the recent grid shows.
        waitUntil { shown(grid).size == 10 }

        tabs.getTabAt(1)!!.select()
        // ViewPager2's fragment adapter tags each page "f" plus its item id, so "f1" is the second
        // tab's fragment. Waiting for its view makes sure the page exists before its type is
        // checked.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("f1")?.view != null }
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("f1") is CategoryFragment)
    }

    @Test
    fun drawerItemsMoveTheTabsAndOpenTheirScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        // Each pair is a drawer item and the pager page it must bring up. Ending on recent also
        // checks a move back to page 0 from a later page.
        for ((item, page) in listOf(R.id.popular to 2, R.id.favourite to 3, R.id.recent to 0)) {
            menu.performIdentifierAction(item, 0)
            assertEquals(page, pager.currentItem)
        }

        menu.performIdentifierAction(R.id.about, 0)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        menu.performIdentifierAction(R.id.setting, 0)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        menu.performIdentifierAction(R.id.rate, 0)
        assertEquals("market://details?id=evtanor.ronaldowallpapers", shadowOf(activity).nextStartedActivity.dataString)
        // With no store app to take market://, the store's web page opens in a browser.
        val web = "http://play.google.com/store/apps/details?id=evtanor.ronaldowallpapers"
        // This made-up browser is registered for exactly this view intent, so the web link has an
        // activity to resolve to.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser)
        shadowOf(app).checkActivities(true)
        menu.performIdentifierAction(R.id.rate, 0)
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)
    }
}
