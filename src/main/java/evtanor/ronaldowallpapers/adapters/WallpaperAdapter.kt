/*
 * Shows a list of wallpapers in a RecyclerView. submitList hands a copy of the list to an
 * AsyncListDiffer, which diffs it against the current list on a background thread and reports the
 * changes through WallpaperRecyclerChangeCallback as adapter notifications. Each holder loads its
 * image with Picasso from Constants.url plus "media/" and hides its progress bar when the load
 * ends. On success it passes the loaded bitmap and the holder's position to the
 * SelectedWallpaperCallback, which is held through a WeakReference so the adapter does not keep
 * that listener alive.
 */
package evtanor.ronaldowallpapers.adapters

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.databinding.WallpaperItemBinding
import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.utility.Constants

import java.lang.ref.WeakReference

class WallpaperAdapter(val visibleWallpaper: WeakReference<SelectedWallpaperCallback>) : RecyclerView.Adapter<WallpaperAdapter.WallpaperHolder>()
{
    /**
     * Identity is the id, so a wallpaper whose other fields change gets a change notification
     * rather than a removal plus an insertion.
     */
    val DIFF_CALLBACK: DiffUtil.ItemCallback<Wallpaper> = object : DiffUtil.ItemCallback<Wallpaper>() {
        override fun areItemsTheSame(oldItem: Wallpaper, newItem: Wallpaper): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Wallpaper, newItem: Wallpaper): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Owns the displayed list: getItemCount and onBindViewHolder read only differ.currentList, so
     * the shown items change only through submitList.
     */
    private val differ = AsyncListDiffer(
        WallpaperRecyclerChangeCallback(this),
        AsyncDifferConfig.Builder<Wallpaper>(DIFF_CALLBACK).build()
    )

    inner class WallpaperHolder(val baseUrl:String, val binding: WallpaperItemBinding) : RecyclerView.ViewHolder(binding.root) {

            fun bind(wallpaper: Wallpaper) {
                binding.let{
                    // The full address is the base URL, then "media/", then the wallpaper's path,
                    // for example base + "media/" + "a.jpg".
                    Picasso.get().load(baseUrl+"media/"+wallpaper.wallpaper)
                        .into(it.image,object: Callback {
                            override fun onSuccess() {
                                it.progressBar.visibility=View.GONE
                                // Hand the loaded bitmap to the listener, if it is still alive
                                visibleWallpaper.get()?.let {
                                    // The cast assumes Picasso left a BitmapDrawable in the view.
                                    // adapterPosition is NO_POSITION (-1) if the holder lost its
                                    // binding before the load finished; that load is not reported.
                                    if (adapterPosition != RecyclerView.NO_POSITION)
                                        it.visibleWallpaper((binding.image.drawable as BitmapDrawable).bitmap,adapterPosition)
                                }


                            }

                            // A failed load still hides the spinner and shows a short toast, but
                            // it does not call the listener.
                            override fun onError(e: Exception?) {
                                it.progressBar.visibility=View.GONE
                                Toast.makeText(it.image.context,"Something went wrong",Toast.LENGTH_SHORT).show()
                            }
                        })
                }

            }

    }

    /**
     * Copying gives the differ a new list instance, because AsyncListDiffer ignores a list that is
     * the same object it already holds; passing null clears the list.
     */
    fun submitList(wallpaperList: List<Wallpaper>?,isQueryExhausted:Boolean){
        val newList=wallpaperList?.toMutableList()
        differ.submitList(newList)
    }

    private class WallpaperDiffCalback : DiffUtil.ItemCallback<Wallpaper>() {
        override fun areItemsTheSame(oldItem: Wallpaper, newItem: Wallpaper): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Wallpaper, newItem: Wallpaper): Boolean {
            return oldItem.wallpaper == newItem.wallpaper
        }
    }

    /**
     * Insertions and in-place changes are sent as ranged notifications, but removals and moves
     * redraw the whole list through notifyDataSetChanged.
     */
    inner class WallpaperRecyclerChangeCallback(private val adapter: WallpaperAdapter) :
        ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            adapter.notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyDataSetChanged()
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyDataSetChanged()
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            adapter.notifyItemRangeChanged(position, count, payload)
        }

    }
    /**
     * Receives each successfully loaded bitmap, together with the holder's adapter position at the
     * moment the load finished.
     */
    interface SelectedWallpaperCallback{
        fun visibleWallpaper(wallpaperBitmap: Bitmap,adapterPosition: Int)
    }


    /**
     * Every holder reads Constants.url once, when it is created, and keeps it as its base URL.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperAdapter.WallpaperHolder {
        val baseUrl= Constants.url
        val binding = DataBindingUtil.inflate<WallpaperItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.wallpaper_item,
            parent,
            false

        )
        return WallpaperHolder(baseUrl, binding)



    }

    override fun onBindViewHolder(holder: WallpaperAdapter.WallpaperHolder, position: Int) {
        // The position comes from RecyclerView and indexes the same list whose size getItemCount
        // reports, so the two stay in step.
        val image=differ.currentList[position]

        holder.bind(image)

    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }
}
