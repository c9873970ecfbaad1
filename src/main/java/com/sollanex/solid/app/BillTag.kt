/*
 * Holds the single bill that BillApduService serves, as raw NDEF bytes decoded from hex.
 */
package com.sollanex.solid.app

/**
 * The one pending bill the host-card {@link BillApduService} serves. Exactly one bill is offered at
 * a time (a registry, not a queue): {@code offer} sets it and {@code clear} drops it.
 */
object BillTag {
  /**
   * Volatile, so a write from one thread is seen by readers on another.
   */
  @Volatile private var file: ByteArray? = null

  /** Stage a bill from its hex NDEF wire bytes; false for odd, non-hex or oversized input. */
  fun offer(hex: String): Boolean {
    // Every rejection returns before the assignment, so a previously staged bill stays in place.
    val bytes = decode(hex) ?: return false
    if (bytes.size > BillApduService.MAX_FILE_BYTES) return false
    file = bytes
    return true
  }

  fun clear() {
    file = null
  }

  fun current(): ByteArray? = file

  /** Decode an even-length hex string to bytes, or null if it is not valid hex. */
  private fun decode(hex: String): ByteArray? {
    if (hex.length % 2 != 0 || hex.isEmpty()) return null
    val out = ByteArray(hex.length / 2)
    for (i in out.indices) {
      val hi = Character.digit(hex[i * 2], 16)
      val lo = Character.digit(hex[i * 2 + 1], 16)
      if (hi < 0 || lo < 0) return null
      // E.g. "1f" gives hi 1 and lo 15, so byte 0x1F; upper and lower case both decode.
      out[i] = ((hi shl 4) or lo).toByte()
    }
    return out
  }
}
