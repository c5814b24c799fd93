/*
 * Camera preview view that decodes QR codes continuously and reports each result as a scan_code
 * action. Construction asks for camera permission and registers the view with the parent's
 * interface fragment. onResume sets this view as result handler and starts the camera shortly
 * after, and onPause stops it. Each decoded text is passed on, then the preview resumes after a
 * pause, and the remaining lifecycle callbacks are forwarded to FragmentLifecycleDispatcher. The
 * view finder draws nothing and frames the full view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.qr;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.CollectionViewIds;
import cynelia.com.occasio.ui.FragmentLifecycleDispatcher;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.ZXingScannerView;

import com.google.zxing.Result;

import java.util.HashMap;

import me.dm7.barcodescanner.core.IViewFinder;

public class CameraQrView
        extends ZXingScannerView<CameraQrViewProperties>
        implements IOccasioCompatible<CameraQrViewProperties>,
        me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler,
        CollectionViewIds.FragmentViewListener {

    private static final String TAG = "CameraQrView";
    /**
     * Text of the most recent decoded code; written only by handleResult.
     */
    private String mLastDetectQrText;

    CameraQrView(Parent parent, CameraQrViewProperties properties) {
        super(parent, properties);
        // Asks the main activity for camera permission, with request code 300, before any camera
        // start.
        getMainActivity().requestPermissionIfNeeded( Manifest.permission.CAMERA, 300);
        parent.getInterfaceFragment().addFragmentViewListener(this);
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return new BlankViewFinder(context);
    }

    @Override
    public void handleResult(Result result) {
        mLastDetectQrText = result.getText();
        Log.v(TAG, "qrCodeFound: " + mLastDetectQrText);

        // The decoded text is sent as a Text value under the key Code, which forms the parameter
        // map of the scan_code action.
        HashMap parameters = new HashMap<>();
        parameters.put("Code", new Text(mLastDetectQrText));

        getProperties().performAction(this, "scan_code", parameters);

        // Scanning resumes 1000 ms later through the library's resumeCameraPreview, with this view
        // again as the result handler; Handler() binds to the calling thread's looper.
        new Handler().postDelayed(() -> {
            // delay launch of resumeCameraPreview by 1 second
            resumeCameraPreview(this);
        }, 1000);
    }

    @Override
    public void onPause() {
        stopCamera();
    }

    @Override
    public void onResume() {
        // The result handler is set before the camera starts, so the first decoded frame already
        // has a receiver.
        setResultHandler(this);
        new Handler().postDelayed(() -> {
            // delay launch of startCamera by 0.1 second
            startCamera();
        }, 100);
    }

    @Override
    public void onAttach() {
        FragmentLifecycleDispatcher.dispatchAttach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentLifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        FragmentLifecycleDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onDetach() {
        FragmentLifecycleDispatcher.dispatchDetach(this);
    }

    @Override
    public void onLowMemory() {
        FragmentLifecycleDispatcher.dispatchLowMemory(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragmentLifecycleDispatcher.dispatchSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        FragmentLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onStop() {
        FragmentLifecycleDispatcher.dispatchStop(this);
    }

    /**
     * View finder with no drawing or styling; it only satisfies the IViewFinder contract.
     */
    private static final class BlankViewFinder extends View implements IViewFinder {
        public BlankViewFinder(Context context) {
            super(context);
        }

        @Override
        public void setupViewFinder() {}

        // The served scanner library asks every view finder for these styling setters; a blank
        // finder has nothing to style.
        @Override public void setLaserColor(int laserColor) {}
        @Override public void setMaskColor(int maskColor) {}
        @Override public void setBorderColor(int borderColor) {}
        @Override public void setBorderStrokeWidth(int borderStrokeWidth) {}
        @Override public void setBorderLineLength(int borderLineLength) {}
        @Override public void setLaserEnabled(boolean isLaserEnabled) {}
        @Override public void setBorderCornerRounded(boolean isBorderCornersRounded) {}
        @Override public void setBorderAlpha(float alpha) {}
        @Override public void setBorderCornerRadius(int borderCornersRadius) {}
        @Override public void setViewFinderOffset(int offset) {}
        @Override public void setSquareViewFinder(boolean isSquareViewFinder) {}

        /**
         * The framing rect covers the whole view, from (0, 0) to its current width and height, so
         * no inner region is marked out.
         */
        @Override
        public Rect getFramingRect() {
            return new Rect(0, 0, getWidth(), getHeight());
        }
    }
}
