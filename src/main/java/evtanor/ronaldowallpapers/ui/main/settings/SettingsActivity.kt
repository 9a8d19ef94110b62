/*
 * Fills the activity's content with a preference screen built from root_preferences. The fragment
 * is added only on a fresh start, because after recreation the fragment manager restores the
 * existing one. A click on the auto_wallpaper preference shows SettingsDialog and returns true to
 * mark the click handled.
 */
package evtanor.ronaldowallpapers.ui.main.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.dialog.SettingsDialog

/**
 * The notification switch, and the entry that opens the automatic wallpaper dialog.
 */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
            findPreference<Preference>("auto_wallpaper")?.setOnPreferenceClickListener {
                SettingsDialog().show(parentFragmentManager, "settings_dialog")
                true
            }
        }
    }
}
