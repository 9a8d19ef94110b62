/*
 * Loads one page of a category's wallpapers from the repository inside viewModelScope and
 * publishes the results through wallpaperLiveData.
 */
package evtanor.ronaldowallpapers.ui.category

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.rest.WallpaperRepository
import evtanor.ronaldowallpapers.rest.WallpaperRepositoryProvider

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CategoryViewModel(application: Application) : AndroidViewModel(application) {

    val repo: WallpaperRepository = WallpaperRepositoryProvider.provideWallpaperRepository(application)

    val wallpaperLiveData = MutableLiveData<List<Wallpaper>>()
    fun loadWallpapers(offset: Int, id:Int): Job = viewModelScope.launch {
        val result = repo.getCategoryWallpapers(offset, id)
        // Unsuccessful responses leave the LiveData unchanged. A successful response with no body
        // sets it to null.
        if (result.isSuccessful) {
            // Each load replaces the whole list rather than appending to it.
            wallpaperLiveData.value = result.body()?.results
        }
    }
}
