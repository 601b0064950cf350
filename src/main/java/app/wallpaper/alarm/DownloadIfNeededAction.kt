package app.wallpaper.alarm

import com.pelvalix.home.wallpaper.WallpaperSetActivity as SSPPKJFJSP
import app.settings.actions.BannerAds

class DownloadIfNeededAction(val activity: SSPPKJFJSP) : () -> Unit {

    override operator fun invoke() {
        // downloadIfNeeded runs only if runIfAllowed calls this block.
        BannerAds.showAd(activity) {
            SSPPKJFJSP.downloadIfNeeded(activity)
        }
    }
}
