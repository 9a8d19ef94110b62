package evtanor.ronaldowallpapers.database;

import androidx.lifecycle.LiveData;

import java.util.List;

import evtanor.ronaldowallpapers.model.Wallpaper;

/** The favourites for the view models; insert, delete and count block, so call them off the main thread. */
public class WallpaperDatabaseRepository {
    private final WallpaperDao dao;

    public WallpaperDatabaseRepository(WallpaperDao dao) {
        this.dao = dao;
    }

    public LiveData<List<Wallpaper>> getAllWallpapers() {
        return dao.getAllWallpapers();
    }

    public void insert(Wallpaper wallpaper) {
        dao.insert(wallpaper);
    }

    public void delete(Wallpaper wallpaper) {
        dao.delete(wallpaper);
    }

    /** 1 when the wallpaper is stored, else 0. */
    public int count(Wallpaper wallpaper) {
        return dao.count(wallpaper.getId());
    }
}
