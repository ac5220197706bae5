/*
 * Builds and shows a long toast with a custom view: a horizontal LinearLayout holding an ImageView
 * with the given drawable resource, then a TextView with the message. Because the icon is added
 * first, tests find it as child 0 and the message as child 1.
 */
package com.syvato.business_environment.utils

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

object CustomToast {

    /**
     * A long toast that shows the icon beside the message.
     */
    fun showToast(context: Context, message: String, iconRes: Int) {
        val layout = LinearLayout(context)
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPadding(24, 16, 24, 16)
        layout.setBackgroundColor(0xEE333333.toInt())
        val icon = ImageView(context)
        icon.setImageResource(iconRes)
        val text = TextView(context)
        text.text = message
        text.setTextColor(0xFFFFFFFF.toInt())
        text.setPadding(16, 0, 0, 0)
        layout.addView(icon)
        layout.addView(text)

        val toast = Toast(context)
        toast.duration = Toast.LENGTH_LONG
        toast.view = layout
        toast.show()
    }
}
