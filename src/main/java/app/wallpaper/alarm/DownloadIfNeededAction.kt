/*
 * Packages a showAd call, with the download step as its callback, into a plain () -> Unit object.
 */
package app.wallpaper.alarm

import com.pelvalix.home.wallpaper.WallpaperSetActivity
import app.settings.actions.BannerAds

class DownloadIfNeededAction(val activity: WallpaperSetActivity) : () -> Unit {

    override operator fun invoke() {
        // The download is started from the lambda handed to showAd, not called directly here.
        BannerAds.showAd(activity) {
            WallpaperSetActivity.downloadIfNeeded(activity)
        }
    }
}
