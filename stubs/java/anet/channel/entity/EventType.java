/* Stand-in for the push channel's session events (anet.channel.entity.EventType). */
package anet.channel.entity;

public enum EventType {
    DATA_TIMEOUT
}
