package com.talviren.commonlib.utils

import android.util.Base64
import java.io.IOException

/***
 * 解码
 */
object StringDecoder {
    @Throws(IOException::class)
    fun decode(data:String):String{
        var dataStr =  data.replace("=","")
        var datastr1:StringBuilder = StringBuilder()
        var i2 =0
        for (c in dataStr) {
            // Keeps characters at even indexes after '=' removal, e.g. "aXbYc" gives "abc".
            if(i2++%2 ==0){
                datastr1.append(c)
            }
        }
        var finaldata = datastr1.toString()
        val decode = Base64.decode(finaldata.trim(), Base64.DEFAULT)
        // Drops two leading and four trailing characters; throws if the decoded text is shorter
        // than six.
        var result = String(decode,Charsets.UTF_8).substring(2,String(decode,Charsets.UTF_8).length-4)
        return result
    }
}
