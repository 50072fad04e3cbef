/*
 * Tests the Runnable returned by ping. Run with no pong before it, the Runnable sets closed,
 * records one DATA_TIMEOUT event and leaves "ping time out" in n.d. After a pong it changes
 * neither closed nor the events.
 */
package anet.channel.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anet.channel.entity.EventType;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class iTest {
    @Test
    public void closesSessionWhosePingGotNoReply() {
        a session = new a("seq-1");
        session.ping().run();
        assertTrue(session.closed);
        assertEquals("ping time out", session.n.d);
        assertEquals(Collections.singletonList(EventType.DATA_TIMEOUT), session.events);
    }

    @Test
    public void leavesAnsweredSessionOpen() {
        a session = new a("seq-2");
        Runnable check = session.ping();
        // pong is called between taking the check and running it; that order is what keeps the
        // session open.
        session.pong();
        check.run();
        assertFalse(session.closed);
        assertTrue(session.events.isEmpty());
    }
}
