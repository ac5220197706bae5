// Stand-in for com.cooltechworks ShimmerRecyclerView, which no registry here serves: a RecyclerView
// that keeps the adapter set on it, shows a few blank grey rows in its place on
// showShimmerAdapter(), and puts the kept adapter back on hideShimmerAdapter().
package com.cooltechworks.views.shimmer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ShimmerRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var actualAdapter: Adapter<*>? = null

    private val shimmerAdapter = object : Adapter<ViewHolder>() {
        override fun getItemCount() = 6

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Each placeholder row is a plain grey View with no animation, unlike the library,
            // whose placeholder rows animate a shimmer.
            val row = View(parent.context)
            row.setBackgroundColor(Color.LTGRAY)
            val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 120)
            params.setMargins(12, 12, 12, 12)
            row.layoutParams = params
            return object : ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {}
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        actualAdapter = adapter
        super.setAdapter(adapter)
    }

    fun showShimmerAdapter() {
        super.setAdapter(shimmerAdapter)
    }

    fun hideShimmerAdapter() {
        super.setAdapter(actualAdapter)
    }
}
