/*
 * Every field starts empty or zero, so a field left unset is sent that way.
 */
package com.model.bean

/**
 * A feedback form as it is sent to the server.
 */
class FeedbackBean {
    var appSource: String = ""
    var appVersion: String = ""
    var deviceId: String = ""
    var content: String = ""
    var contactInformation: String = ""
    var feedbackType: Int = 0
}
