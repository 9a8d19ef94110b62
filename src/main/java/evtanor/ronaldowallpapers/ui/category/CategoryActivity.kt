/*
 * Shows one category's wallpapers by hosting a RecentFragment in the container. It passes the
 * category id from the launching intent, along with CATEGORYKEY stored under
 * ViewPagerAdapter.INDEX_KEY.
 */
package evtanor.ronaldowallpapers.ui.category

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.example.demo.ui.main.recent.RecentFragment

import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.adapters.ViewPagerAdapter
import evtanor.ronaldowallpapers.adapters.WallpaperListAdapter

class CategoryActivity : AppCompatActivity(), WallpaperListAdapter.OnItemClick {
    companion object{
        /**
         * The value put under ViewPagerAdapter.INDEX_KEY for the fragment.
         */
        const val CATEGORYKEY =5
        const val CATEGORYID =  "id"
    }
    private lateinit var viewModel: CategoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        val args = Bundle()
        val bundle: Bundle? = intent.extras
        // getInt returns 0 for a missing key, so id is null only when the intent has no extras at
        // all.
        val id = bundle?.getInt(CATEGORYID)
        args.putInt(ViewPagerAdapter.INDEX_KEY, CATEGORYKEY)
        if (id != null) {
            args.putInt(CATEGORYID, id)
        }
        val fragment = RecentFragment()
        fragment.arguments = args
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }

    override fun onWallpaperClicked(adapterPosition: Int) {

    }
}
