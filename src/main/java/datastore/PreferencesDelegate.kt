package datastore

import kotlinx.coroutines.CoroutineScope

/** The preferences store named name, run with its migrations in scope. */
class PreferencesDelegate(val name: String, val migrations: List<Any>, val scope: CoroutineScope)
