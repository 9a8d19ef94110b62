/*
 * Fetches the image named by the extra from a server path built on Constants.url. It writes the
 * bitmap to the shared Pictures collection as crop.jpg without a toast, then starts the system
 * crop-and-set intent on the Uri that comes back. A failed load shows a toast instead, and both
 * outcomes finish the activity.
 */
package evtanor.ronaldowallpapers.ui.fullscreen

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import evtanor.ronaldowallpapers.utility.Constants
import evtanor.ronaldowallpapers.utility.WallpaperUtility

/**
 * Hands the wallpaper named by IMAGE_NAME to the system's crop-and-set-wallpaper screen.
 */
class CropActivity : AppCompatActivity() {

    // Picasso holds its targets weakly, so the activity keeps this one.
    private val target = object : Target {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            val uri = WallpaperUtility().saveImage2(bitmap, "crop", this@CropActivity, false)
            startActivity(WallpaperManager.getInstance(this@CropActivity).getCropAndSetWallpaperIntent(uri))
            // Finishing right after starting the cropper removes this screen, so leaving the
            // cropper returns to the screen beneath.
            finish()
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            Toast.makeText(this@CropActivity, "Something went wrong", Toast.LENGTH_SHORT).show()
            finish()
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra(FullScreenActivity.IMAGE_NAME)
        Picasso.get().load(Constants.url + "media/" + name).into(target)
    }
}
