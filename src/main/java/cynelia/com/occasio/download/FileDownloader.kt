/*
 * Saves an HTTP response body to a timestamped file under an app storage directory and reports the
 * outcome as a DownloadResult. download first maps the body's content type to a file extension
 * through a per-FileType whitelist. If the type is missing or not listed, it returns
 * UnsupportedDownload; otherwise it calls saveToFile. saveToFile streams the body to disk and
 * turns the file into a FileProvider content URI string, deleting any partly written file when a
 * step throws.
 */
package cynelia.com.occasio.download

import androidx.core.content.FileProvider
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.utils.AppStorage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.ResponseBody
import okio.buffer
import okio.sink

object FileDownloader {

    /**
     * Lookup is an exact string match on the full content type. A value carrying parameters, such
     * as "image/png; charset=x", therefore misses and is reported as unsupported.
     */
    private val extensionsByType: Map<FileType, Map<String, String>> = mapOf(
        Pair(FileType.IMAGE, mapOf(
            Pair("image/png", "png"),
            Pair("image/jpeg", "jpg"),
            Pair("image/gif", "gif"),
            Pair("image/tiff", "tiff"),
            Pair("image/heic", "heic"),
            Pair("image/heif", "heif")
        )),
        Pair(FileType.VIDEO, mapOf(
            Pair("video/mp4", "mp4"),
            Pair("video/quicktime", "mov")
        ))
    )

    @JvmStatic fun download(response: ResponseBody, fileType: FileType, location: StorageLocation): DownloadResult {
        // A body with no content type yields UnsupportedDownload(null), so the body is never read.
        val mimeType: String = response.contentType()?.toString() ?: return DownloadResult.UnsupportedDownload(null)
        val extension: String = extensionsByType.get(fileType)?.get(mimeType) ?: return DownloadResult.UnsupportedDownload(mimeType)
        return saveToFile(response, extension, fileType, location)
    }


    private fun saveToFile(body: ResponseBody, extension: String, fileType: FileType, location: StorageLocation): DownloadResult {
        val baseDirectory = location.directory
        // The subfolder is the lowercased folderName under the location's directory, e.g. IMAGE
        // with CACHE writes into the cache files dir plus "images".
        val mediaDirectory = File(baseDirectory, fileType.folderName.lowercase(Locale.ROOT))

        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs()
        }

        // Second-resolution timestamp used only in the temp file prefix; createTempFile adds its
        // own unique part, so two downloads in the same second still get distinct files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())

        var file: File? = null

        return try {
            file = File.createTempFile("http_file_${timeStamp}", ".$extension", mediaDirectory)
            if (file == null) {
                return DownloadResult.FailedDownload("Unable to create download file") }
            file.sink().buffer().use { sink ->
                sink.writeAll(body.source())
            }
            val context = BaseOccasioApplication.getContext()
            // The authority is the package name plus ".file". It must match a FileProvider
            // declared for a path that covers mediaDirectory; otherwise getUriForFile throws
            // IllegalArgumentException and the catch deletes the file.
            val fileUri = FileProvider.getUriForFile(context, context.packageName + ".file", file).toString()
            return DownloadResult.SuccessfulDownload(fileUri, extension)
        } catch (e: Exception) {
            // file is still null here when createTempFile itself threw, so there is nothing to
            // delete.
            file?.delete()
            DownloadResult.FailedDownload(e.toString())
        }
    }


    enum class FileType(val folderName: String) {
        IMAGE("images"),
        VIDEO("videos")
    }


    enum class StorageLocation(val directory: File) {
        PERMANENT(AppStorage.getPermanentFilesDir()),
        CACHE(AppStorage.getCacheFilesDir())
    }


    sealed class DownloadResult {
        class SuccessfulDownload(val fileUri: String, val fileExtension: String): DownloadResult()
        class UnsupportedDownload(private val mimeType: String?): DownloadResult() {
            override fun toString() = "UnsupportedFileDownload ${mimeType}"
        }
        class FailedDownload(private val reason: String): DownloadResult() {
            override fun toString() = "FailedFileDownload ${reason}"
        }
    }


}
