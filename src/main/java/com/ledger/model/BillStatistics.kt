/*
 * One month's total for a bill kind and its breakdown by bill name, with each share's percentage
 * kept as text.
 */
package com.ledger.model

import java.math.BigDecimal

/** A month's totals of one kind (expense or income), per category. */
class BillStatistics(
    val totalAmount: BigDecimal,
    val typeStatisticsList: List<TypeStatisticsList>
) {
    class TypeStatisticsList(
        val billName: String?,
        val totalAmount: BigDecimal,
        val percentage: String?
    )
}
