/*
 * Request body holding the app source, channel name and config key, all empty by default.
 */
package com.model.bean

/**
 * Asks the server for the config value under [configKey] (the newest version, for the update check).
 */
class UpdateRequest {
    var appSource: String = ""
    var channelName: String = ""
    var configKey: String = ""
}
