package com.s.eh

import com.s.devices.TagRegistry

/** The dictionary's constructed (template) tags in upper-case hex: bit 6 of the first tag byte set. */
object ConstructedTags {
    @JvmField
    val tags: Set<String> = TagRegistry.all()
        .map { Integer.toHexString(it.tag).uppercase() }
        .filter { it.length % 2 == 0 && (it.substring(0, 2).toInt(16) and 0x20) != 0 }
        .toSet()
}
