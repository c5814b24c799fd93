/*
 * Opens the system camera for the script and reports the photo back asynchronously. performAction
 * creates a temporary JPEG in the app storage images directory and gets a FileProvider URI for it.
 * It registers a LifecycleDelegate holding that URI and the script's completionHandler, then
 * starts the camera with the URI as output. When the result for REQUEST_IMAGE_CAPTURE arrives, the
 * delegate finishes with the image value on RESULT_OK, or with no value otherwise, and unregisters
 * itself. The immediate return is false when no camera app resolves, null when no URI could be
 * made, and true once the camera is started.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.image.EmbeddedImage;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.DelegateRegistry;
import cynelia.com.occasio.utils.AppStorage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaptureImage extends JavaScriptBridge {
  
  public static final String TAG = "CaptureImage";
  public static final String TYPE = "capture_image";
  
  /**
   * Request code passed to startActivityForResult and matched in onActivityResult to pick out this
   * capture's result.
   */
  private static final int REQUEST_IMAGE_CAPTURE = 1;

  /**
   * Receives activity callbacks through DelegateRegistry; only onActivityResult does any work, and
   * the lifecycle and permission callbacks are empty.
   */
  private static class LifecycleDelegate extends Handlers.Completion implements DelegateRegistry.ActivityDelegate {
    private final Uri mCaptureUri;

    /**
     * The delegate removes itself after finishing, so each registration serves a single capture.
     */
    private void onCaptureImage(int resultCode) {
      if (resultCode != Activity.RESULT_OK ) {
        finish();
      } else {
        finish(new ImageDataType<>(  new EmbeddedImage(mCaptureUri)).createJavaScriptValue() );

      }
      DelegateRegistry.getInstance().removeDelegate(this);
    }
    
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
      switch (reqCode) {
        case REQUEST_IMAGE_CAPTURE:
          onCaptureImage(resultCode);
          break;
        default:
          // Results for other request codes are only logged, and the delegate stays registered.
          Log.i(TAG, "onActivityResult, unsupported requestCode: " + reqCode);
      }
    }

    private LifecycleDelegate(EventContext context,
                              JavaScriptFunction completionHandler,
                              Uri captureUri) {
      super(context, completionHandler);
      mCaptureUri = captureUri;
    }

    @Override
    public void onCreate(DelegateActivity activity) {

    }

    @Override
    public void onStart(DelegateActivity activity) {

    }

    @Override
    public void onResume(DelegateActivity activity) {

    }

    @Override
    public void onPause(DelegateActivity activity) {

    }

    @Override
    public void onStop(DelegateActivity activity) {

    }

    @Override
    public void onDestroy(DelegateActivity activity) {

    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {}
  }
  
  
  @Override
  public JavaScriptValue performAction(JavaScriptValue value) {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    
    // Ensure that there's a camera activity to handle the intent
    if (intent.resolveActivity(BaseOccasioApplication.getContext().getPackageManager()) == null) {
      Log.e(TAG, "No camera app found");
      return JavaScriptValueFactory.create(false);
    }
    // Create the images directory
    File mediaStorageDir = new File(AppStorage.getStorageDirectory(), "images");
    if( !mediaStorageDir.exists()) {
      mediaStorageDir.mkdirs();
    }

    // The timestamp prefix changes once per second; createTempFile appends its own generated part,
    // so two captures in the same second still get separate files.
    String mPhotoName = "selfie_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

    Uri mCaptureUri = null;
    try {
      File imageFile = File.createTempFile(mPhotoName, ".jpg", mediaStorageDir);
      // getUriForFile turns the file into a content URI the camera app can write through, using
      // the package name as the provider authority.
      mCaptureUri = FileProvider.getUriForFile(BaseOccasioApplication.getContext(),
                                          BaseOccasioApplication.getContext().getPackageName(),
                                         imageFile);
    } catch (IOException ignored) {
      ignored.printStackTrace();
    }
    
    // When createTempFile throws, no delegate is registered and null is returned rather than
    // false.
    if( null == mCaptureUri ) {
      Log.e(TAG, "null == mCaptureUri");
      return null;
    }
    
    // completionHandler is read without a presence check.
    JavaScriptFunction completionHandler = (value.asMap().get("completionHandler")).asFunction();
    // The delegate is registered before the camera starts, so it is already in place when the
    // result comes back.
    DelegateRegistry.getInstance().addDelegate(
        new LifecycleDelegate(JavaScriptEnvironment.getInstance().getEventContext(),
                              completionHandler,
                              mCaptureUri)
    );
    
    // Tell the camera app where to write the photo
    intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
    Log.v(TAG, "onCaptureImage uri: " + mCaptureUri);
    // Started from the parent's main activity with REQUEST_IMAGE_CAPTURE, the code
    // LifecycleDelegate checks for.
    JavaScriptEnvironment.getInstance()
        .getEventContext()
        .getParent()
        .getMainActivity()
        .startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    return JavaScriptValueFactory.create(true);
  }
}
