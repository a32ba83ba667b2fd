// Stand-in for the lottery game's server: PNG pictures it serves (captcha, slides), drawn pixel by
// pixel with ImageIO (no java.awt fonts).
package lotteryserver

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** 3x5 pixel digits 0-9, rows top to bottom. */
private val DIGITS = arrayOf(
    "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
    "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"
)

internal fun png(width: Int, height: Int, color: (x: Int, y: Int) -> Int): ByteArray {
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    for (y in 0 until height) for (x in 0 until width) image.setRGB(x, y, color(x, y))
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** The digits of code, each 3x5 cells of scale pixels, one cell apart, with a one-cell margin. */
internal fun captchaPng(code: String, scale: Int = 6): ByteArray =
    png((code.length * 4 + 1) * scale, 7 * scale) { x, y ->
        val cx = x / scale - 1
        val row = y / scale - 1
        val col = cx % 4
        val ink = cx >= 0 && col < 3 && row in 0..4 && cx / 4 < code.length &&
            DIGITS[code[cx / 4] - '0'][row * 3 + col] == '1'
        if (ink) 0x1A237E else 0xFFF8E1
    }
