package com.sollanex.solid.bridge;

public final class R {
  private R() {}
}
