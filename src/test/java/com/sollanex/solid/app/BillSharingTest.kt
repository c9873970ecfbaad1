/*
 * Drives BillApduService as an NFC reader would, and SolidNfcModule as JavaScript would. start()
 * must come first: launching MainActivity starts the React host, so jsModule can find "SolidNfc".
 * The service is built on its own and fed command bytes directly. A bill the module offers is what
 * the service's reads return, and stop or a deactivation takes it away again.
 */
package com.sollanex.solid.app

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.cardemulation.HostApduService

import com.facebook.react.bridge.WritableMap
import com.sollanex.solid.RecordingPromise
import com.sollanex.solid.app
import com.sollanex.solid.call
import com.sollanex.solid.jsModule

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCardEmulation
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class BillSharingTest {
  private val selectApp = hex("00A4040007D276000085010100")
  private val selectCc = hex("00A4000C02E103")
  private val selectNdef = hex("00A4000C02E104")
  private val ok = hex("9000")
  /**
   * The first two bytes, 0x0011 = 17, count the bytes after them, so readerSession expects 19
   * bytes, which is the string's 38 hex digits.
   */
  private val bill = "0011D1010D5402656E536F6C69642062696C6C"

  private lateinit var nfc: SolidNfcModule
  private lateinit var tag: BillApduService

  /**
   * Parses two hex digits per byte, so "9000" gives 0x90, 0x00; an odd last digit is dropped and a
   * non-hex pair throws.
   */
  private fun hex(s: String): ByteArray = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

  /**
   * Builds a five-byte read of 0, 0xB0, the offset's high byte, its low byte and the length, so
   * read(16, 16) sends 00 B0 00 10 10; a length above 255 keeps only its low byte.
   */
  private fun read(offset: Int, length: Int) = tag.processCommandApdu(byteArrayOf(0, 0xB0.toByte(), (offset shr 8).toByte(), offset.toByte(), length.toByte()), null)

  /**
   * The HCE feature must be set before the activity starts, because jsModule fails on a null
   * context until an activity has started the host.
   */
  private fun start(hce: Boolean = true) {
    if (hce) shadowOf(app().packageManager).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
    Robolectric.buildActivity(MainActivity::class.java).setup()
    nfc = jsModule("SolidNfc")
    tag = Robolectric.buildService(BillApduService::class.java).create().get()
  }

  /** Reads the NDEF file as a reader does: its length first, then the rest in 16-byte reads. */
  private fun readerSession(): ByteArray {
    assertArrayEquals(ok, tag.processCommandApdu(selectApp, null))
    assertArrayEquals(ok, tag.processCommandApdu(selectCc, null))
    val cc = read(0, 15)
    assertArrayEquals(hex("000F2000F600F60406E104080000FF9000"), cc)
    assertArrayEquals(ok, tag.processCommandApdu(selectNdef, null))
    // Keeps the two length bytes and drops the status word after them.
    val nlen = read(0, 2).copyOf(2)
    // Big-endian length plus the two bytes that hold it; for the bill that is 2 + 17 = 19.
    val size = 2 + (((nlen[0].toInt() and 0xFF) shl 8) or (nlen[1].toInt() and 0xFF))
    var file = ByteArray(0)
    // With 16-byte reads the bill takes two: 16 bytes, then the rest from offset 16.
    while (file.size < size) {
      val answer = read(file.size, 16)
      // Every chunk must end in the ok word, which is cut off before the chunk is appended.
      assertArrayEquals(ok, answer.copyOfRange(answer.size - 2, answer.size))
      file += answer.copyOf(answer.size - 2)
    }
    return file
  }

  @Test
  fun manifestRegistersTheServiceForTheNdefApplication() {
    val intent = Intent(HostApduService.SERVICE_INTERFACE).setPackage(app().packageName)
    // single() fails unless exactly one service in this package answers the HCE action.
    val service = app().packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA).single().serviceInfo
    assertEquals(BillApduService::class.java.name, service.name)
    assertEquals("android.permission.BIND_NFC_SERVICE", service.permission)
    val xml = app().resources.getXml(service.metaData.getInt(HostApduService.SERVICE_META_DATA))
    while (xml.next() != XmlPullParser.END_DOCUMENT && xml.name != "aid-filter") {}
    // The filter names the same bytes that selectApp carries, so a reader's select reaches this
    // service.
    assertEquals("D2760000850101", xml.getAttributeValue("http://schemas.android.com/apk/res/android", "name"))
  }

  @Test
  fun readerReadsBackTheOfferedBillUntilStop() {
    start()
    assertEquals(true, call { nfc.offer(bill, it) }.value)
    // Offering also makes the service the preferred card emulation service, and stop clears it.
    assertEquals(ComponentName(app(), BillApduService::class.java), ShadowCardEmulation.getPreferredService())
    assertArrayEquals(hex(bill), readerSession())

    assertEquals(true, call { nfc.stop(it) }.value)
    assertNull(ShadowCardEmulation.getPreferredService())
    // With nothing offered, even selecting the application fails.
    assertArrayEquals(hex("6A82"), tag.processCommandApdu(selectApp, null))
  }

  /**
   * Gives [supported, enabled] from the map that ready resolves with.
   */
  private fun ready() = (call { nfc.ready(it) }.value as WritableMap).let { listOf(it.getBoolean("supported"), it.getBoolean("enabled")) }

  @Test
  fun readyTellsSupportAndWhetherNfcIsOn() {
    start()
    val adapter = NfcAdapter.getDefaultAdapter(app())
    shadowOf(adapter).setEnabled(false)
    // supported follows the HCE feature alone, and enabled follows the adapter.
    assertEquals(listOf(true, false), ready())
    shadowOf(adapter).setEnabled(true)
    assertEquals(listOf(true, true), ready())
  }

  @Test
  fun readyWithoutHostCardEmulationHasNoAdapter() {
    start(hce = false)
    assertEquals(listOf(false, false), ready())
  }

  @Test
  fun badOffersResolveFalseAndKeepTheStagedBill() {
    start()
    nfc.offer(bill, RecordingPromise())
    // The bad offers are an odd length, non-hex digits, an empty string and one byte over
    // MAX_FILE_BYTES; each resolves false and leaves the first bill readable.
    for (bad in listOf("ABC", "ZZ", "", "00".repeat(BillApduService.MAX_FILE_BYTES + 1))) {
      assertEquals(bad.take(8), false, call { nfc.offer(bad, it) }.value)
    }
    assertArrayEquals(hex(bill), readerSession())
    // The limit is inclusive: exactly MAX_FILE_BYTES is accepted.
    assertEquals(true, call { nfc.offer("00".repeat(BillApduService.MAX_FILE_BYTES), it) }.value)
  }

  @Test
  fun tagAnswersErrorsForBadReadsAndUnknownCommands() {
    start()
    nfc.offer(bill, RecordingPromise())
    // A read before any select fails, and so do an unknown instruction and a null command.
    assertArrayEquals(hex("6A82"), read(0, 2))
    assertArrayEquals(hex("6D00"), tag.processCommandApdu(hex("00CA000000"), null))
    assertArrayEquals(hex("6F00"), tag.processCommandApdu(null, null))

    tag.processCommandApdu(selectApp, null)
    // The NDEF file can be selected without selecting the capability file first.
    tag.processCommandApdu(selectNdef, null)
    val size = hex(bill).size
    // A read that starts at the file's end gets only the ok word; a read one byte past it gets
    // 6B00.
    assertArrayEquals(ok, read(size, 16))
    assertArrayEquals(hex("6B00"), read(size + 1, 1))
    // A three-byte command, too short for a read, answers like an unknown command.
    assertArrayEquals(hex("6D00"), tag.processCommandApdu(hex("00B000"), null))

    // Deactivation drops the selection, so reads fail again until the next select.
    tag.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS)
    assertArrayEquals(hex("6A82"), read(0, 2))
  }
}
