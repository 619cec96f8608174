/*
 * Shows a match's statistics as plain text lines and feeds its text live entries to
 * TextLiveAdapter, which createAdapter returns to the base tab.
 */
package com.velvera.live.match.realtime.football

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.MatchDetail
import com.velvera.live.match.MatchTabFragment

/**
 * 赛况: the match's statistics and its text live.
 */
class RealtimeFragment : MatchTabFragment() {
    private val textLiveAdapter by lazy { TextLiveAdapter() }

    override fun createAdapter() = textLiveAdapter

    override fun load() {
        Model.getMatchDetail(type, matchId).subscribe(object : RequestListener<MatchDetail>(viewModel) {
            override fun onSuccess(result: MatchDetail) {
                // Each stat becomes a line such as "Shots  5 - 3", joined by newlines. With no
                // stats, the no-data text is shown instead.
                findViewById<TextView>(R.id.tvContent).text = result.stats.orEmpty()
                    .joinToString("\n") { "${it.name}  ${it.home} - ${it.away}" }
                    .ifEmpty { getString(R.string.match_no_data) }
                textLiveAdapter.data = result.textLive
            }

            override fun onFail(e: Throwable) {
                // A failure only shows a toast; the previous text and list stay as they were.
                ToastUtils.showShort(e.message)
            }
        })
    }

    companion object {
        fun newRealTimeFragment(type: Int?): Fragment = RealtimeFragment().withType(type)
    }
}
