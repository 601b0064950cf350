/*
 * Holds one calculation history entry; every parameter has a default, so an entry can be built
 * with no arguments.
 */
package app.calc.science

data class HistoryRecord(
    var id: Int = 0,
    var expression: String? = null,
    var result: String? = null,
    var time:Long? = null,
    var isSelected:Boolean? = false) {

    override fun toString(): String {
        return "HistoryRecord(id=$id, expression=$expression, result=$result, time=$time, isSelected=$isSelected)"
    }
}
