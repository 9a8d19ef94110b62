/*
 * Lets the user pick how often the wallpaper changes automatically, then schedules that change.
 * The spinner listener turns the chosen label into minutes and keeps them in a local variable that
 * both listeners share. The Set button stores that value and an enabled toggle in shared
 * preferences. It then replaces all queued WorkManager work with one periodic AutoWallpaperService
 * request and closes the dialog.
 */
package evtanor.ronaldowallpapers.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import evtanor.ronaldowallpapers.R
import evtanor.ronaldowallpapers.service.AutoWallpaperService
import evtanor.ronaldowallpapers.utility.SharedPreferenceUtility
import java.util.concurrent.TimeUnit

class SettingsDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_settings, container, false)
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Labels must keep the "<number> <unit>" form, since onItemSelected parses the text before
        // the first space as an integer; "12 hours" still counts as hours because the Hour check
        // ignores case.
        val spinner_items = listOf<String>(
            "15 Min",
            "1 Hour",
            "3 Hours",
            "6 Hours",
            "12 hours",
            "1 Day",
            "3 Days",
            "7 Days",
            "30 Days"

        )


        val aa = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, spinner_items)
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = requireView().findViewById<Spinner>(R.id.spinner)
        spinner.adapter = aa

        // Minutes chosen so far, shared by the selection and click listeners; it stays 0 until the
        // selection listener first runs.
        var period = 0


        spinner.onItemSelectedListener =  object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val type = spinner_items.get(position)
                // Worked values: "3 Hours" gives 3 * 60 = 180 and "7 Days" gives 7 * 24 * 60 =
                // 10080. A label matching neither unit, which here is only "15 Min", falls back to
                // a fixed 15 and is never parsed.
                period = 0

                // Items are "<amount> <unit>"; the period is stored in minutes
                if (type.contains("Hour", ignoreCase = true)) {
                    period = type.substringBefore(" ").toInt() * 60
                }
                else if (type.contains("Day")) {
                    // Unlike the Hour check, this Day check is case-sensitive.
                    period = type.substringBefore(" ").toInt() * 24*60
                }
                else
                    period = 15
            }
        }


        val button: Button = requireView().findViewById(R.id.set)
        button.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View){
                // Preferences are written before scheduling, so the stored period and toggle
                // describe the request that is about to be enqueued.
                SharedPreferenceUtility.savePeriod(requireContext(), period.toLong())
                SharedPreferenceUtility.saveToggle(requireContext(), true)

                setAutoService(period.toLong())
                dismiss()
            }
        })


    }

    private fun setAutoService(type:Long){
        // Cancelling first makes a new interval replace the previous schedule rather than run
        // beside it; it also cancels any other work the app has enqueued.
        WorkManager.getInstance().cancelAllWork()

        // The interval is read in minutes; WorkManager does not repeat periodic work more often
        // than every 15 minutes, which is the shortest spinner option.
        val workRequest = PeriodicWorkRequestBuilder<AutoWallpaperService>(type, TimeUnit.MINUTES).build()
        WorkManager.getInstance().enqueue(workRequest)
    }

}
