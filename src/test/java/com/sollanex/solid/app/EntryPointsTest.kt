package com.sollanex.solid.app

import com.sollanex.solid.app
import com.sollanex.solid.rootView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EntryPointsTest {
  @Test
  fun mainActivityRunsMainWithOnboardingThroughTheAppHost() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    val root = rootView(activity)
    assertEquals("main", root.moduleName)
    val props = root.appProperties!!
    assertEquals("onboarding", props.getString("screen"))
    assertEquals("main", props.getString("door"))
    assertSame(activity, app().reactHost.currentReactContext!!.currentActivity)
  }
}
