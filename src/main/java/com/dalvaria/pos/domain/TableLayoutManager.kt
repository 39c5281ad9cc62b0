/*
 * Keeps the restaurant's floor plan as StateFlows: floors, rooms on those floors, tables in rooms,
 * a per-table seat list derived from the tables, and a selected floor and room. Every mutator
 * first rewrites the in-memory lists synchronously on the caller. It then launches a coroutine on
 * scope that mirrors the change into the DAOs of the given AppDatabase, and with no database it
 * works purely in memory. On construction it starts loading stored rows, seeding the defaults into
 * an empty database. The seat map is rebuilt by recalculateSeatsMap whenever the set of tables, a
 * seat count, a label or a status changes.
 */
package com.dalvaria.pos.domain

import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.data.local.entities.FloorEntity
import com.dalvaria.pos.data.local.entities.RoomEntity
import com.dalvaria.pos.data.local.entities.TableEntity
import com.dalvaria.pos.data.model.Floor
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.data.model.RoomArea
import com.dalvaria.pos.data.model.Seat
import com.dalvaria.pos.data.model.TableShape
import com.dalvaria.pos.data.model.TableStatus
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * The database is optional: when null, every persistence call is skipped through the safe calls,
 * and the flows hold only the defaults plus later in-memory edits. The default scope runs
 * persistence on Dispatchers.IO, so writes finish after the calling method returns, and separately
 * launched writes are not ordered against each other.
 */
