/*
 * Lets tests wait for the app's own background threads while running Robolectric's main looper by
 * hand.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public final class Background {

	/**
	 * Runs the main looper until done holds, while the app's own threads work; fails after 10 s.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// 200 sleeps of 50 ms give the 10 s bound, and each sleep is followed by an idle so work
		// those threads posted can run.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
