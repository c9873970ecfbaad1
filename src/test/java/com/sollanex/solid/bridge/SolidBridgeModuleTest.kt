/*
 * Exercises SolidBridgeModule as JavaScript would. Before each test, MainActivity is set up, which
 * starts the React host, and the module is taken from that host. Effects on the activity or on a
 * reloaded host show only after idle() runs the main looper. The other checks read back the
 * solid_wallet and solid_merchant preference files, and the map that getMerchantMode resolves
 * with.
 */
package com.sollanex.solid.bridge

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.Settings

import com.facebook.react.bridge.WritableMap
import com.sollanex.solid.RecordingPromise
import com.sollanex.solid.app
import com.sollanex.solid.call
import com.sollanex.solid.app.MainActivity
import com.sollanex.solid.jsModule

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SolidBridgeModuleTest {
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var bridge: SolidBridgeModule

    @Before
    fun launch() {
        // The activity must start first, since jsModule needs the host's context.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        bridge = jsModule("SolidBridge")
    }

    private fun prefs(name: String) = app().getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun mode(): Triple<Boolean, Boolean, Boolean> {
        // The order is hasShop, shop, fixed.
        val map = call { bridge.getMerchantMode(it) }.value as WritableMap
        return Triple(map.getBoolean("hasShop"), map.getBoolean("shop"), map.getBoolean("fixed"))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun constantsGiveBarHeightsInDpAndNoClusterUntilOneIsStored() {
        val res = app().resources
        val density = res.displayMetrics.density.toDouble()
        // A platform dimension in pixels, divided by the density, gives the dp value that the
        // constants report.
        fun dimenDp(name: String) =
            res.getDimensionPixelSize(res.getIdentifier(name, "dimen", "android")) / density
        // navigation_mode 0 keeps the navigation bar height and 2 reports 0.0; the second
        // getConstants call shows the setting is read on each call.
        Settings.Secure.putInt(app().contentResolver, "navigation_mode", 0)

        val constants = bridge.getConstants()
        assertEquals(dimenDp("status_bar_height"), constants["statusBarHeight"])
        assertEquals(dimenDp("navigation_bar_height"), constants["navigationBarHeight"])
        // The cluster is an empty string until one is stored.
        assertEquals("", constants["cluster"])

        Settings.Secure.putInt(app().contentResolver, "navigation_mode", 2)
        assertEquals(0.0, bridge.getConstants()["navigationBarHeight"])
    }

    @Test
    fun setClusterStoresAKnownNetworkAndRestartReadsItAgain() {
        assertEquals(true, call { bridge.setCluster("devnet", it) }.value)

        // An unknown network rejects with BAD_CLUSTER, resolves nothing, and leaves devnet stored.
        val bad = call { bridge.setCluster("testnet", it) }
        assertEquals("BAD_CLUSTER", bad.rejected)
        assertNull(bad.value)

        // restart reloads the host only once the looper idles; the new context makes a new module
        // instance, which reads the stored cluster, and the current activity carries over.
        bridge.restart()
        idle()
        val fresh = jsModule<SolidBridgeModule>("SolidBridge")
        assertNotSame(bridge, fresh)
        assertEquals("devnet", fresh.getConstants()["cluster"])
        assertEquals(main.get(), app().reactHost.currentReactContext!!.currentActivity)
    }

    @Test
    fun dismissFinishesTheActivityAndDoesNothingWithoutOne() {
        bridge.dismiss()
        idle()
        assertTrue(main.get().isFinishing)

        main.pause().stop().destroy()
        // Nothing is asserted here: with no activity, dismiss must simply not throw.
        bridge.dismiss()
        idle()
    }

    @Test
    fun openAppRelaunchesTheLaunchIntentInANewTask() {
        bridge.openApp()
        idle()
        val activity = main.get()
        // The activity finishes, and the next start is the launch intent in a new task.
        assertTrue(activity.isFinishing)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        main.pause().stop().destroy()
        // With the activity gone, the start goes through the application and shows without idling.
        bridge.openApp()
        assertEquals(MainActivity::class.java.name, shadowOf(app()).nextStartedActivity.component!!.className)
    }

    @Test
    fun setWalletStateStoresTheFlagAndDropsKeyboardKeys() {
        // These seeded keys must be removed by setWalletState(true), which also sets connected.
        prefs("solid_wallet").edit().putString("address", "abc").putString("quick_amounts", "1,2").commit()

        assertEquals(true, call { bridge.setWalletState(true, it) }.value)
        assertTrue(prefs("solid_wallet").getBoolean("connected", false))
        assertFalse(prefs("solid_wallet").contains("address"))
        assertFalse(prefs("solid_wallet").contains("quick_amounts"))
    }

    @Test
    fun setMerchantStateTrimsCutsAndClearsTheShopName() {
        prefs("solid_merchant").edit().putString("presets", "[5]").commit()
        // Leading and trailing spaces are trimmed, and stored presets are removed.
        assertEquals(true, call { bridge.setMerchantState("  Corner Cafe  ", false, it) }.value)
        assertEquals("Corner Cafe", prefs("solid_merchant").getString("shop", null))
        assertFalse(prefs("solid_merchant").contains("presets"))

        bridge.setMerchantState("The Very Long Corner Cafe Name", false, RecordingPromise())
        // Names are cut to 22 characters, so this one keeps "The Very Long Corner C".
        assertEquals("The Very Long Corner C", prefs("solid_merchant").getString("shop", null))

        bridge.setMerchantState("   ", true, RecordingPromise())
        // A blank name clears the whole file, the fixed flag too; a null name clears the shop, so
        // hasShop turns false.
        assertTrue(prefs("solid_merchant").all.isEmpty())
        bridge.setMerchantState("Cafe", false, RecordingPromise())
        bridge.setMerchantState(null, false, RecordingPromise())
        assertFalse(mode().first)
    }

    @Test
    fun merchantSwitcherFollowsShopWalletAndStaffPhone() {
        assertEquals(Triple(false, false, false), mode())
        // Without a shop, the switch cannot turn on.
        bridge.setMerchantMode(true, RecordingPromise())
        assertEquals(Triple(false, false, false), mode())

        bridge.setMerchantState("Cafe", false, RecordingPromise())
        // A shop with no wallet forces the shop side and fixes it there.
        assertEquals(Triple(true, true, true), mode())

        bridge.setWalletState(true, RecordingPromise())
        // Connecting a wallet frees the switch and starts it on the wallet side; turning it on
        // then resolves true.
        assertEquals(Triple(true, false, false), mode())
        assertEquals(true, call { bridge.setMerchantMode(true, it) }.value)
        assertEquals(Triple(true, true, false), mode())

        // Same name and flag keep the side; a staff phone starts afresh on the shop side.
        bridge.setMerchantState("Cafe", false, RecordingPromise())
        assertEquals(Triple(true, true, false), mode())
        bridge.setMerchantMode(false, RecordingPromise())
        bridge.setMerchantState("Cafe", true, RecordingPromise())
        // fixed stays false here while the wallet is connected.
        assertEquals(Triple(true, true, false), mode())
    }

    @Test
    fun setupStateTellsWhetherAWalletAppIsInstalled() {
        // Reads walletInstalled from the map that getSetupState resolves with.
        fun walletInstalled() =
            (call { bridge.getSetupState(it) }.value as WritableMap).getBoolean("walletInstalled")
        assertFalse(walletInstalled())

        val wallet = ComponentName("com.example.wallet", "com.example.wallet.Connect")
        // An installed activity that views solana-wallet: URIs is what counts as a wallet app.
        shadowOf(app().packageManager).addActivityIfNotPresent(wallet)
        shadowOf(app().packageManager).addIntentFilterForActivity(
            wallet, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("solana-wallet") })
        assertTrue(walletInstalled())
    }
}
