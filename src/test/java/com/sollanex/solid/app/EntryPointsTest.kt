/*
 * Checks the three launchable screens. Each runs component "main" through the application's React
 * host with its own initial props, and becomes the host's current activity. Each turns recents
 * screenshots off: from API 33 by one setting made at create, and below that by FLAG_SECURE while
 * paused. It also checks that the application's onCreate empties six keyboard preference files and
 * leaves solid_network alone.
 */
package com.sollanex.solid.app

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.WindowManager

import com.facebook.react.ReactActivity
import com.sollanex.solid.app
import com.sollanex.solid.initialProps
import com.sollanex.solid.rootView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class EntryPointsTest {
  private val screens = listOf(MainActivity::class.java, ClaimActivity::class.java, SignInActivity::class.java)

  /**
   * True when FLAG_SECURE is set; `and` binds tighter than `!=`, so the masked bits are what get
   * compared with zero.
   */
  private fun secure(activity: Activity) =
    activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

  /**
   * setup() runs create through resume; comparing whole maps means no extra props are allowed.
   */
  private fun runsMain(screen: Class<out ReactActivity>, vararg props: Pair<String, String>) {
    val activity = Robolectric.buildActivity(screen).setup().get()
    val root = rootView(activity)
    assertEquals("main", root.moduleName)
    assertEquals(props.toMap(), initialProps(root))
    assertSame(activity, app().reactHost.currentReactContext!!.currentActivity)
  }

  @Test
  fun mainActivityRunsMainWithOnboardingThroughTheAppHost() {
    runsMain(MainActivity::class.java, "screen" to "onboarding", "door" to "main")
  }

  @Test
  fun claimActivityRunsMainWithDoorClaim() {
    runsMain(ClaimActivity::class.java, "door" to "claim")
  }

  @Test
  fun signInActivityRunsMainWithDoorSignin() {
    runsMain(SignInActivity::class.java, "door" to "signin")
  }

  @Test
  fun fromApi33EveryEntryPointTurnsTheRecentsScreenshotOffAtCreate() {
    // Activity hands the setting to the system's activity client; a recording one stands in.
    val calls = mutableListOf<Boolean>()
    val client = Class.forName("android.app.IActivityClientController")
    // A proxy for the hidden controller interface records the flag passed to
    // setRecentsScreenshotEnabled, and answers false or null to every other call.
    val recorder = Proxy.newProxyInstance(client.classLoader, arrayOf(client)) { _, method, args ->
      if (method.name == "setRecentsScreenshotEnabled") calls += args[1] as Boolean
      if (method.returnType == java.lang.Boolean.TYPE) false else null
    }
    // Putting the proxy in the singleton's cached instance sends the activity's calls to it; the
    // finally block clears it so later tests don't reach the recorder.
    val singleton = ReflectionHelpers.getStaticField<Any>(Class.forName("android.app.ActivityClient"), "INTERFACE_SINGLETON")
    ReflectionHelpers.setField(singleton, "mKnownInstance", recorder)
    try {
      for (screen in screens) {
        calls.clear()
        val controller = Robolectric.buildActivity(screen).create()
        // Create alone must make the call exactly once, with false.
        assertEquals(screen.simpleName, listOf(false), calls)
        controller.start().resume().pause()
        // On these levels the window never gets FLAG_SECURE, even when paused.
        assertFalse(secure(controller.get()))
      }
    } finally {
      ReflectionHelpers.setField(singleton, "mKnownInstance", null)
    }
  }

  @Test
  fun below33EveryEntryPointIsSecureOnlyWhilePaused() {
    // Sets API 32, below the level where the screenshot setting is used; the finally block sets
    // the level back.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
    try {
      for (screen in screens) {
        val controller = Robolectric.buildActivity(screen).setup()
        assertFalse(screen.simpleName, secure(controller.get()))
        controller.pause()
        assertTrue(screen.simpleName, secure(controller.get()))
        controller.resume()
        assertFalse(screen.simpleName, secure(controller.get()))
      }
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
    }
  }

  @Test
  fun everyStartForgetsTheKeyboardFilesAndKeepsTheRest() {
    val keyboard = listOf("solid_words", "solid_emoji", "solid_hints", "solid_rates", "solid_lock", "solid_pending")
    for (name in keyboard + "solid_network") {
      app().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("k", "v").commit()
    }

    // onCreate runs again as at a new start; commit() above wrote synchronously, so the files hold
    // data before it runs.
    app().onCreate()

    for (name in keyboard) {
      assertTrue(name, app().getSharedPreferences(name, Context.MODE_PRIVATE).all.isEmpty())
    }
    assertEquals("v", app().getSharedPreferences("solid_network", Context.MODE_PRIVATE).getString("k", null))
  }
}
