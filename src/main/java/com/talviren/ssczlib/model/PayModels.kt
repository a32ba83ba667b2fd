/*
 * Response shapes for the balance, deposit amount choices and payment channels; a nullable list or
 * result may be absent from the response.
 */
package com.talviren.ssczlib.model

class Balance(val balanceResult: BalanceResult? = null) {
    class BalanceResult(val balance: Double = 0.0)
}

class PayAmount(val options: List<Int>? = null, val defaultAmount: Int = 0)

class PayChannel(val channels: List<Channel>? = null) {
    class Channel(val name: String = "", val items: List<Item> = emptyList()) {
        class Item(var name: String = "", var remark: String = "")
    }
}
