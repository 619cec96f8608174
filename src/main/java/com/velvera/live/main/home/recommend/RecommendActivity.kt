/*
 * Shows live entries in a two-column grid under a title. Both the title and a type come from the
 * launching intent. start() packs the title and type as extras. The lazy properties read them
 * back, using an empty string for a missing extra. onCreate observes the ViewModel's list and then
 * passes the type on.
 */
package com.velvera.live.main.home.recommend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.main.home.LiveAdapter

class RecommendActivity : BaseStatefulActivity<RecommendViewModel>() {

    companion object {
        /**
         * A null title or type is stored as a null extra, which later reads as an empty string.
         */
        fun start(context: Context, title: String?, type: String?) {
            val intent = Intent(context, RecommendActivity::class.java).apply {
                putExtra("title", title)
                putExtra("type",type)
            }
            context.startActivity(intent)
        }
    }

    private val titleText: String by lazy {
        intent.getStringExtra("title") ?: ""
    }
    private val type: String by lazy {
        intent.getStringExtra("type") ?: ""
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }
    private val adapter: LiveAdapter by lazy { LiveAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = titleText
        setContentView(R.layout.layout_recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        recyclerView.setPadding(0, getDimen(R.dimen.dp10), 0, 0)
        // Each emitted list replaces the adapter's whole data. The observer is tied to this
        // activity's lifecycle.
        viewModel.getRecommend().observe(this, object : Observer<List<Live>> {
            override fun onChanged(lives: List<Live>) {
                adapter.data = lives
            }
        })
        // Called after the observer is in place, with the type from the intent, or an empty string
        // when none was given.
        viewModel.getRecommend(type)
    }
}
