/*
 * On click, checks the network, logs the "yl" analytics event and opens the preview through the
 * BannerAds.showAd callback.
 */
package app.callshow.ui

import android.widget.Toast
import app.settings.actions.BannerAds
import app.common.utils.ClickHelper
import base.util.AppUtils
import com.app.incall.VideoListActivity
import com.umeng.analytics.MobclickAgent

class PreviewClick(private val host: VideoListActivity.VideoAdapter) : ClickHelper.Callback {

    override fun onClick() {
        // When offline, a long toast is shown and neither the event nor the interstitial is
        // triggered.
        if (!AppUtils.isNetworkAvailable()) {
            Toast.makeText(host.activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            return
        }
        MobclickAgent.onEvent(host.activity, "yl")
        // The flag is saved and the preview opened only inside the callback given to
        // showInterstitial.
        BannerAds.showAd(host.activity) {
            // VideoClick stays true until SaveCallShowAction stores false after a call show is
            // saved.
            AppUtils.put("VideoClick", true)
            VideoListActivity.startPreview(host.activity)
        }
    }
}
