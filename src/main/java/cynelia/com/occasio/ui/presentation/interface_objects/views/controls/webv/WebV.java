/*
 * Hosts a WebView in a vertical layout configured by WebVProperties, with an optional progress bar
 * and a bar of back, forward, reload and open-in-browser buttons. The constructor applies settings
 * and listeners, loads the starting page with extra app and platform HTTP headers, and registers
 * appliers that load new URLs and lay out the navigation bar. The inner WebViewClient writes each
 * finished URL to mCurrentPage, serves occasio-media requests from app assets, and hands mail,
 * intent, PDF and outside links to other apps. The WebChromeClient handles fullscreen video, split
 * JavaScript alerts and progress. Load errors set mErrorPending, and the alert appears only while
 * the host fragment is resumed.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import cynelia.com.occasio.AppStrings;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.data_management.MediaItemIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.ui.CollectionViewIds;
import cynelia.com.occasio.ui.FragmentLifecycleDispatcher;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.ui.dialog.DialogLauncher;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.utils.AnalyticsReporter;
import cynelia.com.occasio.utils.AppStorage;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself with the interface fragment, so the fragment's pause and resume reach the
 * WebView; the other lifecycle calls go to FragmentLifecycleDispatcher.
 */
public class WebV extends LinearLayout<WebVProperties> implements IOccasioCompatible<WebVProperties>, CollectionViewIds.FragmentViewListener {

	public static final String TAG = "WebV";

	private static final boolean DEBUG = false;

	private final ImageView mNavBtnBack;
	private final ImageView mNavBtnForward;
	private final ImageView mNavBtnReload;
	private final ImageView mNavBtnOpenBrowser;

	private final View mNavigationBar;
	private final WebView mWebView;
	private final ProgressBar mLoadProgressView;
	private final FrameLayout webViewFrameLayout;
	/**
	 * Read once in the constructor, so later changes to the property do not show or hide the bar.
	 */
	private final boolean shouldShowProgressBar;
	/**
	 * Passed only to this class's two explicit loadUrl calls; pages the WebView loads by itself
	 * are not given these headers here.
	 */
	private final Map<String, String> mAdditionalHttpHeaders;

	/**
	 * Set by the client's error path and cleared by showErrorIfVisible once it runs while resumed,
	 * so an error waits until the view can show an alert.
	 */
	private boolean mErrorPending;
	/**
	 * Start page read from mCurrentPage; the URL applier compares against it so the page already
	 * shown is not loaded twice.
	 */
	private String currentUrl;

	/**
	 * Toggled by onPause and onResume; showErrorIfVisible checks it before showing any alert.
	 */
	private boolean mIsResumed = false;

	WebV(Parent parent, WebVProperties properties) {
		super(parent, properties);
		setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);
		// Attaching to this layout is what lets the findViewById calls below find the inflated
		// children.
		LayoutInflater.from(parent.getContext()).inflate(LayoutIds.webview_contents, this, true);

		// show progress bar while loading
		shouldShowProgressBar = getProperties().mShowsProgressIndicator.getOptionalValue(NullUpdatables.INSTANCE).getValue();

		mLoadProgressView = findViewById(ResourceIds.progress_bar);
		// Matches the 0 to 100 range that onProgressChanged reports.
		mLoadProgressView.setMax(100);
		if (shouldShowProgressBar) {
			mLoadProgressView.setVisibility(VISIBLE);
		}
		else
		{
			mLoadProgressView.setVisibility(GONE);
		}

		webViewFrameLayout = findViewById(ResourceIds.web_view_frame_layout);

