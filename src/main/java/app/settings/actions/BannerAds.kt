/*
 * Passes every call straight on to a top-level or extension function of this package with its
 * arguments and result unchanged, so callers need only this one object. showAd leaves the running
 * of its callback to loadFull, so work that must follow the ad belongs inside that callback.
 */
package app.settings.actions

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/**
 * The ad and gate facade over this package's functions. Ads are no-ops here: an ad gate runs its
 * callback at once and a banner container stays empty.
 */
object BannerAds {
    fun showAd(activity: Activity, callback: () -> Unit) {
        activity.loadFull(callback)
    }

    fun loadBanner(activity: Activity, container: ViewGroup) {
        activity.loadNative(container)
    }

    fun containsChineseOrN(text: String): Boolean = app.settings.actions.containsChineseOrN(text)

    fun showToast(text: String) = app.settings.actions.showToast(text)

    /** Whether the server's answer says that the user is not signed in. */
    fun checkResponse(code: Int, message: String): Boolean = isNotLoggedInError(code, message)

    fun navigateToLogin(activity: Activity) = logout(activity)

    // wallpapers
    val permissions = storagePermissions
    fun hasPermissions(vararg permissions: String) = app.settings.actions.hasPermissions(*permissions)
    fun requestPermissions(activity: FragmentActivity, type: Int, vararg permissions: String, callback: () -> Unit) = activity.checkPermission(type, arrayOf(*permissions), callback)
}
