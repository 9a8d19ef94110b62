package evtanor.ronaldowallpapers.rest.response

/**
 * Holds one string under the key pass, the same key the Volley GET puts in its params.
 */
data class WallpaperSource(
    val pass: String
)
