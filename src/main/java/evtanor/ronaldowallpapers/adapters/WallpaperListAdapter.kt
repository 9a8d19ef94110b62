package evtanor.ronaldowallpapers.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.ui.fullscreen.FullScreenActivity

import java.lang.ref.WeakReference

/**
 * The grid of thumbnails. A tap is reported to the listener while it is still alive.
 */
class WallpaperListAdapter(private val listener: WeakReference<OnItemClick>) :
    ListAdapter<Wallpaper, WallpaperListAdapter.ThumbnailHolder>(ItemDiff()) {

    interface OnItemClick {
        fun onWallpaperClicked(adapterPosition: Int)
    }

    inner class ThumbnailHolder(val image: ImageView) : RecyclerView.ViewHolder(image) {
        init {
            image.setOnClickListener { listener.get()?.onWallpaperClicked(adapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ThumbnailHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.wallpaper_list_item, parent, false) as ImageView
    )

    override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) =
        setImageUrl(holder.image, getItem(position).thumbnail)
}

/**
 * Opens the full-screen viewer on the list shown, at the tapped wallpaper; offset is that of the
 * last page loaded.
 */
fun Fragment.openFullScreen(wallpapers: List<Wallpaper>, position: Int, offset: Int) = startActivity(
    Intent(requireContext(), FullScreenActivity::class.java)
        .putExtra("wallpaperList", Gson().toJson(wallpapers))
        .putExtra("position", position)
        .putExtra(FullScreenActivity.OFFSET, offset)
)
