/*
 * Bundles byte-string helpers with a JSON color reader. optionsOf sorts the caller's byte strings
 * and drops those shadowed by an earlier prefix option. It then calls buildTrie, which writes
 * select and scan nodes as ints into a Buffer2, and optionsOf copies that buffer into an IntArray
 * whose leaves hold positions in the caller's order. decodeBase64, decodeHex, encodeUtf8 and
 * toByteString build ByteString values from text or arrays. The instance methods read an RGB(A)
 * color from a JsonReader and rethrow a CorruptionException.
 */
package t0

import android.database.Cursor
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.datastore.core.CorruptionException
import com.airbnb.lottie.parser.moshi.JsonReader
import com.teldera.tube.Market.tubeexits.TubeExitManager
import g5.Checks
import h5.HexUtils
import java.util.Calendar
import java.util.Date
import kotlin.reflect.KVariance
import o4.SourceListener
import reflect.model.TypeProjection
import okio.ByteString
import app.image3.EventCounter
import exits.Exit
import exits.ExitList
import app.provider.ExitProvider
import onboarding.LinkSpan
import uk.co.teldera.isubway.utils.AppUtils
import x3.ResultHandler
import x6.Buffer2
import x6.Options
import z2.StateListener

class Helpers() : androidx.datastore.core.a_2, ExitProvider, SourceListener, ResultHandler, StateListener {

    /**
     * Discards its argument and delegates to the no-argument constructor.
     */
    constructor(o: Any?) : this()

