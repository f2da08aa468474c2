/*
 * Picks the screen once at creation: with no signed-in Firebase user it shows a plain message,
 * otherwise the home screen for that uid, inside a dark Material theme.
 */
package com.project.tapthehuzz

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.Modifier
import com.google.firebase.auth.FirebaseAuth
import com.project.tapthehuzz.userInterface.screens.HomeScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read only once in onCreate, so a later sign-in or sign-out changes nothing here until
        // the activity is created again.
        val uid = FirebaseAuth.getInstance().currentUser?.uid
        setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                Surface(Modifier.fillMaxSize()) {
                    if (uid == null) Text("Not signed in") else HomeScreen(uid)
                }
            }
        }
    }
}
