/*
 * Drives SearchActivity through a hot-word click and two typed searches, checking the result pages
 * in its ViewPager and the search history. SearchHistoryManager keeps the history outside the
 * activity, so a second activity shows the first one's words until its clear button empties them.
 */
package com.velvera

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velvera.live.R
import com.velvera.live.search.SearchActivity
import com.velvera.live.search.SearchHistoryManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SearchTest : AppTest() {
    @Test
    fun historyHotWordsAndResults() {
        SearchHistoryManager.clearSearchHistory()
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val history = { texts(search.findViewById(R.id.searchHistory)).drop(1) }
        // A page the ViewPager has not created yet gives an empty list, so the waits keep polling
        // instead of failing.
        val list = { id: Int -> search.findViewById<ViewPager>(R.id.viewPager).findViewById<View>(id)?.let { texts(it) }.orEmpty() }
        val field = search.findViewById<EditText>(R.id.etSearch)
        fun type(word: String) = field.run { setText(word); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val hot = search.findViewById<RecyclerView>(R.id.rvHotSearch)
        // Index 2 is clicked below, so all five hot words must be bound first.
        waitFor { hot.childCount == 5 }
        assertEquals(View.GONE, search.findViewById<View>(R.id.searchHistory).visibility)

        hot.getChildAt(2).performClick()
        assertEquals("中超", field.text.toString())
        waitFor { list(R.id.rvAnchor).contains("中超观察员") && list(R.id.rvLive).contains("中超 海港vs泰山") }
        waitFor { list(R.id.recycler_view).contains("上海海港") }
        type("曼城")
        waitFor { list(R.id.rvLive).contains("英超焦点 曼城vs阿森纳") && list(R.id.recycler_view).containsAll(listOf("曼城", "阿森纳", "利物浦")) }
        // Results are replaced, not added to.
        assertTrue(list(R.id.rvAnchor).isEmpty() && "上海海港" !in list(R.id.recycler_view))
        type("中超")
        // 中超, then 曼城, then 中超 again gives [中超, 曼城]: newest first, and a repeated word moves up
        // rather than being listed twice.
        waitFor { history() == listOf("中超", "曼城") }

        val again = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        waitFor { texts(again.findViewById(R.id.searchHistory)).drop(1) == listOf("中超", "曼城") }
        again.findViewById<View>(R.id.ivClearHistory).performClick()
        waitFor { again.findViewById<View>(R.id.searchHistory).visibility == View.GONE }
        assertEquals(emptyList<String>(), SearchHistoryManager.getSearchHistory())
    }
}
