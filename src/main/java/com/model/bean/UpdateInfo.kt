/*
 * Both fields start null until values are set.
 */
package com.model.bean

/**
 * The server's answer to an [UpdateRequest]: [status] 1 when [configValue] (JSON) is set.
 */
class UpdateInfo {
    var status: Int? = null
    var configValue: String? = null
}
