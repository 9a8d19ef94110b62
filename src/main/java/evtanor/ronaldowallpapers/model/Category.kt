/*
 * Gson model of one category entry, mapping the snake_case JSON keys to id, image and name
 * properties.
 */
package evtanor.ronaldowallpapers.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("id") @Expose val id: Int,
    @SerializedName("category_image") @Expose val categoryImage: String,
    @SerializedName("category_name") @Expose val categoryName: String
)
