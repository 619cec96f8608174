/*
 * load() requests the analysis as JSON text and parses it into a map from section key to matches.
 * It turns the result into text rows: for each of the three sections that has matches, a title
 * row, then one row per match. A failed request calls setRows(null), which shows the no-data line.
 */
package com.velvera.live.match.analysis.football

import androidx.fragment.app.Fragment
import com.google.gson.reflect.TypeToken
import com.velvera.base.net.GsonManager
import com.velvera.base.net.Response
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.Match
import com.velvera.live.match.MatchTabFragment

/**
 * 分析: the two teams' past meetings and each team's recent matches.
 */
class AnalysisFragment : MatchTabFragment() {
    override fun load() {
        // the answer comes as its decrypted JSON text
        Model.analysis(type, matchId).subscribe({
            val data = GsonManager.getGson().fromJson<Response<Map<String, List<Match>>>>(it,
                object : TypeToken<Response<Map<String, List<Match>>>>() {}.type)?.data
            setRows(listOf("history" to R.string.analysis_history, "homeRecent" to R.string.analysis_home, "awayRecent" to R.string.analysis_away)
                .flatMap { (key, title) ->
                    val matches = data?.get(key).orEmpty()
                    // Empty sections get no title. History with 2 matches, no home matches and 1
                    // away match gives 5 rows.
                    if (matches.isEmpty()) emptyList()
                    else listOf(getString(title)) + matches.map { m -> "${m.shortNameZh}　${m.homeName} ${m.homeScore} - ${m.awayScore} ${m.awayName}" }
                })
        }, { setRows(null) })
    }

    companion object {
        fun newAnalysisFragment(type: Int?): Fragment = AnalysisFragment().withType(type)
    }
}
