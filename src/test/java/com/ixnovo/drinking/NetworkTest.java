/*
 * Tests the network helpers against real HTTP servers on this machine. MainActivity.BeginAsyncTask
 * must show its progress dialog, post the form, and hand the answer to the callback while the
 * dialog is still up. ImageHelper.LoadImage must show a placeholder at once and swap in the
 * picture when it arrives. The last two tests cover WelcomeActivity.checkNet against the active
 * network and GetJSONItem's empty result for a missing item.
 */
package com.ixnovo.drinking;

import static com.ixnovo.drinking.Driver.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.ixnovo.drinking.tools.ImageHelper;
import com.sun.net.httpserver.HttpServer;

import indexserver.IndexServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Test
	public void pageLoadShowsTheDialogAndHandsOnThePostedAnswer() throws Exception {
		// Answers each post with the form it was sent.
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Port 0 lets the system pick a free port. The handler returns the request body as the
		// answer, so the callback's result is exactly the encoded form.
		echo.createContext("/", exchange -> {
			byte[] form = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, form.length);
			OutputStream out = exchange.getResponseBody();
			out.write(form);
			out.close();
		});
		echo.start();
		try {
			final MainActivity main = Driver.start();
			// MainActivity's own load at start showed the dialog and dismissed it.
			assertSame(main.progressDialog, ShadowDialog.getLatestDialog());
			until(() -> !main.progressDialog.isShowing());
			assertFalse(main.progressDialog.isShowing());

			// LinkedHashMap keeps insertion order, which fixes the order of the encoded body for
			// the exact comparison below, and "a&b" checks that an '&' inside a value becomes %26.
			Map<String, String> form = new LinkedHashMap<String, String>();
			form.put("kind", "饮水");
			form.put("n", "a&b");
			// One-element arrays, because the lambda can only capture effectively final variables
			// but must store its results.
			final String[] answer = new String[1];
			final boolean[] showing = new boolean[1];
			main.BeginAsyncTask("http://localhost:" + echo.getAddress().getPort() + "/page", form,
					result -> {
						answer[0] = result;
						// Records the dialog's state at callback time, which proves the callback
						// runs before the dialog is dismissed.
						showing[0] = main.progressDialog.isShowing();
					});
			// The dialog appears synchronously, before any answer arrives.
			assertTrue(main.progressDialog.isShowing());
			until(() -> answer[0] != null);
			assertEquals("kind=%E9%A5%AE%E6%B0%B4&n=a%26b", answer[0]);
			assertTrue(showing[0]);
			assertFalse(main.progressDialog.isShowing());
		} finally {
			// Frees the port even when an assertion failed.
			echo.stop(0);
		}
	}

	@Test
	public void imageLoadShowsThePlaceholderThenThePicture() throws Exception {
		IndexServer server = new IndexServer();
		try {
			final ImageView fetched = new ImageView(Driver.app());
			ImageView missing = new ImageView(Driver.app());
			// The IndexServer serves 0.png as 16 pixels square; it has no picture for index 9, so
			// that request fails.
			ImageHelper.LoadImage(fetched, "http://server.example:" + IndexServer.PORT + "/ad/0.png");
			ImageHelper.LoadImage(missing, "http://server.example:" + IndexServer.PORT + "/ad/9.png");
			// The placeholder is set at once, before any download completes.
			assertEquals(R.drawable.icon_image_loading, shadowOf(fetched.getDrawable()).getCreatedFromResId());
			until(() -> fetched.getDrawable().getIntrinsicWidth() == 16);
			assertEquals(16, fetched.getDrawable().getIntrinsicWidth());
			// Even after the other load has finished, the failed load leaves the placeholder
			// showing.
			assertEquals(R.drawable.icon_image_loading, shadowOf(missing.getDrawable()).getCreatedFromResId());
		} finally {
			server.stop();
		}
	}

	@Test
	public void checkNetTellsWhetherANetworkIsActive() {
		// Robolectric starts with an active network; after it is cleared, checkNet must report
		// false.
		assertTrue(WelcomeActivity.checkNet(Driver.app()));
		shadowOf((ConnectivityManager) Driver.app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(WelcomeActivity.checkNet(Driver.app()));
	}

	@Test
	public void getJSONItemIsEmptyForAMissingItemOrIndex() throws Exception {
		MainActivity main = Driver.start();
		// Item 0 has only PicUrl, so both the missing key "Title" and the missing index 1 must
		// give "".
		JSONArray root = new JSONArray("[{\"PicUrl\":\"a.png\"}]");
		assertEquals("a.png", main.GetJSONItem(0, "PicUrl", root));
		assertEquals("", main.GetJSONItem(0, "Title", root));
		assertEquals("", main.GetJSONItem(1, "PicUrl", root));
	}
}
