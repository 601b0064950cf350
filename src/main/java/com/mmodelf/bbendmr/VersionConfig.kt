/*
 * Holds the parsed update config; every field stays null until a value is set.
 */
package com.mmodelf.bbendmr

/**
 * The newest version, as the server's update config describes it.
 */
class VersionConfig {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: Boolean? = null
}
