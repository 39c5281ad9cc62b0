/*
 * Property store backed by a string map, empty by default.
 */
package com.sdk.config

class MapPropertyStore(private val map: Map<String, String> = mutableMapOf()) : PropertyStore
