package app.home.feed

/**
 * A no-op singleton for anywhere a () -> Unit is expected.
 */
object CreateBillContinuation : () -> Unit {
    override fun invoke() {
    }
}
