/*
 * Shows wallpapers in a two-column grid. onCreateView inflates the layout, takes the
 * RecentViewModel from the host activity, attaches a WallpaperListAdapter and then subscribes to
 * the view model's shuffledLiveData. The fragment is also the adapter's click listener.
 */
package evtanor.ronaldowallpapers.ui.main.random

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.example.demo.ui.main.recent.RecentViewModel
import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.adapters.WallpaperListAdapter
import kotlinx.android.synthetic.main.random_fragment.view.*
import java.lang.ref.WeakReference

class RandomFragment : Fragment(), WallpaperListAdapter.OnItemClick {
    private lateinit var viewModel: RecentViewModel
    companion object {
        fun newInstance() = RandomFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =  inflater.inflate(R.layout.random_fragment, container, false)
        // The view model is scoped to the activity, so other fragments in the same activity get
        // the same instance; a detached fragment has no activity and throws here.
        viewModel = activity?.let {
            ViewModelProviders.of(it).get(RecentViewModel::class.java)
        } ?: run {
            throw NullPointerException()
        }
        // The adapter gets only a weak reference to this fragment, which implements OnItemClick.
        val adapter = WallpaperListAdapter(WeakReference(this))
        view.recyclerView.adapter = adapter
        view.recyclerView.layoutManager = GridLayoutManager(activity, 2)
        subscribeUI(adapter)
        return view
    }
    fun subscribeUI(adapter: WallpaperListAdapter) {
        // Observing with viewLifecycleOwner ties the subscription to the fragment's view, so it
        // ends when the view is destroyed rather than when the fragment is.
        viewModel.shuffledLiveData.observe(viewLifecycleOwner, Observer {
        })

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onWallpaperClicked(adapterPosition: Int) {
        TODO("not implemented")
    }

}
