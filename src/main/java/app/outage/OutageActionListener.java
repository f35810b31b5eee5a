/*
 * Callbacks for a change in the outages and for a selected outage with its group.
 */
package app.outage;

import java.util.ArrayList;

import model.Outage;

public interface OutageActionListener {
    void onOutagesChanged();
    void onOutageSelected(Outage outage, ArrayList outagesGroup);
}
