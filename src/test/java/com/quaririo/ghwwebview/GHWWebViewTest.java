/*
 * Tests GHWUIHelper and GHWWebview against a local HttpServer. Its /ok and /slow paths answer 200
 * and any other path answers 404, so the tests can see whether the web view's status check gates
 * loading. launch starts the server, clears the Lua bridge's received list, starts the game
 * activity and sets the web view's frame. Because status checks finish off the calling thread,
 * await sleeps and idles the main looper in turns until the expected state shows up. Placement is
 * checked against the offset worked out in launch.
 */
package com.quaririo.ghwwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import com.peldenia.ddtank.mmog.ddtank_mmog;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Screen pinned to 480x320 px so the game-to-screen offset is known. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class GHWWebViewTest {
	private HttpServer server;
	private String ok, missing;
	/** Holds back the answer to /slow (at most 3 s). */
	private final CountDownLatch answerSlow = new CountDownLatch(1);
	private Activity activity;
	private ViewGroup content;

	@Before
	public void launch() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the urls.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/slow"))
				try { answerSlow.await(3, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			// A length of -1 sends the headers with no body, since only the status code is tested
			// here.
			ex.sendResponseHeaders(path.equals("/ok") || path.equals("/slow") ? 200 : 404, -1);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		ok = base + "/ok";
		missing = base + "/missing";
		// received is static on the bridge, so without this the first test's list comparison would
		// see entries left by earlier tests.
		Cocos2dxLuaJavaBridge.received.clear();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		activity = Robolectric.buildActivity(ddtank_mmog.class).setup().get();
		content = activity.findViewById(android.R.id.content);
		// design 240x160 at 1.5 is 360x240 on a 480x320 screen: offset (60, 40)
		GHWUIHelper.initWebView(100, 50, 200, 100, 1.5f, 1.5f, 240, 160);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Idles the main looper until the status check's result has been handled (at most 5 s). */
	private static void await(BooleanSupplier handled) throws InterruptedException {
		// 100 rounds of 50 ms give the 5 s limit, and the looper is idled each round so results
		// posted to the main thread get handled.
		for (int i = 0; i < 100 && !handled.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("status check not handled in time", handled.getAsBoolean());
	}

	private void awaitShown() throws InterruptedException {
		// The first findWebView guards against the view not existing yet, which counts as not
		// shown.
		await(() -> findWebView(content) != null && findWebView(content).getVisibility() == View.VISIBLE);
	}

	/**
	 * Searches depth first and returns the first WebView found, or null when there is none.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}

	@Test
	public void pageAnswering200IsPlacedLoadedAndReportsFinishToLua() throws Exception {
		GHWUIHelper.showWebView(ok, 7);
		awaitShown();

		WebView web = findWebView(content);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(ok, shadowOf(web).getLastLoadedUrl());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((View) web.getParent()).getLayoutParams();
		// Worked from launch's numbers, on the web view's parent: left 60 + 100*1.5 = 210, top 40
		// + 50*1.5 = 115, width 200*1.5 = 300, height 100*1.5 = 150.
		assertEquals(List.of(210, 115, 300, 150), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));

		// Robolectric's WebView loads no page, so the finish is triggered by hand; it must reach
		// Lua as callback id 7 followed by the url.
		shadowOf(web).getWebViewClient().onPageFinished(web, ok);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("7: " + ok), Cocos2dxLuaJavaBridge.received);
	}

	@Test
	public void pageAnsweringOtherwiseStaysHiddenAndUnloaded() throws Exception {
		GHWUIHelper.showWebView(missing, 7);
		// the only trace of a non-200 answer is the handler's log line naming the url
		await(() -> ShadowLog.getLogsForTag("WebviewDialog").stream().anyMatch(l -> l.msg.contains(missing)));

		WebView web = findWebView(content);
		// A non-200 answer is expected to leave the view GONE with loadUrl never called on it.
		assertEquals(View.GONE, web.getVisibility());
		assertNull(shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void releaseWebViewRemovesItFromContent() throws Exception {
		// Counting content's children first shows that exactly one container is added, and later
		// removed.
		int before = content.getChildCount();
		GHWUIHelper.showWebView(ok, 7);
		awaitShown();
		assertEquals(before + 1, content.getChildCount());

		GHWUIHelper.releaseWebView();
		// Idled so that a removal posted to the main thread has run before the checks.
		ShadowLooper.idleMainLooper();

		assertNull(findWebView(content));
		assertEquals(before, content.getChildCount());
	}

	@Test
	public void onDestoryDropsHelperAndLaterCallsDoNothing() {
		int before = content.getChildCount();
		GHWUIHelper.getInstances().onDestory();

		assertNull(GHWUIHelper.getInstances().getGHWWebViewHelper());
		GHWUIHelper.showWebView(ok, 7);
		ShadowLooper.idleMainLooper();
		// With the helper dropped, showWebView must add nothing to content.
		assertEquals(before, content.getChildCount());
	}

	@Test
	public void loadUrlChecksTheStatusOffTheCallingThread() throws Exception {
		String slow = ok.replace("/ok", "/slow");
		// Built directly rather than through GHWUIHelper, so the test controls exactly when
		// loadUrl runs.
		GHWWebview view = new GHWWebview(activity, slow, false, false, null);
		view.init(300, 150, -1, -1);
		view.loadUrl(slow);
		// /slow is still held by the latch here, so a loaded url at this point would mean loadUrl
		// waited for the status check.
		assertNull("loadUrl waited for the status check", shadowOf(view.getWebview()).getLastLoadedUrl());
		// Releasing the latch lets /slow answer 200, after which the view should become visible
		// and load the url.
		answerSlow.countDown();
		await(() -> view.getWebview().getVisibility() == View.VISIBLE);
		assertEquals(slow, shadowOf(view.getWebview()).getLastLoadedUrl());
	}
}
