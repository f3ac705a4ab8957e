package com.renvonor.juniorall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.net.LoadDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

/**
 * Does the host's part for the tests and the start example: starts the server stand-in, points the
 * app's address settings at it, launches HomeGroupActivity and lets its threads and handlers run.
 */
public final class AppHost {

	/**
	 * Shared by all tests in the JVM. stopServer clears it, and startServer replaces it.
	 */
	public static StubServer server;

	private AppHost() {
	}

	/**
	 * Starts a fresh stand-in and points the settings (API root, both content addresses, storage root) at it.
	 * The app keeps its preference handle, network manager and a few counts in statics that outlive one
	 * test's application; they start anew here, as in a new process.
	 */
	public static StubServer startServer() throws Exception {
		// A server still running from an earlier start is stopped first, so the new one never runs
		// beside it.
		stopServer();
		PrefUtil.preferences = null;
		// The private static Instance field is set to null, so no manager built for a previous
		// test's application stays in use.
		Field manager = LoadDataManager.class.getDeclaredField("Instance");
		manager.setAccessible(true);
		manager.set(null, null);
		HomeGroupActivity.countFromFile = 0;
		HomeGroupActivity.destoryList = null;
		Constant.WORDS_DIR_PATH = null;
		// The nanoTime suffix gives every start its own file folder, so files placed in an earlier
		// test are never served in this one.
		File files = new File("target/stub-files/" + System.nanoTime());
		server = StubServer.start(files);
		Context ctx = RuntimeEnvironment.getApplication();
		// All three addresses start at the same server. A test that needs a second content address
		// saves URL_IP_OTHER again afterwards.
		PrefUtil.save_URL_API_ROOT(ctx, server.url());
		PrefUtil.save_URL_IP_USE(ctx, server.url());
		PrefUtil.save_URL_IP_OTHER(ctx, server.url());
		File root = new File(Environment.getExternalStorageDirectory(), "renvonor_junior_all");
		// mkdirs returns false when the folder already exists. The result is not needed.
		root.mkdirs();
		PrefUtil.save_ROOT_PATH(ctx, root.getAbsolutePath());
		return server;
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/**
	 * Places placeholder media for the listed units of the main series (人教版, term 0, units 0-2):
	 * the word audio (addValue 600, one part) and the textbook audio (addValue 0, parts a-e, the
	 * unit size split across them), at the URL paths the unit list builds; sizes are those of
	 * GroupMainViewEnglish's size tables for term 0 (about 22 MB in all).
	 */
	public static void placeMedia(StubServer stub) throws Exception {
		int[] wordSizes = {2209276, 1711660, 1535932};
		int[] bookSizes = {4074044, 5648540, 6483500};
		String[] parts = {"a", "b", "c", "d", "e"};
		for (int unit = 0; unit < 3; unit++) {
			stub.placeFile("a_renvonor_junior/english/rjb/term0/unit" + unit + ".mp3", wordSizes[unit]);
			// Unit 0 book: 4074044 / 5 = 814808 per part for a-d.
			int part = bookSizes[unit] / parts.length;
			for (int i = 0; i < parts.length; i++) {
				// The last part takes the remainder: 4074044 - 4 * 814808 = 814812, so the parts
				// always add up to the listed size.
				int size = i < parts.length - 1 ? part : bookSizes[unit] - part * (parts.length - 1);
				stub.placeFile("a_renvonor_junior/english/rjb/termbook0/unitbook_rjbnew_" + parts[i] + unit + ".mp3", size);
			}
		}
	}

	/** Launches the app as the launcher does; agrees to the privacy dialog when it shows. */
	public static HomeGroupActivity launch(boolean agree) {
		HomeGroupActivity act = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		// With agree false, or when the preference says the dialog is not due, the dialog is left
		// as it is.
		if (agree && PrefUtil.get_IS_SHOW_YINSI_SHENGMING(act)) {
			clickInDialog(R.id.commondialog_ok);
		}
		// Returns only once base_start_layout is GONE. Fails after 10 s.
		waitUntil(() -> act.findViewById(R.id.base_start_layout).getVisibility() == View.GONE, 10000);
		return act;
	}

	public static void clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Throws NullPointerException when no dialog has shown or the latest one lacks the id.
		dialog.findViewById(id).performClick();
		idle();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background threads and delayed messages run until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Each round moves the looper clock 100 ms, so delayed messages come due. The real 20
			// ms sleep below lets background threads run.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				// not yet
			}
			// The timeout counts wall-clock time, not the advanced looper clock. The condition is
			// checked after every idle, so it gets one last check past the deadline.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of every visible TextView below the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// INVISIBLE hides a subtree just as GONE does.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			// Blank texts are skipped. Texts are trimmed.
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	public static List<String> screen(Activity act) {
		return texts(act.getWindow().getDecorView());
	}
}
