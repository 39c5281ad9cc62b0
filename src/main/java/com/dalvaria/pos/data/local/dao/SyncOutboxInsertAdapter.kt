/*
 * Appends one SyncOutboxEntity to `sync_outbox`, and a uniqueness conflict throws rather than
 * replacing an entry.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.dalvaria.pos.data.local.entities.SyncOutboxEntity

internal class SyncOutboxInsertAdapter : EntityInsertAdapter<SyncOutboxEntity>() {
  /**
   * nullif(?, 0) stores NULL for seq when the entity carries 0 and stores any other seq unchanged.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `sync_outbox` (`seq`,`kind`,`entityId`,`revision`,`payloadJson`,`deleted`,`createdAt`,`attempts`,`lastError`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SyncOutboxEntity) {
    statement.bindLong(1, entity.seq)
    statement.bindText(2, entity.kind)
    statement.bindText(3, entity.entityId)
    statement.bindLong(4, entity.revision)
    statement.bindText(5, entity.payloadJson)
    // The Boolean deleted is stored as 1 or 0.
    val _tmp: Int = if (entity.deleted) 1 else 0
    statement.bindLong(6, _tmp.toLong())
    statement.bindLong(7, entity.createdAt)
    statement.bindLong(8, entity.attempts.toLong())
    // lastError is optional, and bindText takes only a non-null String, so a null goes through
    // bindNull.
    val _tmpLastError: String? = entity.lastError
    if (_tmpLastError == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpLastError)
    }
  }
}
