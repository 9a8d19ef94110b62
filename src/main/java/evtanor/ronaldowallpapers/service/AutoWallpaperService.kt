/*
 * Sets the system wallpaper each time this WorkManager worker runs. It takes the next entry from
 * the wallpaper list in the local database and loads it from the server's media path with Glide.
 * doWork turns the flag from init into success or failure. init reads a rotating index from shared
 * preferences, advances it, and saves it before the image loads, so the rotation moves on even
 * when the load or the set fails. The Glide request is blocked on with get(), so the listener has
 * set the flag before init returns.
 */
package evtanor.ronaldowallpapers.service

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import evtanor.ronaldowallpapers.database.WallpaperDatabase
import evtanor.ronaldowallpapers.utility.Constants
import evtanor.ronaldowallpapers.utility.SharedPreferenceUtility

import java.io.IOException

/**
 * Runs on WorkManager's background thread, which is why init can block on the Glide future.
 */
class AutoWallpaperService(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val res = init()
        return if (res)
            Result.success()
        else
            Result.failure()
    }

    /*
    * Sets the favourite at the saved index as the system wallpaper; waits for the load, and the
    * returned flag tells whether it was set
    * */
    fun init(): Boolean {
        // The same preference index is also read and written by LiveWallpaperService.drawFrame.
        var id = SharedPreferenceUtility.loadIdForAutoWallpaperService(context)
        val wallpaperList = WallpaperDatabase.getDatabase(context).wallpaperDao().allWallpapersList
        var wallpaperUrl = Constants.url + "media/"
        wallpaperUrl += wallpaperList[id!!].wallpaper
        // Wraps to the start: with 4 wallpapers and saved index 3, entry 3 is loaded and 0 is
        // saved. An empty list makes the lookup above throw first.
        id = (id + 1) % wallpaperList.size
        SharedPreferenceUtility.saveIdForAutoWallpaperService(context, id)

        var res = false
        val target = object : Target {
            override fun onBitmapFailed(e: Exception, errorDrawable: Drawable) {}

            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {}

            override fun onPrepareLoad(placeHolderDrawable: Drawable) {}
        }
        Glide.with(context).asBitmap().load(wallpaperUrl).listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                return true
            }

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: com.bumptech.glide.request.target.Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                val wallpaperManager = WallpaperManager.getInstance(context)
                try {
                    wallpaperManager.setBitmap(resource)
                    res = true
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Returning false lets Glide still deliver the bitmap to the target behind
                // submit(), which get() waits for; a failed load makes get() throw.
                return false
            }
        }).submit().get()
        // True only when setBitmap returned without throwing.
        return res
    }
}
