package app.demandresponse;

/**
 * Summary: A listener interface for handling click events on chart items.
 */
public interface ChartViewListener {

    /**
     * Handles the click event for the chart view.
     *
     * @param position The position of the clicked item.
     */

    public void onChartClick(int position);

}
