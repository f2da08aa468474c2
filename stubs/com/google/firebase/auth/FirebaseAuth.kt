// Stand-in for Firebase Auth, a sign-in service that Maven Central does not serve: it only holds who is signed in.
// The app signs no one in; only a test's or the README example's own call to signIn does.
package com.google.firebase.auth

class FirebaseUser internal constructor(val uid: String)

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signIn(uid: String) {
        currentUser = FirebaseUser(uid)
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
