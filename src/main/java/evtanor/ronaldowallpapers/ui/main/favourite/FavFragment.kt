/*
 * Observes FavViewModel's favWallpapers with the view lifecycle, so each created view gets its own
 * adapter and subscription, and updates stop when the view is destroyed. Each emission becomes the
 * list that taps index into and goes to the adapter, which diffs it against the previous one. A
 * tap opens the viewer on that list with offset 0.
 */
package evtanor.ronaldowallpapers.ui.main.favourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.adapters.WallpaperListAdapter
import evtanor.ronaldowallpapers.adapters.openFullScreen
import evtanor.ronaldowallpapers.model.Wallpaper
import kotlinx.android.synthetic.main.random_fragment.view.*
import java.lang.ref.WeakReference

/**
 * The stored favourites in a grid, updated as they change.
 */
class FavFragment : Fragment(), WallpaperListAdapter.OnItemClick {
    /**
     * Empty before the first emission, then replaced together with each submitList call.
     */
    private var wallpapers: List<Wallpaper> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.random_fragment, container, false)
        val adapter = WallpaperListAdapter(WeakReference(this))
        view.recyclerView.adapter = adapter
        view.recyclerView.layoutManager = GridLayoutManager(activity, 2)
        val viewModel = ViewModelProviders.of(this).get(FavViewModel::class.java)
        viewModel.favWallpapers.observe(viewLifecycleOwner, Observer {
            wallpapers = it
            adapter.submitList(it)
        })
        return view
    }

    override fun onWallpaperClicked(adapterPosition: Int) = openFullScreen(wallpapers, adapterPosition, 0)
}
