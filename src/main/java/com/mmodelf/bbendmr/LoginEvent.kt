package com.mmodelf.bbendmr

/**
 * Posted on EventBus when the user signs in ("isLogin") or is signed out (-1).
 */
class LoginEvent(val state: Any)
