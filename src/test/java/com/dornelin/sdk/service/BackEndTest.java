/*
 * Checks BackEnd against a local AccountServer and against a closed port. In both cases it expects
 * the loading dialog while waiting, exactly one reply on the main thread with the flag unchanged,
 * and the dialog closed afterwards.
 */
package com.dornelin.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dornelin.sdk.launcher.Parameters.DialogFlag;
import com.dornelin.sdk.server.AccountServer;
import com.peldenia.ddtank.mmog.ddtank_mmog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackEndTest {
    private final List<String> replies = new ArrayList<>();

    private void fetch(String url) throws Exception {
        ddtank_mmog activity = Robolectric.buildActivity(ddtank_mmog.class).setup().get();
        new BackEnd().startConnection(url, (text, flag) -> {
            // Fails the test if the callback runs on the worker thread instead of the main looper.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            assertEquals(DialogFlag.USER_AUTH_ACTION, flag);
            replies.add(text);
        }, DialogFlag.USER_AUTH_ACTION, activity);
        // The loading dialog is already showing when startConnection returns, before any reply.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Polls for up to about 5 s. Draining the main looper lets the posted callback run.
        for (int i = 0; i < 250 && replies.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A single request gives exactly one callback.
        assertEquals(1, replies.size());
        assertTrue("loading dialog closed", !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void replyReachesTheCallbackOnTheMainThread() throws Exception {
        AccountServer server = new AccountServer();
        try {
            fetch(server.url() + "?action=auth&user_id=1");
            // The server's reply body is passed through exactly as sent.
            assertEquals("{\"result\":2000,\"message\":\"Unknown user\"}", replies.get(0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerGivesEmptyReply() throws Exception {
        int port;
        // Port 0 makes the system pick a free port, which is closed again right away, so the later
        // connection is refused and BackEnd answers "".
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        fetch("http://127.0.0.1:" + port + "/?action=auth");
        assertEquals("", replies.get(0));
    }
}
