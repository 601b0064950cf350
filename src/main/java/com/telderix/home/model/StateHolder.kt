package com.telderix.home.model

import com.app.viewmodel.BaseViewModel
import com.model.bean.UserInfo

import common.data.core.media.CallShowMediaCache

import lib.collection.ListUtils

/**
 * Keeps separate list caches per element type beside the host media cache.
 */
class StateHolder(val host: CallShowMediaCache): BaseViewModel() {
    val objectCache = ListUtils<Any>()
    val entityCache = ListUtils<UserInfo>()
    val textCache = ListUtils<String>()
}
