/*
 * Tells DiffUtil that two wallpapers are the same item when their ids match, and unchanged when
 * the whole objects compare equal with ==.
 */
package evtanor.ronaldowallpapers.adapters

import androidx.recyclerview.widget.DiffUtil

import evtanor.ronaldowallpapers.model.Wallpaper

class ItemDiff : DiffUtil.ItemCallback<Wallpaper>() {
    override fun areItemsTheSame(oldItem: Wallpaper, newItem: Wallpaper): Boolean {
        return oldItem.id==newItem.id
    }

    override fun areContentsTheSame(oldItem: Wallpaper, newItem: Wallpaper): Boolean {
        return oldItem==newItem
    }

}
