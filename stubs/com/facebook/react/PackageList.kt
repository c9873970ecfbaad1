/*
 * Stand-in for React Native's generated PackageList: the autolinked packages, of which there are
 * none here.
 */
package com.facebook.react

import android.app.Application

class PackageList(application: Application) {
  val packages: MutableList<ReactPackage> = ArrayList()
}
