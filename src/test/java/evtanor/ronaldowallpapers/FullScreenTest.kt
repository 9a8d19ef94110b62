/*
 * Drives the full-screen viewer against the local wallpaper server, with an in-memory media store
 * registered before each test. hits reads a wallpaper's hit count from the server's listing, so a
 * test can see that the viewer reported a view. The tests cover opening at the tapped position and
 * paging on, saving with and without storage permission, the set-as chooser and its temporary
 * copy, and the hand-off through CropActivity to a system cropper.
 */
package evtanor.ronaldowallpapers

import android.Manifest
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import evtanor.ronaldowallpapers.rest.response.WallpaperResponse
import evtanor.ronaldowallpapers.ui.fullscreen.CropActivity
import evtanor.ronaldowallpapers.ui.fullscreen.FullScreenActivity
import evtanor.ronaldowallpapers.ui.main.MainActivity
import evtanor.ronaldowallpapers.utility.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

class FullScreenTest : HostTest() {
    private lateinit var media: FakeMediaStore

    @Before
    fun registerMediaStore() {
        // Registered under MediaStore.AUTHORITY, so the app's inserts through its content resolver
        // land here and the tests can read the rows.
        media = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }

    private fun hits(id: Int) = Gson().fromJson(URL(Constants.url + "allhit?offset=0&limit=50").readText(), WallpaperResponse::class.java)
        .results.first { it.id == id }.hits

    @Test
    fun viewerOpensAtTheTappedOneCountsHitsAndLoadsMoreAtTheEnd() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = tab(main, 0)
        waitUntil { shown(grid).size == 10 }
        val before = hits(22)
        // Grid position 3 is expected to hold wallpaper 22, whose hit count must rise once the
        // viewer opens on it.
        grid.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val activity = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(3, pager.currentItem)
        waitUntil { hits(22) > before }

        val last = hits(16)
        // Index 9 is the last of the first ten loaded and should be wallpaper 16. Reaching it must
        // count its hit and load a further page.
        pager.currentItem = 9
        waitUntil { hits(16) > last && pager.adapter!!.itemCount > 10 }
    }

    @Test
    fun saveAsksForStorageAndStoresThePictureOnlyWhenGranted() {
        val activity = viewer().get()
        activity.findViewById<android.view.View>(R.id.save).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // A denied result must only show a toast; the single() call below later proves nothing was
        // stored then.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Grant permission for storage!", ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Replaying the result after the grant makes the viewer save the current page, wallpaper
        // 5, as w05.jpg.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitUntil { media.rows.isNotEmpty() }
        val (uri, row) = media.rows.entries.single()
        assertEquals("w05.jpg", row.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        // saveImage2 writes RELATIVE_PATH only on SDK 29 and later, so this check relies on the
        // runtime level the tests use.
        assertEquals("Pictures", row.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertTrue(media.file(uri).length() > 0)
        assertEquals("Saved to Pictures", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun setAsHandsACopyToTheChooserAndDeletesItOnReturn() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = viewer()
        controller.get().findViewById<android.view.View>(R.id.set).performClick()
        waitUntil { shadowOf(controller.get()).peekNextStartedActivity() != null }
        val chooser = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val attach = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.action)
        // The attach intent's data must be the one row just inserted into the media store.
        assertEquals(listOf(attach.data), media.rows.keys.toList())

        controller.pause().resume()
        assertTrue(media.rows.isEmpty())
    }

    @Test
    fun cropHandsThePictureToTheSystemCropper() {
        val viewer = viewer().get()
        viewer.findViewById<android.view.View>(R.id.crop).performClick()
        val cropper = ComponentName("com.android.wallpapercropper", "Cropper")
        // A cropper activity filtering ACTION_CROP_AND_SET_WALLPAPER on content Uris is registered
        // before CropActivity is built, so the crop intent it creates has a handler.
        shadowOf(app.packageManager).addActivityIfNotPresent(cropper)
        shadowOf(app.packageManager).addIntentFilterForActivity(cropper,
            IntentFilter(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER).apply { addDataScheme("content") })
        val crop = Robolectric.buildActivity(CropActivity::class.java, shadowOf(viewer).nextStartedActivity).setup().get()
        waitUntil { shadowOf(crop).peekNextStartedActivity() != null }
        val intent = shadowOf(crop).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, intent.action)
        // The crop intent's data must be the only media store row, the copy CropActivity saved.
        assertEquals(listOf(intent.data), media.rows.keys.toList())
    }
}
