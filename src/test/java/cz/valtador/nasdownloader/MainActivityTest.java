/*
 * Drives MainActivity under Robolectric with intents, clicks, WebView callbacks, menu items and
 * saved preferences, then checks the loaded address, the button labels and the queued-URL text.
 * Each test first calls start, launch or browse to set the activity field that the other helpers
 * use. Preferences saved before launch are what the new activity reads.
 */
package cz.valtador.nasdownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.Window;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity;

	/** Starts the activity that the manifest resolves the intent to. */
	void start(Intent intent) {
		// Fails if the manifest routes the intent elsewhere; with no match resolveActivity returns
		// null and the test errors.
		assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	void launch() {
		start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/**
	 * commit writes synchronously, so a following launch sees the value.
	 */
	static void save(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(key, value).commit();
	}

	TextView view(int id) {
		return (TextView) activity.findViewById(id);
	}

	String text(int id) {
		return view(id).getText().toString();
	}

	String loaded() {
		return shadowOf(activity.web).getLastLoadedUrl();
	}

	/**
	 * Types into the address bar first so the button acts on that text, then returns the last
	 * requested URL.
	 */
	String click(int button, String address) {
		view(R.id.editUrl).setText(address);
		view(button).performClick();
		return loaded();
	}

	void browse() {
		launch();
		// Leaves b.example current with a.example one step back.
		shadowOf(activity.web).pushEntryToHistory("http://a.example");
		shadowOf(activity.web).pushEntryToHistory("http://b.example");
	}

	void page(String url) {
		WebViewClient client = shadowOf(activity.web).getWebViewClient();
		// Feeds a start then a finish for the same URL, as a real load would.
		client.onPageStarted(activity.web, url, null);
		client.onPageFinished(activity.web, url);
	}

	void menu(int id) {
		RoboMenu menu = new RoboMenu(activity);
		// Without building the menu first, findItem returns null; FEATURE_OPTIONS_PANEL makes
		// Activity forward the item to onOptionsItemSelected.
		activity.onCreateOptionsMenu(menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	@Test
	public void launcherOpensHomepageAndShowsAddresses() {
		launch();
		assertEquals("http://homepage.example", loaded());
		// With no LAN address saved, the label shows NULL.
		assertEquals("Send to NAS (LAN):\nNULL", text(R.id.buttonSendLan));
		save("pref_settings_command_homepage", "start.example");
		save("pref_ip_wan", "nas.example");
		launch();
		assertEquals("http://start.example", loaded());
		assertEquals("Send to NAS (WAN):\nnas.example", text(R.id.buttonSendWan));
	}

	@Test
	public void sharedTextIsLoaded() {
		start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://a.example"));
		assertEquals("https://a.example", text(R.id.editUrl));
		assertEquals("https://a.example", loaded());
	}

	@Test
	public void goAddsSchemeWhenMissing() {
		launch();
		assertEquals("http://a.example", click(R.id.buttonGo, "a.example"));
		// The scheme check ignores case, so upper-case HTTPS loads unchanged.
		assertEquals("HTTPS://b.example", click(R.id.buttonGo, "HTTPS://b.example"));
	}

	@Test
	public void getUrlQueuesAddressBar() {
		launch();
		click(R.id.buttonGetUrl, "a.example");
		assertEquals("a.example", text(R.id.textViewUrl));
	}

	@Test
	public void sendLoadsNasCommandWithQueuedUrl() {
		save("pref_ip_lan", "nas.lan");
		save("pref_ip_wan", "https://nas.example");
		save("pref_settings_command_string", "/get?url=");
		launch();
		click(R.id.buttonGetUrl, "");
		assertEquals("http://nas.lan/get?url=a.example", click(R.id.buttonSendLan, "a.example"));
		assertEquals("https://nas.example/get?url=a.example", click(R.id.buttonSendWan, "b.example"));
		// Clearing again lets the next send take c.example.
		click(R.id.buttonGetUrl, "");
		assertEquals("https://nas.example/get?url=c.example", click(R.id.buttonSendWan, "c.example"));
	}

	@Test
	public void finishedPageHoldingQueuedUrlClearsQueue() {
		launch();
		view(R.id.textViewUrl).setText("a.example/?b");
		page("http://b.example");
		assertEquals("a.example/?b", text(R.id.textViewUrl));
		// A differing scheme and letter case still match, so the queue empties and a toast shows.
		page("http://A.example/?b");
		assertEquals("", text(R.id.textViewUrl));
		assertEquals("Sent to NAS", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuGoesForwardAndExits() {
		browse();
		// Step back so forward has somewhere to go.
		activity.web.goBack();
		menu(R.id.menu_vpred);
		assertEquals("http://b.example", activity.web.getUrl());
		menu(R.id.menu_konec);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsScreenChangesSendButtons() {
		launch();
		menu(R.id.menu_nastaveni);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		((EditTextPreference) settings.findPreference("pref_ip_lan")).setText("nas.lan");
		((EditTextPreference) settings.findPreference("pref_ip_wan")).setText("nas.example");
		// Even a cancelled result relabels both buttons from the stored settings.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals("Send to NAS (LAN):\nnas.lan", text(R.id.buttonSendLan));
		assertEquals("Send to NAS (WAN):\nnas.example", text(R.id.buttonSendWan));
	}

	@Test
	public void backWalksHistoryThenLeaves() {
		browse();
		// Back walks WebView history first and finishes the activity only once none is left.
		activity.onBackPressed();
		assertEquals("http://a.example", activity.web.getUrl());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
