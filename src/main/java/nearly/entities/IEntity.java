/*
 * Common type for stored entities, identified by a string id.
 */
package nearly.entities;

public interface IEntity {
	public void setId(String id);
	public String getId();
}
