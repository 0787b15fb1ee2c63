/*
 * Round-trips SystemRequest, SystemResponse and SystemPost through makePacket and their parsing
 * constructors, checking that every field, including negative command parts and null data, comes
 * back unchanged.
 */
package nova.system.sdk

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

import nova.system.sdk.inter.core.protocol.bean.SystemPost
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.core.protocol.bean.SystemResponse

class PacketTest {

    @Test
    fun packetsRoundTripEveryField() {
        val request = SystemRequest(-2, -3, -4, 1, byteArrayOf(9, 8, 7))
        val parsed = SystemRequest(request.makePacket())
        assertEquals(request.toString(), parsed.toString())
        assertArrayEquals(byteArrayOf(9, 8, 7), parsed.data)
        // The parsed command must equal what makeCommand packs from the first three constructor
        // arguments, negative ones included.
        assertEquals(SystemPost.makeCommand(-2, -3, -4), parsed.command)

        // A response made from a request with null data parses back with dataLen 0 and data null,
        // not an empty array.
        val response = SystemResponse(SystemRequest(7946, 5, 0, "{}").makeResponse(3, null).makePacket())
        assertEquals(3, response.param.toInt())
        assertEquals(0, response.dataLen)
        assertNull(response.data)

        val post = SystemPost(SystemPost(24677, 5, 0x10, "{\"a\":1}").makePacket())
        assertEquals(SystemPost.makeCommand(24677, 5, 0x10), post.command)
        assertEquals("{\"a\":1}", String(post.data))
    }
}
