/*
 * Round-trips plain objects through a FinalDb database under Robolectric. Row has an @Id-marked
 * int key and a List field. Flag has nothing marked, and the test expects its int id field to be
 * numbered from 1. The tests check saved counts, distinct keys, lookups and deletes by raw where
 * clauses, and empty results on an empty table.
 */
package com.cd.libs.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cd.libs.afinal.annotation.sqlite.Id;
import com.cd.libs.afinal.annotation.sqlite.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinalDbTest {

	@Table(name = "Row")
	public static class Row {
		@Id
		int dbId;
		String id;
		int belongs;
		boolean push;
		List<String> imgs = new ArrayList<String>();
	}

	public static class Flag {
		int id;
		boolean first;
	}

	private final FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "t.db");

	private Row row(String id, int belongs, boolean push) {
		Row r = new Row();
		r.id = id;
		r.belongs = belongs;
		r.push = push;
		// The list gets an element before saving, yet the row read back is expected to have an
		// empty list, so list fields are not stored.
		r.imgs.add("x");
		db.save(r);
		return r;
	}

	@Test
	public void savesFindsAndDeletesByGivenWhere() {
		row("a'1", 1, true);
		row("a'1", 2, false);
		row("b", 1, false);
		List<Row> all = db.findAll(Row.class);
		assertEquals(3, all.size());
		assertNotEquals(all.get(0).dbId, all.get(1).dbId);

		// The where string goes in as written, so the quote in a'1 has to be doubled by the
		// caller.
		List<Row> two = db.findAllByWhere(Row.class, "belongs=2 and id='a''1'");
		assertEquals(1, two.size());
		assertEquals("a'1", two.get(0).id);
		assertFalse(two.get(0).push);
		assertTrue(db.findAllByWhere(Row.class, "belongs=1 and id='a''1'").get(0).push);
		assertTrue(two.get(0).imgs.isEmpty());

		db.deleteByWhere(Row.class, "belongs=1");
		assertEquals(1, db.findAll(Row.class).size());
		db.deleteAll(Row.class);
		assertTrue(db.findAll(Row.class).isEmpty());
	}

	@Test
	public void intIdAutoincrementsAndEmptyTableGivesEmptyList() {
		assertTrue(db.findAll(Flag.class).isEmpty());
		Flag f = new Flag();
		f.first = true;
		db.save(f);
		// Saving the same object twice gives two rows, with ids 1 and 2.
		db.save(f);
		List<Flag> flags = db.findAll(Flag.class);
		assertEquals(1, flags.get(0).id);
		assertEquals(2, flags.get(1).id);
		assertTrue(flags.get(1).first);
	}
}
