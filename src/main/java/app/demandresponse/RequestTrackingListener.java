/*
 * Callbacks an adapter uses to report a row tap and a change to an opt-in switch.
 */
package app.demandresponse;

import app.model.MultiMeterData;
import app.model.NavigationItem;

public interface RequestTrackingListener {

    void onItemClick(NavigationItem item);

    void onOptInChanged(MultiMeterData item, boolean isChecked);

}
