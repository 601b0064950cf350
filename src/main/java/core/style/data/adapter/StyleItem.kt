package core.style.data.adapter

/** One fake-call style of the picker: its id (1..4), its picture, whether it is chosen. */
class StyleItem(val styleId: Int, val imageRes: Int, var isSelected: Boolean)