		mWebView = findViewById(ResourceIds.web_view);
		// Both clients are inner classes, so they read and write this view's fields directly.
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		// The hardware back key steps back in web history only when there is history and
		// mAllowsNavigation is true; returning false otherwise lets the key reach the host.
		mWebView.setOnKeyListener((v, keyCode, event) -> {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (mWebView.canGoBack() && getProperties().mAllowsNavigation.getOptionalValueIgnoringUpdates().getValue()) {
							mWebView.goBack();
							return true;
						}
						break;
				}
			}
			return false;
		});

		mNavigationBar = findViewById(ResourceIds.web_nav_bar);
		mNavBtnBack = findViewById(ResourceIds.btn_nav_back);
		// The buttons act on the WebView directly; their enabled state is set by the navigation
		// bar applier.
		mNavBtnBack.setOnClickListener(v -> {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		});
		mNavBtnForward = findViewById(ResourceIds.btn_nav_forward);
		mNavBtnForward.setOnClickListener(v -> {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
		});
		mNavBtnReload = findViewById(ResourceIds.btn_nav_reload);
		mNavBtnReload.setOnClickListener(v -> mWebView.reload());
		mNavBtnOpenBrowser = findViewById(ResourceIds.btn_nav_open_browser);
		// Uses the WebView's live URL rather than mCurrentPage, and skips file and asset URLs,
		// which an outside browser cannot open.
		mNavBtnOpenBrowser.setOnClickListener(v -> {
			String currentUrl = mWebView.getUrl();
			if (canOpenBrowser(currentUrl)) {
				launchBrowser(currentUrl);
			}
		});

		mAdditionalHttpHeaders = new HashMap<>();
		mAdditionalHttpHeaders.put("Occasio-App-Name", parent.getContext().getString(AppStrings.app_name));
		mAdditionalHttpHeaders.put("Occasio-App-Version", BaseOccasioApplication.getContext().getAppVersionName());
		mAdditionalHttpHeaders.put("Occasio-App-Build", String.valueOf
				(BaseOccasioApplication.getContext().getAppVersionCode()));
		mAdditionalHttpHeaders.put("Occasio-Platform", "Android");
		mAdditionalHttpHeaders.put("Occasio-Platform-Version", Build.VERSION.RELEASE);

		// onPageFinished writes each finished URL into mCurrentPage, so this reopens the last page
		// that finished loading.
		currentUrl = getProperties().mCurrentPage.getOptionalValueIgnoringUpdates().getValue();
		if (currentUrl != null) {
			mWebView.loadUrl(currentUrl, mAdditionalHttpHeaders);
		}

		// The URL is read through getProperties().getUrl rather than from the argument. A load
		// happens only when it is non-null and differs from currentUrl; for example, if the start
		// page was X and mUrl becomes X, nothing reloads.
		apply(new SingleApplier<Url>() {
			@Override
			public void apply(Url url) {
				if (url != null) {
					{
						String newUrl = getProperties().getUrl(NullUpdatables.INSTANCE);
						if (newUrl != null && !newUrl.equals(currentUrl)) {
							mWebView.loadUrl(newUrl, mAdditionalHttpHeaders);
						}
					}
				}
			}
		}, getProperties().mUrl);

		// Both flags false removes the bar entirely. Otherwise unwanted buttons become INVISIBLE
		// rather than GONE, so they keep their space and the shown buttons stay in place.
		apply(new AbstractApplier() {
			@Override
			public void apply(ApplierContainer container, IUpdatables updatables) {
				boolean showBrowser = getProperties().mShowsBrowserControl.getOptionalValue(updatables).getValue();
				boolean showNavigation = getProperties().mShowsNavigationControls.getOptionalValue(updatables).getValue();

				if (!showBrowser && !showNavigation) {
					mNavigationBar.setVisibility(GONE);
				} else {
					mNavigationBar.setVisibility(VISIBLE);
					if (showBrowser) {
						mNavBtnOpenBrowser.setVisibility(VISIBLE);
					} else {
						mNavBtnOpenBrowser.setVisibility(INVISIBLE);
					}
					if (showNavigation) {
						mNavBtnBack.setVisibility(VISIBLE);
						mNavBtnForward.setVisibility(VISIBLE);
						mNavBtnReload.setVisibility(VISIBLE);
						// Enabled states come from the history at apply time; on the first apply,
						// before any page has finished, back and forward are disabled.
						mNavBtnBack.setEnabled(mWebView.canGoBack());
						mNavBtnForward.setEnabled(mWebView.canGoForward());
						String url = getProperties().mCurrentPage.getOptionalValue(updatables).getValue();
						// The open-in-browser button's enabled state follows mCurrentPage and is
						// set only in this branch.
						mNavBtnOpenBrowser.setEnabled(canOpenBrowser(url));
					} else {
						mNavBtnBack.setVisibility(INVISIBLE);
						mNavBtnForward.setVisibility(INVISIBLE);
						mNavBtnReload.setVisibility(INVISIBLE);
					}
				}

			}
		});

		parent.getInterfaceFragment().addFragmentViewListener(this);
	}

	/**
	 * True for every URL that is neither a file URL nor an asset URL.
	 */
	private static boolean canOpenBrowser(String url) {
		return !URLUtil.isFileUrl(url) && !URLUtil.isAssetUrl(url);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-activity context; if no app can
	 * handle the URL, the exception is only printed.
	 */
	private void launchBrowser(String url) {
		if (url == null) {
			return;
		}
		try {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both conditions must hold. The alert needs a non-empty title and message, but the pending
	 * flag is cleared either way, so missing texts drop the alert instead of delaying it.
	 */
	private void showErrorIfVisible() {
		if (mErrorPending && mIsResumed) {
			String alertTitle = getProperties().mConnectionAlertTitle.getOptionalValueIgnoringUpdates() == null ? null : getProperties().mConnectionAlertTitle.getOptionalValueIgnoringUpdates().getValue();
			String alertMessage = getProperties().mConnectionAlertMessage.getOptionalValueIgnoringUpdates() == null ? null : getProperties().mConnectionAlertMessage.getOptionalValueIgnoringUpdates().getValue();
			if (!TextUtils.isEmpty(alertTitle) && !TextUtils.isEmpty(alertMessage)) {
				DialogLauncher.showAlertDialog(getContext(), new DialogListener.LookupListener.NoOpListener(),
						alertTitle, alertMessage,
						new DialogAction(getResources().getString(android.R.string.ok)));
			}
			mErrorPending = false;
		}
	}

	@Override
	public
	void onPause() {
		mWebView.onPause();
		// Errors that arrive after this stay pending until the next onResume.
		mIsResumed = false;
	}

	@Override
	public
	void onResume() {
		// The flag is set first because showErrorIfVisible checks it.
		mIsResumed = true;
		mWebView.onResume();
		showErrorIfVisible();
	}

	@Override
	public
	void onAttach() {
		// This callback and the ones below only forward to FragmentLifecycleDispatcher with this
		// view.
		FragmentLifecycleDispatcher.dispatchAttach(this);
	}

	@Override
	public
	void onCreate(Bundle savedInstanceState) {
		FragmentLifecycleDispatcher.dispatchCreate(this, savedInstanceState);
	}

	@Override
	public
	void onDestroy() {
		FragmentLifecycleDispatcher.dispatchDestroy(this);
	}

	@Override
	public
	void onDetach() {
		FragmentLifecycleDispatcher.dispatchDetach(this);
	}

	@Override
	public
	void onLowMemory() {
		FragmentLifecycleDispatcher.dispatchLowMemory(this);
	}

	@Override
	public
	void onSaveInstanceState(Bundle outState) {
		FragmentLifecycleDispatcher.dispatchSaveInstanceState(this, outState);
	}

	@Override
	public
	void onStart() {
		FragmentLifecycleDispatcher.dispatchStart(this);
	}

	@Override
	public
	void onStop() {
		FragmentLifecycleDispatcher.dispatchStop(this);
	}

	private class MyWebViewClient extends WebViewClient {

		HashMap<String, String> mimeTypeMap;
		/**
		 * Reset in onPageStarted and set by the private error helper; it hides the WebView when a
		 * page finishes with an error and limits each page load to one alert.
		 */
		boolean hasReceivedError = false;
		/**
		 * Added to every occasio-media response so page scripts can read the assets across
		 * origins.
		 */
		HashMap<String, String> occasioMediaResponseHeaders;

		{
			mimeTypeMap = new HashMap<>();
			mimeTypeMap.put("html", "text/html");
			mimeTypeMap.put("css", "text/css");
			mimeTypeMap.put("js", "application/javascript");
			mimeTypeMap.put("ttf", "font/ttf");
			mimeTypeMap.put("otf", "font/otf");

			occasioMediaResponseHeaders = new HashMap<>();
			occasioMediaResponseHeaders.put("Access-Control-Allow-Origin", "*");
		}

		@Override
		public
		void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After an error the WebView stays invisible, so the engine's own error page is not
			// shown.
			view.setVisibility(hasReceivedError ? View.INVISIBLE : View.VISIBLE);

			getProperties().mCurrentPage.setValue(new Text(url));

			if (shouldShowProgressBar) {
				mLoadProgressView.setVisibility(View.GONE);
				// Progress is set to full even though the bar is being hidden.
				mLoadProgressView.setProgress(100);
			}
		}

		@Override
		public
		void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			hasReceivedError = false;

			if (shouldShowProgressBar) {
				mLoadProgressView.setProgress(0);
				mLoadProgressView.setVisibility(VISIBLE);
			}
		}

		@Override
		public
		void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// This overload only calls super; errors reach the alert path through the HTTP, SSL
			// and deprecated overloads.
			super.onReceivedError(view, request, error);
		}

		@Override
		public
		void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			// Subresource failures are ignored; only main-frame responses are reported, with the
			// HTTP status and no error code.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) || request.isForMainFrame()) {
				onReceivedError(request.getUrl().toString(), request.getMethod(), errorResponse.getStatusCode(), null, errorResponse.getReasonPhrase());
			}
		}

		@Override
		public
		void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The default WebViewClient handling cancels the load; 998 marks an SSL failure, with
			// the primary SSL error as the error code.
			super.onReceivedSslError(view, handler, error);
			onReceivedError(error.getUrl(), null, 998, error.getPrimaryError(), "ssl_error");
		}

		@Override
		public
		WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			if (request.getUrl().getScheme().equals("occasio-media")) {
				// The media id is the scheme-specific part without its first two characters, the
				// "//". The extension comes after the last dot of the last path segment, so
				// "page.html" gives "html" and then text/html. Unknown extensions map to
				// application/octet-stream.
				String mediaId = request.getUrl().getSchemeSpecificPart().substring(2);
				String url = request.getUrl().getLastPathSegment();
				String extension = "unknown_extension";
				if (url.lastIndexOf(".") != -1) {
					extension = url.substring(url.lastIndexOf(".") + 1);
				}

				if (MediaItemIds.find(mediaId) != null) {
					InputStream is = AppStorage.openAsset(BaseOccasioApplication.getContext().getAssets(), MediaItemIds.find(mediaId).getPath());
					String mimeType = mimeTypeMap.get(extension) != null ? mimeTypeMap.get(extension) : "application/octet-stream";
					// If the asset cannot be opened, the request falls through to the default
					// handling below.
					if (is != null) {
						return new WebResourceResponse(mimeType, null, 200, "OK", occasioMediaResponseHeaders, is);
					}
				} else {
					Log.e("WebView", "Media Resource: " + mediaId + " can not be found");
				}
			}

			// Other schemes and unknown media ids get the default behaviour.
			return super.shouldInterceptRequest(view, request);
		}

		@Override
		public
		boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Parsing fails for schemes java.net.URL does not know, such as intent:, and a null
			// result only skips the PDF check below.
			URL javaUrl = null;
			try {
				javaUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Mail links go to an ACTION_SENDTO handler and are always consumed, even when no app
			// can take them.
			if (url.startsWith("mailto:")) {
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse(url));
				try {
					getContext().startActivity(emailIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			if (url.startsWith("intent:")) {
				try {
					// Clearing the component and selector and adding CATEGORY_BROWSABLE means the
					// intent resolves only to activities that accept browsable links, not to a
					// target named in the URL.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					getContext().startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			if (javaUrl != null && javaUrl.getFile().endsWith(".pdf")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "application/pdf");
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					final Resources resources = getResources();
					if (resources != null) {
						DialogLauncher.showAlertDialog(getContext(), new DialogListener.LookupListener.NoOpListener(),
								resources.getString(AppStrings.native_objects_webView_nativePdfViewerDialog_title), resources
										.getString(AppStrings.native_objects_webView_nativePdfViewerDialog_message), new DialogAction(resources.getString(android.R.string.ok)));
					}
				}
				return true;
			} else {
				// The WebView loads the link itself when navigation is allowed, when the link
				// equals mUrl ignoring case, or when it is a file or asset URL; the default super
				// call returns false for that. Every other link goes to an outside browser and is
				// consumed.
				boolean allowsNavigation = getProperties().mAllowsNavigation.getOptionalValueIgnoringUpdates() != null && getProperties().mAllowsNavigation.getOptionalValueIgnoringUpdates().getValue();

				Url currentUrl = getProperties().mUrl.getOptionalValueIgnoringUpdates();
				boolean isCurrentUrl = currentUrl != null && currentUrl.getValue() != null && currentUrl.getValue().equalsIgnoreCase(url);

				if (allowsNavigation || isCurrentUrl || !canOpenBrowser(url)) {
					return super.shouldOverrideUrlLoading(view, url);
				}

				launchBrowser(url);
				return true;
			}

		}

		@Deprecated
		@Override
		public
		void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// 999 marks errors from this older callback, with the WebView error code passed
			// through.
			onReceivedError(failingUrl, null, 999, errorCode, description);
		}

		/**
		 * Every error is sent to analytics, but only the first error of a page load raises the
		 * pending alert.
		 */
		private
		void onReceivedError(String url, String method, int statusCode, Integer errorCode, String description) {
			AnalyticsReporter.getInstance().trackHttpMetric(url, method, statusCode, errorCode, description);
			if (!hasReceivedError) {
				mErrorPending = true;
				showErrorIfVisible();
			}
			hasReceivedError = true;
		}

	}

	private class MyWebChromeClient extends WebChromeClient {
		View customView;
		CustomViewCallback customViewCallback;

		@Override
		public
		Bitmap getDefaultVideoPoster() {
			// A 1×1 fully transparent bitmap, so no placeholder image appears before a video
			// plays.
			Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawARGB(0, 0, 0, 0);
			return bitmap;
		}

		@Override
		public
		void onShowCustomView(View view, CustomViewCallback customViewCallback) {
			this.customViewCallback = customViewCallback;
			// Fullscreen video hides the system bars, which a swipe shows briefly, hides the
			// global toolbar, and adds the video view to the fragment.
			Window window = getMainActivity().getWindow();
			WindowInsetsControllerCompat windowInsetsController =
					WindowCompat.getInsetsController(window, window.getDecorView());
			windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
			windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
			ViewGroup toolbarViewGroup = getInterfaceFragment().getView().getGlobalToolbar();
			if (toolbarViewGroup != null) {
				toolbarViewGroup.setVisibility(View.GONE);
			}
			this.customView = view;
			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			this.customView.setLayoutParams(layoutParams);
			getInterfaceFragment().addCustomView(this.customView);
		}

		@Override
		public
		void onHideCustomView() {
			// Undoes onShowCustomView. The callback tells the WebView that fullscreen has ended,
			// and the null checks plus clearing the fields make a repeated hide harmless.
			Window window = getMainActivity().getWindow();
			WindowInsetsControllerCompat windowInsetsController =
					WindowCompat.getInsetsController(window, window.getDecorView());
			windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_TOUCH);
			windowInsetsController.show(WindowInsetsCompat.Type.systemBars());
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
			}
			if (customView != null) {
				getInterfaceFragment().removeCustomView(customView);
			}
			ViewGroup toolbarViewGroup = getInterfaceFragment().getView().getGlobalToolbar();
			if (toolbarViewGroup != null) {
				toolbarViewGroup.setVisibility(View.VISIBLE);
			}
			this.customView = null;
			this.customViewCallback = null;
		}

		@Override
		public
		boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// a blank line splits the alert into title and body
			int divider = message.indexOf("\n\n");
			// For example, "Title\n\nBody" gives title "Title" and body "Body". Without a blank
			// line it returns false, which leaves the alert to the default handling. confirm()
			// releases the waiting script at once, before the dialog is dismissed.
			if (divider != -1) {
				String title = message.substring(0, divider);
				String body = message.substring(divider + 2);

				DialogLauncher.showAlertDialog(getContext(), new DialogListener.LookupListener.NoOpListener(), title, body,
						new DialogAction(WebV.this.getContext().getString(AppStrings.native_general_dialog_options_ok), true));
				result.confirm();
				return true;
			}
			return false;
		}

		@Override
		public
		void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Updated even when the bar is hidden, so a bar shown by onPageStarted picks up the
			// current value.
			mLoadProgressView.setProgress(newProgress);
		}
	}

}
