package com.talviren.ttzclib.entity.http

/** 线路列表接口的返回：code 为 1111 时 data 是 StringDecoder 可解码的线路数据 */
class ToggleResource(val code: Int = 0, val data: String = "")
