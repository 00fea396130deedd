/*
 * Answers whether the device can reach the internet by following the connectivity service to the
 * active network and then to its capabilities, giving false at the first link that is missing.
 */
package com.mivatia.astopup

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * True when the device's active network has internet access; false when there is no active
 * network or it has none.
 */
fun hasInternetConnection(context: Context): Boolean {
    val connectivityManager = context.getSystemService(ConnectivityManager::class.java) ?: return false
    val network = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
    // Only the INTERNET capability is checked, so a network that declares it counts as connected
    // even before Android has validated it.
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
