/*
 * Supplies the four tabs of a ViewPager2, and createFragment builds a new fragment each time it is
 * asked for a position. For most positions it also stores an int under INDEX_KEY in the fragment's
 * arguments. Positions 0 and 2 both return a RecentFragment and differ only by that int
 * (RECENT_INDEX or POPULAR_INDEX). Position 1 gives a CategoryFragment with no arguments, and
 * position 3 gives a FavFragment with FAVOURITE_INDEX.
 */
package evtanor.ronaldowallpapers.adapters

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.example.demo.ui.main.recent.RecentFragment

import evtanor.ronaldowallpapers.ui.main.categories.CategoryFragment
import evtanor.ronaldowallpapers.ui.main.favourite.FavFragment
import evtanor.ronaldowallpapers.ui.main.random.RandomFragment

class ViewPagerAdapter(activity: AppCompatActivity) : FragmentStateAdapter(activity)  {
    companion object{
        const val RECENT_INDEX=0
        const val POPULAR_INDEX=1
        const val RANDOM_INDEX=2
        const val FAVOURITE_INDEX=3
        const val INDEX_KEY = "recent_key"
        const val RANDOM_INDEX_kEY = "random_key"
        const val POPULAR_INDEX_kEY = "popular_key"

    }

    private val tabFragmentsCreators: Map<Int, () -> Fragment> = mapOf(
        RECENT_INDEX to { RecentFragment() },
        RANDOM_INDEX to { RandomFragment() }

    )
    /**
     * Replaced with a fresh Bundle on every createFragment call, so a fragment made earlier never
     * sees values put for a later tab.
     */
    private lateinit var bundle:Bundle

    override fun createFragment(position: Int): Fragment {
        bundle = Bundle()
        val fragmentRec= RecentFragment()
        val fragmentF= FavFragment()
        // The bundle is attached before the switch fills it; the fragment keeps this same Bundle
        // object, so the value put below still reaches it.
        fragmentRec.arguments=bundle
        return when (position) {
            RECENT_INDEX -> {
                bundle.putInt(INDEX_KEY, RECENT_INDEX)
                fragmentRec
            }
            POPULAR_INDEX -> {
                CategoryFragment()
            }
            // The random tab shows the recent list with the popular index
            RANDOM_INDEX -> {
                bundle.putInt(INDEX_KEY, POPULAR_INDEX)
                fragmentRec
            }
            FAVOURITE_INDEX -> {
                bundle.putInt(INDEX_KEY, FAVOURITE_INDEX)
                fragmentF.arguments=bundle
                fragmentF
            }
            else -> fragmentRec
        }
    }

    /**
     * Must match the positions handled in createFragment; any other position falls to the else
     * branch and gets a RecentFragment with an empty bundle.
     */
    override fun getItemCount(): Int = 4

}
