/*
 * Declares the Retrofit endpoints for wallpapers, categories and hit counts, and builds the client
 * that calls them. Factory.create puts Gson conversion and the base URL from Constants on an
 * OkHttp client with a disk cache in the app's cache directory. Every outgoing request passes
 * through an interceptor that asks hasNetwork whether a connection is up and rewrites
 * Cache-Control to match. As a result, responses stored while online can be served again while
 * offline.
 */
package evtanor.ronaldowallpapers.rest

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.rest.response.CategoryResponse
import evtanor.ronaldowallpapers.rest.response.WallpaperResponse
import evtanor.ronaldowallpapers.utility.Constants
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WallpaperAPIService {
    @POST("all/")
    @FormUrlEncoded
    suspend fun getAllWallpapers(@Field("pass") pass: String): Response<List<Wallpaper>>

    @POST("hit/")
    @FormUrlEncoded
    suspend fun addHit(@Field("id") id: String, @Field("param") param: String): Response<String>

    @GET("categorylist")
    suspend fun getCategories(): Response<CategoryResponse>

    @GET("category/id")
    suspend fun getCategoryWallpapers(@Query("offset") offset: Int, @Query("cat_id") catId: Int): Response<WallpaperResponse>

    /**
     * By default this returns 10 popular items per page, while the paged getAllWallpapers defaults
     * to 50.
     */
    @GET("allhit")
    suspend fun getPopularWallpapers(@Query("offset") offset: Int, @Query("limit") limit: Int =10): Response<WallpaperResponse>

    @GET(" ")
    suspend fun getAllWallpapers(@Query("offset") offset: Int, @Query("limit") limit: Int =50): Response<WallpaperResponse>






    companion object Factory {
        // The result starts as false and is only ever set to true, never null, so the non-null
        // assertion in the interceptor cannot throw.
        fun hasNetwork(context: Context): Boolean? {
            var isConnected: Boolean? = false // Initial Value
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected)
                isConnected = true
            Log.d("tobin", isConnected.toString())
            return isConnected
        }
        fun create(context: Context): WallpaperAPIService {
            // 5 * 1024 * 1024 = 5,242,880 bytes of disk cache.
            val cacheSize = (5 * 1024 * 1024).toLong()
            val myCache = Cache(context.cacheDir, cacheSize)

            val okHttpClient = OkHttpClient
                .Builder()
                .cache(myCache)
                .addInterceptor { chain ->
                    var request = chain.request()

                    // Online, a cached response counts as fresh for 5 seconds. Offline,
                    // only-if-cached keeps the request off the network and max-stale accepts
                    // entries up to 60 * 60 * 24 * 7 = 604800 seconds old, which is one week. When
                    // nothing suitable is cached offline, OkHttp returns a 504 response instead of
                    // reaching the server.
                    request = if (hasNetwork(context)!!)
                        request.newBuilder().header("Cache-Control", "public, max-age=" + 5).build()
                    else
                        request.newBuilder().header(
                            "Cache-Control",
                            "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7
                        ).build()
                    chain.proceed(request)
                }
                .build()

            val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.url)
                .client(okHttpClient)
                .build()

            // Retrofit builds the implementation from the annotations above. Each create call
            // makes a new OkHttp client and Cache over the same cache directory.
            return retrofit.create(WallpaperAPIService::class.java)
        }
    }


}
