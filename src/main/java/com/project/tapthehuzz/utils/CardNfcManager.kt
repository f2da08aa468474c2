package com.project.tapthehuzz.utils

// 1. Singleton to hold the live NFC data
object CardNfcManager {
    /**
     * Null until set; one value shared across the whole process.
     */
    var currentCardUrl: String? = null // Stores the URL from the NFC tag
}
