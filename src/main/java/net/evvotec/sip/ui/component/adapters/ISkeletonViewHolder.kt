package net.evvotec.sip.ui.component.adapters

/** A row that can also show a loading skeleton in place of its data. */
interface ISkeletonViewHolder<T> {
    fun bind(data: T)
}
