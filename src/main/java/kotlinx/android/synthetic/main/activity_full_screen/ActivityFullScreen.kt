// The views of layout/activity_full_screen by id, as the retired Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_full_screen

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.AdView
import evtanor.ronaldowallpapers.R

val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
val Activity.adView: AdView get() = findViewById(R.id.adView)
val Activity.set: Button get() = findViewById(R.id.set)
val Activity.save: Button get() = findViewById(R.id.save)
val Activity.crop: Button get() = findViewById(R.id.crop)
val Activity.checkbox2: CheckBox get() = findViewById(R.id.checkbox2)
