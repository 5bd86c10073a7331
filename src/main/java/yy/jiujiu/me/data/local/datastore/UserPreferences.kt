package yy.jiujiu.me.data.local.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * The delegate keeps one DataStore per process for this file name; a second instance on the same
 * file fails.
 */
val Context.userDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "user_preferences"
)
