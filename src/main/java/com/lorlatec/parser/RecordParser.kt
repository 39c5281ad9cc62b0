package com.lorlatec.parser

/**
 * The parser of the records a [com.lorlatec.readrecord.ReadRecordData] is read with; the records
 * themselves are parsed where they are read (READ RECORD's reply parser), so it holds nothing.
 */
class RecordParser
