/*
 * Creates a new WallpaperRepository for the given Context on every call, with no caching.
 */
package evtanor.ronaldowallpapers.rest

import android.content.Context

object WallpaperRepositoryProvider {
    fun provideWallpaperRepository(context: Context): WallpaperRepository {
        return WallpaperRepository(context)
    }
}
