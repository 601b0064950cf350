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

    fun isOperator(text: String): Boolean = containsChineseOrN(text)

    fun showToast(text: String) = app.settings.actions.showToast(text)

    /** Whether the server's answer says that the user is not signed in. */
    fun checkResponse(code: Int, message: String): Boolean = isNotLoggedInError(code, message)

    fun navigateToLogin(activity: Activity) = logout(activity)

    // the ledger's names for the same gates and checks
    fun performSave(activity: Activity, callback: () -> Unit) = showAd(activity, callback)
    fun runAction(activity: Activity, callback: () -> Unit) = showAd(activity, callback)
    fun loadContainer(activity: Activity, container: ViewGroup) = loadBanner(activity, container)
    fun handleFailure(code: Int, message: String) = checkResponse(code, message)
    fun checkError(code: Int, message: String) = checkResponse(code, message)
    fun handleError(code: Int, message: String) = checkResponse(code, message)
    fun handleAuthError(activity: Activity) = navigateToLogin(activity)
    fun gotoLogin(activity: Activity) = navigateToLogin(activity)
    fun handleUnauthorized(activity: Activity) = navigateToLogin(activity)

    fun showBanner(activity: Activity, container: ViewGroup) = loadBanner(activity, container)

    fun showInterstitial(activity: Activity, callback: () -> Unit) = showAd(activity, callback)

    // wallpapers
    val permissions = storagePermissions
    fun hasPermissions(vararg permissions: String) = app.settings.actions.hasPermissions(*permissions)
    fun requestPermissions(activity: FragmentActivity, type: Int, vararg permissions: String, callback: () -> Unit) = activity.checkPermission(type, arrayOf(*permissions), callback)
    fun showAdThen(activity: Activity, callback: () -> Unit) = activity.loadInterstitial(callback)
    fun runIfAllowed(activity: Activity, callback: () -> Unit) = activity.loadFull(callback)

    // fake call (timer start, style save)
    fun vibration(activity: Activity, callback: () -> Unit) = showAd(activity, callback)
    fun showInterstitialAd(activity: Activity, callback: () -> Unit) = showAd(activity, callback)
}