class TableLayoutManager(
    private val database: AppDatabase? = null,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
) {
    /**
     * Single starting floor, used as the initial flow value and written to the database when no
     * floors are stored; its id matches the initial _selectedFloorId.
     */
    private val defaultFloors = listOf(
        Floor(
            id = "floor-eg",
            name = "Erdgeschoss",
            shortCode = "EG",
            iconName = "Storefront",
            orderIndex = 0
        )
    )

    /**
     * Single starting room on the default floor; its id is the initial _selectedRoomId, so the
     * selection points at a real room before any load finishes.
     */
    private val defaultRooms = listOf(
        RoomArea(
            id = "room-eg-main",
            floorId = "floor-eg",
            name = "Hauptgastraum",
            floorCode = "EG",
            description = "Hauptbereich",
            colorHex = 0xFF0D9488L,
            widthMeters = 14.0f,
            lengthMeters = 10.0f,
            orderIndex = 0
        )
    )

    /**
     * Seeding never creates tables; they come only from stored rows or addTable.
     */
    private val defaultTables = emptyList<RestaurantTable>()

    /**
     * The public flows are read-only views, so all layout writes go through the private
     * MutableStateFlows of this class.
     */
    private val _floors = MutableStateFlow<List<Floor>>(defaultFloors)
    val floors: StateFlow<List<Floor>> = _floors.asStateFlow()

    private val _rooms = MutableStateFlow<List<RoomArea>>(defaultRooms)
    val rooms: StateFlow<List<RoomArea>> = _rooms.asStateFlow()

    private val _tables = MutableStateFlow<List<RestaurantTable>>(defaultTables)
    val tables: StateFlow<List<RestaurantTable>> = _tables.asStateFlow()

    /**
     * Keyed by table id; each value lists seats 1..seats of that table, and the whole map is
     * replaced on each rebuild.
     */
    private val _seatsMap = MutableStateFlow<Map<String, List<Seat>>>(emptyMap())
    val seatsMap: StateFlow<Map<String, List<Seat>>> = _seatsMap.asStateFlow()

    /**
     * Selection ids are not validated on write: selectRoom stores any string it is given.
     */
    private val _selectedFloorId = MutableStateFlow<String>("floor-eg")
    val selectedFloorId: StateFlow<String> = _selectedFloorId.asStateFlow()

    private val _selectedRoomId = MutableStateFlow<String>("room-eg-main")
    val selectedRoomId: StateFlow<String> = _selectedRoomId.asStateFlow()

    /**
     * Loading is asynchronous, so right after construction the flows still show the defaults, and
     * collectors see the stored layout only once the launched load replaces them.
     */
    init {
        loadFromDatabaseOrSeed()
    }

    /**
     * Reads all three stored lists first, then either seeds or replaces memory. Any exception is
     * printed and swallowed, leaving whatever state had been reached.
     */
    private fun loadFromDatabaseOrSeed() {
        if (database == null) return
        scope.launch {
            try {
                val dbFloors = database.floorDao().getAllFloors()
                val dbRooms = database.roomDao().getAllRooms()
                val dbTables = database.tableDao().getAllTables()

                // Seeding is decided by floors alone. With no stored floors, the default floor and
                // room are written, memory keeps the defaults already in place, and stored rooms
                // or tables are neither loaded nor removed.
                if (dbFloors.isEmpty()) {
                    // Empty database: persist the default layout
                    database.floorDao().insertFloors(defaultFloors.map {
                        FloorEntity(it.id, it.name, it.shortCode, it.iconName, it.orderIndex)
                    })
                    database.roomDao().insertRooms(defaultRooms.map {
                        RoomEntity(it.id, it.floorId, it.floorCode, it.name, it.description, it.colorHex, it.widthMeters, it.lengthMeters, it.posX, it.posY, it.canvasWidth, it.canvasHeight, it.orderIndex)
                    })
                } else {
                    // Stored rooms replace memory even when that list is empty, while stored
                    // tables replace memory only when at least one exists.
                    _floors.value = dbFloors.map { Floor(it.id, it.name, it.shortCode, it.iconName, it.orderIndex) }
                    _rooms.value = dbRooms.map { RoomArea(it.id, it.floorId, it.name, it.floorCode, it.description, it.colorHex, it.widthMeters, it.lengthMeters, it.posX, it.posY, it.canvasWidth, it.canvasHeight, it.orderIndex) }
                    if (dbTables.isNotEmpty()) {
                        _tables.value = dbTables.map { t ->
                            val labels = parseSeatLabelsJson(t.seatLabelsJson)
                            // Enum names that no longer match fall back to RECTANGLE and FREE
                            // instead of failing the whole load.
                            val shape = try { TableShape.valueOf(t.shape) } catch(e: Exception) { TableShape.RECTANGLE }
                            val tblStatus = try { TableStatus.valueOf(t.status) } catch(e: Exception) { TableStatus.FREE }
                            // A blank stored QR id gets the addTable form, e.g. floor code "EG"
                            // and number 5 give "QR-EG-T5"; this value lives only in memory until
                            // the table is written again.
                            val qrId = if (t.qrCodeId.isBlank()) "QR-${t.floorCode}-T${t.number}" else t.qrCodeId
                            RestaurantTable(
                                id = t.id,
                                number = t.number,
                                name = t.name,
                                floorId = t.floorId,
                                floorCode = t.floorCode,
                                floorName = t.floorName,
                                roomId = t.roomId,
                                roomName = t.roomName,
                                area = t.area,
                                seats = t.seats,
                                posX = t.posX,
                                posY = t.posY,
                                width = t.width,
                                height = t.height,
                                shape = shape,
                                status = tblStatus,
                                currentOrderId = t.currentOrderId,
                                guestCount = t.guestCount,
                                activeWaiterName = t.activeWaiterName,
                                seatLabels = labels,
                                qrCodeId = qrId,
                                rotationDegrees = t.rotationDegrees
                            )
                        }
                    }
                }

                // Selection goes to the first floor in list order and to that floor's first room,
                // or to the first room overall if the floor has none. With no rooms at all, the
                // room selection is left unchanged.
                val firstFloor = _floors.value.firstOrNull()
                if (firstFloor != null) {
                    _selectedFloorId.value = firstFloor.id
                    val firstRoom = _rooms.value.find { it.floorId == firstFloor.id } ?: _rooms.value.firstOrNull()
                    firstRoom?.let { _selectedRoomId.value = it.id }
                }
                // Runs after the tables are set so that stored statuses and labels reach the seat
                // map.
                recalculateSeatsMap()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Example: {"1":"Window","x":"y"} gives {1="Window"}, because keys that are not integers are
     * skipped. Blank input or "{}" yields an empty map, and malformed JSON is swallowed, returning
     * whatever entries were read before the failure.
     */
    private fun parseSeatLabelsJson(json: String): Map<Int, String> {
        val labels = mutableMapOf<Int, String>()
        try {
            if (!json.isBlank() && json != "{}") {
                val obj = JSONObject(json)
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    k.toIntOrNull()?.let { key ->
                        labels[key] = obj.getString(k)
                    }
                }
            }
        } catch (e: Exception) {}
        return labels
    }

    /**
     * Inverse of parseSeatLabelsJson: integer keys become string keys, so {2="Window"} is stored
     * as {"2":"Window"}, and an empty map gives "{}".
     */
    private fun seatLabelsToJson(labels: Map<Int, String>): String {
        val obj = JSONObject()
        for ((k, v) in labels) {
            obj.put(k.toString(), v)
        }
        return obj.toString()
    }

    /**
     * Builds a fresh map from the current tables and publishes it in one assignment, so collectors
     * never see a half-built map. A label stored for a number above seats is not shown, and a
     * table with zero seats gets an empty list because 1..0 is empty.
     */
    private fun recalculateSeatsMap() {
        val map = mutableMapOf<String, List<Seat>>()
        for (t in _tables.value) {
            // Unlabelled seats get the default text, e.g. seat 3 becomes "Gast 3". Every seat of a
            // table shares the table's occupied flag, which is true only for OCCUPIED or
            // BILL_REQUESTED.
            val seatsList = (1..t.seats).map { idx ->
                val lbl = t.seatLabels[idx] ?: "Gast $idx"
                Seat(
                    id = "${t.id}-seat-$idx",
                    tableId = t.id,
                    tableNumber = t.number,
                    seatNumber = idx,
                    guestName = lbl,
                    isOccupied = t.status == TableStatus.OCCUPIED || t.status == TableStatus.BILL_REQUESTED
                )
            }
            map[t.id] = seatsList
        }
        _seatsMap.value = map
    }

    /**
     * Returns a new flow holding the selected room's name as of this call, so it does not follow
     * later selection changes. An unknown selected id yields the default room name.
     */
    fun getSelectedArea(): StateFlow<String> {
        val selected = _rooms.value.find { it.id == _selectedRoomId.value }?.name ?: "Hauptgastraum"
        return MutableStateFlow(selected).asStateFlow()
    }

    /**
     * Names come in list order across all floors, and duplicates are kept; selectArea picks the
     * first match.
     */
    fun getAreas(): List<String> {
        return _rooms.value.map { it.name }
    }

    /**
     * If the floor has no rooms, the previous room stays selected, even when it lies on another
     * floor.
     */
    fun selectFloor(floorId: String) {
        _selectedFloorId.value = floorId
        val floorRooms = _rooms.value.filter { it.floorId == floorId }
        if (floorRooms.isNotEmpty()) {
            _selectedRoomId.value = floorRooms.first().id
        }
    }

    /**
     * An unknown room id is still stored as the selection; only a known room also moves the floor
     * selection to its floor.
     */
    fun selectRoom(roomId: String) {
        _selectedRoomId.value = roomId
        val r = _rooms.value.find { it.id == roomId }
        if (r != null) {
            _selectedFloorId.value = r.floorId
        }
    }

    fun selectArea(areaName: String) {
        // The name match ignores case, so "bar" selects a room named "Bar". The first match in
        // list order wins, and an unknown name changes nothing.
        val r = _rooms.value.find { it.name.equals(areaName, ignoreCase = true) }
        if (r != null) {
            selectRoom(r.id)
        }
    }

    /**
     * Characters outside a-z and 0-9 become "_". Shortcode "OG" with one existing floor gives id
     * "floor-og-2" and orderIndex 1; a number already taken moves on to the next free one.
     */
    fun addFloor(name: String, shortCode: String, iconName: String = "Layers"): Floor {
        // Example: " O G " becomes "o_g" after trim and lowercase; letters outside a-z, such as
        // umlauts, also become "_".
        val slug = shortCode.trim().lowercase().replace(Regex("[^a-z0-9]"), "_")
        val newFloor = Floor(
            id = freeId("floor-$slug-", _floors.value.size + 1, _floors.value.map { it.id }),
            name = name,
            shortCode = shortCode,
            iconName = iconName,
            orderIndex = _floors.value.size
        )
        // The floor is visible in memory before the insert runs later on scope.
        _floors.value = _floors.value + newFloor
        scope.launch {
            database?.floorDao()?.insertFloor(FloorEntity(newFloor.id, newFloor.name, newFloor.shortCode, newFloor.iconName, newFloor.orderIndex))
        }
        return newFloor
    }

    /** The prefix with the first number from [from] on that no id in [taken] has. */
    private fun freeId(prefix: String, from: Int, taken: List<String>): String =
        generateSequence(from) { it + 1 }.map { "$prefix$it" }.first { it !in taken }

    /**
     * Replaces the floor by id, then copies its short code and name onto tables on that floor and
     * its short code onto rooms there, in memory only. The launched write stores just the floor
     * row, so stored table and room rows keep their codes until they are written again. An unknown
     * id leaves the floor list unchanged.
     */
    fun updateFloor(updated: Floor) {
        _floors.value = _floors.value.map { if (it.id == updated.id) updated else it }
        _tables.value = _tables.value.map {
            if (it.floorId == updated.id) {
                it.copy(floorCode = updated.shortCode, floorName = updated.name)
            } else it
        }
        _rooms.value = _rooms.value.map {
            if (it.floorId == updated.id) it.copy(floorCode = updated.shortCode) else it
        }
        scope.launch {
            database?.floorDao()?.updateFloor(FloorEntity(updated.id, updated.name, updated.shortCode, updated.iconName, updated.orderIndex))
        }
    }

    /**
     * The count guard runs before the id is checked, so the last floor can never be deleted. With
     * two or more floors, an unknown id leaves everything in place.
     */
    fun deleteFloor(floorId: String) {
        if (_floors.value.size <= 1) return
        _floors.value = _floors.value.filter { it.id != floorId }
        // Rooms and tables on the floor are dropped, in memory and in the database.
        val goneRooms = _rooms.value.filter { it.floorId == floorId }.map { it.id }
        val goneTables = _tables.value.filter { it.floorId == floorId }.map { it.id }
        _rooms.value = _rooms.value.filter { it.floorId != floorId }
        _tables.value = _tables.value.filter { it.floorId != floorId }
        // When the deleted floor was selected, selection moves to the first remaining floor and,
        // if that floor has a room, to its first room.
        if (_selectedFloorId.value == floorId) {
            _selectedFloorId.value = _floors.value.first().id
            _rooms.value.find { it.floorId == _selectedFloorId.value }?.let { _selectedRoomId.value = it.id }
        }
        scope.launch {
            database?.floorDao()?.deleteFloorById(floorId)
            goneRooms.forEach { database?.roomDao()?.deleteRoomById(it) }
            goneTables.forEach { deleteTableRows(it) }
        }
        // Runs on the caller without waiting for the database deletes.
        recalculateSeatsMap()
    }

    fun addRoom(
        floorId: String,
        name: String,
        description: String = "",
        colorHex: Long = 0xFF0D9488L,
        widthMeters: Float = 14.0f,
        lengthMeters: Float = 10.0f,
        posX: Float = 20f,
        posY: Float = 20f,
        canvasWidth: Float = 620f,
        canvasHeight: Float = 460f
    ): RoomArea {
        // An unknown floor id falls back to the first floor. first() cannot throw here, since the
        // floor list starts non-empty, loading keeps the defaults when nothing is stored, and
        // deleteFloor never removes the last floor.
        val fl = _floors.value.find { it.id == floorId } ?: _floors.value.first()
        val slug = name.trim().lowercase().replace(Regex("[^a-z0-9]"), "_")
        // On floor "EG", room "Bar" with one existing room gets id "room-eg-bar-2" and orderIndex
        // 1; a number already taken moves on to the next free one.
        val nr = _rooms.value.count { it.floorId == fl.id }
        val newRoom = RoomArea(
            id = freeId("room-${fl.shortCode.lowercase()}-$slug-", nr + 1, _rooms.value.map { it.id }),
            floorId = fl.id,
            name = name,
            floorCode = fl.shortCode,
            description = description,
            colorHex = colorHex,
            widthMeters = widthMeters,
            lengthMeters = lengthMeters,
            posX = posX,
            posY = posY,
            canvasWidth = canvasWidth,
            canvasHeight = canvasHeight,
            orderIndex = nr
        )
        _rooms.value = _rooms.value + newRoom
        // Adding a room also selects it and its floor.
        _selectedFloorId.value = fl.id
        _selectedRoomId.value = newRoom.id
        scope.launch {
            database?.roomDao()?.insertRoom(RoomEntity(
                newRoom.id, newRoom.floorId, newRoom.floorCode, newRoom.name, newRoom.description,
                newRoom.colorHex, newRoom.widthMeters, newRoom.lengthMeters, newRoom.posX, newRoom.posY,
                newRoom.canvasWidth, newRoom.canvasHeight, newRoom.orderIndex
            ))
        }
        return newRoom
    }

    /**
     * Tables in the room take the room's floor code, and its name as both roomName and area; their
     * floorId and floorName are kept. Only the room row is persisted, so table rows in the
     * database are not rewritten here.
     */
    fun updateRoom(updated: RoomArea) {
        _rooms.value = _rooms.value.map { if (it.id == updated.id) updated else it }
        _tables.value = _tables.value.map {
            if (it.roomId == updated.id) {
                it.copy(floorCode = updated.floorCode, roomName = updated.name, area = updated.name)
            } else it
        }
        scope.launch {
            database?.roomDao()?.updateRoom(RoomEntity(
                updated.id, updated.floorId, updated.floorCode, updated.name, updated.description,
                updated.colorHex, updated.widthMeters, updated.lengthMeters, updated.posX, updated.posY,
                updated.canvasWidth, updated.canvasHeight, updated.orderIndex
            ))
        }
    }

    /**
     * Unknown room ids are ignored. Otherwise only position and canvas size change, and the rest
     * goes through updateRoom, so linked tables are refreshed too.
     */
    fun updateRoomZoneBounds(roomId: String, posX: Float, posY: Float, canvasWidth: Float, canvasHeight: Float) {
        val room = _rooms.value.find { it.id == roomId } ?: return
        val updatedRoom = room.copy(posX = posX, posY = posY, canvasWidth = canvasWidth, canvasHeight = canvasHeight)
        updateRoom(updatedRoom)
    }

    fun deleteRoom(roomId: String) {
        // The guard counts rooms on all floors, so the last room anywhere cannot be deleted, while
        // a single floor can be left with none.
        if (_rooms.value.size <= 1) return
        _rooms.value = _rooms.value.filter { it.id != roomId }
        val goneTables = _tables.value.filter { it.roomId == roomId }.map { it.id }
        _tables.value = _tables.value.filter { it.roomId != roomId }
        // Selection prefers a room on the selected floor, else the first room overall, and the
        // floor selection follows that room.
        if (_selectedRoomId.value == roomId) {
            val nextRoom = _rooms.value.find { it.floorId == _selectedFloorId.value } ?: _rooms.value.first()
            _selectedRoomId.value = nextRoom.id
            _selectedFloorId.value = nextRoom.floorId
        }
        // Tables in the room are removed together with their seat rows through deleteTableRows.
        scope.launch {
            database?.roomDao()?.deleteRoomById(roomId)
            goneTables.forEach { deleteTableRows(it) }
        }
        recalculateSeatsMap()
    }

    /**
     * The table number is not checked for duplicates, and status methods that take a number act on
     * every table sharing it.
     */
    fun addTable(
        number: Int,
        name: String = "Tisch $number",
        floorId: String,
        roomId: String,
        seats: Int = 4,
        shape: TableShape = TableShape.RECTANGLE,
        posX: Float = 80f,
        posY: Float = 80f,
        width: Float = 130f,
        height: Float = 90f
    ): RestaurantTable {
        // Unknown floor or room ids fall back to the first entry of each list, each independently
        // of the other.
        val fl = _floors.value.find { it.id == floorId } ?: _floors.value.first()
        val rm = _rooms.value.find { it.id == roomId } ?: _rooms.value.first()
        val nqr = "QR-${fl.shortCode}-T$number"
        // Example: floor "EG" and number 5 give "tbl-eg-5-" followed by the first six characters
        // of a random UUID, so tables with the same number still get distinct ids.
        val newTable = RestaurantTable(
            id = "tbl-${fl.shortCode.lowercase()}-$number-${UUID.randomUUID().toString().take(6)}",
            number = number,
            name = name,
            floorId = fl.id,
            floorCode = fl.shortCode,
            floorName = fl.name,
            roomId = rm.id,
            roomName = rm.name,
            area = rm.name,
            seats = seats,
            posX = posX,
            posY = posY,
            width = width,
            height = height,
            shape = shape,
            status = TableStatus.FREE,
            guestCount = 0,
            qrCodeId = nqr,
            rotationDegrees = 0f
        )
        // The seat map is rebuilt right away, so the new table's seats appear before the insert
        // runs.
        _tables.value = _tables.value + newTable
        recalculateSeatsMap()
        scope.launch {
            database?.tableDao()?.insertTable(TableEntity(
                newTable.id, newTable.number, newTable.name, newTable.floorId, newTable.floorCode, newTable.floorName,
                newTable.roomId, newTable.roomName, newTable.area, newTable.seats, newTable.posX, newTable.posY,
                newTable.width, newTable.height, newTable.shape.name, newTable.status.name, newTable.currentOrderId,
                newTable.guestCount, newTable.activeWaiterName, seatLabelsToJson(newTable.seatLabels),
                newTable.qrCodeId, newTable.rotationDegrees
            ))
        }
        return newTable
    }

    /**
     * Whole-row replace by id; every field is written, with labels serialized as JSON. An unknown
     * id leaves memory unchanged, but the update is still sent to the database.
     */
    fun updateTable(updated: RestaurantTable) {
        _tables.value = _tables.value.map { if (it.id == updated.id) updated else it }
        recalculateSeatsMap()
        scope.launch {
            database?.tableDao()?.updateTable(TableEntity(
                updated.id, updated.number, updated.name, updated.floorId, updated.floorCode, updated.floorName,
                updated.roomId, updated.roomName, updated.area, updated.seats, updated.posX, updated.posY,
                updated.width, updated.height, updated.shape.name, updated.status.name, updated.currentOrderId,
                updated.guestCount, updated.activeWaiterName, seatLabelsToJson(updated.seatLabels),
                updated.qrCodeId, updated.rotationDegrees
            ))
        }
    }

    /**
     * The seats disappear from the map at once, while the table and its seat rows are removed
     * later.
     */
    fun deleteTable(tableId: String) {
        _tables.value = _tables.value.filter { it.id != tableId }
        recalculateSeatsMap()
        scope.launch {
            deleteTableRows(tableId)
        }
    }

    /**
     * Removes the table row, then its seat rows; deleteTable, deleteRoom and deleteFloor all
     * delete tables through here.
     */
    private suspend fun deleteTableRows(tableId: String) {
        database?.tableDao()?.deleteTableById(tableId)
        database?.seatDao()?.deleteSeatsForTable(tableId)
    }

    /**
     * Position does not affect seats, so the seat map is not rebuilt, and only the two coordinates
     * are written.
     */
    fun updateTablePosition(tableId: String, newX: Float, newY: Float) {
        _tables.value = _tables.value.map {
            if (it.id == tableId) it.copy(posX = newX, posY = newY) else it
        }
        scope.launch {
            database?.tableDao()?.updateTablePosition(tableId, newX, newY)
        }
    }

    /**
     * A blank label removes the entry, so the seat falls back to its default name; otherwise the
     * trimmed text is stored. Unknown table ids are ignored.
     */
    fun updateTableSeatLabel(tableId: String, seatNumber: Int, label: String) {
        val tbl = _tables.value.find { it.id == tableId } ?: return
        val currentLabels = tbl.seatLabels.toMutableMap()
        if (label.isBlank()) {
            currentLabels.remove(seatNumber)
        } else {
            currentLabels[seatNumber] = label.trim()
        }
        val updatedTbl = tbl.copy(seatLabels = currentLabels)
        _tables.value = _tables.value.map { if (it.id == tableId) updatedTbl else it }
        recalculateSeatsMap()
        scope.launch {
            database?.tableDao()?.updateTableSeatLabels(tableId, seatLabelsToJson(currentLabels))
        }
    }

    /**
     * Seats are capped at 24. A table with 4 seats gains seat 5, with the custom label if one is
     * given. At 24 the count stays 24, and a custom label overwrites seat 24's label.
     */
    fun addSeatToTable(tableId: String, customLabel: String? = null) {
        val tbl = _tables.value.find { it.id == tableId } ?: return
        val newSeats = (tbl.seats + 1).coerceAtMost(24)
        val updatedLabels = tbl.seatLabels.toMutableMap()
        if (!customLabel.isNullOrBlank()) {
            updatedLabels[newSeats] = customLabel.trim()
        }
        val updatedTbl = tbl.copy(seats = newSeats, seatLabels = updatedLabels)
        updateTable(updatedTbl)
    }

    /**
     * One-seat tables are left alone. The count drops by one and only the given seat's label is
     * removed; the other labels keep their numbers, so it is the highest seat number that leaves
     * the seat map.
     */
    fun removeSeatFromTable(tableId: String, seatNumber: Int) {
        val tbl = _tables.value.find { it.id == tableId } ?: return
        if (tbl.seats <= 1) return
        val updatedSeats = tbl.seats - 1
        val updatedLabels = tbl.seatLabels.toMutableMap()
        updatedLabels.remove(seatNumber)
        val updatedTbl = tbl.copy(seats = updatedSeats, seatLabels = updatedLabels)
        updateTable(updatedTbl)
    }

    fun updateTableSeats(tableId: String, newSeats: Int) {
        // Example: 0 becomes 1 and 30 becomes 24. Only the seat count column is written, and
        // labels are untouched.
        val validSeats = newSeats.coerceIn(1, 24)
        _tables.value = _tables.value.map {
            if (it.id == tableId) it.copy(seats = validSeats) else it
        }
        recalculateSeatsMap()
        scope.launch {
            database?.tableDao()?.updateTableSeats(tableId, validSeats)
        }
    }

    /**
     * Uses the same 1..24 clamp as updateTableSeats. Width and height are taken as given, and the
     * full row is written through updateTable.
     */
    fun updateTableDimensions(tableId: String, newWidth: Float, newHeight: Float, newSeats: Int) {
        val validSeats = newSeats.coerceIn(1, 24)
        val tbl = _tables.value.find { it.id == tableId } ?: return
        updateTable(tbl.copy(seats = validSeats, width = newWidth, height = newHeight))
    }

    /**
     * Matches by table number, so every table with that number changes.
     */
    fun updateTableStatus(tableNumber: Int, newStatus: TableStatus, guestCount: Int = 0) {
        _tables.value = _tables.value.map {
            if (it.number == tableNumber) {
                // FREE always sets guests to 0. Any other status keeps the larger of the given and
                // current counts, e.g. current 3 with given 2 keeps 3, and given 5 gives 5.
                val resolvedGuests = if (newStatus == TableStatus.FREE) 0 else guestCount.coerceAtLeast(it.guestCount)
                it.copy(status = newStatus, guestCount = resolvedGuests)
            } else it
        }
        recalculateSeatsMap()
        // The guest count to store is read back from the first matching table after the update;
        // with no match, the given count is written as is.
        val storedGuests = _tables.value.firstOrNull { it.number == tableNumber }?.guestCount ?: guestCount
        scope.launch {
            database?.tableDao()?.updateTableStatus(tableNumber, newStatus.name, storedGuests)
        }
    }

    /**
     * Occupying changes memory only. Releasing also frees the stored row, so a paid table is not
     * shown occupied after a restart.
     */
    fun occupyTable(tableNumber: Int, guests: Int, orderId: String) {
        // Every table with this number is occupied and given the order id. Guests replace the old
        // count instead of taking the larger one, as updateTableStatus does.
        _tables.value = _tables.value.map {
            if (it.number == tableNumber) it.copy(status = TableStatus.OCCUPIED, currentOrderId = orderId, guestCount = guests) else it
        }
        recalculateSeatsMap()
    }

    /**
     * Clears the order id and guests in memory, while the database write sets only status and
     * guest count through updateTableStatus.
     */
    fun releaseTable(tableNumber: Int) {
        _tables.value = _tables.value.map {
            if (it.number == tableNumber) it.copy(status = TableStatus.FREE, currentOrderId = null, guestCount = 0) else it
        }
        recalculateSeatsMap()
        scope.launch {
            database?.tableDao()?.updateTableStatus(tableNumber, TableStatus.FREE.name, 0)
        }
    }

    /**
     * Reads the last built map, and returns an empty list for unknown ids.
     */
    fun getSeatsForTable(tableId: String): List<Seat> {
        return _seatsMap.value[tableId] ?: emptyList()
    }

    /**
     * The trimmed id is stored without a uniqueness check; that check is isQrCodeIdUnique.
     */
    fun updateTableQrCodeId(tableId: String, qrCodeId: String) {
        val tbl = _tables.value.find { it.id == tableId } ?: return
        updateTable(tbl.copy(qrCodeId = qrCodeId.trim()))
    }

    fun updateTableRotation(tableId: String, rotation: Float) {
        val tbl = _tables.value.find { it.id == tableId } ?: return
        // Kotlin % keeps the sign, so 450 gives 90, 360 gives 0, and -90 stays -90.
        updateTable(tbl.copy(rotationDegrees = rotation % 360f))
    }

    /**
     * Either id being unknown makes this a no-op. Otherwise the floor id, the floor code, the room
     * id and the room name (used as both roomName and area) come from the room.
     */
    fun assignTableToRoom(tableId: String, roomId: String) {
        val tbl = _tables.value.find { it.id == tableId } ?: return
        val rm = _rooms.value.find { it.id == roomId } ?: return
        updateTable(tbl.copy(
            floorId = rm.floorId,
            floorCode = rm.floorCode,
            roomId = rm.id,
            roomName = rm.name,
            area = rm.name
        ))
    }

    /**
     * A null or unknown roomId only moves the table. A known room also moves the table into that
     * room and onto its floor, and both cases are written through updateTable.
     */
    fun updateTablePositionAndZone(tableId: String, newX: Float, newY: Float, roomId: String? = null) {
        val tbl = _tables.value.find { it.id == tableId } ?: return
        val targetRoom = roomId?.let { rid -> _rooms.value.find { it.id == rid } }
        
        val updatedTbl = if (targetRoom != null) {
            tbl.copy(
                floorId = targetRoom.floorId,
                floorCode = targetRoom.floorCode,
                roomId = targetRoom.id,
                roomName = targetRoom.name,
                area = targetRoom.name,
                posX = newX,
                posY = newY
            )
        } else {
            tbl.copy(posX = newX, posY = newY)
        }
        updateTable(updatedTbl)
    }

    fun isQrCodeIdUnique(qrCodeId: String, excludeTableId: String? = null): Boolean {
        val formatted = qrCodeId.trim()
        // Blank input never counts as unique. The comparison ignores case, so "qr-eg-t5" clashes
        // with "QR-EG-T5", and with no exclude id every table is checked.
        if (formatted.isBlank()) return false
        // Case-insensitive match, ignoring the table being edited
        return _tables.value.none {
            it.qrCodeId.equals(formatted, ignoreCase = true) && it.id != excludeTableId
        }
    }

    fun generateUniqueQrCodeId(table: RestaurantTable): String {
        val fShort = if (table.floorCode.isBlank()) "EG" else table.floorCode.uppercase()
        // Example: room "Bar 1" takes "Bar ", uppercases it to "BAR " and drops the space, giving
        // "BAR"; a table numbered 7 on floor "eg" then gets the base "QR-EG-BAR-T7".
        val roomSlug = table.roomName.take(4).uppercase().replace(Regex("[^A-Z0-9]"), "")
        val baseId = "QR-$fShort-$roomSlug-T${table.number}"
        if (isQrCodeIdUnique(baseId, table.id)) return baseId

        // Suffixes start at 1: if the base is taken, "QR-EG-BAR-T7-1" is tried, then "-2", and so
        // on. The table's own current id does not count as taken.
        var counter = 1
        while (!isQrCodeIdUnique("$baseId-$counter", table.id)) {
            counter++
        }
        return "$baseId-$counter"
    }

    /**
     * Trimmed, case-insensitive lookup; if several tables share an id, the first in list order
     * wins.
     */
    fun findTableByQrId(qrCodeId: String): RestaurantTable? {
        val formatted = qrCodeId.trim()
        return _tables.value.find { it.qrCodeId.equals(formatted, ignoreCase = true) }
    }

    /**
     * Bounds are inclusive, e.g. a room at posX 20 with canvasWidth 620 covers x from 20 to 640.
     * Overlapping rooms resolve to the first in list order. A point outside every room gets the
     * floor's first room, and a floor with no rooms gives null.
     */
    fun findRoomZoneForPosition(floorId: String, x: Float, y: Float): RoomArea? {
        val floorRooms = _rooms.value.filter { it.floorId == floorId }
        val matched = floorRooms.find { r ->
            x >= r.posX && x <= r.posX + r.canvasWidth &&
            y >= r.posY && y <= r.posY + r.canvasHeight
        }
        return matched ?: floorRooms.firstOrNull()
    }
}
