package selection;

/**
 * The month (x index) last selected on a compare chart, shared by the chart's value listener, the
 * month picker and the rows shown under the chart.
 */
public final class SelectionState {
    public static float selectedIndex = 0f;

    private SelectionState() {
    }
}
