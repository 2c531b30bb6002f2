/*
 * Checks that a NoDoubleClickListener passes only the clicks spaced at least a second apart to
 * onNoDoubleClick, timed by Robolectric's main-looper clock rather than wall time.
 */
package com.pelsalio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NoDoubleClickListenerTest {

	@Test
	public void clickWithinOneSecondIsIgnored() {
		View button = new View(RuntimeEnvironment.getApplication());
		// A one-element array lets the anonymous listener change the count, since a captured local
		// must stay effectively final.
		final int[] clicks = {0};
		button.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				clicks[0]++;
			}
		});

		button.performClick();
		button.performClick();
		// Advancing the paused main looper moves the clock the listener reads, so the third click
		// lands 999 ms after the accepted one and is dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		button.performClick();
		assertEquals(1, clicks[0]);

		// One more millisecond makes 1000 ms since the accepted first click, and that click counts
		// even though it comes only 1 ms after the ignored one, so ignored clicks do not restart
		// the window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		button.performClick();
		assertEquals(2, clicks[0]);
	}
}
