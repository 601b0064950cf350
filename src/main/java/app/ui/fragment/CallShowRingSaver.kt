/*
 * As RingResultDialog's OK listener, stores under the key CallShowRing the path that
 * CallShowMediaCache gives for the picker's current track.
 */
package app.ui.fragment

import app.callshow.cache.CallShowMediaCache
import app.ui.dialog.RingResultDialog
import com.evnelia.picker.RingtonePickerActivity
import common.util.AppUtils

class CallShowRingSaver(@JvmField val activity: RingtonePickerActivity) : RingResultDialog.OnConfirmListener {
    override fun onConfirm() {
        // currentTrack may be null, so a null audio URL can reach getCachePath.
        val currentTrack = activity.currentTrack
        AppUtils.put("CallShowRing", CallShowMediaCache.getRingPath(currentTrack?.audiourl))
    }
}
