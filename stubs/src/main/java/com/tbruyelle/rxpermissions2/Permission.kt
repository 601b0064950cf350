// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves: the members
// the app calls, written from its callers.
package com.tbruyelle.rxpermissions2

/** One permission's answer. */
class Permission(@JvmField val name: String, @JvmField val granted: Boolean)
