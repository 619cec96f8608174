/*
 * Fetches the match news and flattens it into text rows: home items first, then away, then
 * neutral. Each row is prefixed by the side label that getSide gives for 1, 2 and 0.
 */
package com.velvera.live.match.intelligence

import com.velvera.base.net.RequestListener
import com.velvera.live.api.Model
import com.velvera.live.entity.Intelligence
import com.velvera.live.match.MatchTabFragment
import com.velvera.live.match.realtime.football.TextLiveAdapter.Companion.getSide

/**
 * 情报: the news of the home side, the away side and both.
 */
class IntelligenceFragment : MatchTabFragment() {
    override fun load() {
        Model.getIntelligence(type, matchId).subscribe(object : RequestListener<Intelligence>(viewModel) {
            override fun onSuccess(result: Intelligence) {
                // A null news list adds no rows, so a side with no news simply does not appear.
                setRows(listOf(1 to result.home, 2 to result.away, 0 to result.neutral)
                    .flatMap { (side, news) -> news.orEmpty().map { "${side.getSide()}：$it" } })
            }

            override fun onFail(e: Throwable) {
                setRows(null)
            }
        })
    }
}
