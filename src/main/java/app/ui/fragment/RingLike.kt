/*
 * Pairs a ring id with its liked flag, which may be null.
 */
package app.ui.fragment

class RingLike(
    @JvmField var id: String? = null,
    @JvmField var liked: Boolean? = false
)
