/*
 * Declares the Room queries for orders and their items, and Room builds the implementation from
 * these annotations. An active order is one whose status is anything other than 'CLOSED'. Items
 * marked as Storno are hidden from both item reads.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.dalvaria.pos.data.local.entities.OrderEntity
import com.dalvaria.pos.data.local.entities.OrderItemEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface OrderDao {
    @Insert
    suspend fun insertOrder(order: OrderEntity)

    @Update
    suspend fun updateOrder(order: OrderEntity)

    /**
     * Returns only the newest non-closed order of the table by createdAt, or null when there is
     * none.
     */
    @Query("SELECT * FROM orders WHERE tableNumber = :tableNumber AND status != 'CLOSED' ORDER BY createdAt DESC LIMIT 1")
    suspend fun getActiveOrderByTable(tableNumber: Int): OrderEntity?

    @Query("SELECT * FROM order_items WHERE orderId = :orderId AND isStorno = 0")
    fun getOrderItemsFlow(orderId: String): Flow<List<OrderItemEntity>>

    @Query("SELECT * FROM orders")
    fun getAllOrdersFlow(): Flow<List<OrderEntity>>

    @Query("SELECT * FROM orders WHERE status != 'CLOSED'")
    fun getActiveOrdersFlow(): Flow<List<OrderEntity>>

    // --- OrderItems ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrderItems(items: List<OrderItemEntity>)

    @Query("SELECT * FROM order_items WHERE orderId = :orderId AND isStorno = 0")
    suspend fun getOrderItems(orderId: String): List<OrderItemEntity>

    /**
     * The row is kept, but with isStorno = 1 it drops out of getOrderItems and getOrderItemsFlow.
     * An unknown itemId updates nothing.
     */
    @Query("UPDATE order_items SET isStorno = 1, stornoReason = :reason WHERE id = :itemId")
    suspend fun markItemStorno(itemId: String, reason: String)

    @Query("SELECT * FROM orders WHERE id = :orderId")
    suspend fun getOrderById(orderId: String): OrderEntity?
}
