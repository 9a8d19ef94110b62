package evtanor.ronaldowallpapers.utility

object Constants {
    /**
     * Base address for requests, kept in one place so call sites do not hard-code it.
     */
    val url = "https://wallpaper-api.example/"
}
