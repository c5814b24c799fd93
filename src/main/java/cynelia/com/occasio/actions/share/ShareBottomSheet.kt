/*
 * Shows a bottom sheet that either shares or saves a piece of content handed in through fragment
 * arguments. The companion factory packs the content into a Bundle, and onCreateView unpacks it
 * into fields and wires the share and save buttons. A remote video is first downloaded through
 * OkHttp, with a progress interceptor feeding a ProgressDialogFragment. DownloadCallback turns the
 * response into a FileDownloader result and passes it to a DownloadResultListener, which then
 * shares or saves the cached file. Saving writes files directly up to API 28 and goes through
 * MediaStore above that, and every path ends in closeSheet, which also unregisters the fragment
 * from DelegateRegistry.
 */
package cynelia.com.occasio.actions.share

import android.Manifest
import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import cynelia.com.occasio.AppStrings
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.databinding.BottomSheetExtendedShareOptionsBinding
import cynelia.com.occasio.download.AsyncHttpCallback
import cynelia.com.occasio.download.FileDownloader
import cynelia.com.occasio.download.ProgressResponseBody
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.ui.DelegateActivity
import cynelia.com.occasio.ui.DelegateRegistry
import cynelia.com.occasio.utils.AnalyticsReporter
import cynelia.com.occasio.utils.FileUtils

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Registered as an activity delegate while its view exists, and acts as the progress dialog's
 * cancel listener, though only the save flow sets that listener.
 */
