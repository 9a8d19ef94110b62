/*
 * Reads and writes the auto-wallpaper settings (image URI, service id, period and on/off toggle)
 * in the default shared preferences, under the key constants in the companion object. Each save
 * pairs with a load that uses the same key, and loads return a default when nothing has been
 * stored.
 */
package evtanor.ronaldowallpapers.utility

import android.content.Context
import android.net.Uri
import androidx.preference.PreferenceManager

class SharedPreferenceUtility {
    companion object {
        const val PERIOD = "time"
        const val TOGGLE = "toggle"
        const val URI = "uri"
  const val ID = "id"
        fun saveURISharedPref(context: Context, uri: Uri) {
            // commit() writes synchronously on the calling thread and returns a success flag,
            // which is ignored here.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(URI, uri.toString()).commit()
        }
        fun loadURIPreference(context: Context): Uri? {
            // An empty string stands for "no URI", so a missing key and an empty saved value both
            // give null.
            val uriString = PreferenceManager.getDefaultSharedPreferences(context).getString(URI,"")
            return if(uriString != "")
                Uri.parse(uriString)
            else null
        }
        fun saveIdForAutoWallpaperService(context: Context, id: Int) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ID,id).commit()
        }
        fun loadIdForAutoWallpaperService(context: Context): Int? {
            // With no id saved this returns 0, so the nullable Int is never actually null.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(ID,0)
        }
        fun savePeriod(context: Context, period: Long) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PERIOD, period).commit()
        }
        fun loadPeriod(context: Context): Long? {
            // An unset period reads as 360; the unit is decided by whoever saves the period.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong(PERIOD, 360L)
        }
        fun saveToggle(context: Context,toggle: Boolean){
             PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                 TOGGLE,toggle).commit()
        }
        fun loadToggle(context: Context): Boolean? {
            // The toggle reads as false until one is saved.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TOGGLE,false)
        }
    }
}
