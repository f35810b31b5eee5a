/*
 * Single-method contract for anything that can be asked to refresh.
 */
package app.outage;

public interface Refreshable {
    void onRefresh();
}
