/*
 * Shows a list of chapter Product records in a RecyclerView, with one inflated item row per entry
 * and only the unit title bound. A tap on a row passes the Product at that row's current position
 * to the optional onItemClick callback. updateList swaps in a whole new list and asks RecyclerView
 * to rebind every row.
 */
package com.syvato.business_environment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvato.business_environment.R
import com.syvato.business_environment.model.chapter.Product

import java.util.ArrayList

class ChapterAdapter(internal var context: Context, internal var chapters : ArrayList<Product>)
    : RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder>()
{
    /**
     * Set by the owner; while it is null, taps do nothing.
     */
    var onItemClick:((v: Product) -> Unit)? = null

    inner class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var title = itemView.findViewById(R.id.title) as TextView
        internal var description = itemView.findViewById(R.id.description) as TextView
        internal var image = itemView.findViewById(R.id.image) as ImageView

        init {
            itemView.setOnClickListener {
                // Reads the position at tap time, so a recycled holder reports the row it
                // currently shows.
                // While an update waits for layout the position is NO_POSITION; the tap is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(chapters[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, and the parent only
        // supplies the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item, parent, false)
        return ChapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChapterViewHolder, position: Int)
    {
        holder.title.text = chapters[position].unitTitle
    }

    override fun getItemCount() = chapters.size

    fun updateList(list: ArrayList<Product>)
    {
        chapters = list
        // Rebinds every row, since the new list may differ at any position.
        notifyDataSetChanged()
    }
}
