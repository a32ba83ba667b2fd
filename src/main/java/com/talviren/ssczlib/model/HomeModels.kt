/*
 * Response shapes for the home screen: slides, games, notice and domain, and rank lists.
 */
package com.talviren.ssczlib.model

import java.io.Serializable

class HomeSlideResponse(val slides: List<Slide> = emptyList()) {
    class Slide(val imageUrl: String = "")
}

class GameList(val games: List<GameItem> = emptyList()) {
    class GameItem(val code: String = "", val name: String = "")
}

class HomeNoticeResponse(val domain: String = "", val notice: String = "")

class HomeRankResponse(val ranks: List<RankItem> = emptyList()) {
    /**
     * Serializable, so lists of RankItem can be put into a Bundle.
     */
    class RankItem(val name: String = "", val amount: String = "", val time: String = "") : Serializable
}
