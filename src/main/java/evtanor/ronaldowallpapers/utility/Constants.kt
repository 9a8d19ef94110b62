package evtanor.ronaldowallpapers.utility

object Constants {
    /**
     * Base address for requests, kept in one place so call sites do not hard-code it; the system
     * property wallpaper.api points it at another server.
     */
    val url: String = System.getProperty("wallpaper.api", "https://wallpaper-api.example/")
}
