/*
 * A no-argument function object whose invoke does nothing and returns Unit.
 */
package com.telderix.home.accoun

object DefaultResultSupplier : () -> Unit {

    override fun invoke() = Unit

}
