/*
 * Room access to the Wallpaper table: every row as LiveData that emits again after changes, or as
 * a plain list for a background caller; an insert that replaces a conflicting row; delete by
 * primary key; and a count of rows with a given id.
 */
package evtanor.ronaldowallpapers.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import evtanor.ronaldowallpapers.model.Wallpaper;

@Dao
public interface WallpaperDao {
    @Query("SELECT * FROM Wallpaper")
    LiveData<List<Wallpaper>> getAllWallpapers();

    /** For callers already off the main thread. */
    @Query("SELECT * FROM Wallpaper")
    List<Wallpaper> getAllWallpapersList();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Wallpaper wallpaper);

    @Delete
    void delete(Wallpaper wallpaper);

    @Query("SELECT COUNT(*) FROM Wallpaper WHERE id = :id")
    int count(int id);
}
