package com.talviren.ssczlib.model

/**
 * 接口统一返回：code 为 0 表示成功，msg 为服务器提示，data 为数据
 */
class ApiResponse<out T>(val code: Int, val msg: String?, val data: T)
