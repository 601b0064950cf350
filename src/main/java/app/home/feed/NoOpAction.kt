/*
 * One shared stateless instance, so passing it allocates nothing.
 */
package app.home.feed

/**
 * A no-op singleton for anywhere a () -> Unit is expected.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