class ShareBottomSheet : BottomSheetDialogFragment(),
    DelegateRegistry.ActivityDelegate,
    ProgressDialogFragment.CancelListener {

    /**
     * Reads as true by default, meaning the permission may still be asked for; once it is stored
     * false, the save button only shows the rationale toast and closes.
     */
    private val writePermissionKey = "Permission_WriteExternalStorage_Requestable"

    /**
     * Registered during construction, because registerForActivityResult must be called before the
     * fragment is created.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            onPermissionResult(isGranted)
        }
    private fun onPermissionResult(isGranted: Boolean?) {
        // No-op: the result is handled in onRequestPermissionsResult.
    }

    /**
     * Fetched once from the application object when the fragment is constructed.
     */
    private val preferences: SharedPreferences = BaseOccasioApplication.getSharedPreferences()

    /**
     * Non-null only between onCreateView and onDestroyView; outside that window the binding getter
     * throws IllegalStateException through checkNotNull.
     */
    private var _binding: BottomSheetExtendedShareOptionsBinding? = null
    private val binding: BottomSheetExtendedShareOptionsBinding
        get() = checkNotNull(_binding)

    /**
     * These four fields and origin are copied from the arguments in onCreateView, and null means
     * that kind of content is absent; videoUri holds a remote address that is downloaded before
     * use.
     */
    private var imageUri: Uri? = null
    private var videoUri: String? = null
    private var textToShare: String? = null
    private var urlToShare: String? = null
    private var origin: String? = null
    /**
     * The most recent download, kept so that onCancel can abort it; each call to downloadFile
     * overwrites it.
     */
    private var call: Call? = null

    companion object ShareSheetFactory {
        /**
         * Stores every value under the keys that onCreateView reads back, so the content survives
         * fragment recreation; null values are stored as null entries.
         */
        fun newInstance(
            imageUri: Uri?,
            videoUri: String?,
            textToShare: String?,
            urlToShare: String?,
            origin: String?
        ): ShareBottomSheet {
            val shareSheet = ShareBottomSheet()
            val bundle = Bundle()
            bundle.putParcelable("image_uri", imageUri)
            bundle.putString("video_uri", videoUri)
            bundle.putString("text_to_share", textToShare)
            bundle.putString("url_to_share", urlToShare)
            bundle.putString("origin", origin)
            shareSheet.arguments = bundle
            return shareSheet
        }
    }

    /**
     * Receives the outcome of a video download; failures arrive with null when there was no
     * response body or the request itself failed.
     */
    interface DownloadResultListener {
        fun onDownloadSuccess(successfulFileDownload: FileDownloader.DownloadResult.SuccessfulDownload)
        fun onDownloadFailure(failedFileDownload: FileDownloader.DownloadResult?)
    }

    /**
     * Wraps the response body in ProgressResponseBody, so the listener is told about bytes as the
     * downloader reads them rather than when headers arrive.
     */
    class ProgressInterceptor(private val listener: ProgressResponseBody.ProgressListener) :
        Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalResponse = chain.proceed(chain.request())
            return originalResponse.newBuilder().body(
                ProgressResponseBody(originalResponse.body, listener)
            ).build()
        }
    }

    /**
     * Writes the response body to the cache as a video file, then routes the resulting download
     * result to the wrapped listener.
     */
    class DownloadCallback(
        private val listener: DownloadResultListener
    ) : AsyncHttpCallback<FileDownloader.DownloadResult>() {
        override fun onAsyncResponse(
            call: Call,
            response: Response?
        ): FileDownloader.DownloadResult? {
            // A missing response or body gives a null result, which onThreadedResponse treats as a
            // failure.
            val body = response?.body ?: return null
            return FileDownloader.download(
                body,
                FileDownloader.FileType.VIDEO,
                FileDownloader.StorageLocation.CACHE
            )
        }

        override fun onThreadedResponse(response: FileDownloader.DownloadResult?) {
            // Only SuccessfulDownload counts as success; FailedDownload, any other result and null
            // all go to onDownloadFailure.
            when (response) {
                is FileDownloader.DownloadResult.SuccessfulDownload -> listener.onDownloadSuccess(
                    response
                )
                else -> listener.onDownloadFailure(response)
            }
        }

        override fun onThreadedFailure(call: Call, e: IOException) {
            // A request failure passes null, so showVideoDownloadFailed skips logging and only
            // shows its toast.
            listener.onDownloadFailure(null)
        }
    }

    /**
     * Used only by the save flow; it copies the cached download into the Movies collection and
     * then deletes the cached file.
     */
    class MovieSaveListener(
        private val dialog: ProgressDialogFragment,
        private val sheet: ShareBottomSheet
    ) : DownloadResultListener {
        override fun onDownloadSuccess(successfulFileDownload: FileDownloader.DownloadResult.SuccessfulDownload) {
            // A save cancelled after the download finished keeps no copy.
            if (!sheet.isAdded) { FileUtils.deleteFile(Uri.parse(successfulFileDownload.fileUri)); return }
            // The dialog is dismissed first, because saveMediaByVersion closes the sheet when it
            // finishes.
            dialog.dismiss()
            sheet.saveMediaByVersion(
                Uri.parse(successfulFileDownload.fileUri),
                successfulFileDownload.fileExtension,
                Environment.DIRECTORY_MOVIES,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            )
            // Safe to delete here because both save paths copy synchronously, so the copy is
            // complete by now.
            FileUtils.deleteFile(Uri.parse(successfulFileDownload.fileUri))
        }

        override fun onDownloadFailure(failedFileDownload: FileDownloader.DownloadResult?) {
            // Once the sheet has been cancelled or dismissed, requireContext would throw, so no
            // toast is attempted.
            if (!sheet.isAdded) return
            sheet.showVideoDownloadFailed(failedFileDownload?.toString())
            dialog.dismiss()
            sheet.closeSheet()
        }
    }

    /**
     * Closing the sheet makes isAdded false, so MovieSaveListener discards any result that arrives
     * after the cancel.
     */
    override fun onCancel() {
        call?.cancel()
        closeSheet()
    }

    /**
     * The delegate hooks are empty; registering with DelegateRegistry is all this fragment needs.
     */
    override fun onCreate(activity: DelegateActivity) { }
    override fun onStart(activity: DelegateActivity) { }
    override fun onResume(activity: DelegateActivity) { }
    override fun onPause(activity: DelegateActivity) {}
    override fun onStop(activity: DelegateActivity) { }
    override fun onDestroy(activity: DelegateActivity) { }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetExtendedShareOptionsBinding.inflate(inflater, container, false)

        imageUri = arguments?.get("image_uri") as Uri?
        videoUri = arguments?.get("video_uri") as String?
        textToShare = arguments?.get("text_to_share") as String?
        urlToShare = arguments?.get("url_to_share") as String?
        origin = arguments?.get("origin") as String?

        DelegateRegistry.getInstance().addDelegate(this)

        // Picks one of three cases: a video is downloaded and shared alone, an image alone goes as
        // a single ACTION_SEND, and anything else goes as a multi-item send.
        binding.shareLinearLayout.setOnClickListener {

            val shareIntent = Intent()
            // Lets the receiving app read the content URIs attached to the intent.
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

            // This broadcast carries the origin and per-type counts to ShareBroadcastReceiver;
            // startShareChooser wraps it in a PendingIntent.
            val callbackIntent =
                Intent(requireContext(), ShareBroadcastReceiver::class.java)
            callbackIntent.putExtra("extra_origin", origin)

            if (videoUri != null) {
                // Unlike startSave, this path sets no cancelListener on the dialog.
                val dialog = ProgressDialogFragment()
                dialog.show(parentFragmentManager, "progress_dialog")
                downloadFile(videoUri!!, ProgressDialogUpdater(dialog), object :
                    DownloadResultListener {
                    override fun onDownloadSuccess(successfulFileDownload: FileDownloader.DownloadResult.SuccessfulDownload) {
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.type = "video/*"
                        // Putting the URI in clipData lets the read grant flag cover the stream as
                        // well.
                        shareIntent.clipData =
                            ClipData.newRawUri("", Uri.parse(successfulFileDownload.fileUri))
                        shareIntent.putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.parse(successfulFileDownload.fileUri)
                        )
                        callbackIntent.putExtra("extra_content_video_count", 1)
                        // The cached file's location travels with the callback intent, because
                        // this sheet is closed before the chooser reports back.
                        callbackIntent.putExtra(
                            "extra_temp_video_location",
                            successfulFileDownload.fileUri
                        )
                        dialog.dismiss()
                        startShareChooser(callbackIntent, shareIntent)
                    }

                    override fun onDownloadFailure(failedFileDownload: FileDownloader.DownloadResult?) {
                        showVideoDownloadFailed(failedFileDownload?.toString())
                        dialog.dismiss()
                        closeSheet()
                    }
                })
            } else {
                // Only an image, with no text and no URL.
                if (imageUri != null && textToShare == null && urlToShare == null) {
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "image/*"
                    shareIntent.clipData = ClipData.newRawUri("", imageUri)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                    callbackIntent.putExtra("extra_content_image_count", 1)
                    startShareChooser(callbackIntent, shareIntent)
                } else {
                    if (imageUri != null || videoUri != null) {
                        // The collected URIs go out as the EXTRA_STREAM value, each with a
                        // matching count in the callback.
                        val uris = ArrayList<Uri>()
                        if (imageUri != null) {
                            uris.add(imageUri!!)
                            callbackIntent.putExtra("extra_content_image_count", 1)
                        }
                        if (videoUri != null) {
                            uris.add(Uri.parse(videoUri))
                            callbackIntent.putExtra("extra_content_video_count", 1)
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uris)
                    }

                    // Example: text "Hi" with URL u gives "Hi\nu"; a URL alone gives just u; with
                    // neither, the message stays empty and no EXTRA_TEXT is added.
                    var message: String? = textToShare ?: ""
                    if (textToShare != null) {
                        callbackIntent.putExtra("extra_content_text_count", 1)
                    }
                    if (urlToShare != null) {
                        if (message!!.isNotEmpty()) {
                            message += "\n"
                        }
                        message += urlToShare
                        callbackIntent.putExtra("extra_content_url_count", 1)
                    }
                    if (message!!.isNotEmpty()) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, message)
                    }
                    shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                    shareIntent.type = "*/*"
                    startShareChooser(callbackIntent, shareIntent)
                }
            }
        }

        binding.saveLinearLayout.setOnClickListener {
            // A runtime grant is only needed on API 23 to 28; older versions grant it at install,
            // and newer ones save through MediaStore.
            if (Build.VERSION.SDK_INT in 23..28) {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    startSave()
                } else {
                    // True until the user has refused with "don't ask again", as recorded in
                    // onRequestPermissionsResult.
                    if (preferences.getBoolean(writePermissionKey, true)) {
                        permissionLauncher.launch(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    } else {
                        showPermissionRationale()
                        closeSheet()
                    }
                }
            } else {
                startSave()
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters here too, because the view can be destroyed without closeSheet having run.
        DelegateRegistry.getInstance().removeDelegate(this)
        _binding = null
    }

    @Deprecated("Deprecated in Java")
    @Suppress("Deprecation")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Granted starts the save. A denial where a rationale may still be shown gives the refused
        // toast. A denial with no rationale allowed is remembered so the dialog is not asked for
        // again. The sheet closes after any denial.
        if (permissions.size == 1 && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSave()
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionRefused()
                } else {
                    preferences.edit().putBoolean(writePermissionKey, false).apply()
                    showPermissionRationale()
                }
                closeSheet()
            }
        }
    }

    /**
     * A video is downloaded and then saved by MovieSaveListener, and an image is saved as jpg.
     * With neither, nothing happens and the sheet stays open.
     */
    private fun startSave() {
        if (videoUri != null) {
            val dialog = ProgressDialogFragment()
            dialog.cancelListener = this
            dialog.show(parentFragmentManager, "progress_dialog")
            downloadFile(videoUri!!, ProgressDialogUpdater(dialog), MovieSaveListener(dialog, this))
        } else {
            if (imageUri != null) {
                saveMediaByVersion(
                    imageUri!!,
                    "jpg",
                    Environment.DIRECTORY_PICTURES,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
            }
        }
    }

    /**
     * Chooses by API level: up to API 28 (P) the file is written directly, which needs the
     * extension; above that a MediaStore row is inserted, which ignores it.
     */
    private fun saveMediaByVersion(
        mediaUri: Uri,
        extension: String,
        localDirectory: String,
        collectionUri: Uri
    ) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            saveImageLegacy(mediaUri, extension, localDirectory)
        } else {
            saveImageWithMediaStore(mediaUri, localDirectory, collectionUri)
        }
    }

    /**
     * Inserts a row into the given collection, opens it for writing and copies the source into it;
     * the sheet closes afterwards whatever the outcome.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveImageWithMediaStore(imageUri: Uri, directory: String, mediaUri: Uri) {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            val contentResolver = requireContext().contentResolver
            inputStream = contentResolver.openInputStream(imageUri)
            if (inputStream != null) {
                val values = ContentValues()
                val appName = getAppName()
                if (appName != null) {
                    // For example, DIRECTORY_PICTURES with an app label of X gives the relative
                    // path "Pictures/X".
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "$directory/$appName")
                }
                val storedUri = contentResolver.insert(mediaUri, values)
                if (storedUri != null) {
                    outputStream = contentResolver.openOutputStream(storedUri)
                    if (outputStream != null) {
                        FileUtils.copyStream(inputStream, outputStream)
                        showSaved()
                    } else {
                        // Removes the empty row when nothing could be written to it.
                        contentResolver.delete(storedUri, null, null)
                        showSaveFailed("Android10AndAbove: Image output stream is null")
                    }
                } else {
                    showSaveFailed("Android10AndAbove: Media Store Uri is null")
                }
            } else {
                showSaveFailed("Android10AndAbove: Unable to open input stream using content resolver")
            }
        } catch (e: Exception) {
            showSaveFailed("Android10AndAbove: ${e.message}")
        } finally {
            // Streams are closed whether the copy succeeded or threw.
            inputStream?.close()
            outputStream?.flush()
            outputStream?.close()
        }
        closeSheet()
    }

    @Suppress("Deprecation")
    private fun saveImageLegacy(
        imageUri: Uri,
        extension: String,
        directory: String
    ) {
        // Writes to the public directory, under an app-named subfolder when a label exists, then
        // asks the media scanner to index the new file.
        val contentResolver = requireContext().contentResolver
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = contentResolver.openInputStream(imageUri)
            if (inputStream != null) {
                val appName = getAppName()
                val appDirectory = if (appName != null) {
                    File(Environment.getExternalStoragePublicDirectory(directory), appName)
                } else {
                    // With no label the file goes straight into the public directory itself.
                    File(Environment.getExternalStoragePublicDirectory(directory), "")
                }
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
                    Date()
                )
                // Fails when the directory is missing and cannot be created.
                if (!appDirectory.exists() && (appDirectory.exists() || !appDirectory.mkdirs())) {
                    showSaveFailed("Android9AndLower: Unable to create image directory")
                } else {
                    // The name follows image_yyyyMMdd_HHmmss.<extension>, and the image_ prefix is
                    // used for saved videos too.
                    val image = File("$appDirectory/image_$timeStamp.$extension")
                    outputStream = FileOutputStream(image)
                    FileUtils.copyStream(inputStream, outputStream)
                    // Without this scan broadcast, the new file would not show up in media apps
                    // until the next scan.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                        data = Uri.fromFile(image)
                    }
                    requireContext().sendBroadcast(intent)
                    showSaved()
                }
            } else {
                showSaveFailed("Android9AndLower: Unable to open input stream using content resolver")
            }
        } catch (e: FileNotFoundException) {
            showSaveFailed("Android9AndLower: FileNotFoundException | ${e.message}")
        } catch (e: SecurityException) {
            showSaveFailed("Android9AndLower: SecurityException | ${e.message}")
        } catch (e: IOException) {
            showSaveFailed("Android9AndLower: IOException | ${e.message}")
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
        closeSheet()
    }

    /**
     * Builds a new client for each download so the progress interceptor is bound to this listener.
     * The Firebase wrapper records network metrics and enqueues the call asynchronously.
     */
    private fun downloadFile(
        url: String,
        listener: ProgressResponseBody.ProgressListener,
        callback: DownloadResultListener
    ) {
        try {
            val client = OkHttpClient.Builder()
                .addInterceptor(ProgressInterceptor(listener))
                .build()
            val request = Request.Builder()
                .url(url)
                .method("GET", null)
                .build()

            val call = client.newCall(request)
            FirebasePerfOkHttpClient.enqueue(call, DownloadCallback(callback))
            this.call = call
        } catch (e: Exception) {
            // Errors while building the request, such as a malformed URL rejected by
            // Request.Builder, are reported at once as a FailedDownload.
            callback.onDownloadFailure(FileDownloader.DownloadResult.FailedDownload(e.toString()))
        }
    }

    private fun getAppName(): String? {
        // Returns null when the fragment is detached. Otherwise it uses the label string resource,
        // or the non-localized label when labelRes is 0.
        val applicationInfo = context?.applicationInfo ?: return null
        val labelRes = applicationInfo.labelRes
        return if (labelRes == 0) {
            applicationInfo.nonLocalizedLabel.toString()
        } else {
            context?.getString(labelRes)
        }
    }

    /**
     * Every flow ends here, so the fragment leaves the delegate registry before it is dismissed.
     */
    private fun closeSheet() {
        DelegateRegistry.getInstance().removeDelegate(this)
        dismiss()
    }

    private fun startShareChooser(callbackIntent: Intent, shareIntent: Intent) {
        // FLAG_UPDATE_CURRENT with the fixed request code 600 means each share replaces the extras
        // of the previous pending intent. FLAG_MUTABLE lets the chooser add the chosen component
        // when it fires.
        val pendingIntent = PendingIntent.getBroadcast(
            requireContext(), 600, callbackIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        // From API 22 the chooser reports the picked target through this IntentSender, so
        // ShareBroadcastReceiver receives the callback intent.
        val chooserIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent.createChooser(
                shareIntent,
                null,
                pendingIntent.intentSender
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } else {
            Intent.createChooser(shareIntent, null).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        // The sheet is closed before the chooser starts, so the activity, not this fragment,
        // launches it; if the activity is already gone, nothing starts.
        closeSheet()
        activity?.startActivity(chooserIntent)
    }

    /**
     * The detailed reason is only logged; the user sees a generic message.
     */
    private fun showSaveFailed(error: String) {
        Logger.logErrorWithTag("SaveMediaToDisk", error)
        Toast.makeText(
            requireContext(),
            getString(AppStrings.native_share_mediaSaveFailedDialog_message),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun showSaved() {
        Toast.makeText(
            requireContext(),
            AppStrings.native_share_mediaSavedDialog_message,
            Toast.LENGTH_SHORT
        ).show()
        // Records a "content shared" event with saved set to true. Image and video counts are 1 or
        // null depending on which field is present, and destination, text and URL counts stay null
        // because saving involves none of them.
        AnalyticsReporter.getInstance().trackEvent(
            "content",
            "shared",
            AnalyticsReporter.EventParam(
                "content_saved",
                PrimitiveWrapper.Boolean(true)
            ),
            AnalyticsReporter.EventParam(
                "content_destination",
                null
            ),
            AnalyticsReporter.EventParam(
                "content_image_count",
                if (imageUri != null) {
                    PrimitiveWrapper.Number(1)
                } else {
                    null
                }
            ),
            AnalyticsReporter.EventParam(
                "content_video_count",
                if (videoUri != null) {
                    PrimitiveWrapper.Number(1)
                } else {
                    null
                }
            ),
            AnalyticsReporter.EventParam(
                "content_text_count",
                null
            ),
            AnalyticsReporter.EventParam(
                "content_url_count",
                null
            ),
            AnalyticsReporter.EventParam(
                "origin",
                PrimitiveWrapper.String(origin)
            )
        )
    }

    private fun showVideoDownloadFailed(error: String?) {
        // A null error, meaning no body or a failed request, skips the log line but still shows
        // the toast.
        if (error != null) {
            Logger.logErrorWithTag("SaveMediaToDisk", "Video Download Failed: $error")
        }
        Toast.makeText(
            requireContext(),
            getString(AppStrings.native_share_mediaPreparationFailedDialog_title),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Shown when the user denied the permission but a rationale may still be shown.
     */
    private fun showPermissionRefused() {
        Toast.makeText(
            requireContext(),
            getString(AppStrings.native_share_permissionRefusedDialog_message),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Shown when the permission can no longer be requested, either on the save tap or right after
     * a permanent denial.
     */
    private fun showPermissionRationale() {
        Toast.makeText(
            requireContext(),
            getString(AppStrings.native_share_permissionInformationDialog_message),
            Toast.LENGTH_SHORT
        ).show()
    }
}
