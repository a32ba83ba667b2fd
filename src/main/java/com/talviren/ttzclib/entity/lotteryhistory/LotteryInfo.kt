package com.talviren.ttzclib.entity.lotteryhistory

/** 一期开奖记录：期号、时间、开奖号码与大小单双等标签 */
class LotteryInfo(
    val number: String = "",
    val time: String = "",
    val data: List<String> = emptyList(),
    val date_info: List<String> = emptyList()
)
