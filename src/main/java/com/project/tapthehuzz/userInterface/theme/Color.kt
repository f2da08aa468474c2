/*
 * Shared ARGB colours; glassBorder is white at 0x66, about 40%, alpha.
 */
package com.project.tapthehuzz.userInterface.theme

import androidx.compose.ui.graphics.Color

val accentRed = Color(0xFFE53935)
val glassBorder = Color(0x66FFFFFF)
val glassSurfaceLight = Color(0xFFECEFF1)
