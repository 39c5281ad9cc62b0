/*
 * Writes one OpenOrderEntity into `open_orders`, replacing any row it conflicts with on a
 * uniqueness constraint.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.dalvaria.pos.data.local.entities.OpenOrderEntity

internal class OpenOrderInsertAdapter : EntityInsertAdapter<OpenOrderEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `open_orders` (`tableNumber`,`orderId`,`payloadJson`,`updatedAt`,`revision`,`originDeviceId`) VALUES (?,?,?,?,?,?)"

  /**
   * Positions follow the column list, and tableNumber is widened to Long.
   */
  protected override fun bind(statement: SQLiteStatement, entity: OpenOrderEntity) {
    statement.bindLong(1, entity.tableNumber.toLong())
    statement.bindText(2, entity.orderId)
    statement.bindText(3, entity.payloadJson)
    statement.bindLong(4, entity.updatedAt)
    statement.bindLong(5, entity.revision)
    statement.bindText(6, entity.originDeviceId)
  }
}
