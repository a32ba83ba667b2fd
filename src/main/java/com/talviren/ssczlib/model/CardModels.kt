/*
 * Gson models for the withdrawal card list; since every parameter has a default, absent fields
 * keep those defaults.
 */
package com.talviren.ssczlib.model

class BankCardList(val cardList: List<BankCard> = emptyList()) {
    class BankCard(
        val id: Int = 0,
        val bankCode: String = "",
        val bankName: String = "",
        val bankAccount: String = "",
        val bankCardno: String = ""
    )
}

/** 可选银行：name 为银行名称，code 为银行编码 */
class BankItem(val name: String, val code: String)
