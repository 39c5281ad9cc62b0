package com.dalvaria.pos.support

import android.util.Log
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Date
import java.util.Locale

/** Kleines Protokoll im Speicher für die Fernwartung (Befehl "protokoll", Diagnose). */
object SupportLog {
    private const val MAX_ENTRIES = 200
    private const val MAX_ERRORS = 10

    private class Entry(val time: Long, val error: Boolean, val tag: String, val message: String)

    private val entries = ArrayDeque<Entry>()

    fun info(tag: String, msg: String) = add(false, tag, msg)

    fun error(tag: String, msg: String) = add(true, tag, msg)

    /** Die letzten Fehler, neueste zuerst. */
    fun recentErrors(): List<String> = synchronized(entries) {
        entries.filter { it.error }.takeLast(MAX_ERRORS).reversed().map { "${stamp(it.time)} ${it.tag}: ${it.message}" }
    }

    /** Das ganze Protokoll, älteste Einträge zuerst. */
    fun dump(): String = synchronized(entries) {
        entries.joinToString("\n") { "${stamp(it.time)} ${if (it.error) "E" else "I"} ${it.tag}: ${it.message}" }
    }.ifEmpty { "Protokoll ist leer." }

    private fun add(error: Boolean, tag: String, msg: String) {
        val clean = SupportScrubber.scrub(msg, 300)
        synchronized(entries) {
            entries.addLast(Entry(System.currentTimeMillis(), error, tag, clean))
            while (entries.size > MAX_ENTRIES) entries.removeFirst()
        }
        runCatching { if (error) Log.e("Support/$tag", clean) else Log.i("Support/$tag", clean) }
    }

    private fun stamp(ms: Long): String = SimpleDateFormat("dd.MM. HH:mm:ss", Locale.GERMANY).format(Date(ms))
}
