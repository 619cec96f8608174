/*
 * Reads and writes string and boolean settings in one private preferences file, using the
 * application held by App, which must be initialised first. It also keeps a device id and two
 * domain settings on top of the string accessors.
 */
package com.velvera.base.util

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * Settings kept in the application's SharedPreferences.
 */
object Config {
    /**
     * A getter, so the file is fetched on each access. Android returns the same SharedPreferences
     * instance for the same name.
     */
    private val preferences: SharedPreferences
        get() = App.app.getSharedPreferences("config", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String, defValue: String): String = preferences.getString(key, defValue) ?: defValue

    @JvmStatic
    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    /**
     * Generated once and kept, so it stays the same across starts.
     */
    @JvmStatic
    fun getDeviceId(): String {
        var id = preferences.getString("deviceId", null)
        // An empty stored id is also replaced. The new id is a UUID with its dashes removed, which
        // leaves 32 hex characters.
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            putString("deviceId", id)
        }
        return id
    }

    @JvmStatic
    fun setDomainConfig(config: String) = putString("domainsConfig", config)

    @JvmStatic
    fun getDomainsConfig(): String = getString("domainsConfig", "")

    @JvmStatic
    fun setDomainHost(host: String) = putString("domainHost", host)

    @JvmStatic
    fun getDomainHost(): String = getString("domainHost", "")
}
