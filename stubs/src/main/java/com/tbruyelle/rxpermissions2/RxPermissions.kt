// Stand-in for RxPermissions (see Permission.kt): it hands the request on to the activity's
// runtime-permission request, through a fragment that receives the answer.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    /** Emits one [Permission] per name: at once for those already granted, the rest after the user answers. */
    fun requestEach(vararg permissions: String): Observable<Permission> {
        val granted = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        val asked = permissions.filter { it !in granted }
        val now = Observable.fromIterable(granted.map { Permission(it, true) })
        if (asked.isEmpty()) return now
        // The request is made as soon as requestEach is called. The library's Observable asks only
        // once it is subscribed.
        val fragment = RequestFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "RxPermissions").commitNow()
        fragment.requestPermissions(asked.toTypedArray(), REQUEST_CODE)
        return now.concatWith(fragment.answers.take(asked.size.toLong()))
    }

    class RequestFragment : Fragment() {
        val answers: PublishSubject<Permission> = PublishSubject.create()

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            for (i in permissions.indices) {
                answers.onNext(Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED))
            }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        private const val REQUEST_CODE = 42
    }
}
