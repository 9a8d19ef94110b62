package evtanor.ronaldowallpapers

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkManagerImpl
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import evtanor.ronaldowallpapers.database.WallpaperDatabase
import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.ui.fullscreen.FullScreenActivity
import evtanor.ronaldowallpapers.utility.MySingleton
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import wallpaperserver.WallpaperServer
import java.time.Duration

/**
 * Does the host's part around each test: the wallpaper server replacement (once a JVM), and the
 * manifest's providers, which Robolectric does not create. Library singletons are reset after; the
 * database is left open, as a worker may still be opening it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHost() {
        startServer()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<out ContentProvider>, provider.authority)
        }
    }

    @After
    fun resetHost() {
        clearStatic(WallpaperDatabase::class.java, "INSTANCE")
        clearStatic(MySingleton::class.java, "INSTANCE")
        clearStatic(WorkManagerImpl::class.java, "sDelegatedInstance")
        clearStatic(WorkManagerImpl::class.java, "sDefaultInstance")
        clearStatic(AppInitializer::class.java, "sInstance")
        clearStatic(Picasso::class.java, "singleton")
        Glide.tearDown()
    }

    private fun clearStatic(cls: Class<*>, field: String) =
        cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    /** Lets the main looper and the clock run until the condition holds (network, disk and diffing run on other threads). */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** The wallpapers a grid shows. */
    @Suppress("UNCHECKED_CAST")
    fun shown(grid: RecyclerView): List<Wallpaper> =
        (grid.adapter as androidx.recyclerview.widget.ListAdapter<Wallpaper, *>).currentList

    /** The grid of MainActivity's tab at that position, once it shows. */
    fun tab(activity: FragmentActivity, position: Int): RecyclerView {
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(position, false)
        waitUntil { activity.supportFragmentManager.findFragmentByTag("f$position")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("f$position")!!.requireView() as RecyclerView
    }

    /** A wallpaper of the server replacement's data. */
    fun wallpaper(id: Int) = Wallpaper(id, "wallpapers/w%02d.jpg".format(id), "wallpapers/w%02d.jpg".format(id), 0)

    /** The intent a list opens the viewer with, at the first of these wallpapers. */
    fun viewerIntent(vararg ids: Int): Intent = Intent(app, FullScreenActivity::class.java)
        .putExtra("wallpaperList", Gson().toJson(ids.map { wallpaper(it) })).putExtra("position", 0).putExtra("offset", 0)

    /** The viewer on wallpapers 5 and 9, as a list would open it. */
    fun viewer(): ActivityController<FullScreenActivity> =
        Robolectric.buildActivity(FullScreenActivity::class.java, viewerIntent(5, 9)).setup()

    companion object {
        /** Starts the server replacement once and points the app at it (the wallpaper.api setting). */
        fun startServer() {
            if (System.getProperty("wallpaper.api") == null) {
                val server = WallpaperServer.start(0)
                System.setProperty("wallpaper.api", "http://127.0.0.1:${server.address.port}/")
            }
        }
    }
}
