/*
 * Serializable so a bill can pass between screens; a new one starts as a zero-amount expense with
 * id 0.
 */
package com.model.bean

import java.io.Serializable
import java.math.BigDecimal

/**
 * One bill as it is sent to the server and handed back between the ledger screens.
 * [billType] is 1 for income, 2 for expense; [billDate] is yyyy-MM-dd.
 */
class BillBean : Serializable {
    var id: Long = 0
    var billName: String? = null
    var billAmount: BigDecimal = BigDecimal.ZERO
    var billDate: String? = null
    var billType: Int = 2
    var remarks: String? = null
}
