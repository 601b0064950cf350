package com.model.bean

/** A picture of the home banner: [imageRes] is the drawable it shows. */
class BannerItem(val id: Int, val imageRes: Int)
