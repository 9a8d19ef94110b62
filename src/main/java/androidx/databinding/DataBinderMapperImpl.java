/*
 * Maps a layout id to its binding: only wallpaper_item gets one, a WallpaperItemBinding over the
 * given root view. Other layouts, view arrays, tag lookups and id-to-name lookups come back as
 * null or 0.
 */
package androidx.databinding;

import android.view.View;

import evtanor.ronaldowallpapers.R;
import evtanor.ronaldowallpapers.databinding.WallpaperItemBinding;

/** Normally generated: DataBindingUtil makes one and asks it for the binding of each layout. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.wallpaper_item ? new WallpaperItemBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
