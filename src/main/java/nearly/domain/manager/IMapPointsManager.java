/*
 * Domain-level contract for listing, saving and deleting map points.
 */
package nearly.domain.manager;

import java.util.Collection;

import nearly.entities.IEntity;

public interface IMapPointsManager {
	public Collection<IEntity> getMapPoints();
	public IEntity save(IEntity point);
	public boolean delete(IEntity point);
}
