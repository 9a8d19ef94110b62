package evtanor.ronaldowallpapers.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * The JSON "download_count" lands in hits, and id keeps its own key. Stored as a favourite row.
 */
@Entity
data class Wallpaper(
    @PrimaryKey val id: Int,
    @SerializedName("image") val wallpaper: String,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("download_count") val hits: Int
)
