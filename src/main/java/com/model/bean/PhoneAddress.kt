package com.model.bean

/** Where a phone number is registered: province, city and carrier (sp). */
data class PhoneAddress(val province: String?, val city: String?, val sp: String?)
