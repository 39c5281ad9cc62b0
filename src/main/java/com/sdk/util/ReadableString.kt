/*
 * Builds a debug string by reflection from the fields the object's own class declares, skipping
 * static and synthetic ones; inherited fields are not listed.
 */
@file:JvmName("ReadableString")

package com.sdk.util

import java.lang.reflect.Modifier

/** "ClassName(field=value, ...)" over the instance fields of the object's class. */
fun Any.toReadableString(): String =
    javaClass.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }
        .joinToString(prefix = "${javaClass.simpleName}(", postfix = ")") { field ->
            field.isAccessible = true
            val value = field.get(this)
            "${field.name}=${if (value is ByteArray) value.contentToString() else value}"
        }
