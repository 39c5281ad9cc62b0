/*
 * Converts menu categories and menu items to and from JSON array strings for storage, using short
 * keys such as "icon", "cat", "mod" and "def" that the encode and decode methods must keep in
 * step. Encoding writes every field, with enums stored by their name and each item's sizes and
 * option groups nested as arrays. Decoding fills in defaults for absent optional keys and maps
 * unknown enum names to fallbacks. Null or blank input yields an empty list, and so does any
 * exception raised while decoding any one entry, which drops the whole list rather than just that
 * entry.
 */
package com.dalvaria.pos.domain

import com.dalvaria.pos.data.model.ItemOption
import com.dalvaria.pos.data.model.ItemOptionGroup
import com.dalvaria.pos.data.model.ItemSize
import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TaxRate
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON codec for the menu inventory: categories and items, including size/modifier option groups.
 * Unreadable or malformed input decodes to an empty list.
 */
internal object InventoryCodec {
    /**
     * The station is written by enum name so that decodeCategories can turn it back with
     * Station.valueOf through station().
     */
    fun encodeCategories(list: List<MenuCategory>): String {
        val arr = JSONArray()
        list.forEach {
            arr.put(
                JSONObject()
                    .put("id", it.id)
                    .put("name", it.name)
                    .put("icon", it.iconName)
                    .put("station", it.defaultStation.name)
            )
        }
        return arr.toString()
    }

    /**
     * The id and name are read with getString, so an entry that lacks either throws. runCatching
     * then returns an empty list for the whole array, not just for that entry.
     */
    fun decodeCategories(raw: String?): List<MenuCategory> {
        if (raw.isNullOrBlank()) return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                // An absent "icon" key decodes as "Restaurant", the same default that
                // InventoryManager.addCategory uses. An absent "station" key gives an empty
                // string, which station() turns into KITCHEN.
                MenuCategory(
                    id = o.getString("id"),
                    name = o.getString("name"),
                    iconName = o.optString("icon", "Restaurant"),
                    defaultStation = station(o.optString("station")),
                )
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Each item becomes one object whose "sizes" and "groups" arrays are nested, with each group
     * carrying its options under "opts". Every key written here is read back by decodeItems under
     * the same name.
     */
    fun encodeItems(list: List<MenuItem>): String {
        val arr = JSONArray()
        list.forEach { item ->
            val sizes = JSONArray()
            // Sizes and options share the same four keys (id, name, mod, def), so both decode
            // through the same pattern of optDouble and optBoolean calls.
            item.sizes.forEach {
                sizes.put(
                    JSONObject()
                        .put("id", it.id)
                        .put("name", it.name)
                        .put("mod", it.priceModifier)
                        .put("def", it.isDefault)
                )
            }
            val groups = JSONArray()
            item.optionGroups.forEach { g ->
                val opts = JSONArray()
                g.options.forEach { op ->
                    opts.put(
                        JSONObject()
                            .put("id", op.id)
                            .put("name", op.name)
                            .put("mod", op.priceModifier)
                            .put("def", op.isDefault)
                    )
                }
                // The selection limits go out as plain numbers under "min" and "max", and the
                // required flag goes out under "req".
                groups.put(
                    JSONObject()
                        .put("id", g.id)
                        .put("title", g.title)
                        .put("min", g.minSelect)
                        .put("max", g.maxSelect)
                        .put("req", g.isRequired)
                        .put("opts", opts)
                )
            }
            // The tax rate and station are stored by enum name. The price, stock count and flags
            // are stored under abbreviated keys ("tax", "cat", "bev", "track"…) that decodeItems
            // reads back under the same names.
            arr.put(
                JSONObject()
                    .put("id", item.id)
                    .put("name", item.name)
                    .put("price", item.price)
                    .put("tax", item.taxRate.name)
                    .put("cat", item.categoryId)
                    .put("desc", item.description)
                    .put("sku", item.sku)
                    .put("inStock", item.inStock)
                    .put("stock", item.stockCount)
                    .put("track", item.trackStock)
                    .put("bev", item.isBeverage)
                    .put("station", item.station.name)
                    .put("sizes", sizes)
                    .put("groups", groups)
            )
        }
        return arr.toString()
    }

    /**
     * Works like decodeCategories but descends into each item's sizes and option groups. Any
     * exception anywhere in the nesting, such as a size without an id, returns an empty list for
     * every item.
     */
    fun decodeItems(raw: String?): List<MenuItem> {
        if (raw.isNullOrBlank()) return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                // Older or hand-written entries without "sizes" or "groups" decode to items with
                // empty lists instead of failing.
                val sizesArr = o.optJSONArray("sizes") ?: JSONArray()
                val groupsArr = o.optJSONArray("groups") ?: JSONArray()
                // The id, name and price are required, and a missing one aborts the whole decode.
                // An unknown or absent tax name falls back to REGULAR_19. With no stock keys an
                // item comes back in stock with count 0 and tracking off.
                MenuItem(
                    id = o.getString("id"),
                    name = o.getString("name"),
                    price = o.getDouble("price"),
                    taxRate = runCatching { TaxRate.valueOf(o.getString("tax")) }.getOrDefault(TaxRate.REGULAR_19),
                    categoryId = o.optString("cat"),
                    description = o.optString("desc"),
                    sku = o.optString("sku"),
                    inStock = o.optBoolean("inStock", true),
                    stockCount = o.optInt("stock", 0),
                    trackStock = o.optBoolean("track", false),
                    isBeverage = o.optBoolean("bev", false),
                    station = station(o.optString("station")),
                    sizes = (0 until sizesArr.length()).map { j ->
                        val so = sizesArr.getJSONObject(j)
                        // A size without "mod" has no price change (0.0), and one without "def" is
                        // not the default.
                        ItemSize(so.getString("id"), so.getString("name"), so.optDouble("mod", 0.0), so.optBoolean("def", false))
                    },
                    optionGroups = (0 until groupsArr.length()).map { j ->
                        val go = groupsArr.getJSONObject(j)
                        val opts = go.optJSONArray("opts") ?: JSONArray()
                        // A group without limits decodes as minSelect 0 and maxSelect 1 and is not
                        // required.
                        ItemOptionGroup(
                            id = go.getString("id"),
                            title = go.getString("title"),
                            minSelect = go.optInt("min", 0),
                            maxSelect = go.optInt("max", 1),
                            isRequired = go.optBoolean("req", false),
                            options = (0 until opts.length()).map { k ->
                                val op = opts.getJSONObject(k)
                                // Options decode like sizes: the modifier defaults to 0.0 and the
                                // default flag to false.
                                ItemOption(op.getString("id"), op.getString("name"), op.optDouble("mod", 0.0), op.optBoolean("def", false))
                            },
                        )
                    },
                )
            }
        }.getOrDefault(emptyList())
    }

    /**
     * A null or unknown name makes valueOf throw. That exception is caught and the station becomes
     * KITCHEN. For example, an absent key gives an empty string, valueOf("") fails, and the result
     * is KITCHEN.
     */
    private fun station(s: String?): Station =
        runCatching { Station.valueOf(s ?: "") }.getOrDefault(Station.KITCHEN)
}
