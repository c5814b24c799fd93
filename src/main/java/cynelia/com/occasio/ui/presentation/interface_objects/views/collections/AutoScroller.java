/*
 * Advances a ConfigurableRecyclerView to the next item on a repeating timer, wrapping from the
 * last item to the first, and pauses after a hand scroll. Each step is a ScrollRunnable posted on
 * a new Handler after the duration property; if it fires while enabled with more than one item, it
 * scrolls and calls startAutoScroll to post the next step. A manual pageScrolled cancels the
 * pending runnables and posts a resume runnable after the delay property, which restarts the
 * chain. The constructor starts the chain at once.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import android.os.Handler;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.ui.presentation.widgets.ConfigurableRecyclerView;

public class AutoScroller implements ConfigurableRecyclerView.OnScrollListener {

	private final ConfigurableRecyclerView mConfigurableRecyclerView;

	private final Property<Bool>   mAutoScrollEnabled;
	private final Property<Number> mAutoScrollDuration;
	private final Property<Number> mAutoScrollDelay;
	private       ScrollRunnable   mScrollRunnable;
	private       ScrollRunnable   mPostManualScrollResumeRunnable;

	public AutoScroller(ConfigurableRecyclerView configurableRecyclerView, Property<Bool> autoScrollEnabled, Property<Number> autoScrollDuration, Property<Number> autoScrollDelay) {
		mConfigurableRecyclerView = configurableRecyclerView;
		mAutoScrollEnabled = autoScrollEnabled;
		mAutoScrollDuration = autoScrollDuration;
		mAutoScrollDelay = autoScrollDelay;

		startAutoScroll();
	}

	/**
	 * A missing property or value reads as false, which ends the chain at the next step.
	 */
	private static boolean toBoolean(Property<Bool> pullable) {
		return pullable != null &&
			pullable.getOptionalValueIgnoringUpdates() != null &&
			pullable.getOptionalValueIgnoringUpdates().getValue();
	}

	/**
	 * Properties hold seconds, and fractions count, so 1.5 gives 1500 ms. A missing property or
	 * value gives 0, which posts at once.
	 */
	private static long toMillis(Property<Number> pullable) {
		return (long) ((pullable != null && pullable.getOptionalValueIgnoringUpdates() != null ?
			pullable.getOptionalValueIgnoringUpdates().doubleValue() :
			0) * 1000);
	}

	/**
	 * Scrolls not marked manual change nothing. Each hand scroll replaces the pending resume, so
	 * with a delay of 3 the chain restarts 3000 ms after the last hand scroll.
	 */
	@Override public void pageScrolled(boolean manual) {
		if (manual) {
			stopAutoScroll();

			if (mPostManualScrollResumeRunnable != null) {
				mPostManualScrollResumeRunnable.cancel();
			}
			mPostManualScrollResumeRunnable = new ScrollRunnable(new ScrollRunnable.Listener() {
				@Override public void autoScrollToPosition() {
					startAutoScroll();
				}
			});
			new Handler().postDelayed(mPostManualScrollResumeRunnable, toMillis(mAutoScrollDelay));
		}
	}

	public void startAutoScroll() {
		// Cancelling first means only the newest step can act; an older one still comes off the
		// queue but does nothing.
		stopAutoScroll();

		mScrollRunnable = new ScrollRunnable(new ScrollRunnable.Listener() {
			@Override public void autoScrollToPosition() {
				final int itemCount = mConfigurableRecyclerView.getAdapter().getItemCount();
				// With auto scroll off, or with at most one item, nothing is rescheduled until
				// startAutoScroll or a manual scroll runs again.
				if (toBoolean(mAutoScrollEnabled) && itemCount > 1) {
					final int itemPos = mConfigurableRecyclerView.getCurrentPosition();
					int nextPos = itemPos + 1;
					// Example: 5 items at position 4 gives 5, which wraps to 0.
					if (nextPos >= itemCount) {
						nextPos = 0;
					}
					mConfigurableRecyclerView.autoScrollToPosition(nextPos);

					startAutoScroll();
				}
			}
		});
		new Handler().postDelayed(mScrollRunnable, toMillis(mAutoScrollDuration));
	}

	public void stopAutoScroll() {
		if (mScrollRunnable != null) {
			mScrollRunnable.cancel();
		}
		if (mPostManualScrollResumeRunnable != null) {
			mPostManualScrollResumeRunnable.cancel();
		}
	}

	/**
	 * Cancelling only sets a flag that run checks; the posted runnable stays queued. The flag is
	 * never cleared, so each schedule makes a new instance.
	 */
	private static class ScrollRunnable implements Runnable {
		private interface Listener {
			void autoScrollToPosition();
		}

		private boolean cancelled = false;
		private final Listener listener;

		private ScrollRunnable(Listener listener) {
			this.listener = listener;
		}

		private void cancel() {
			cancelled = true;
		}

		@Override public void run() {
			if (!cancelled) {
				listener.autoScrollToPosition();
			}
		}
	}
}
