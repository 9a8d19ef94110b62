// The views of layout/activity_main by id, as the retired Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import evtanor.ronaldowallpapers.R

/**
 * Each getter calls findViewById on every read and caches nothing. On an activity whose layout
 * lacks the id, the non-null type makes the read throw.
 */
val Activity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
/**
 * Shares its name with the viewer layout's getter; the import decides which one a file uses.
 */
val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
val Activity.nav_view: NavigationView get() = findViewById(R.id.nav_view)
