/*
 * When run, acts only if the session's u flag is set: it logs, reports EventType.DATA_TIMEOUT,
 * writes a reason into n.d when n exists, then calls b().
 */
package anet.channel.c;

import anet.channel.entity.EventType;

// Closes the session when a sent ping got no reply in time
final class i implements Runnable {
    final a session;

    i(a session) {
        this.session = session;
    }

    @Override
    public final void run() {
        if (session.u) {
            anet.channel.util.a.d("awcn.TnetSpdySession", "send msg time out!", session.m, "pingUnRcv:", session.u);
            // Exceptions from reporting or b() are printed rather than thrown, so they don't
            // escape run().
            try {
                a.access$7500(session, EventType.DATA_TIMEOUT);
                if (session.n != null) {
                    session.n.d = "ping time out";
                }
                session.b();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
