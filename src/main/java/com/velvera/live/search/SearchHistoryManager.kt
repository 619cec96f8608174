/*
 * Reads and writes the search word list as one JSON string under the Config key searchHistory.
 * Clearing stores an empty string, which getSearchHistory reads back as an empty list.
 */
package com.velvera.live.search

import com.google.gson.reflect.TypeToken
import com.velvera.base.net.GsonManager
import com.velvera.base.util.Config

/**
 * The searched words, newest first, kept in Config as a JSON list.
 */
object SearchHistoryManager {
    private const val KEY = "searchHistory"

    fun getSearchHistory(): ArrayList<String> {
        val json = Config.getString(KEY, "")
        if (json.isEmpty()) {
            return arrayListOf()
        }
        return GsonManager.gson.fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
    }

    fun saveSearchHistory(history: ArrayList<String>) {
        // The list is saved as given; order and duplicates are up to the caller.
        Config.putString(KEY, GsonManager.gson.toJson(history))
    }

    fun clearSearchHistory() {
        Config.putString(KEY, "")
    }
}
