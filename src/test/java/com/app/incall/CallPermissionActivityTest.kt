/*
 * Builds CallPermissionActivity under Robolectric and checks its four permission rows against the
 * device state the shadows set up: overlay drawing, the default dialer and runtime permissions.
 * Each click idles the main looper so dialogs and started activities are recorded before the
 * assertions. The tests cover the row texts and the count, the one-touch button that starts every
 * settings request, and the denied path that offers the app's settings screen.
 */
package com.app.incall

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.telecom.TelecomManager
import android.widget.TextView
import app.ui.dialog.PermissionDeniedDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class CallPermissionActivityTest {
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rowsShowTheRealStateAndUpdateWhenTheUserReturns() {
        // Only overlay drawing is granted here; two rows show 已开启, and the total counts the two
        // rows still off.
        ShadowSettings.setCanDrawOverlays(true)
        val activity = Robolectric.buildActivity(CallPermissionActivity::class.java).setup().get()
        assertEquals("去开启", text(activity, R.id.tv_replace_incoming_call_interface))
        assertEquals("已开启", text(activity, R.id.tv_display_incoming_call_video))
        assertEquals("已开启", text(activity, R.id.tv_modify_incoming_call_ring))
        assertEquals("去开启", text(activity, R.id.tv_running_keep_call_normally))
        assertEquals("2项", text(activity, R.id.set_permission_total))
        click(activity, R.id.replace_incoming_call_interface)
        // The row starts its request for a result. The test makes the app the default dialer and
        // delivers RESULT_OK, and the screen rechecks its rows.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(activity.packageName)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals("已开启", text(activity, R.id.tv_replace_incoming_call_interface))
        // With one row still off, the summary reads 权限待开启.
        assertEquals("1项", text(activity, R.id.set_permission_total))
        assertEquals("权限待开启", text(activity, R.id.set_permission_total_state))
    }

    @Test
    fun oneTouchOpensEveryRequest() {
        val activity = Robolectric.buildActivity(CallPermissionActivity::class.java).setup().get()
        click(activity, R.id.tv_one_touch_permission)
        // generateSequence stops at the first null, so this collects, in order, every Intent
        // started by the one click.
        val actions = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList()
        // Nothing is granted here, so one touch starts the overlay settings and then the role
        // request, and a dialog stays on show.
        assertEquals(listOf(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "android.app.role.action.REQUEST_ROLE"), actions)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aDeniedPermissionOffersTheSettingsScreen() {
        val activity = Robolectric.buildActivity(CallPermissionActivity::class.java).setup().get()
        click(activity, R.id.running_keep_call_normally)
        // The dialog's button starts the runtime request through RxPermissions.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_phone_call_set_open).performClick()
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
        assertTrue(asked.contains(Manifest.permission.READ_CONTACTS))
        // RxPermissions asks through a fragment tagged "RxPermissions"; calling its result method
        // with every answer -1 plays a denial of all of them.
        val fragment = activity.supportFragmentManager.findFragmentByTag("RxPermissions") as RxPermissions.RequestFragment
        fragment.onRequestPermissionsResult(42, asked, IntArray(asked.size) { -1 })
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as PermissionDeniedDialog
        // Confirming the denial dialog opens the app's details page in system settings.
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
