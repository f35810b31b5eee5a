package app.usage2;

/**
 * This class represents a single titled item with an id 
 * and its selection status.
 *
 */
public class ChoiceItem {
	
	/**
	 * Fields stay at zero, null and unchecked until the setters are called.
	 */
	private int id = 0;
	private String title = null;
	private boolean isChecked = false;
	
	public int getId() {
		return this.id;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public boolean isChecked() {
		return this.isChecked;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	

}
