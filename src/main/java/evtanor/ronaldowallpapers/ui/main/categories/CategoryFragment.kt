/*
 * Fetches the categories once per created view in a coroutine bound to the view's lifecycle, then
 * installs an adapter over the results. A failed response leaves the list without an adapter, and
 * a missing body gives an empty one. Each row loads the category image and shows its name. When
 * tapped, it opens CategoryActivity with the category id in the CATEGORYID extra.
 */
package evtanor.ronaldowallpapers.ui.main.categories

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.adapters.setImageUrl
import evtanor.ronaldowallpapers.model.Category
import evtanor.ronaldowallpapers.rest.WallpaperRepositoryProvider
import evtanor.ronaldowallpapers.ui.category.CategoryActivity
import kotlinx.android.synthetic.main.random_fragment.view.*
import kotlinx.coroutines.launch

/**
 * The categories, each with its image and name; a tap opens that category's wallpapers.
 */
class CategoryFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.random_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.recyclerView.layoutManager = LinearLayoutManager(activity)
        // The view lifecycle scope cancels the coroutine once the view is destroyed. It runs on
        // the main thread, so the adapter can be set directly after the call returns.
        viewLifecycleOwner.lifecycleScope.launch {
            val response = WallpaperRepositoryProvider.provideWallpaperRepository(requireContext()).getCategories()
            if (response.isSuccessful) {
                view.recyclerView.adapter = CategoryAdapter(response.body()?.results.orEmpty())
            }
        }
    }

    private class CategoryAdapter(val categories: List<Category>) : RecyclerView.Adapter<CategoryAdapter.CategoryHolder>() {
        class CategoryHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Both views are found once per holder, not on each bind.
             */
            val image: ImageView = view.findViewById(R.id.categoryImage)
            val name: TextView = view.findViewById(R.id.categoryName)
        }

        override fun getItemCount() = categories.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CategoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false))

        override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
            val category = categories[position]
            setImageUrl(holder.image, category.categoryImage)
            holder.name.text = category.categoryName
            // Set on every bind, replacing the previous listener, so a recycled row opens the
            // category it now shows rather than an earlier one.
            holder.itemView.setOnClickListener {
                it.context.startActivity(
                    Intent(it.context, CategoryActivity::class.java).putExtra(CategoryActivity.CATEGORYID, category.id)
                )
            }
        }
    }
}
