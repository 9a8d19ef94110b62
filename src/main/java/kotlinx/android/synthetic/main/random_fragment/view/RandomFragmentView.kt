// The views of layout/random_fragment by id, as the retired Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.random_fragment.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import evtanor.ronaldowallpapers.R

val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
