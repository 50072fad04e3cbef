/*
 * Stand-in for the push channel's session (anet.channel), with what i.java calls: the ping flag u,
 * the sequence id m, the close reason n.d, b() to close and the event dispatch access$7500.
 */
package anet.channel.c;

import anet.channel.entity.EventType;

import java.util.ArrayList;
import java.util.List;

public class a {
    public boolean u;
    public String m;
    public Reason n = new Reason();
    public boolean closed;
    public final List<EventType> events = new ArrayList<>();

    public static class Reason {
        public String d;
    }

    public a(String seq) {
        this.m = seq;
    }

    /** Sends a ping: it stays unanswered until pong(); the returned task checks that later. */
    public Runnable ping() {
        u = true;
        return new i(this);
    }

    public void pong() {
        u = false;
    }

    public void b() {
        closed = true;
    }

    static void access$7500(a session, EventType type) {
        session.events.add(type);
    }
}
