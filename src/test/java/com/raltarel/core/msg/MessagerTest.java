/*
 * Checks that Messager delivers a message to the MsgHandlers that listen for its id, or to the one
 * it names. It also checks that removing a handler stops its deliveries and that a sticky message
 * still reaches a handler added while the message lasts. Delivery runs on the main looper, so each
 * check first idles that looper, even for a message sent from a worker thread. Recorder turns each
 * message it receives into "what/arg1/arg3" for string compares.
 */
package com.raltarel.core.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagerTest {

    /**
     * The test's own id; MSG_DONE + 1 and MSG_DONE + 2 serve as ids that only the recorders
     * registered for them listen for.
     */
    private static final int MSG_DONE = 58209001;

    /** Keeps what it receives, as the feed's handlers hand it on. */
    static class Recorder extends MsgHandler {
        final List<String> got = new ArrayList<String>();

        Recorder(int[] ids) {
            super(ids);
        }

        Recorder(String name) {
            super(name);
        }

        @Override
        public void handleMessage(Message msg) {
            // Prefers msg.obj, as sendRawObject carries it, and otherwise reads the arg3 string
            // from the data bundle, so one recorder formats messages from both send calls.
            String arg3 = msg.obj != null ? String.valueOf(msg.obj) : Messager.getArg3AsString(msg.getData(), null);
            got.add(msg.what + "/" + msg.arg1 + "/" + arg3);
        }
    }

    @Before
    public void setUp() {
        // Runs before each test, so that Messager works on an application that has been set up.
        MsgApplication.getInstance().init(RuntimeEnvironment.getApplication(), "test");
    }

    @Test
    public void deliversARegisteredMessageToItsHandler() {
        Recorder byId = new Recorder(new int[]{MSG_DONE});
        Recorder byName = new Recorder("task-target");
        Recorder other = new Recorder(new int[]{MSG_DONE + 1});
        Messager.addListener(byId);
        Messager.addListener(byName);
        Messager.addListener(other);

        // Addressed by id: reaches byId, which listens for MSG_DONE, and not other, which listens
        // for MSG_DONE + 1.
        Messager.send(MSG_DONE, 7, 0, "channels");
        // As a task answers the handler that started it, from a worker thread.
        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                // Addressed by the name "task-target", so only byName receives it, even though
                // byId listens for the same id; the asserts below check both.
                Messager.sendRawObject("task-target", MSG_DONE, 2, 0, "page 2");
            }
        });
        task.start();
        join(task);
        // Posted messages run only when the main looper is idled; without this the recorders would
        // still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[58209001/7/channels]", byId.got.toString());
        assertEquals("[58209001/2/page 2]", byName.got.toString());
        assertEquals(0, other.got.size());

        Messager.removeListener(byId);
        Messager.send(MSG_DONE, 8, 0, "late");
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1: after removeListener, byId does not receive the "late" message.
        assertEquals(1, byId.got.size());
    }

    @Test
    public void stickyMessageReachesAListenerAddedWhileItLasts() {
        // Sent before any recorder listens for MSG_DONE, with a lifetime of 60000, so it must
        // reach a handler added afterwards.
        Messager.sendSticky(MSG_DONE, 3, "boot", 60000);
        shadowOf(Looper.getMainLooper()).idle();
        Recorder late = new Recorder(new int[]{MSG_DONE});
        Messager.addListener(late);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[58209001/3/boot]", late.got.toString());

        // A lifetime of 0 has already ended when tooLate is added, so nothing is delivered to it.
        Messager.sendSticky(MSG_DONE + 2, 1, "gone", 0);
        Recorder tooLate = new Recorder(new int[]{MSG_DONE + 2});
        Messager.addListener(tooLate);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tooLate.got.size());
    }

    private static void join(Thread thread) {
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Fails the test rather than letting the interrupt pass unnoticed.
            throw new AssertionError(e);
        }
    }
}
