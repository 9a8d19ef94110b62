/*
 * Loads categories and wallpapers in two ways. The suspend methods pass straight through to a
 * lazily built API service and return its Response objects unchanged. The Volley methods queue
 * string requests on the queue that MySingleton returns for the context. getWallpaper parses the
 * reply by hand into a LiveData list, and addHit posts a wallpaper id. The constructor Context
 * feeds both the service factory and the request queue.
 */
package evtanor.ronaldowallpapers.rest

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.rest.response.CategoryResponse
import evtanor.ronaldowallpapers.rest.response.WallpaperResponse
import evtanor.ronaldowallpapers.utility.Constants
import evtanor.ronaldowallpapers.utility.MySingleton
import org.json.JSONObject
import retrofit2.Response

class WallpaperRepository(val context: Context) {
    /**
     * The service is built on first access, so constructing a repository makes no network object
     * until a suspend method runs.
     */
    val wallPaperService by lazy {
        WallpaperAPIService.create(this.context)
    }

    suspend fun getCategories(): Response<CategoryResponse> {
        return wallPaperService.getCategories()
    }

    suspend fun getCategoryWallpapers(
        offset: Int,
        catId: Int
    ): Response<WallpaperResponse> {
        return wallPaperService.getCategoryWallpapers(offset, catId)
    }


    fun getWallpaperVolley(offset: Int): LiveData<List<Wallpaper>> {
        // Page size is fixed at 10, so an offset of 20 gives Constants.url followed by
        // "?limit=10&offset=20".
        val url = Constants.url + "?limit=10&offset=" + offset
        return getWallpaper(url)
    }

    suspend fun getAllWallpapers(offset: Int): Response<WallpaperResponse> {
        return wallPaperService.getAllWallpapers(offset)
    }

    suspend fun getPopularWallpapers(offset: Int): Response<WallpaperResponse> {
        return wallPaperService.getPopularWallpapers(offset)
    }

    // Returns live data that is never filled.
    fun getPopularWallpaperVolley(): LiveData<List<Wallpaper>> {
        return MutableLiveData<List<Wallpaper>>()
    }

    fun addHit(wallpaper: Wallpaper) {
        // The id travels as the form field "id" from getParams, not in the URL, and the reply body
        // is only logged.
        val updateUrl = Constants.url + "hit"
        MySingleton.getInstance(context).requestQueue.add(
            object : StringRequest(
                Request.Method.POST,
                updateUrl,
                com.android.volley.Response.Listener<String> { response ->
                    Log.d("hit added", response)
                },
                com.android.volley.Response.ErrorListener {}) {
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["id"] = wallpaper.id.toString()
                    return params
                }
            })
    }


    /**
     * The LiveData goes back at once with no value, and observers are notified only after the
     * queued request finishes.
     */
    fun getWallpaper(url: String): LiveData<List<Wallpaper>> {
        val wallpapers = mutableListOf<Wallpaper>()
        val wallpaperResponse = MutableLiveData<List<Wallpaper>>()
        MySingleton.getInstance(context).requestQueue.add(
            object : StringRequest(Request.Method.GET, url,
                com.android.volley.Response.Listener<String> { response ->
                    val jsonObject = JSONObject(response)
                    // Each entry must have id, image, thumbnail and download_count; a missing key
                    // throws JSONException.
                    val jsonArray = jsonObject.getJSONArray("results")
                    // A "results" array of three objects becomes three Wallpaper entries, kept in
                    // server order.
                    for (i in 0 until jsonArray.length()) {
                        val wallJson = jsonArray.getJSONObject(i)
                        val wallpaper = Wallpaper(
                            wallJson.getInt("id"),
                            wallJson.getString("image"),
                            wallJson.getString("thumbnail"),
                            wallJson.getInt("download_count")
                        )
                        wallpapers.add(wallpaper)
                    }
                    // The list is built in full before the single value assignment, so observers
                    // see one complete update rather than one per item.
                    wallpaperResponse.value = wallpapers
                },
                com.android.volley.Response.ErrorListener {
                    // On a failed request, observers receive the same list object as on success.
                    // It is empty, because the success loop never ran, so they do not get null.
                    wallpaperResponse.value = wallpapers
                }) {
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["pass"] = "YOUR_PASS_HERE"
                    return params
                }
            })
        return wallpaperResponse
    }
}
