/*
 * Another no-argument function object whose invoke does nothing and returns Unit.
 */
package com.telderix.home.accoun

object DefaultResultSupplierAlt : () -> Unit {

    override fun invoke() = Unit

}
