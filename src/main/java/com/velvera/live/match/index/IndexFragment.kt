/*
 * Fetches the odds for this tab's type and match id and turns each company's entry into one
 * formatted text row, in the order the answer lists them.
 */
package com.velvera.live.match.index

import com.velvera.base.net.RequestListener
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.Index
import com.velvera.live.match.MatchTabFragment

/**
 * 指数: the odds of each company.
 */
class IndexFragment : MatchTabFragment() {
    override fun load() {
        Model.getIndex(type, matchId).subscribe(object : RequestListener<List<Index>>(viewModel) {
            override fun onSuccess(result: List<Index>) {
                setRows(result.map { getString(R.string.index_row, it.company, it.homeOdds, it.drawOdds, it.awayOdds) })
            }

            override fun onFail(e: Throwable) {
                // A failure passes null to setRows rather than an empty list.
                setRows(null)
            }
        })
    }
}
