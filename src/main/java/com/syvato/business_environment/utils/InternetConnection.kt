/*
 * Reads connectivity from the ConnectivityManager. With no active network, activeNetworkInfo is
 * null, and the comparison with true gives false.
 */
package com.syvato.business_environment.utils

import android.content.Context
import android.net.ConnectivityManager

object InternetConnection {

    /**
     * True when the device has an active network that is connected.
     */
    fun checkConnection(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
