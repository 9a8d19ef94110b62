/*
 * Holds the image and progress bar of an inflated wallpaper_item view, each found once by id in
 * the constructor and null if the root lacks that id. The super call declares zero observed
 * fields, so onFieldChange, setVariable and hasPendingBindings report false and executeBindings
 * has nothing to run.
 */
package evtanor.ronaldowallpapers.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import evtanor.ronaldowallpapers.R;

/** What the data binding compiler makes of layout/wallpaper_item: its views, and no bound variables. */
public class WallpaperItemBinding extends ViewDataBinding {
    public final ImageView image;
    public final ProgressBar progressBar;

    public WallpaperItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        image = root.findViewById(R.id.image);
        progressBar = root.findViewById(R.id.progressBar);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