    companion object {
        @JvmField
        var noopHelper: Helpers? = null

        @JvmField
        var cachedInstance: Helpers? = null

        @JvmField
        val defaultInstance = Helpers()

        @JvmField
        val taskQueue = EventCounter(13)

        @JvmField
        val fallbackHelper = Helpers()

        @JvmField
        val secondaryHelper = Helpers()

        // Writes the lookup trie for the sorted byte strings in [fromIndex, toIndex) into node.
        @JvmStatic
        fun buildTrie(
            nodeOffset: Long, node: Buffer2, byteStringOffset: Int, byteStrings: ArrayList<ByteString>,
            fromIndex: Int, toIndex: Int, indexes: ArrayList<Int>
        ) {
            // Needs a non-empty range whose every entry has d() of at least byteStringOffset.
            // Offsets count ints, and nodeOffset is where node's buffer begins in the final trie,
            // so node.size / 4 + nodeOffset is where the node being written starts.
            require(fromIndex < toIndex)
            for (i in fromIndex until toIndex) {
                require(byteStrings[i].d() >= byteStringOffset)
            }
            var from = fromIndex
            var fromString = byteStrings[from]
            val toString = byteStrings[toIndex - 1]
            var prefixIndex = -1
            // An entry whose d() equals the offset ends at this node: its caller index goes into
            // the header as prefixIndex and it is left out of the choices, otherwise prefixIndex
            // stays -1.
            if (byteStringOffset == fromString.d()) {
                prefixIndex = indexes[from]
                from++
                fromString = byteStrings[from]
            }
            // Only the first and last entries are compared at the offset to pick the node kind:
            // different bytes give a select node, equal bytes a scan node over their shared run.
            if (fromString.g(byteStringOffset) != toString.g(byteStringOffset)) {
                var choiceCount = 1
                for (i in from + 1 until toIndex) {
                    if (byteStrings[i - 1].g(byteStringOffset) != byteStrings[i].g(byteStringOffset)) {
                        choiceCount++
                    }
                }
                // Children start after the 2 header ints plus one byte int and one pointer int per
                // choice; e.g. an empty node at nodeOffset 0 with 3 choices puts its children at
                // int 8.
                val childNodesOffset = choiceCount * 2 + (node.size / 4 + nodeOffset + 2)
                node.writeInt(choiceCount)
                node.writeInt(prefixIndex)
                for (i in from until toIndex) {
                    val rangeByte = byteStrings[i].g(byteStringOffset)
                    if (i == from || rangeByte != byteStrings[i - 1].g(byteStringOffset)) {
                        // Each distinct byte is written once, masked to 0..255 so it is never
                        // negative.
                        node.writeInt(rangeByte.toInt() and 0xff)
                    }
                }
                // Children go into their own buffer that is appended after all pointers, so each
                // pointer is that buffer's current length in ints plus childNodesOffset.
                val childNodes = Buffer2()
                var rangeStart = from
                while (rangeStart < toIndex) {
                    val rangeByte = byteStrings[rangeStart].g(byteStringOffset)
                    var rangeEnd = toIndex
                    // Finds where the run of entries sharing rangeByte ends; the last run ends at
                    // toIndex.
                    for (i in rangeStart + 1 until toIndex) {
                        if (rangeByte != byteStrings[i].g(byteStringOffset)) {
                            rangeEnd = i
                            break
                        }
                    }
                    // A run of one entry ending right after this byte becomes a leaf holding its
                    // caller index; anything else gets a negated pointer, which keeps it apart
                    // from the non-negative indexes, and a child node one byte deeper.
                    if (rangeStart + 1 == rangeEnd && byteStringOffset + 1 == byteStrings[rangeStart].d()) {
                        node.writeInt(indexes[rangeStart])
                    } else {
                        node.writeInt((childNodes.size / 4 + childNodesOffset).toInt() * -1)
                        buildTrie(childNodesOffset, childNodes, byteStringOffset + 1, byteStrings, rangeStart, rangeEnd, indexes)
                    }
                    rangeStart = rangeEnd
                }
                node.writeAll(childNodes)
            } else {
                // Measures the shared run from the offset up to the shorter of the two d() values.
                val min = minOf(fromString.d(), toString.d())
                var prefixLength = 0
                var i = byteStringOffset
                while (i < min && fromString.g(i) == toString.g(i)) {
                    prefixLength++
                    i++
                }
                // Children follow the 2 header ints, prefixLength byte ints and one pointer; e.g.
                // a prefix of 2 in an empty node at nodeOffset 0 gives 5. Writing -prefixLength
                // keeps this header apart from a select node's positive choiceCount.
                val childNodesOffset = node.size / 4 + nodeOffset + 2 + prefixLength + 1L
                node.writeInt(-prefixLength)
                node.writeInt(prefixIndex)
                val prefixEnd = byteStringOffset + prefixLength
                for (j in byteStringOffset until prefixEnd) {
                    node.writeInt(fromString.g(j).toInt() and 0xff)
                }
                // With one entry left, the prefix must reach exactly its end, or check throws
                // IllegalStateException, and its index is stored directly.
                if (from + 1 == toIndex) {
                    check(prefixEnd == byteStrings[from].d())
                    node.writeInt(indexes[from])
                } else {
                    val childNodes = Buffer2()
                    // childNodes is still empty here, so the pointer is just -childNodesOffset,
                    // and the recursion continues at prefixEnd over the same range.
                    node.writeInt((childNodes.size / 4 + childNodesOffset).toInt() * -1)
                    buildTrie(childNodesOffset, childNodes, prefixEnd, byteStrings, from, toIndex, indexes)
                    node.writeAll(childNodes)
                }
            }
        }

        @JvmStatic
        fun checkRange(fromIndex: Int, toIndex: Int, size: Int) {
            // A range with from equal to to is accepted as empty. Bounds are tested first, so a
            // range that is both out of bounds and reversed throws IndexOutOfBoundsException.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        // Accepts both the standard and the URL-safe alphabet; returns null on malformed input.
        @JvmStatic
        fun decodeBase64(s: String): ByteString? {
            // Trailing padding and whitespace are trimmed first; an '=' anywhere else falls
            // through to the null branch.
            var limit = s.length
            while (limit > 0) {
                val c = s[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                    break
                }
                limit--
            }
            // Upper bound of 6 bits per symbol, truncated, e.g. 6 symbols give 36 / 8 = 4 bytes;
            // interior whitespace makes the real count smaller.
            val outSize = (limit * 6L / 8L).toInt()
            val out = ByteArray(outSize)
            var inCount = 0
            var word = 0
            var outCount = 0
            var pos = 0
            while (pos < limit) {
                val c = s[pos].code
                val bits: Int
                // Maps the ranges onto 0..25, 26..51 and 52..61, with two codes each for 62 and
                // 63, which covers both alphabets.
                if (c in 65..90) {
                    bits = c - 65
                } else if (c in 97..122) {
                    bits = c - 71
                } else if (c in 48..57) {
                    bits = c + 4
                } else if (c == 43 || c == 45) {
                    bits = 62
                } else if (c == 47 || c == 95) {
                    bits = 63
                } else if (c == 10 || c == 13 || c == 32 || c == 9) {
                    pos++
                    continue
                } else {
                    return null
                }
                // Symbols pile up six bits at a time; every fourth symbol flushes three bytes from
                // the low 24 bits of word.
                word = word shl 6 or bits
                inCount++
                if (inCount % 4 == 0) {
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
                pos++
            }
            // One leftover symbol cannot form a byte and gives null, two give one byte and three
            // give two. E.g. two symbols of value 16 make word 1040, and (1040 shl 12) shr 16 is
            // 65.
            when (inCount % 4) {
                1 -> return null
                2 -> {
                    out[outCount++] = (word shl 12 shr 16).toByte()
                }
                3 -> {
                    val shifted = word shl 6
                    out[outCount++] = (shifted shr 16).toByte()
                    out[outCount++] = (shifted shr 8).toByte()
                }
            }
            // The array is trimmed only when skipped whitespace left it short of outSize.
            if (outCount == outSize) return ByteString(out)
            return ByteString(out.copyOf(outCount))
        }

        @JvmStatic
        fun decodeHex(s: String): ByteString {
            // An odd length throws IllegalArgumentException; each pair of characters gives one
            // byte, with the first digit as the high four bits.
            require(s.length % 2 == 0) { "Unexpected hex string: $s" }
            val result = ByteArray(s.length / 2)
            for (i in result.indices) {
                val high = HexUtils.hexDigit(s[i * 2]) shl 4
                result[i] = (HexUtils.hexDigit(s[i * 2 + 1]) + high).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun encodeUtf8(c: String): ByteString {
            val bytes = c.toByteArray(Charsets.UTF_8)
            val string = ByteString(bytes)
            string.c = c
            return string
        }

        @JvmStatic
        fun invariantProjection(type: kotlin.jvm.internal.h_2): TypeProjection {
            return TypeProjection(KVariance.INVARIANT, type)
        }

        @JvmStatic
        fun optionsOf(vararg strings: ByteString): Options {
            if (strings.isEmpty()) {
                // With no options the result has an empty array and the two-int trie [0, -1].
                return Options(arrayOf(), intArrayOf(0, -1))
            }
            val list = ArrayList(strings.asList())
            list.sort()
            // Position of each sorted entry in the caller's order.
            val indexes = arrayListOf(*strings.map { -1 }.toTypedArray())
            strings.forEachIndexed { callerIndex, byteString ->
                val sortedIndex = list.binarySearch(byteString)
                indexes[sortedIndex] = callerIndex
            }
            require(list[0].d() > 0) { "the empty byte string is not a supported option" }

            // Drop entries that can never match because an earlier option is their prefix.
            var a = 0
            while (a < list.size) {
                val prefix = list[a]
                var b = a + 1
                while (b < list.size) {
                    val byteString = list[b]
                    if (!byteString.j(prefix, prefix.d())) break
                    require(byteString.d() != prefix.d()) { "duplicate option: $byteString" }
                    // The later entry b is dropped only when the caller listed it after entry a;
                    // if b came first in the caller's order it stays. Removing b shifts the next
                    // entry into position b, so b is not advanced then.
                    if (indexes[b] > indexes[a]) {
                        list.removeAt(b)
                        indexes.removeAt(b)
                    } else {
                        b++
                    }
                }
                a++
            }

            val trieBytes = Buffer2()
            buildTrie(0L, trieBytes, 0, list, 0, list.size, indexes)
            // The buffer size divided by 4 gives the int count, and readInt fills the array in
            // write order.
            val trie = IntArray((trieBytes.size / 4).toInt())
            var i = 0
            while (!trieBytes.exhausted()) {
                trie[i++] = trieBytes.readInt()
            }
            // The trie's indexes point into this copy of the caller's array, which keeps the
            // caller's order and still holds entries dropped from the trie.
            @Suppress("UNCHECKED_CAST")
            return Options(strings.copyOf() as Array<ByteString>, trie)
        }

        @JvmStatic
        fun toByteString(bs: ByteArray): ByteString {
            val length = bs.size
            Checks.checkOffsetAndCount(bs.size, 0, length)
            // copyOfRange makes a new array, so later writes to bs do not reach the returned
            // ByteString.
            return ByteString(bs.copyOfRange(0, length))
        }
    }

    // Reads a color given as [r, g, b] or [r, g, b, a], either in 0..1 or 0..255.
    override fun parse(reader: JsonReader, scale: Float): Any {
        // Reads either a bracketed array or bare numbers. Alpha is taken only when a fourth number
        // follows, and is otherwise 1.0.
        val isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY
        if (isArray) {
            reader.beginArray()
        }
        var red = reader.nextDouble()
        var green = reader.nextDouble()
        var blue = reader.nextDouble()
        var alpha = if (reader.peek() == JsonReader.Token.NUMBER) reader.nextDouble() else 1.0
        if (isArray) {
            reader.endArray()
        }
        // The 0..1 scale is assumed only when all three channels are at most 1.0, so a 0..255
        // color such as [1, 0, 1] is scaled too. Alpha is scaled only inside this branch and only
        // if it is at most 1.0.
        if (red <= 1.0 && green <= 1.0 && blue <= 1.0) {
            red *= 255.0
            green *= 255.0
            blue *= 255.0
            if (alpha <= 1.0) {
                alpha *= 255.0
            }
        }
        // toInt truncates, e.g. a channel of 0.5 becomes 127.5 and then 127.
        return Color.argb(alpha.toInt(), red.toInt(), green.toInt(), blue.toInt())
    }

    /**
     * Never returns; the given exception is always rethrown.
     */
    override fun b(e: CorruptionException): Any? {
        throw e
    }
}
