/*
 * Wraps an OkHttp ResponseBody so that every read from its source reports the running byte total
 * to a ProgressListener, while content type and length pass straight through from the wrapped
 * body. The wrapped source is built on the first source() call and cached, so one counter
 * accumulates across all reads.
 */
package cynelia.com.occasio.download

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(val wrappedBody: ResponseBody?, val listener: ProgressListener): ResponseBody() {
    var bufferedSource: BufferedSource? = null

    interface ProgressListener {
        fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
    }

    private fun wrapSource(source: Source): Source {
        return object: ForwardingSource(source) {
            private var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // End of stream returns -1, which is not added, so the final callback repeats the
                // full total with done true; contentLength is -1 when unknown.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                listener.onProgress(totalBytesRead, wrappedBody?.contentLength() ?: -1L, bytesRead == -1L)
                return bytesRead
            }
        }
    }

    override fun contentLength(): Long = wrappedBody?.contentLength() ?: -1L

    override fun contentType(): MediaType? = wrappedBody?.contentType()

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            wrappedBody?.apply {
                bufferedSource = wrapSource(source()).buffer()
            }
        }
        // Throws when wrappedBody is null, because no source could be built.
        return bufferedSource ?: throw Exception("ProgressNetworkRequest | BufferedSource is null")
    }
}
