/*
 * Sets up the app's main screen: a four-tab pager with titled tabs, a navigation drawer, a
 * push-topic subscription, analytics hits and an interstitial ad. onCreate wires the drawer items
 * to pager positions that match the tab titles in getTabTitle, so those indices must stay in step.
 * The ad counter lives in MainViewModel, so it survives activity recreation. onResume bumps that
 * counter and shows the interstitial on every third resume. mInterstitialAd is assigned in
 * onCreate, which runs before the first onResume that reads it.
 */
package evtanor.ronaldowallpapers.ui.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import evtanor.ronaldowallpapers.Applic
import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.adapters.ViewPagerAdapter
import evtanor.ronaldowallpapers.ui.main.settings.SettingsActivity
import kotlinx.android.synthetic.main.activity_main.*
import java.lang.reflect.Field

class MainActivity : AppCompatActivity() {

    private lateinit var mInterstitialAd: InterstitialAd

    private lateinit var viewModel: MainViewModel


    private lateinit var firebaseAnalytics: FirebaseAnalytics
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // ViewModelProviders returns the same MainViewModel across configuration changes, so the
        // ad counter is not reset by a rotation.
        viewModel = ViewModelProviders.of(this)[MainViewModel::class.java]

        setSupportActionBar(findViewById(R.id.toolbar))


        firebaseAnalytics = Firebase.analytics

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Opened")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

        reduceDragSensitivity(viewPager)
        with(viewPager) {
            adapter = ViewPagerAdapter(this@MainActivity)
            // attach() reads the pager's adapter, so the adapter has to be set first, as it is on
            // the line above.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.text = getTabTitle(position)
            }.attach()

        }

        val toggle = ActionBarDrawerToggle(
            this,
            drawer_layout,
            toolbar,
            0,
            0,
        )



        drawer_layout.addDrawerListener(toggle)
        supportActionBar?.title = resources.getString(R.string.app_name)
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener {

            // Drawer targets use the tab indices from getTabTitle: recent is 0, popular is 2 and
            // favourite is 3. No drawer item selects Category at 1.
            when (it.itemId) {

                R.id.about -> openDialog()

                R.id.favourite -> {
                    viewPager.setCurrentItem(3)

                }

                R.id.popular -> {
                    viewPager.setCurrentItem(2)

                }
                R.id.rate -> {
                    // The market scheme opens the Play Store app. If no app handles it,
                    // ActivityNotFoundException sends the user to the web URL in the catch block.
                    val uri = Uri.parse("market://details?id=" + packageName)
                    Log.d("TAG", "onCreate:" + packageName + " ")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // NO_HISTORY keeps the store screen out of the back stack. NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it in a task of its own.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    )
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                            )
                        )
                    }
                }
                R.id.recent -> {
                    viewPager.setCurrentItem(0)


                }
                R.id.setting -> startActivity(Intent(this, SettingsActivity::class.java))


            }

            drawer_layout.closeDrawers()

            // Returning false tells NavigationView not to mark the tapped item as checked, so no
            // drawer item stays highlighted.
            false

        }

        /*
        push notification update
         */
        PreferenceManager.setDefaultValues(this, R.xml.root_preferences, false)
        // setDefaultValues runs first, so "notification" already holds its XML default. The true
        // fallback in getBoolean then only matters if that write did not happen. A false value
        // only skips subscribing here and does not unsubscribe.
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        if (sp.getBoolean("notification", true)) FirebaseMessaging.getInstance()
            .subscribeToTopic("notification")



        MobileAds.initialize(
            this
        ) { }

        val adRequest = AdRequest.Builder().build()

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "YOUR_AD_UNIT_ID"
        mInterstitialAd.loadAd(adRequest)


        // The cast requires the application class to be Applic, or it throws ClassCastException.
        val mTracker: Tracker = (application as Applic).getDefaultTracker()
        mTracker.setScreenName("main activity")
        mTracker.send(HitBuilders.ScreenViewBuilder().build())

        showRating()

    }

    fun showRating() {

    }

    /**
     * Any position outside 0 to 3 gets a null title, which leaves that tab without text.
     */
    private fun getTabTitle(position: Int): String? {
        return when (position) {
            0 -> "Recent"
            1 -> "Category"
            2 -> "Popular"
            3 -> "Favourite"
            else -> null
        }
    }

    // Doubles the pager's touch slop via reflection so horizontal swipes trigger less easily
    fun reduceDragSensitivity(mViewPager: ViewPager2) {
        // Both field names are private members of ViewPager2 and RecyclerView. If a library
        // version renames them, getDeclaredField throws NoSuchFieldException and onCreate fails.
        // For example, a slop of 8 px becomes 16.
        val recyclerViewField: Field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        val recyclerView = recyclerViewField.get(mViewPager) as RecyclerView
        val touchSlopField: Field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val touchSlop = touchSlopField[recyclerView] as Int
        touchSlopField[recyclerView] = touchSlop * 2
    }

    /**
     * Returns true for every item, so each toolbar menu selection counts as handled and nothing
     * reaches the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return true
    }

    fun openDialog() {
        val view = LayoutInflater.from(applicationContext).inflate(R.layout.about_dialog, null)


        val builder = AlertDialog.Builder(this)
        builder.setView(view)
        val alertDialog = builder.create()

        alertDialog.show()
    }

    /**
     * The counter starts at -1, so the first resume makes it 0 and can show an ad. After that, ads
     * can appear at counts 3, 6 and so on. When the ad is not yet loaded, a load is requested. If
     * it is still not ready at a multiple of three, that chance is skipped.
     */
    override fun onResume() {
        super.onResume()
        viewModel.incrementAdsIndex()
        if (!mInterstitialAd.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            mInterstitialAd.loadAd(adRequest)
        }

        if (viewModel.getAdsIndex() % 3 == 0) {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            }

        }


    }


}
