/*
 * Stateless no-op callback that can be passed wherever a no-argument function is expected.
 */
package com.evnelia.picker

import kotlin.jvm.internal.Lambda

/**
 * EmptyCallbackC - 无参数的回调，调用时不做任何操作
 */
object EmptyCallbackC : Function0<Unit>, Lambda<Unit>(0) {

    override fun invoke() {
    }
}
