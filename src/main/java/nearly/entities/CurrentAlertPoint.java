/*
 * Public-field holder for an alert point; setId ignores its argument and getId returns null.
 */
package nearly.entities;

public class CurrentAlertPoint implements IEntity {
	public String ID;
	public String name;
	public double latitude;
	public double longitude;
	public int distance;
	@Override
	public void setId(String id) {

	}

	@Override
	public String getId() {
		return null;
	}

}
