/*
 * Keeps a single shared Room database of Wallpaper rows, built on the first getDatabase call. The
 * volatile field and the second null check inside the class lock make concurrent first callers
 * build only one instance. Using the application context keeps no activity alive.
 */
package evtanor.ronaldowallpapers.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import evtanor.ronaldowallpapers.model.Wallpaper;

/** The favourites, kept on the device. */
@Database(entities = {Wallpaper.class}, version = 1, exportSchema = false)
public abstract class WallpaperDatabase extends RoomDatabase {
    private static volatile WallpaperDatabase INSTANCE;

    public abstract WallpaperDao wallpaperDao();

    public static WallpaperDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (WallpaperDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            WallpaperDatabase.class, "wallpaper_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
