/*
 * Loads wallpapers page by page through RecentViewModel into a two-column grid. onCreate picks the
 * LiveData for the mode, subscribes to it and requests the first page; later requests come from
 * the scroll listener. The view model's isLoading flag is set by load and cleared by the observer
 * on each emission, so a second request cannot start while one is pending. The wallpapers list
 * gathers every page and serves both the adapter and taps.
 */
package com.example.demo.ui.main.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.adapters.ViewPagerAdapter
import evtanor.ronaldowallpapers.adapters.WallpaperListAdapter
import evtanor.ronaldowallpapers.adapters.openFullScreen
import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.ui.category.CategoryActivity
import kotlinx.android.synthetic.main.random_fragment.view.*
import java.lang.ref.WeakReference

/**
 * A grid of wallpapers, 10 a page, in the mode its arguments give under "recent_key": recent,
 * popular, or one category (with its "id"). The next page is loaded when the last item shows.
 */
class RecentFragment : Fragment(), WallpaperListAdapter.OnItemClick {
    private lateinit var viewModel: RecentViewModel
    private lateinit var adapter: WallpaperListAdapter
    private val wallpapers = ArrayList<Wallpaper>()
    private var mode = ViewPagerAdapter.RECENT_INDEX
    /**
     * Offset of the latest page requested: 0, then 10, 20 and so on. The viewer receives it on a
     * tap.
     */
    private var offset = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mode = requireArguments().getInt(ViewPagerAdapter.INDEX_KEY)
        // Scoped to this fragment: the recent and popular tabs keep their own lists.
        viewModel = ViewModelProviders.of(this).get(RecentViewModel::class.java)
        adapter = WallpaperListAdapter(WeakReference(this))
        // Each emission is one page, appended to the list shown.
        val pages = if (mode == ViewPagerAdapter.RECENT_INDEX) viewModel.mediatorLiveData else viewModel.wallpaperLiveData
        // The fragment is the owner here, not the view's lifecycle, so pages that arrive while the
        // view is gone still join the list.
        pages.observe(this, Observer { page ->
            viewModel.isLoading = false
            wallpapers.addAll(page.orEmpty())
            // A copy is submitted because ListAdapter ignores the instance it already holds, so
            // resubmitting the mutated wallpapers list itself would show no new page.
            adapter.submitList(ArrayList(wallpapers))
        })
        load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.random_fragment, container, false)
        val layoutManager = GridLayoutManager(activity, 2)
        view.recyclerView.adapter = adapter
        view.recyclerView.layoutManager = layoutManager
        view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: with 20 wallpapers shown, the next request fires once position 19 is
                // visible, and offset moves from 10 to 20.
                if (!viewModel.isLoading && layoutManager.findLastVisibleItemPosition() == wallpapers.size - 1) {
                    offset += 10
                    load()
                }
            }
        })
        return view
    }

    private fun load() {
        viewModel.isLoading = true
        when (mode) {
            ViewPagerAdapter.RECENT_INDEX -> viewModel.loadWallpapers(offset)
            ViewPagerAdapter.POPULAR_INDEX -> viewModel.loadPopularWallpapers(offset)
            CategoryActivity.CATEGORYKEY ->
                viewModel.loadWallpapers(offset, requireArguments().getInt(CategoryActivity.CATEGORYID))
        }
    }

    override fun onWallpaperClicked(adapterPosition: Int) = openFullScreen(wallpapers, adapterPosition, offset)
}
