/*
 * Checks the local cache helper DbUtils directly. News rows are saved and read back, a comment's
 * synchronization flag decides whether it may be deleted, and praise records are removed one id at
 * a time. Every test builds DbUtils on the application context.
 */
package com.telvalia.sichuanfeiyi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telvalia.sichuanfeiyi.bean.ChuanPraisebeandb;
import com.telvalia.sichuanfeiyi.bean.CommenData;
import com.telvalia.sichuanfeiyi.bean.NewsData;
import com.telvalia.sichuanfeiyi.bean.ZhuanPraisebeandb;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

	@Test
	public void newsListIsCachedAndClearedAsNewsViewDoes() {
		DbUtils db = new DbUtils(RuntimeEnvironment.getApplication());
		for (String id : new String[] { "1", "2" }) {
			NewsData n = new NewsData();
			n.setNewsid(id);
			n.setTitle("蜀绣" + id);
			n.setBelongs(1);
			// News is stored after conversion with toNewsDataDb, not as the NewsData bean itself.
			db.saveNewsData(n.toNewsDataDb());
		}
		// 另一个 DbUtils 读到同一个库
		List<NewsData> cached = new DbUtils(RuntimeEnvironment.getApplication()).getNewsDatas();
		assertEquals(2, cached.size());
		// Rows come back in saving order, so index 1 holds the second save, id "2".
		assertEquals("2", cached.get(1).getNewsid());
		assertEquals("蜀绣2", cached.get(1).getTitle());
		// deletDataDb clears the whole news cache, which leaves an empty list, not null.
		db.deletDataDb();
		assertTrue(db.getNewsDatas().isEmpty());
	}

	@Test
	public void onlyASynchronizedCommentIsKeptFromDeletion() {
		DbUtils db = new DbUtils(RuntimeEnvironment.getApplication());
		for (String id : new String[] { "7", "8" }) {
			CommenData c = new CommenData();
			c.setId(id);
			// Only comment 7 is marked as synchronized.
			c.setHasSynchronization(id.equals("7") ? 1 : 0);
			db.saveCommenData(c);
		}
		// unableDelete answers true for the synchronized comment 7 and false for comment 8.
		assertTrue(db.unableDelete("7", 1));
		assertFalse(db.unableDelete("8", 0));
	}

	@Test
	public void removingOnePraiseRecordKeepsTheOthers() {
		DbUtils db = new DbUtils(RuntimeEnvironment.getApplication());
		for (String id : new String[] { "1", "2" }) {
			ChuanPraisebeandb c = new ChuanPraisebeandb();
			// The state field holds the key that getChuanPraisedb and deletChuanPraiseDb look up.
			c.setState(id);
			db.saveChuanPraise(c);
			ZhuanPraisebeandb z = new ZhuanPraisebeandb();
			z.setState(id);
			db.saveZhuanPraise(z);
		}
		// Deleting id "1" from each table must leave id "2" in place, as the checks below show.
		db.deletChuanPraiseDb("1");
		db.deletZhuanPraiseDb("1");
		assertNull(db.getChuanPraisedb("1"));
		assertNotNull(db.getChuanPraisedb("2"));
		assertNull(db.getZhuanPraisedb("1"));
		assertNotNull(db.getZhuanPraisedb("2"));
	}
}
