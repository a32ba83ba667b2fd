/*
 * Removes every '=', keeps the characters at even positions, Base64-decodes them as UTF-8 text,
 * then cuts two leading and four trailing characters.
 */
package com.talviren.commonlib.utils

import android.util.Base64
import java.io.IOException

/***
 * 解码
 */
object StringDecoder {
    @Throws(IOException::class)
    fun decode(data:String):String{
        val stripped = data.replace("=","")
        val evenChars = StringBuilder()
        var index = 0
        for (c in stripped) {
            // Positions count after '=' removal, so "aXbYc" keeps "abc".
            if(index++%2 ==0){
                evenChars.append(c)
            }
        }
        val bytes = Base64.decode(evenChars.toString().trim(), Base64.DEFAULT)
        val text = String(bytes,Charsets.UTF_8)
        // Decoded text shorter than six characters makes substring throw.
        return text.substring(2,text.length-4)
    }
}
