package app.callshow.like

/**
 * Both properties are mutable and nullable; liked starts false, title null.
 */
class CallShowLike(var title: String? = null, var liked: Boolean? = false)
