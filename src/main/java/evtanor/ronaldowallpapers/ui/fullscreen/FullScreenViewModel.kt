/*
 * Backs the full-screen wallpaper screen by joining a local Room-backed repository, a remote
 * repository and Picasso image loading, and hands results to the UI through LiveData. Stored
 * wallpapers are inserted, counted and deleted on the IO dispatcher, while the remote repository
 * supplies paged wallpaper lists and records hits. loadBitmap fetches one image into liveBitmap.
 * Coroutines run in viewModelScope, so they are cancelled once the view model is cleared.
 */
package evtanor.ronaldowallpapers.ui.fullscreen

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import evtanor.ronaldowallpapers.database.WallpaperDatabase
import evtanor.ronaldowallpapers.database.WallpaperDatabaseRepository
import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.rest.WallpaperRepository
import evtanor.ronaldowallpapers.rest.WallpaperRepositoryProvider
import evtanor.ronaldowallpapers.utility.Constants

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FullScreenViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Only a bitmap from the most recent loadBitmap call reaches this, and a failed load leaves
     * the previous bitmap in place.
     */
    val liveBitmap = MutableLiveData<Bitmap>()
    private val repository: WallpaperDatabaseRepository
    private val repo: WallpaperRepository
    var wallpaperListLiveData =  MutableLiveData<List<Wallpaper>>()
    // The target of the last load; Picasso holds its targets weakly.
    private var target: Target? = null

    init{
        val dao = WallpaperDatabase.getDatabase(application).wallpaperDao()
        repository = WallpaperDatabaseRepository(dao)
        repo = WallpaperRepositoryProvider.provideWallpaperRepository(application)
    }

    fun getWallpapers(): LiveData<List<Wallpaper>> = repository.allWallpapers

    /**
     * viewModelScope runs on the main dispatcher, so value can be set directly. A failed response
     * leaves the old list, and a successful one with no body sets null.
     */
    fun loadWallpapers(offset: Int) = viewModelScope.launch  {
        val response = repo.getAllWallpapers(offset)
        if(response.isSuccessful){
            wallpaperListLiveData.value = response.body()?.results
        }
    }

    fun addToFavourite(wallpaper: Wallpaper) = viewModelScope.launch(Dispatchers.IO){
        repository.insert(wallpaper)
    }

    /**
     * The async block and its immediate await only move the count query to IO, so callers get the
     * count itself and must call this from a coroutine.
     */
    suspend fun isFavourite(wallpaper: Wallpaper) =  viewModelScope.async(Dispatchers.IO){
        repository.count(wallpaper)
    }.await()

    fun deleteFromFav(wallpaper: Wallpaper) = viewModelScope.launch(Dispatchers.IO) { repository.delete(wallpaper) }

    fun addHit(wallpaper: Wallpaper){
        repo.addHit(wallpaper)
    }

    fun loadBitmap(url: String){
        val target = object : Target {
            override fun onBitmapLoaded(bm: Bitmap?, from: Picasso.LoadedFrom?) {
                // Picasso delivers this callback on the main thread, which is why value is used
                // rather than postValue. Only the last load is delivered, so a late bitmap of an
                // earlier page is not taken for the page shown.
                if (this@FullScreenViewModel.target === this) liveBitmap.value = bm
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

            }
        }

        // Saving the target before the load starts lets the identity check in onBitmapLoaded match
        // it.
        this.target = target
        // With url "a.jpg", the request goes to Constants.url followed by "media/a.jpg".
        Picasso.get().load(Constants.url+"media/"+ url).into(target)
    }
}
