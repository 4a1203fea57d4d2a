package nearly.entities;

/**
 * A saved point of the map; it is stored and found by its name.
 */
public class MapPoint implements IEntity {
	/**
	 * The id is kept apart from the name. It is what update and delete without an id argument use
	 * to find the row.
	 */
	private String id;
	private String name;
	private double latitude;
	private double longitude;

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
