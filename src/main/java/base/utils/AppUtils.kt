package base.utils

/** The app's utilities, base.util.AppUtils, under the name these files import. */
typealias AppUtils = base.util.AppUtils
