/*
 * Supplies the heartbeat string; how that string is built is left to the implementation.
 */
package app.heartbeat;

public interface HeartBeatInfo {
    String getHeartBeatString();
}
