package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * CountryPicker's list: one row per country, inflated from the layout that [setStyle] gives
 * (CountryPicker's `style` is its row layout), with the country's name in txtCountryName. The
 * search filters replace [countries] and notify.
 */
open class CountryListAdapter(private val context: Context, @JvmField var countries: List<Country>) : BaseAdapter() {

    private var rowLayout = 0

    fun setStyle(layoutRes: Int) {
        rowLayout = layoutRes
    }

    override fun getCount(): Int = countries.size

    override fun getItem(position: Int): Any = countries[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(rowLayout, parent, false)
        view.requireViewById<TextView>(R.id.txtCountryName).text = countries[position].name
        return view
    }
}

/** Told which country the user picked in CountryPicker (the sign-up and two-factor screens). */
fun interface CountryPickerListener {
    fun onCountrySelected(country: Country)
}
