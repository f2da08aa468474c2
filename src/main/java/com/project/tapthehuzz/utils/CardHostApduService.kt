package com.project.tapthehuzz.utils

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.cardemulation.HostApduService
import android.os.Bundle

/**
 * Serves the active card's link (CardNfcManager.currentCardUrl) to an NFC reader as an NFC Forum Type 4 tag that
 * holds one NDEF URI record. With no active card every command is refused.
 */
class CardHostApduService : HostApduService() {
    // The file that the last select chose: the capability container or the NDEF file.
    private var selectedFile: ByteArray? = null

    override fun processCommandApdu(commandApdu: ByteArray, extras: Bundle?): ByteArray {
        val url = CardNfcManager.currentCardUrl ?: return NOT_FOUND
        val command = commandApdu.joinToString("") { "%02X".format(it) }
        when {
            command.startsWith(SELECT_NDEF_APPLICATION) -> selectedFile = null
            command.startsWith(SELECT_FILE + "E103") -> selectedFile = CAPABILITY_CONTAINER
            command.startsWith(SELECT_FILE + "E104") -> {
                val message = NdefMessage(NdefRecord.createUri(url)).toByteArray()
                selectedFile = byteArrayOf((message.size shr 8).toByte(), message.size.toByte()) + message
            }
            // Read binary: offset in P1-P2, length in Le (0 meaning 256).
            command.startsWith("00B0") && commandApdu.size == 5 -> {
                val file = selectedFile ?: return NOT_FOUND
                val offset = (commandApdu[2].toInt() and 0xFF shl 8) or (commandApdu[3].toInt() and 0xFF)
                if (offset > file.size) return WRONG_PARAMETERS
                val length = (commandApdu[4].toInt() and 0xFF).takeIf { it != 0 } ?: 256
                return file.copyOfRange(offset, minOf(file.size, offset + length)) + OK
            }
            else -> return NOT_FOUND
        }
        return OK
    }

    override fun onDeactivated(reason: Int) {
        selectedFile = null
    }

    private companion object {
        const val SELECT_NDEF_APPLICATION = "00A4040007D2760000850101"
        const val SELECT_FILE = "00A4000C02"

        // Mapping version 2.0, reads and writes of up to 255 bytes, NDEF file E104 of up to 32767 bytes, read-only.
        val CAPABILITY_CONTAINER = "000F2000FF00FF0406E1047FFF00FF".chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val OK = byteArrayOf(0x90.toByte(), 0x00)
        val NOT_FOUND = byteArrayOf(0x6A, 0x82.toByte())
        val WRONG_PARAMETERS = byteArrayOf(0x6B, 0x00)
    }
}
