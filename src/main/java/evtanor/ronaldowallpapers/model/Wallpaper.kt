package evtanor.ronaldowallpapers.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON "download_count" lands in hits, and id keeps its own key.
 */
data class Wallpaper(
    val id: Int,
    @SerializedName("image") val wallpaper: String,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("download_count") val hits: Int
)
