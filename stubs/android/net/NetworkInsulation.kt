/*
 * Stand-in for the vendor's network-isolation switch of 5.1's ConnectivityManager
 * (isNetworkInsulationEnabled / setNetworkInsulationEnabled), which API 35 lacks: it keeps the
 * switch's state, which isolates the hotspot's clients from each other.
 */
package android.net

@Volatile
private var insulationEnabled = false

val ConnectivityManager.isNetworkInsulationEnabled: Boolean
    get() = insulationEnabled

fun ConnectivityManager.setNetworkInsulationEnabled(enabled: Boolean) {
    insulationEnabled = enabled
}
