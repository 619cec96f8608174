/*
 * Shows both sides' lineups in two stages. The formation answer is rendered first without ratings.
 * A second request for player data then re-renders the same rows, with a rating added wherever an
 * item's key matches. Rows run home formation line, home players, away formation line, away
 * players.
 */
package com.velvera.live.match.team.football

import androidx.fragment.app.Fragment
import com.velvera.base.net.RequestListener
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.FootballPlayerWrapper
import com.velvera.live.entity.MatchFormation
import com.velvera.live.entity.PlayerInfo
import com.velvera.live.match.MatchTabFragment

/**
 * 阵容: both sides' formation, coach and players, with the players' ratings once loaded.
 */
class TeamFragment : MatchTabFragment() {
    override fun load() {
        Model.getMatchFormation(type, matchId).subscribe(object : RequestListener<MatchFormation>(viewModel) {
            override fun onSuccess(result: MatchFormation) {
                // no lineup yet: the no-data line, as the other tabs show
                if (result.homeFormation == null && result.awayFormation == null) return setRows(null)
                show(result, null)
                // The player request starts only after the first render, so the lineup stays
                // visible without ratings if that request fails.
                getPlayers(result)
            }

            override fun onFail(e: Throwable) {
                setRows(null)
            }
        })
    }

    private fun getPlayers(formation: MatchFormation) {
        Model.getFootballPlayers(type, matchId, formation).subscribe(object : RequestListener<FootballPlayerWrapper>(viewModel) {
            override fun onSuccess(result: FootballPlayerWrapper) {
                // Items are keyed by playerId. With duplicate ids, associateBy keeps the last
                // item.
                show(formation, result.list.orEmpty().associateBy { it.playerId })
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    private fun show(formation: MatchFormation, stats: Map<String?, FootballPlayerWrapper.Item>?) {
        // A null player list gives no rows. A player without a matching entry, or any player when
        // stats is null, gets no rating text.
        fun players(list: List<PlayerInfo>?) = list.orEmpty().map {
            getString(R.string.player_row, it.number, it.name, it.position) +
                    (stats?.get(it.id)?.let { s -> getString(R.string.player_rating, s.rating) } ?: "")
        }
        setRows(listOf(getString(R.string.formation_row, getString(R.string.home_team), formation.homeFormation, formation.homeCoach)) +
                players(formation.home) +
                getString(R.string.formation_row, getString(R.string.away_team), formation.awayFormation, formation.awayCoach) +
                players(formation.away))
    }

    companion object {
        fun newTeamFragment(type: Int?): Fragment = TeamFragment().withType(type)
    }
}
