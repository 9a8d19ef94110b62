package evtanor.ronaldowallpapers.rest.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import evtanor.ronaldowallpapers.model.Wallpaper

/**
 * Gson model of one page of wallpapers, returned inside Response by the repository's suspend
 * calls; count, next and previous sit beside the Wallpaper list.
 */
data class WallpaperResponse(
    @Expose
    val count: Integer,
    @Expose
    val next: String,
    @Expose
    val previous: String,
    @Expose
    @SerializedName("results")
    val results: List<Wallpaper>
)
