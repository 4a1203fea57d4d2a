/*
 * Checks, with Robolectric's application context, that map points saved through one manager are
 * listed by another, that a repeated name keeps the first point, and that renaming and deleting
 * match the stored name even when it holds an apostrophe.
 */
package nearly.domain.manager.impl;

import static org.junit.Assert.*;

import com.fenmevo.ui.JobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import nearly.entities.IEntity;
import nearly.entities.MapPoint;

@RunWith(RobolectricTestRunner.class)
public class MapPointsManagerTest {

	private final MapPointsManager manager = new MapPointsManager(RuntimeEnvironment.getApplication());

	private static MapPoint point(String name, double latitude) {
		return JobsTest.mapPoint(name, latitude, -3.7);
	}

	private List<IEntity> points() {
		// Builds a new manager on each call, so a listing does not come from the field instance's
		// state.
		return new ArrayList<IEntity>(new MapPointsManager(RuntimeEnvironment.getApplication()).getMapPoints());
	}

	@Test
	public void aSavedPointIsListedAndASecondSaveUnderItsNameLeavesIt() {
		MapPoint park = point("Park", 40.4);
		assertSame(park, manager.save(park));
		// Only non-null is asserted here; the listing must still show the first save's latitude of
		// 40.4, not 10.0.
		assertNotNull(manager.save(point("Park", 10.0)));
		List<IEntity> points = points();
		assertEquals(1, points.size());
		MapPoint listed = (MapPoint) points.get(0);
		assertEquals("Park", listed.getName());
		assertEquals(40.4, listed.getLatitude(), 0);
		assertEquals(-3.7, listed.getLongitude(), 0);
	}

	@Test
	public void aPointIsRenamedAndDeletedByItsNameEvenWithAQuote() {
		manager.save(point("O'Hare", 41.97));
		manager.save(point("Midway", 41.78));
		// The second argument is the old name to match; the renamed point stays ahead of Midway in
		// the listing.
		assertTrue(manager.update(point("O'Hare Airport", 41.97), "O'Hare"));
		List<IEntity> points = points();
		assertEquals("O'Hare Airport", ((MapPoint) points.get(0)).getName());
		assertEquals("Midway", ((MapPoint) points.get(1)).getName());
		assertTrue(manager.delete(point("O'Hare Airport", 41.97)));
		// A second delete under the same name finds nothing and returns false.
		assertFalse(manager.delete(point("O'Hare Airport", 41.97)));
		assertEquals(1, points().size());
	}
}
