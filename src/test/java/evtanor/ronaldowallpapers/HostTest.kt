package evtanor.ronaldowallpapers

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso
import evtanor.ronaldowallpapers.database.WallpaperDatabase
import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.utility.MySingleton
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wallpaperserver.WallpaperServer
import java.time.Duration

/**
 * Does the host's part around each test: the wallpaper server replacement (once a JVM), and the
 * manifest's providers, which Robolectric does not create. Library singletons are reset after.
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
        WallpaperDatabase.getDatabase(app).close()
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
