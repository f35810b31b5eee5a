package app.usage2;

import model.MeterInfo;

/**
 * This interface provides callback for the ChoiceAdapter to 
 * communicate back the radio button selection
 *
 */
public interface ChoiceSelectListener {
	
	/**
	 * Receives the clicked meter after every other meter has been deselected.
	 */
	public void onChoiceSelected(MeterInfo item);

}
