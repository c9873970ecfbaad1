/*
 * Answers a reader's command APDUs as a read-only NDEF tag: commands are matched by byte prefix,
 * the select commands set selected, and reads serve whichever file is selected. Bill bytes are
 * fetched from BillTag on each command, so offer and clear take effect on the next command, and
 * onDeactivated resets selected so every tap must select again.
 */
package com.sollanex.solid.app

import android.nfc.cardemulation.HostApduService
import android.os.Bundle

/**
 * Host-card emulation of the bill's NDEF file as an NFC Forum Type-4 tag: the application select,
 * the capability container, then an NDEF file read, so a reader parses it like any NDEF tag.
 */
class BillApduService : HostApduService() {

  private enum class Selected { NONE, CAPABILITY, NDEF }
  private var selected = Selected.NONE

  override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ByteArray {
    // A null APDU gets SW_UNKNOWN rather than an exception.
    val apdu = commandApdu ?: return SW_UNKNOWN
    return when {
      matches(apdu, SELECT_APPLICATION) ->
        if (BillTag.current() == null) {
          selected = Selected.NONE
          SW_FILE_NOT_FOUND
        } else {
          selected = Selected.NONE
          SW_OK
        }
      matches(apdu, SELECT_CAPABILITY) -> {
        selected = Selected.CAPABILITY
        SW_OK
      }
      matches(apdu, SELECT_NDEF) -> {
        selected = Selected.NDEF
        SW_OK
      }
      // Class byte 0 and instruction 0xB0, with at least the five header bytes that read()
      // indexes; any other command is rejected.
      apdu.size >= 5 && apdu[0].toInt() == 0 && apdu[1] == 0xB0.toByte() -> read(apdu)
      else -> SW_INS_NOT_SUPPORTED
    }
  }

  private fun read(apdu: ByteArray): ByteArray {
    val file =
        when (selected) {
          Selected.CAPABILITY -> CAPABILITY_CONTAINER
          Selected.NDEF -> BillTag.current() ?: return SW_FILE_NOT_FOUND
          Selected.NONE -> return SW_FILE_NOT_FOUND
        }
    // Bytes 2 and 3 form a big-endian unsigned offset, e.g. 0x00 0x0F gives 15.
    val offset = ((apdu[2].toInt() and 0xFF) shl 8) or (apdu[3].toInt() and 0xFF)
    // A length byte of zero means 256.
    val length = (apdu[4].toInt() and 0xFF).let { if (it == 0) 256 else it }
    // An offset equal to the file size still passes and returns no data with SW_OK.
    if (offset > file.size) return SW_WRONG_PARAMETERS
    // Reads are clipped to the file: 16 bytes at offset 2 of the 15-byte capability container
    // return 13 bytes.
    val n = minOf(length, file.size - offset)
    return file.copyOfRange(offset, offset + n) + SW_OK
  }

  override fun onDeactivated(reason: Int) {
    selected = Selected.NONE
  }

  /**
   * Only the prefix is compared, so trailing bytes after a select command do not break a match.
   */
  private fun matches(apdu: ByteArray, prefix: ByteArray): Boolean =
      apdu.size >= prefix.size && (0 until prefix.size).all { apdu[it] == prefix[it] }

  companion object {
    /** Largest bill file the service will serve. */
    const val MAX_FILE_BYTES = 2048

    private val SELECT_APPLICATION =
        byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00, 0x07, 0xD2.toByte(), 0x76, 0x00, 0x00, 0x85.toByte(), 0x01, 0x01)
    private val SELECT_CAPABILITY = byteArrayOf(0x00, 0xA4.toByte(), 0x00, 0x0C, 0x02, 0xE1.toByte(), 0x03)
    private val SELECT_NDEF = byteArrayOf(0x00, 0xA4.toByte(), 0x00, 0x0C, 0x02, 0xE1.toByte(), 0x04)
    // Capability container: mapping version 2.0, MLe/MLc 0xF6, one read-only NDEF file E104 of up to 0x0800 bytes.
    private val CAPABILITY_CONTAINER =
        byteArrayOf(
            0x00, 0x0F, 0x20, 0x00, 0xF6.toByte(), 0x00, 0xF6.toByte(),
            0x04, 0x06, 0xE1.toByte(), 0x04, 0x08, 0x00, 0x00, 0xFF.toByte(),
        )
    private val SW_OK = byteArrayOf(0x90.toByte(), 0x00)
    private val SW_FILE_NOT_FOUND = byteArrayOf(0x6A.toByte(), 0x82.toByte())
    private val SW_WRONG_PARAMETERS = byteArrayOf(0x6B.toByte(), 0x00)
    private val SW_INS_NOT_SUPPORTED = byteArrayOf(0x6D.toByte(), 0x00)
    private val SW_UNKNOWN = byteArrayOf(0x6F.toByte(), 0x00)
  }
}
