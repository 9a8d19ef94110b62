package evtanor.ronaldowallpapers.utility

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast

class WallpaperUtility {
    /**
     * Stores the bitmap as a JPEG named name in the shared Pictures collection and returns its
     * content Uri (null when the store refused it). With flag the user is told it was saved.
     */
    fun saveImage2(bitmap: Bitmap, name: String, context: Context, flag: Boolean): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "$name.jpg")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        if (Build.VERSION.SDK_INT >= 29) values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        if (flag) Toast.makeText(context, "Saved to Pictures", Toast.LENGTH_SHORT).show()
        return uri
    }
}
