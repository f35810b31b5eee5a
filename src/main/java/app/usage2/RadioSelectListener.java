package app.usage2;

import model.Campaign;

/**
 * This interface provides callback for the RadioAdapter to 
 * communicate back the Campaign radio button selection result
 *
 */
public interface RadioSelectListener {
	
	/**
	 * Receives the clicked campaign after every other campaign has been deselected.
	 */
	public void onSelected(Campaign item);

}
