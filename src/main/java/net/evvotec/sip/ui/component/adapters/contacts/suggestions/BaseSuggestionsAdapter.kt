package net.evvotec.sip.ui.component.adapters.contacts.suggestions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.necam.mobileuc.R

/**
 * Drop-down suggestions for an AutoCompleteTextView. The screen hands the full list over with
 * [setSuggestions]; the adapter shows those matching the typed text (all of them for an empty text).
 * Each change of the typed text is also reported to [searchPatternChangeListener], for screens whose
 * presenter loads suggestions by pattern. Rows show [getTitle] over [getSubtitle]; picking a row
 * puts [getResultText] into the field.
 */
abstract class BaseSuggestionsAdapter<T>(
    private val searchPatternChangeListener: ISearchPatternChangeListener? = null
) : BaseAdapter(), Filterable {

    /** Told each typed pattern, on the main thread; null for an empty field. */
    interface ISearchPatternChangeListener {
        fun onSearchPatternChanged(searchPattern: String?)
    }

    private var allSuggestions: List<T> = emptyList()
    private var shownSuggestions: List<T> = emptyList()
    private var searchPattern: String? = null

    /** Replaces the suggestions; the current pattern is applied to them again. */
    fun setSuggestions(suggestions: List<T>) {
        allSuggestions = suggestions.toList()
        shownSuggestions = filterSuggestions(allSuggestions, searchPattern)
        notifyDataSetChanged()
    }

    fun getSuggestions(): List<T> = allSuggestions

    abstract fun getTitle(item: T): CharSequence

    open fun getSubtitle(item: T): CharSequence? = null

    /** The text put into the field when [item] is picked. */
    open fun getResultText(item: T): CharSequence = getTitle(item)

    /** Whether [item] matches the typed [pattern] (never blank): by default title or subtitle contain it. */
    open fun matches(item: T, pattern: String): Boolean =
        getTitle(item).contains(pattern, ignoreCase = true) ||
            getSubtitle(item)?.contains(pattern, ignoreCase = true) == true

    override fun getCount(): Int = shownSuggestions.size

    /** Null for a position outside the shown suggestions (e.g. after the list changed). */
    override fun getItem(position: Int): T? = shownSuggestions.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.suggestion_list_item, parent, false)
        val item = getItem(position) ?: return view
        view.findViewById<TextView>(R.id.suggestion_title)?.text = getTitle(item)
        val subtitle = getSubtitle(item)
        view.findViewById<TextView>(R.id.suggestion_subtitle)?.apply {
            text = subtitle
            visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        return view
    }

    private fun filterSuggestions(suggestions: List<T>, pattern: String?): List<T> {
        val trimmed = pattern?.trim()
        return if (trimmed.isNullOrEmpty()) suggestions else suggestions.filter { matches(it, trimmed) }
    }

    private val filter = object : Filter() {
        // Runs on a worker thread: works on a snapshot of the list.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val pattern = constraint?.toString()
            val matched = filterSuggestions(allSuggestions, pattern)
            return FilterResults().apply {
                values = FilteredSuggestions(pattern, matched)
                count = matched.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val filtered = results?.values as? FilteredSuggestions<T>
            searchPattern = filtered?.pattern
            shownSuggestions = filtered?.suggestions ?: filterSuggestions(allSuggestions, searchPattern)
            if (shownSuggestions.isEmpty()) notifyDataSetInvalidated() else notifyDataSetChanged()
            searchPatternChangeListener?.onSearchPatternChanged(searchPattern?.takeIf { it.isNotEmpty() })
        }

        @Suppress("UNCHECKED_CAST")
        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as? T)?.let { getResultText(it) } ?: super.convertResultToString(resultValue)
    }

    override fun getFilter(): Filter = filter

    private class FilteredSuggestions<T>(val pattern: String?, val suggestions: List<T>)
}
