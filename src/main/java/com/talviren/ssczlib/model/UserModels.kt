package com.talviren.ssczlib.model

/** 登录/注册返回的用户 */
class UserInfo(val sid: String = "", val username: String = "")

/** 图片验证码：picToken 与 base64 编码的 PNG 图片 */
class CaptchaInfo(val picToken: String = "", val image: String = "")
