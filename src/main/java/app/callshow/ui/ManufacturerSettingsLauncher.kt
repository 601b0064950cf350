/*
 * Acts as the callback of a permission-denied dialog and sends the user to a settings screen where
 * the app's permissions can be changed. It takes its activity from the PermissionRequestAction
 * that created it, so any result comes back to that activity. The uppercased device maker string
 * picks a branch. Some branches start a named vendor component, one picks an editor by ROM
 * version, and the rest, plus any maker not listed, go straight to
 * SystemSettingUtils.openAppSettings. Every activity started directly here uses request code 101.
 */
package app.callshow.ui

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.common.util.SystemSettingUtils
import app.ui.dialog.PermissionDeniedDialog
import java.util.Locale

class ManufacturerSettingsLauncher(
    val host: PermissionRequestAction
) : PermissionDeniedDialog.Callback {

    // Opens the vendor-specific permission screen, falling back to the generic app settings
    override fun launch() {
        // The activity held by PermissionRequestAction both launches these screens and receives
        // their results through its onActivityResult.
        val context = host.activity
        when (Build.MANUFACTURER.uppercase(Locale.getDefault())) {
            "HUAWEI" -> {
                // Starting an explicit component throws, for example ActivityNotFoundException,
                // when that package or class is missing on the device. The catch then opens the
                // generic app settings instead.
                try {
                    val intent = Intent()
                    intent.putExtra("packageName", "com.xy.callshow.streamer")
                    val comp =
                        ComponentName(
                            "com.huawei.systemmanager",
                            "com.huawei.permissionmanager.ui.MainActivity"
                        )
                    intent.component = comp
                    context.startActivityForResult(
                        intent,
                        101
                    )
                } catch (e: Exception) {
                    SystemSettingUtils.openAppSettings(context)
                }
            }
            "XIAOMI" -> {
                // A null ROM version means no version could be read, so no editor class can be
                // chosen and the fallback screen opens.
                if (SystemSettingUtils.getRomVersion() == null) {
                    SystemSettingUtils.openFallbackSettings(context)
                } else {
                    // The MIUI permission editor differs between ROM versions
                    try {
                        // V5 uses the standard application details screen, addressed by a
                        // "package:" Uri built from this app's package name.
                        if (SystemSettingUtils.getRomVersion().equals("V5")) {
                            val intent1 = Intent(
                                "android.settings.APPLICATION_DETAILS_SETTINGS",
                                Uri.parse("package:" + context.applicationInfo.packageName)
                            )
                            context.startActivityForResult(
                                intent1,
                                101
                            )
                            // Each return ends the method once one screen has been started, so the
                            // fallback call after the version checks runs only when no version
                            // matched.
                            return
                        }

                        // V6 and V7 share one editor activity, while V8 and V9 below both use a
                        // different editor class. The package to edit travels in the extra_pkgname
                        // extra in every case.
                        if (SystemSettingUtils.getRomVersion().equals("V6") ||
                            SystemSettingUtils.getRomVersion().equals("V7")
                        ) {
                            val intent2 = Intent("miui.intent.action.APP_PERM_EDITOR")
                            intent2.setClassName(
                                "com.miui.securitycenter",
                                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                            )
                            intent2.putExtra(
                                "extra_pkgname",
                                context.packageName
                            )
                            context.startActivityForResult(
                                intent2,
                                101
                            )
                            return
                        }

                        if (SystemSettingUtils.getRomVersion().equals("V8")) {
                            val intent3 = Intent("miui.intent.action.APP_PERM_EDITOR")
                            intent3.setClassName(
                                "com.miui.securitycenter",
                                "com.miui.permcenter.permissions.PermissionsEditorActivity"
                            )
                            intent3.putExtra(
                                "extra_pkgname",
                                context.packageName
                            )
                            context.startActivityForResult(
                                intent3,
                                101
                            )
                            return
                        }

                        if (SystemSettingUtils.getRomVersion().equals("V9")) {
                            val intent4 = Intent("miui.intent.action.APP_PERM_EDITOR")
                            intent4.setClassName(
                                "com.miui.securitycenter",
                                "com.miui.permcenter.permissions.PermissionsEditorActivity"
                            )
                            intent4.putExtra(
                                "extra_pkgname",
                                context.packageName
                            )
                            context.startActivityForResult(
                                intent4,
                                101
                            )
                            return
                        }

                        // A known ROM version other than five through nine gets the fallback screen.
                        SystemSettingUtils.openFallbackSettings(context)
                    } catch (e: Exception) {
                        // Any exception from the version checks or launches, such as a missing
                        // editor activity, ends at the fallback screen here, not at the generic
                        // app settings the other branches use.
                        SystemSettingUtils.openFallbackSettings(context)
                    }
                }
            }
            "MEIZU" -> {
                // This branch tries the generic app settings screen directly rather than a vendor
                // component.
                try {
                    SystemSettingUtils.openAppSettings(context)
                } catch (e: Exception) {
                    SystemSettingUtils.openAppSettings(context)
                }
            }
            "SAMSUNG" -> SystemSettingUtils.openAppSettings(context)
            "LETV" -> {
                // Like the other named-component branches, this one drops to the generic app
                // settings if the component cannot be started.
                try {
                    val intent1 = Intent()
                    intent1.putExtra("packageName", "com.xy.callshow.streamer")
                    val comp1 =
                        ComponentName(
                            "com.letv.android.letvsafe",
                            "com.letv.android.letvsafe.PermissionAndApps"
                        )
                    intent1.component = comp1
                    context.startActivityForResult(
                        intent1,
                        101
                    )
                } catch (e: Exception) {
                    SystemSettingUtils.openAppSettings(context)
                }
            }
            "YULONG" -> SystemSettingUtils.openAppSettings(context)
            "LENOVO" -> SystemSettingUtils.openAppSettings(context)
            "VIVO" -> SystemSettingUtils.openAppSettings(context)
            "ZTE" -> SystemSettingUtils.openAppSettings(context)
            "SONY" -> {
                // The same explicit-component pattern applies here, with the generic app settings
                // as the fallback on any exception.
                try {
                    val intent1 = Intent()
                    intent1.putExtra("packageName", "com.xy.callshow.streamer")
                    val comp1 =
                        ComponentName(
                            "com.sonymobile.cta",
                            "com.sonymobile.cta.SomcCTAMainActivity"
                        )
                    intent1.component = comp1
                    context.startActivityForResult(
                        intent1,
                        101
                    )
                } catch (e: Exception) {
                    SystemSettingUtils.openAppSettings(context)
                }
            }
            "OPPO" -> SystemSettingUtils.openAppSettings(context)
            "LG" -> {
                try {
                    // Unlike the other named-component intents, this one also carries the MAIN
                    // action. The nested Settings class name needs its dollar sign escaped so
                    // Kotlin does not read it as a string template.
                    val intent1 = Intent("android.intent.action.MAIN")
                    intent1.putExtra("packageName", "com.xy.callshow.streamer")
                    val comp1 =
                        ComponentName(
                            "com.android.settings",
                            "com.android.settings.Settings\$AccessLockSummaryActivity"
                        )
                    intent1.component = comp1
                    context.startActivityForResult(
                        intent1,
                        101
                    )
                } catch (e: Exception) {
                    SystemSettingUtils.openAppSettings(context)
                }
            }
            else -> SystemSettingUtils.openAppSettings(context)
        }
    }
}
