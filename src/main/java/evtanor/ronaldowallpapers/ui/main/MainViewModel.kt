package evtanor.ronaldowallpapers.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import evtanor.ronaldowallpapers.model.Wallpaper

class MainViewModel : ViewModel() {

    private val adsIndexLiveData:MutableLiveData<Int> = MutableLiveData()

    init {
        // Starts at -1 so the first increment gives 0, which MainActivity treats as an ad turn.
        adsIndexLiveData.value=-1
    }

    private val wallpaperLiveData:MutableLiveData<List<Wallpaper>> = MutableLiveData()

    fun getAdsIndexLiveData():MutableLiveData<Int>{
        return adsIndexLiveData
    }


    fun incrementAdsIndex(){

        // LiveData value setter must run on the main thread; the !! relies on init never leaving
        // it null.
        adsIndexLiveData.value = adsIndexLiveData.value!! + 1
    }

    fun getAdsIndex():Int{

        return adsIndexLiveData.value!!
    }

    fun getWallpaperLiveData():MutableLiveData<List<Wallpaper>>{

        return wallpaperLiveData
    }
}
