package app.settings.actions

import android.app.Activity
import android.view.ViewGroup

/**
 * The ad and gate facade. Ads are no-ops here: an ad gate runs its callback at once and a banner
 * container stays empty.
 */
object BannerAds {
    fun showAd(activity: Activity, callback: () -> Unit) {
        callback()
    }

    fun loadBanner(activity: Activity, container: ViewGroup) {
    }

    //是否包含汉字或N
    fun isOperator(text: String): Boolean {
        return Regex("[\u4e00-\u9fa5]").containsMatchIn(text) || text.contains("N")
    }
}
