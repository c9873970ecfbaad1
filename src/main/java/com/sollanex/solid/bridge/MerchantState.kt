/*
 * Keeps the shop setup and the switcher's side in one private preferences file that every method
 * below reads. set writes or wipes the shop name and staff flag. setShopMode writes the side.
 * inShopMode combines that side with the wallet flag the caller passes in. A stored side only
 * counts while a shop name exists, so set has to run before setShopMode has any effect.
 */
package com.sollanex.solid.bridge

import android.content.Context

/**
 * Whether this device belongs to a shop, and which face the merchant switcher shows.
 *
 * The shop's name doubles as the marker: a non-blank stored name means the device has
 * been set up as a shop.
 */
object MerchantState {
    private const val PREFS = "solid_merchant"
    private const val KEY_SHOP = "shop"
    private const val KEY_PRESETS = "presets"
    private const val KEY_STAFF = "staff_phone"
    /**
     * Holds MODE_SHOP or MODE_ME; when it is absent, storedMode falls back to the staff flag.
     */
    private const val KEY_MODE = "mode"

    private const val MODE_SHOP = "shop"
    private const val MODE_ME = "me"

    // Enforced here because SolidBridge.setMerchantState is callable straight from JS.
    private const val MAX_SHOP_NAME = 22

    /** The stored shop name; null when none is set or it is blank. */
    private fun shopName(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SHOP, null)?.takeIf { it.isNotBlank() }

    /** Whether this device has been set up as a shop. */
    fun hasShop(context: Context): Boolean = shopName(context) != null

    /**
     * Whether the switcher is on the shop side right now. A shop device without a
     * connected wallet can only ever be in shop mode.
     */
    fun inShopMode(context: Context, walletConnected: Boolean): Boolean =
        if (shopName(context) == null) false
        else if (!walletConnected) true
        else storedMode(context) == MODE_SHOP

    /** Stores the switcher's side; ignored when no shop is set. */
    fun setShopMode(context: Context, shop: Boolean) {
        // Without a shop, inShopMode is false whatever is stored, so no side is written.
        if (shopName(context) == null) return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_MODE, if (shop) MODE_SHOP else MODE_ME)
            .apply()
    }

    /** Without a stored choice, staff phones default to the shop and everyone else to "me". */
    private fun storedMode(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Example: with no stored mode and the staff flag true, this gives MODE_SHOP, so a staff
        // phone with a connected wallet opens on the shop side.
        return prefs.getString(KEY_MODE, null) ?: if (prefs.getBoolean(KEY_STAFF, false)) MODE_SHOP else MODE_ME
    }

    /** Stores the shop's name and staff flag; a null or empty name clears all merchant state. */
    fun set(context: Context, shopName: String?, staffPhone: Boolean) {
        // Example: "  Corner Cafe  " becomes "Corner Cafe", a longer name is cut to its first 22
        // characters, and a whitespace-only name becomes null and takes the clearing branch.
        val name = shopName?.trim()?.take(MAX_SHOP_NAME)?.takeIf { it.isNotEmpty() }
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (name == null) {
            prefs.edit().remove(KEY_SHOP).remove(KEY_PRESETS).remove(KEY_STAFF).remove(KEY_MODE).apply()
            return
        }
        val editor = prefs.edit()
        // A changed name or staff flag drops the saved mode, so the switch starts fresh.
        if (prefs.getString(KEY_SHOP, null) != name || prefs.getBoolean(KEY_STAFF, false) != staffPhone) {
            editor.remove(KEY_MODE)
        }
        // Presets are removed on every non-empty set, even when the name and staff flag are
        // unchanged.
        editor.putString(KEY_SHOP, name)
            .putBoolean(KEY_STAFF, staffPhone)
            .remove(KEY_PRESETS)
            .apply()
    }
}
