/*
 * Supplies wallpaper lists to the UI through LiveData, drawing on a local database repository and
 * a remote repository. getFavWallpapers returns the database's LiveData directly. Category and
 * popular pages are fetched in coroutines and posted to wallpaperLiveData. The offset-only load
 * forwards one result to mediatorLiveData and keeps a shuffled copy in shuffledList. shuffleList
 * reshuffles that copy and republishes it, so it has content only after a loadWallpapers(offset)
 * result has arrived.
 */
package com.example.demo.ui.main.recent

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import evtanor.ronaldowallpapers.database.WallpaperDatabase
import evtanor.ronaldowallpapers.database.WallpaperDatabaseRepository
import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.rest.WallpaperRepository
import evtanor.ronaldowallpapers.rest.WallpaperRepositoryProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Collections

class RecentViewModel(application: Application)  : AndroidViewModel(application)
{

    val shuffledLiveData:MutableLiveData<List<Wallpaper>> = MutableLiveData()
    private val repository: WallpaperDatabaseRepository
    var popularLiveData = MutableLiveData<List<Wallpaper>>()
    var isLoading = false
    val shuffledList : ArrayList<Wallpaper> = ArrayList()
    var dbLiveData:MutableLiveData<List<Wallpaper>> = MutableLiveData()
    init {
        //initialize the database repository
        val wallpaperDao = WallpaperDatabase.getDatabase(application).wallpaperDao()
        repository =  WallpaperDatabaseRepository(wallpaperDao)
    }
    fun getFavWallpapers():LiveData<List<Wallpaper>>
    {
        return repository.getAllWallpapers()
    }
    val repo : WallpaperRepository = WallpaperRepositoryProvider.provideWallpaperRepository(application)
    val mediatorLiveData:MediatorLiveData<List<Wallpaper>> = MediatorLiveData()
    private lateinit var wallpaperListLiveData: LiveData<List<Wallpaper>>
    val wallpaperLiveData = MutableLiveData<List<Wallpaper>>()
    /**
     * Assigning value rather than posting means this must be called on the main thread.
     */
    fun resetWallpaperLiveData(){
        wallpaperLiveData.value = ArrayList()
    }
    fun loadWallpapers(offset: Int,cId:Int): Job{
        return viewModelScope.launch {
            // On an unsuccessful response nothing is posted, so observers keep the previous list;
            // a null body posts null.
            val response = repo.getCategoryWallpapers(offset, cId)
            if (response.isSuccessful) {
                wallpaperLiveData.value = response.body()?.results
            }
        }
    }
    fun loadWallpapers(offset: Int): LiveData<List<Wallpaper>>{
        wallpaperListLiveData = repo.getWallpaperVolley(offset)
        // The observer removes its own source on the first emission, so each call forwards exactly
        // one result to the mediator.
        mediatorLiveData.addSource(wallpaperListLiveData) { value ->
            mediatorLiveData.removeSource(wallpaperListLiveData)
            Log.d("size", value?.size.toString())
            shuffledList.clear()
            shuffledList.addAll(value)
            Collections.shuffle(shuffledList)
            // The mediator receives the list in its original order, while shuffledList keeps a
            // shuffled copy for shuffleList.
            mediatorLiveData.value = value
            isLoading = false

        }

        // Returns the underlying source rather than the mediator, so callers observing it see
        // every emission.
        return wallpaperListLiveData
    }

    fun shuffleList()
    {
        Log.d("shuffledList","Sasdad")
        Collections.shuffle(shuffledList)
        // Publishes the same ArrayList instance each time rather than a new list.
        mediatorLiveData.value = shuffledList
    }

    fun loadPopularWallpapers(offset:Int): Job
    {
        return viewModelScope.launch {
            val response = repo.getPopularWallpapers(offset)
            if (response.isSuccessful) {
                // Popular and category loads share wallpaperLiveData, so whichever finishes last
                // decides what observers see.
                wallpaperLiveData.value = response.body()?.results
            }
        }
    }

}
