package com.talviren.ttzclib.entity.lotteryhistory

/** 开奖历史的表头 */
data class LotteryTitle(val name: String = "", val titles: List<String> = emptyList())
