/*
 * Lists Product records from the unit model package in a RecyclerView and fills each row's title
 * from topicTitle. Each holder's click listener passes the Product at its current position to
 * onItemClick, if one is set. updateList replaces the list reference and triggers a full rebind,
 * so old and new items are never compared.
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
import com.syvato.business_environment.model.chapter.unit.Product

import java.util.ArrayList

class TopicAdapter(internal var context: Context, internal var topics: ArrayList<Product>)
    : RecyclerView.Adapter<TopicAdapter.TopicViewHolder>()
{
    /**
     * Assigned by the owner; while it is null, taps are silently dropped.
     */
    var onItemClick:((v: Product) -> Unit)? = null

    inner class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var title = itemView.findViewById(R.id.title) as TextView
        internal var description = itemView.findViewById(R.id.description) as TextView
        internal var image = itemView.findViewById(R.id.image) as ImageView

        init {
            itemView.setOnClickListener {
                // Looks up the position when the tap happens, so a reused holder reports the row
                // it is bound to now.
                // While an update waits for layout the position is NO_POSITION; the tap is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(topics[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        // Passing parent with attachToRoot false gives the row the right layout params without
        // adding it, which RecyclerView does later.
        val view = LayoutInflater.from(context).inflate(R.layout.item, parent, false)
        return TopicViewHolder(view)
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int)
    {
        holder.title.text = topics[position].topicTitle
    }

    override fun getItemCount() = topics.size

    fun updateList(list: ArrayList<Product>)
    {
        topics = list
        // Without this call the view would keep showing rows from the old list.
        notifyDataSetChanged()
    }
}
