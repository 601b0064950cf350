/*
 * Groups the call kinds the in-call screen tells apart; PhoneCallService passes one of them as the
 * "type" extra.
 */
package com.app.incall

/** What the in-call screen shows a call as. */
object CallSession {
    enum class CallType {
        /** An incoming call that rings. */
        CALL_IN,
        /** An outgoing call being dialled. */
        CALL_OUT,
        /** A call already talking. */
        CALL_ACTIVE,
        /** A number handed over by a tel: dial intent, not yet called. */
        CALL_MAKE
    }
}
