package evtanor.ronaldowallpapers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import com.google.android.material.tabs.TabLayout
import evtanor.ronaldowallpapers.ui.main.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The app's start here, with Robolectric as the host (README: not part of the test run). The app
 * reads the server from -Dwallpaper.api; without it the server replacement starts in-process.
 * Prints the main screen's state and writes target/screen.png.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher : HostTest() {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = tab(activity, 0)
        waitUntil { shown(grid).isNotEmpty() && (0 until grid.childCount).all { (grid.getChildAt(it) as ImageView).drawable != null } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // Picasso's fade-in
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        println("server: ${System.getProperty("wallpaper.api")}")
        println("toolbar: ${activity.supportActionBar!!.title}")
        println("tabs: ${(0 until tabs.tabCount).joinToString { tabs.getTabAt(it)!!.text!! }}")
        println("recent grid: ${shown(grid).size} wallpapers")
        val root = activity.window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        val png = File("target/screen.png")
        png.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${png.absolutePath}")
    }
}
