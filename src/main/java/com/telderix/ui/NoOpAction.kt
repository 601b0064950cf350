/*
 * Provides a follow-up callback whose invoke does nothing at all.
 */
package com.telderix.ui

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
