/*
 * Exposes the favourite wallpapers as LiveData read through a WallpaperDatabaseRepository. The
 * init block builds that repository from the DAO of the shared WallpaperDatabase, so every read of
 * favWallpapers goes to the database through it.
 */
package evtanor.ronaldowallpapers.ui.main.favourite

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import evtanor.ronaldowallpapers.database.WallpaperDatabase
import evtanor.ronaldowallpapers.database.WallpaperDatabaseRepository
import evtanor.ronaldowallpapers.model.Wallpaper

class FavViewModel(application: Application): AndroidViewModel(application) {
    var isLoading = false
    private val repository: WallpaperDatabaseRepository
    /**
     * The getter has no backing field, so each read calls getAllWallpapers() again instead of
     * returning a stored result.
     */
    val favWallpapers: LiveData<List<Wallpaper>>
        get() = repository.getAllWallpapers()
    /**
     * The repository is a non-null val without an initializer, so it must be assigned here before
     * the object is used.
     */
    init {
        val wallpaperDao =
            WallpaperDatabase.getDatabase(application).wallpaperDao()
        repository = WallpaperDatabaseRepository(wallpaperDao)

    }
}
