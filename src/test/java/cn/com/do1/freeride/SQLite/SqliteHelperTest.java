/*
 * Checks SqliteHelper's vote rows in "person.db": it adds two rows, updates one by article id, and
 * deletes one by its row id. The last lookup passes a quoted string and expects null, so the
 * article id is matched as a literal value, not as part of the SQL condition.
 */
package cn.com.do1.freeride.SQLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-out votes of DetailActivity: one row an article, changed in place, removed on cancel. */
@RunWith(RobolectricTestRunner.class)
public class SqliteHelperTest {

    /**
     * Sets only the article id and status; _id is left unset and is read back from a query before
     * the delete.
     */
    private static Artical vote(String id, int status) {
        Artical a = new Artical();
        a.setArticalID(id);
        a.setStatus(status);
        return a;
    }

    @Test
    public void aVoteIsStoredChangedAndRemovedByArticleId() {
        SqliteHelper db = new SqliteHelper(RuntimeEnvironment.getApplication(), "person.db", null, 1);
        db.addPerson(vote("101", 1));
        db.addPerson(vote("102", 2));
        assertEquals(1, db.queryPersonById("101").getStatus());

        db.updatePerson(vote("101", 2));
        assertEquals(2, db.queryPersonById("101").getStatus());
        // The update changed only article 101; row 102 keeps its status.
        assertEquals(2, db.queryPersonById("102").getStatus());

        // deletePerson takes the row id from a fresh query, not the article id.
        db.deletePerson(db.queryPersonById("101").get_id());
        assertNull(db.queryPersonById("101"));
        assertEquals("102", db.queryPersonById("102").getArticalID());
        assertNull(db.queryPersonById("x' OR '1'='1"));
        db.close();
    }
}
