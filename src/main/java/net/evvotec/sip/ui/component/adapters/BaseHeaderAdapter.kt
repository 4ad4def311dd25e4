package net.evvotec.sip.ui.component.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.MvpDelegate

/**
 * A list with an optional header row before its data rows and an optional footer row after them.
 * Subclasses give the data rows through the getDataItem and DataViewHolder methods, with positions
 * counted within the data; the header and footer build and bind their own rows. [mvpDelegate] is
 * the screen's presenter delegate, for rows that hold presenters.
 */
abstract class BaseHeaderAdapter<VH : RecyclerView.ViewHolder>(
    protected val mvpDelegate: MvpDelegate<*>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** A header or footer row: builds its view holder and binds it. */
    abstract class HeaderItem {
        abstract fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

        abstract fun bindViewHolder(holder: RecyclerView.ViewHolder)
    }

    var header: HeaderItem? = null

    var footer: HeaderItem? = null
        private set

    /** Whether the header row is shown when there is one. */
    var showHeader: Boolean = true

    /** Whether the footer row is shown when there is one. */
    var showFooter: Boolean = true

    fun setFooter(footer: HeaderItem?) {
        this.footer = footer
        notifyDataSetChanged()
    }

    fun getHeaderCount(): Int = if (showHeader && header != null) 1 else 0

    fun getFooterCount(): Int = if (showFooter && footer != null) 1 else 0

    abstract fun getDataItemCount(): Int

    open fun getDataItemViewType(position: Int): Int = 0

    open fun getDataItemId(position: Int): Long = RecyclerView.NO_ID

    abstract fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindDataViewHolder(holder: VH, itemPosition: Int)

    private fun isHeader(position: Int) = position < getHeaderCount()

    private fun isFooter(position: Int) = getFooterCount() > 0 && position == itemCount - 1

    final override fun getItemCount(): Int = getHeaderCount() + getDataItemCount() + getFooterCount()

    final override fun getItemViewType(position: Int): Int = when {
        isHeader(position) -> VIEW_TYPE_HEADER
        isFooter(position) -> VIEW_TYPE_FOOTER
        else -> getDataItemViewType(position - getHeaderCount())
    }

    override fun getItemId(position: Int): Long = when {
        isHeader(position) -> HEADER_ID
        isFooter(position) -> FOOTER_ID
        else -> getDataItemId(position - getHeaderCount())
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_HEADER -> checkNotNull(header).createViewHolder(parent)
        VIEW_TYPE_FOOTER -> checkNotNull(footer).createViewHolder(parent)
        else -> onCreateDataViewHolder(parent, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            isHeader(position) -> header?.bindViewHolder(holder)
            isFooter(position) -> footer?.bindViewHolder(holder)
            else -> onBindDataViewHolder(holder as VH, position - getHeaderCount())
        }
    }

    companion object {
        const val VIEW_TYPE_HEADER = Int.MIN_VALUE
        const val VIEW_TYPE_FOOTER = Int.MIN_VALUE + 1
        private const val HEADER_ID = Long.MIN_VALUE
        private const val FOOTER_ID = Long.MIN_VALUE + 1
    }
}
