/*
 * Puts day headers and bill rows into one type so a sectioned list can show a month's bills, with
 * isHeader telling the two apart.
 */
package com.bill.data

import com.chad.library.adapter.base.entity.SectionEntity
import java.math.BigDecimal

/**
 * A row of the month's bill list: a day header ([dailyBillDetail]) or one of that day's bills
 * ([userAccountBook]).
 */
class BillItem(
    val dailyBillDetail: DailyBillDetail? = null,
    val userAccountBook: UserAccountBook? = null
) : SectionEntity {
    /**
     * A row is a header whenever it has a day, even if a bill is also set; a row with neither
     * counts as a bill row.
     */
    override val isHeader: Boolean
        get() = dailyBillDetail != null

    /** A day of the month with its totals and its bills. */
    class DailyBillDetail(
        val id: Long,
        val billDate: String,
        val expendAmount: BigDecimal,
        val incomeAmount: BigDecimal,
        val userAccountBooks: List<UserAccountBook>
    )

    /** A bill as the server lists it; [billTypeName] is 支出 or 收入. */
    class UserAccountBook(
        val id: Long,
        val dailyBillId: Long,
        val billName: String,
        val billAmount: BigDecimal,
        val billTypeName: String?,
        val billDate: String?,
        val remarks: String?
    )
}
