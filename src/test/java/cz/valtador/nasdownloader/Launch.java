/*
 * Boots MainActivity under Robolectric from a launcher intent and prints what its WebView was last
 * told to load and both send button labels; nothing is asserted.
 */
package cz.valtador.nasdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, not a test: opens MainActivity as the launcher would and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		// setup() runs create, start and resume, so the page is requested before it is read.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		System.out.println("WebView loads: " + shadowOf(activity.web).getLastLoadedUrl() + "\n"
				+ ((Button) activity.findViewById(R.id.buttonSendLan)).getText() + "\n"
				+ ((Button) activity.findViewById(R.id.buttonSendWan)).getText());
	}
}
