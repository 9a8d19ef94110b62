/*
 * Shows a swipeable full-screen pager of wallpapers passed in as JSON, and lets the user
 * favourite, save, crop or set the current one as wallpaper. Saving and setting share one path: a
 * button records a pending action, and storage permission is checked. The view model is then asked
 * for the current page's bitmap, and the liveBitmap observer performs the action and clears it.
 * Paging onto the last item asks the view model for more wallpapers, which the
 * wallpaperListLiveData observer appends to the shared list. An image handed to the "Set As"
 * chooser is kept as a URI in shared preferences and deleted when the activity resumes or is next
 * created.
 */
package evtanor.ronaldowallpapers.ui.fullscreen

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.adapters.WallpaperAdapter
import evtanor.ronaldowallpapers.model.Wallpaper
import evtanor.ronaldowallpapers.utility.SharedPreferenceUtility
import evtanor.ronaldowallpapers.utility.WallpaperUtility

import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_full_screen.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FullScreenActivity : AppCompatActivity(), WallpaperAdapter.SelectedWallpaperCallback {

    /**
     * Source of bitmaps, favourite state, hit counts and further pages; obtained through
     * ViewModelProviders, so it outlives configuration changes.
     */
    private lateinit var fullScreenViewModel: FullScreenViewModel
    private lateinit var adapter: WallpaperAdapter
    /**
     * Backing list for the pager, indexed by position; new batches are appended, so indices of
     * pages already shown stay valid.
     */
    private var wallpaperList = ArrayList<Wallpaper>()
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Latest bitmap set by the liveBitmap observer or the Picasso target; the file writers
     * compress whatever it holds when they run.
     */
    lateinit var mBitmap: Bitmap
    /**
     * Index of the page now shown; every action reads wallpaperList[position].
     */
    var position = 0;
    /**
     * Paging offset taken from the intent, raised by 5 each time the last page is reached.
     */
    var offset = 0
    /**
     * Pending action, "save", "set" or empty; the next bitmap delivery consumes it.
     */
    private var action: String = ""
    val context = this
    /**
     * Mirrors checkbox2; while true, each bitmap delivery also writes the image file.
     */
    var isFav = false
    private lateinit var wallpaperUtility: WallpaperUtility
    /**
     * Content URI of the image last given to the chooser, removed again in onResume.
     */
    var uri: Uri? = null



    /**
     * IMAGE_NAME is the extra key that carries the wallpaper path to CropActivity.
     */
    companion object {
        const val IMAGE_NAME = "imageName"
        const val OFFSET = "offset"
    }

    override fun onResume() {
        super.onResume()

        // Coming back from the "Set As" chooser resumes this activity, so the shared image is
        // removed here; on the first resume uri is still null and nothing happens.
        deleteImage(this, uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)

        wallpaperUtility = WallpaperUtility()
        fullScreenViewModel = ViewModelProviders.of(this).get(FullScreenViewModel::class.java)

        val gson = Gson()
        // Extras must hold the list JSON plus "position" and "offset"; a null extras bundle throws
        // at the !! below.
        val json = intent.extras?.getString("wallpaperList")
        position = intent.extras!!.getInt("position")
        offset = intent.extras!!.getInt("offset")
        val wallpapers = gson.fromJson(json, Array<Wallpaper>::class.java).asList()
        wallpaperList = ArrayList(wallpapers)
        adapter = WallpaperAdapter(WeakReference(this))
        adapter.submitList(wallpaperList, false)
        viewPager.adapter = adapter
        // Opens directly on the tapped item, without animation.
        viewPager.setCurrentItem(position, false)

        // Removes an image left from an earlier session, whose URI survived only in shared
        // preferences.
        deleteImage(this, SharedPreferenceUtility.loadURIPreference(this))

        // The interstitial is loaded once here and reloaded on page changes whenever it is not
        // loaded.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"


        mInterstitialAd.loadAd(AdRequest.Builder().build())

        MobileAds.initialize(this, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(initializationStatus: InitializationStatus?) {}
        })

        val adRequest = AdRequest.Builder().build()

        adView.loadAd(adRequest)

        // Batches requested by loadWallpapers reach the adapter through this observer.
        subscriveObservers()

        // First request for the opening page's bitmap; with action still empty, its delivery only
        // sets mBitmap, plus the favourite file write.
        fullScreenViewModel.loadBitmap(wallpaperList[position].wallpaper)
        fullScreenViewModel.liveBitmap.observe(this, Observer {
            mBitmap = it
            // While the current wallpaper is a favourite, a delivered bitmap is also written to
            // the downloads folder, unless its file is there already.
            if (isFav) {
                saveImage(wallpaperList[position].wallpaper)
            }
            if (action == "save") {
                val wallFile = wallpaperList[position].wallpaper
                // Example: "walls/goal.jpg" gives index 6 and lastIndex 10, so file is "goal",
                // passed to saveImage2 with true.
                val index = wallFile.lastIndexOf('/') + 1
                val lastIndex = wallFile.lastIndexOf(".")
                val file = wallFile.substring(index, lastIndex)
                wallpaperUtility.saveImage2(mBitmap, file, context, true)
            } else if (action == "set") {
                setWallpaper(this)
                Log.d("setWallpaper", "worked")
            }

            // Clearing the action stops later deliveries, such as those from page swipes, from
            // saving or setting again.
            action = ""
        })


        // Counts a hit for the opening item; other items are counted through visibleWallpaper.
        fullScreenViewModel.addHit(wallpaperList[position])
        setViewPageradapterListner()

        // If permission is missing, checkPerm requests it and onRequestPermissionsResult repeats
        // the load with the same action.
        set.setOnClickListener {
            action = "set"
            if (checkPerm(action)) {
                fullScreenViewModel.loadBitmap(wallpaperList[position].wallpaper)
            }

        }

        save.setOnClickListener {
            action = "save"
            if (checkPerm(action)) {
                fullScreenViewModel.loadBitmap(wallpaperList[position].wallpaper)
            }
        }

        // A click, so that isFavourite showing a page's state does not store it again.
        checkbox2.setOnClickListener {
            if (checkbox2.isChecked) {
                fullScreenViewModel.addToFavourite(wallpaperList[position])
                saveImage(wallpaperList[position].wallpaper)
                isFav = true
                checkbox2.isChecked = true
            } else {
                isFav = false
                fullScreenViewModel.deleteFromFav(wallpaperList[position])
                checkbox2.isChecked = false
            }

        }

        // Sets isFav and checkbox2 for the opening page.
        isFavourite()

        // CropActivity receives the relative wallpaper path under IMAGE_NAME.
        crop.setOnClickListener {
            val intent = Intent(this, CropActivity::class.java)
            intent.putExtra(IMAGE_NAME, wallpaperList[position].wallpaper)
            startActivity(intent)
        }
    }

    /**
     * On an IO thread, writes mBitmap as a quality-100 JPEG into the app's external downloads
     * folder, named after the wallpaper path.
     */
    fun saveImage(fileName: String) {

        CoroutineScope(Dispatchers.IO).launch {
            val path: File = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
            assert(filesDir != null)
            if (!path.exists()) {
                path.mkdirs()
            }
            // The name is the second "/" segment: "walls/goal.jpg" gives "goal.jpg", while
            // "a/b/c.jpg" gives "b".
            val newImageName = fileName.split("/")
            val file = File(path.path + "/" + newImageName[1])
            // An existing file counts as already saved, so repeated favourite deliveries write it
            // once.
            if (file.exists()) {
                cancel()
                return@launch
            }
            if (!file.parentFile.exists()) {
                file.parentFile.mkdir()
            }
            Log.d("path", file.absolutePath)

            try {
                file.createNewFile()
                FileOutputStream(file).use { fOut ->
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Appends each batch the view model publishes and resubmits the whole list to the adapter.
     */
    fun subscriveObservers() {
        fullScreenViewModel.wallpaperListLiveData.observe(this, Observer {

            wallpaperList.addAll(it)

            adapter.submitList(wallpaperList, false)

        })
    }

    private fun setViewPageradapterListner() {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(pos: Int) {
                super.onPageSelected(pos)

                // Landing on the last page requests the next batch, e.g. offset 0 becomes 5.
                if (pos == wallpaperList.size - 1) {
                    offset += 5;
                    fullScreenViewModel.loadWallpapers(offset);
                }

                // position is updated before the bitmap load and the favourite check, since both
                // read it.
                position = pos
                fullScreenViewModel.loadBitmap(wallpaperList[position].wallpaper)

                isFavourite()

                if (!mInterstitialAd.isLoaded) {
                    mInterstitialAd.loadAd(AdRequest.Builder().build())
                }
                // Pages 0, 4, 8 and so on show the interstitial if one is loaded; otherwise that
                // page shows none.
                if (pos % 4 == 0) {
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    }
                }

            }
        })
    }

    /**
     * Writes the bitmap to wallpaper.jpeg in the downloads folder, publishes a copy through
     * saveImage2 and hands its URI to the system "Set As" chooser.
     */
    private fun setWallpaper(context: Context) = CoroutineScope(Dispatchers.IO).launch {

        val path: File = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        assert(filesDir != null)
        if (!path.exists()) {
            path.mkdirs()
        }

        val file = File(path.path + "/wallpaper.jpeg")
        Log.d("path", file.absolutePath)
        try {

            file.createNewFile()
            FileOutputStream(file).use { fOut ->
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
            }
            // A null URI throws at the !! below and ends in the toast; otherwise it is kept in uri
            // and shared preferences so deleteImage can remove it, even after a restart.
            uri = wallpaperUtility.saveImage2(mBitmap, "alex", context, false)
            SharedPreferenceUtility.saveURISharedPref(context, uri!!)
            val intent = Intent(Intent.ACTION_ATTACH_DATA)
            intent.setDataAndType(uri, "image/*")
            intent.putExtra("mimeType", "image/*")
            val chooser = Intent.createChooser(intent, "Set As")
            // Lets the receiving app read the content URI.
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(chooser, 200)


        } catch (e: Exception) {
            e.printStackTrace()
            // The failure happens on the IO thread, so the toast is posted to the UI thread.
            runOnUiThread { Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show() }
        }

    }

    /**
     * Asks the view model, on the main thread, whether the current page is a favourite; a count of
     * 1 or more checks checkbox2 and sets isFav.
     */
    private fun isFavourite() {
        GlobalScope.launch(Dispatchers.Main) {
            val wallpaper = wallpaperList[position]
            val count = fullScreenViewModel.isFavourite(wallpaper)
            isFav = count >= 1
            checkbox2.isChecked = isFav
        }
    }

    /**
     * Adapter callback that counts a hit for the item at adapterPosition; the bitmap is ignored.
     */
    override fun visibleWallpaper(wallpaperBitmap: Bitmap, adapterPosition: Int) {
        fullScreenViewModel.addHit(wallpaperList[adapterPosition])
    }

    /**
     * Fetches base_url plus the path through Picasso and stores the result in mBitmap; a failed
     * load leaves mBitmap unchanged.
     */
    fun loadBitmap(url: String) {
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                mBitmap = bitmap!!

            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }

        }
        val base = getString(R.string.base_url)
        Picasso.get().load(base + url).into(target)
    }

    /**
     * Returns true when writing is allowed now; otherwise requests WRITE_EXTERNAL_STORAGE with a
     * code naming the action and returns false.
     */
    fun checkPerm(action: String): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                return true
            } else {
                // Request code 1 resumes a save, 0 resumes setting the wallpaper
                val option = if (action == "save") {
                    1
                } else {
                    0
                }
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), option
                )
                return false
            }
        }
        // Below API 23 the permission is granted at install time, so no check is made.
        return true

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        // Both codes restore the action and reload the bitmap, so the observer completes the
        // interrupted set or save; a denial only shows a toast.
        when (requestCode) {
            0 -> {

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    action = "set"
                    Log.d("request", "$requestCode ${grantResults[0]}")
                    fullScreenViewModel.loadBitmap(wallpaperList[position].wallpaper)
                } else {
                    Toast.makeText(this, "Grant permission for storage!", Toast.LENGTH_SHORT).show()
                }
            }
            1 -> {

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    action = "save"
                    Log.d("request", "$requestCode ${grantResults[0]}")
                    fullScreenViewModel.loadBitmap(wallpaperList[position].wallpaper)
                } else {
                    Toast.makeText(this, "Grant permission for storage!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * On API 29 and above, deletes the content at imageUri when a query finds a row for it; a
     * SecurityException is ignored and the file stays.
     */
    private fun deleteImage(context: Context, imageUri: Uri?) {
        if (Build.VERSION.SDK_INT >= 29 && imageUri != null) {
            Log.d("kitkat", "kitkat")
            val resolver = context.contentResolver
            val cursor = resolver.query(imageUri, null, null, null, null)
            cursor.use { c ->

                Log.d("cursorCount", "${c!!.count}")
                // looking for the provided URI, if it is there then delete
                if (c.count >= 1) {

                    try {
                        resolver.delete(imageUri, null, null)
                        // Tells observers of this URI that its content is gone.
                        context.contentResolver.notifyChange(imageUri, null)
                    } catch (se: SecurityException) {

                    }
                }
            }
        }
    }


}
