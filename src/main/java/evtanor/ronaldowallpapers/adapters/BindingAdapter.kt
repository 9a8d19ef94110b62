/*
 * Lets layouts set an ImageView's picture through an "image" attribute, which Picasso loads from
 * Constants.url plus "media/" plus that value.
 */
package evtanor.ronaldowallpapers.adapters

import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.squareup.picasso.Picasso

import evtanor.ronaldowallpapers.utility.Constants

@BindingAdapter("image")
fun setImageUrl(img: ImageView, url: String) {
    Picasso.get().load(Constants.url+"media/"+url).into(img)
}
