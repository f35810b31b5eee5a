/*
 * Contract for showing outages with their groups and mode, or for clearing them.
 */
package app.outage;

import java.util.ArrayList;
import java.util.HashMap;

public interface OutageView {
    void showOutages(ArrayList outages, HashMap outagesByGroup, int outageMode);
    void clearOutages();
}
