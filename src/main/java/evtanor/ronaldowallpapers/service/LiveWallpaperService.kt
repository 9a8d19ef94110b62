/*
 * Runs a live wallpaper that shows the image files in the app's external Downloads folder as a
 * slideshow, one file every three seconds. When the surface is created, the engine posts drawFrame
 * on a Handler. Each call reads the index saved in shared preferences, the same key the
 * auto-wallpaper worker uses, and moves to the next file. It then decodes that file, scales it to
 * the canvas and posts itself again. Destroying the surface removes the pending draw, which ends
 * the loop.
 */
package evtanor.ronaldowallpapers.service

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Environment
import android.os.Handler
import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.SurfaceHolder

import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.utility.SharedPreferenceUtility

// classes to manage and create the surface on which live wallpaper will render
class LiveWallpaperService : WallpaperService() {

    override fun onCreate() {
        super.onCreate()
        setTheme(R.style.AppTheme)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateEngine(): Engine {
        return WallpaperEngine()
    }


    // inner class to draw the wallpaper on the canvas
    inner class WallpaperEngine : Engine() {

        val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(this@LiveWallpaperService)
        lateinit var bitmap: Bitmap
        private val handler: Handler
        private val drawRunner: Runnable

        init {
            Log.d(TAG, "Init: ")
            // With no Looper argument, the Handler binds to the thread that creates the engine, so
            // drawFrame runs there.
            handler = Handler()
            drawRunner = Runnable { this.drawFrame() }
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)

        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            // Starts the loop almost at once; every later frame is scheduled by drawFrame itself.
            handler.postDelayed(drawRunner, 1)

            Log.d(TAG, "onSurfaceCreated: ")
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            // Removing the pending runnable stops the repost chain, so no frame is drawn on a
            // surface that no longer exists.
            handler.removeCallbacks(drawRunner)
            surfaceHolder.unlockCanvasAndPost(holder.lockCanvas())
            Log.d(TAG, "onSurfaceDestroyed: ")
        }

        // runnable function to draw the wallpaper images
        fun drawFrame() {
            val id = SharedPreferenceUtility.loadIdForAutoWallpaperService(this@LiveWallpaperService)
            val folder = this@LiveWallpaperService.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            val files = folder?.listFiles()
            // While no image is saved, nothing is drawn and the folder is looked at again later.
            if (files.isNullOrEmpty()) {
                // Retries every 3 seconds (3 * 1000 ms) until a file appears.
                handler.postDelayed(drawRunner, (3 * 1000).toLong())
                return
            }
            // Shows the file after the saved index: with 3 files and index 2, index 0 is shown and
            // saved.
            val index = (id!! + 1) % files.size
            val imageFile = files[index]
            bitmap = BitmapFactory.decodeFile(imageFile.path)
            SharedPreferenceUtility.saveIdForAutoWallpaperService(this@LiveWallpaperService, index)

            val holder = surfaceHolder
            var c: Canvas? = null
            try {
                c = holder.lockCanvas()
                // Stretched to exactly the canvas size, so the image's aspect ratio is not kept.
                val newbitmap = Bitmap.createScaledBitmap(bitmap, c!!.width, c.height, true)
                val transform = Paint()

                transform.isFilterBitmap = false
                // Opaque, so each image covers the last frame.
                transform.alpha = 255


                transform.isAntiAlias = true

                c.drawBitmap(newbitmap, 0f, 0f, transform)
            } catch (ignored: Exception) {

            } finally {
                if (c != null) holder.unlockCanvasAndPost(c)
            }
            // Clearing first keeps at most one pending draw, even if another one was already
            // queued.
            handler.removeCallbacks(drawRunner)
            handler.postDelayed(drawRunner, (3 * 1000).toLong())
        }
    }

    companion object {
        private val TAG = "LiveWallpaperService"
    }
}
