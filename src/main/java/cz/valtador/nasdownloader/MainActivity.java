/*
 * Runs a small browser screen whose WebView pages are mirrored into an address box, with the
 * buttons on the screen able to send a captured address to a LAN or WAN host. The two send
 * handlers build the target URL by joining a host from preferences, a command string from
 * preferences and the captured text, then load it through nacti. When a finished page's address
 * contains the captured text, onPageFinished clears the capture and shows a toast. onCreate and
 * onActivityResult both call nactiNastaveni, so the send buttons are labelled at startup and again
 * after returning from settings.
 */
package cz.valtador.nasdownloader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {
	/**
	 * Shared by every handler; assigned in onCreate, so later callbacks rely on onCreate having
	 * run first.
	 */
	WebView web;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final EditText editUrl = (EditText) findViewById(R.id.editUrl);
		final TextView textUrl = (TextView) findViewById(R.id.textViewUrl);
		textUrl.setText("");

		web = (WebView) findViewById(R.id.webView1);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs as each page begins loading, including redirects, so the address box always
				// shows the page actually being loaded.
				EditText editUrl = (EditText) findViewById(R.id.editUrl);
				editUrl.setText(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				TextView textUrl = (TextView) findViewById(R.id.textViewUrl);
				EditText editUrl = (EditText) findViewById(R.id.editUrl);
				if ((editUrl.getText().toString().matches("(?i).*" + Pattern.quote(textUrl.getText().toString()) + ".*")
						|| editUrl.getText().toString().matches("(?i).*" + Pattern.quote(textUrl.getText().toString())))
						&& !textUrl.getText().toString().isEmpty()) {
					textUrl.setText("");
					Toast.makeText(MainActivity.this, R.string.toast_odeslano, Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		Intent intent = getIntent();
		String action = intent.getAction();

		if (Intent.ACTION_SEND.equals(action)) {
			// Text shared from another app replaces the address box and is loaded at once.
			String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
			editUrl.setText(sharedText);
			nacti(String.valueOf(editUrl.getText()));
		} else if (Intent.ACTION_MAIN.equals(action)) {
			//načtení nastavení
			SharedPreferences settings =
					PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			String webUrl = settings.getString("pref_settings_command_homepage", null);
			// Falls back to a fixed homepage when the preference was never saved.
			if (webUrl == null) {nacti("http://homepage.example");
			} else {nacti(webUrl);}


		}
		// Runs whatever the intent action was, so the buttons are labelled even when neither
		// branch matched.
		nactiNastaveni();



	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_vpred:
				if (web.canGoForward()) {
					web.goForward();
				}
				break;
			case R.id.menu_nastaveni:
				Intent intentSettings = new Intent(this, SettingsActivity.class);
				// Request code 0 is not checked; onActivityResult reacts to any return.
				startActivityForResult(intentSettings, 0);
				break;
			case R.id.menu_konec:
				finish();
			default:
				break;
		}
		return true;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes the labels on any result, including cancel, since the host preferences may
		// have changed.
		nactiNastaveni();
	}

	public void nactiNastaveni() {
//		načtení nastavení
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		Button btLan = (Button) findViewById(R.id.buttonSendLan);
		Button btWan = (Button) findViewById(R.id.buttonSendWan);
		// Shows the text "NULL" when no address has been saved.
		final String str_lan = getString(R.string.send_to_nas_lan)+":\n"+settings.getString("pref_ip_lan", "NULL");
		final String str_wan = getString(R.string.send_to_nas_wan)+":\n"+settings.getString("pref_ip_wan", "NULL");
		btLan.setText(str_lan);
		btWan.setText(str_wan);
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first and leaves the activity only when there is none.
		if (web.canGoBack()) {
			web.goBack();
		} else {
			super.onBackPressed();
		}
	}


	public void buttonGoClick(View view) {
		EditText editUrl = (EditText) findViewById(R.id.editUrl);
		nacti(String.valueOf(editUrl.getText()));

	}

	public void buttonSendClickLan(View view) {
		SharedPreferences settings =
				PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		TextView textUrl = (TextView) findViewById(R.id.textViewUrl);
		String IP = settings.getString("pref_ip_lan", "NULL");
		String command =
				settings.getString("pref_settings_command_string", "NULL");

		String urlNas = IP + command;
		// With nothing captured, the current address is captured first, so it stays pending until
		// a finished page matches it.
		if (textUrl.getText().toString().isEmpty()) {
			EditText editUrl = (EditText) findViewById(R.id.editUrl);
			textUrl.setText(String.valueOf(editUrl.getText()));
		}

		nacti(urlNas + textUrl.getText());

	}

	public void buttonSendClickWan(View view) {
		SharedPreferences settings =
				PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		TextView textUrl = (TextView) findViewById(R.id.textViewUrl);
		// Same as the LAN handler except that the host comes from pref_ip_wan.
		String IP = settings.getString("pref_ip_wan", "NULL");
		String command =
				settings.getString("pref_settings_command_string", "NULL");

		String urlNas = IP + command;
		if (textUrl.getText().toString().isEmpty()) {
			EditText editUrl = (EditText) findViewById(R.id.editUrl);
			textUrl.setText(String.valueOf(editUrl.getText()));
		}

		nacti(urlNas + textUrl.getText());
	}

	public void nacti(String url) {
		if (!url.matches("(?i)http://.*") && !url.matches("(?i)https://.*")) {
			web.loadUrl("http://" + url);
		} else {
			web.loadUrl(url);
		}
	}

	public void buttonGetUrlClick(View view) {
		TextView textUrl = (TextView) findViewById(R.id.textViewUrl);
		EditText editUrl = (EditText) findViewById(R.id.editUrl);
		// Captures the address box text for a later send; the capture is cleared only by a
		// matching finished page.
		textUrl.setText(String.valueOf(editUrl.getText()));
	}
}
