/*
 * A content provider that the tests register under the media store authority. It keeps inserted
 * rows in memory and their bytes in files of a fresh temporary directory. insert numbers each row
 * by appending the current row count plus one to the given Uri, so the first row ends in /1, and
 * openFile serves the file named by that id. query reports only whether a row exists, delete drops
 * it, and update changes nothing.
 */
package evtanor.ronaldowallpapers

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * The host's part: a stand-in for Android's media provider, which Robolectric does not have.
 * Keeps each inserted row's values and a file for its bytes.
 */
class FakeMediaStore : ContentProvider() {
    val rows = LinkedHashMap<Uri, ContentValues>()
    private val dir = File.createTempFile("media", "").apply { delete(); mkdirs() }

    fun file(uri: Uri) = File(dir, ContentUris.parseId(uri).toString())

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentUris.withAppendedId(uri, rows.size + 1L)
        rows[row] = ContentValues(values)
        return row
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf("_id")).apply { if (uri in rows) addRow(arrayOf(ContentUris.parseId(uri))) }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = if (rows.remove(uri) != null) 1 else 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    override fun getType(uri: Uri) = "image/jpeg"
}
