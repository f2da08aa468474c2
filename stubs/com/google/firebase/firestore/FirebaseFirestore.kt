// Stand-in for Firebase Firestore, which Maven Central does not serve: an in-memory document store with only the
// members this app calls. Objects are stored as maps of their fields and mapped back by toObject; every listener
// of a document, or of the collection that holds it, hears each change at once, on the writer's thread.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Modifier
import java.util.UUID

class FirebaseFirestore private constructor() {
    internal val documents = LinkedHashMap<String, Map<String, Any?>>()
    private val listeners = LinkedHashMap<Any, Pair<String, () -> Unit>>()

    fun collection(path: String) = CollectionReference(this, path)

    internal fun listen(path: String, onChange: () -> Unit): ListenerRegistration {
        val key = Any()
        listeners[key] = path to onChange
        // The first snapshot reaches the listener before this call returns its registration; real
        // Firestore delivers it later, asynchronously, on the main thread by default.
        onChange()
        return ListenerRegistration { listeners.remove(key) }
    }

    internal fun write(path: String, fields: Map<String, Any?>?): Task<Void> {
        if (fields == null) documents.remove(path) else documents[path] = fields
        listeners.values.filter { it.first == path || it.first == path.substringBeforeLast('/') }
            .forEach { it.second() }
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    fun document(): DocumentReference = document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun document(id: String) = DocumentReference(db, "$path/$id")

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>) = db.listen(path) {
        val inCollection = db.documents.filterKeys { it.substringBeforeLast('/') == path }
        listener.onEvent(QuerySnapshot(inCollection.map { DocumentSnapshot(it.key.substringAfterLast('/'), it.value) }), null)
    }
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    val id get() = path.substringAfterLast('/')

    fun collection(name: String) = CollectionReference(db, "$path/$name")

    /**
     * The task is already complete with the stored state, whereas real Firestore's get completes
     * later, after reading from its cache or the server.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    fun set(data: Any): Task<Void> = db.write(path, fieldsOf(data))

    fun update(fields: Map<String, Any>): Task<Void> {
        val old = db.documents[path] ?: return Tasks.forException(FirebaseFirestoreException("No document: $path"))
        return db.write(path, old + fields.mapValues { (name, value) -> if (value is FieldValue) value.apply(old[name]) else value })
    }

    fun delete(): Task<Void> = db.write(path, null)

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>) = db.listen(path) { listener.onEvent(snapshot(), null) }

    private fun snapshot() = DocumentSnapshot(id, db.documents[path])
}

class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any?>?) {
    fun <T> toObject(type: Class<T>): T? = fields?.let { fields ->
        type.getDeclaredConstructor().newInstance().also { instance ->
            instanceFields(type).filter { it.name in fields }.forEach { it.set(instance, fields[it.name]) }
        }
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    fun <T> toObjects(type: Class<T>): List<T> = documents.map { it.toObject(type)!! }
}

class FieldValue private constructor(internal val apply: (Any?) -> Any?) {
    companion object {
        @JvmStatic
        fun arrayUnion(vararg elements: Any) =
            FieldValue { old -> (old as? List<*>).orEmpty().let { list -> list + elements.filter { it !in list } } }

        @JvmStatic
        fun arrayRemove(vararg elements: Any) = FieldValue { old -> (old as? List<*>).orEmpty() - elements.toSet() }
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)

private fun fieldsOf(data: Any): Map<String, Any?> =
    instanceFields(data.javaClass).associate { it.name to it.get(data) }

private fun instanceFields(type: Class<*>) =
    type.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }
