/*
 * Runs one access-control connector, backed by an in-memory H2 database set up through DBUtils,
 * through the life of access records: create, check, release, create again and destroy. The steps
 * must run in this order, since each assertion rests on the lock, owner and revision the step
 * before left.
 */
package com.ibm.form.webform.accesscontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.form.webform.accesscontrol.connectors.DBAccessControlConnector;
import com.ibm.form.webform.db.DBUtils;
import com.ibm.form.webform.pws.XMLProperties;

import org.junit.jupiter.api.Test;

/** The lock, owner and revision rules the form cache and the template store rest on. */
class AccessRecordRulesTest {

    @Test
    void locksOwnersAndRevisions() throws Exception {
        XMLProperties properties = new XMLProperties();
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive while no connection is open.
        properties.setProperty(DBUtils.DB_URL_KEY, "jdbc:h2:mem:accessrules;DB_CLOSE_DELAY=-1");
        DBUtils.initialize(properties);
        DBAccessControlConnector connector = new DBAccessControlConnector(300);

        assertEquals(AccessControlResponse.RESULT_OK, connector.createAccessRecord("f1", "alice", "host", false).getResult());
        // still locked by its creator: a second request waits, then gives up
        assertEquals(AccessControlResponse.RESULT_LOCK_TIMEOUT, connector.checkAccessRecord("f1", "alice").getResult());
        // Release answers the revision it was handed, here 4.
        assertEquals(4, connector.releaseAccessRecord("f1", 4).getRevision());
        // bob is not the record's owner alice, so he is refused.
        assertEquals(AccessControlResponse.RESULT_NOT_AUTHORIZED, connector.checkAccessRecord("f1", "bob").getResult());
        assertEquals(4, connector.checkAccessRecord("f1", "alice").getRevision());
        // Releasing with a lower revision (2) leaves the stored revision at 4.
        assertEquals(4, connector.releaseAccessRecord("f1", 2).getRevision());
        // A second create of an existing id fails, even for its owner.
        assertEquals(AccessControlResponse.RESULT_ALREADY_EXISTS, connector.createAccessRecord("f1", "alice", "host", false).getResult());

        // a template written again gets the next revision
        connector.releaseAccessRecord("t1", connector.createAccessRecord("t1", "", "localhost", true).getRevision());
        // Unlike f1, the template t1 can be created again after its release, and the second create
        // answers revision 1.
        assertEquals(1, connector.createAccessRecord("t1", "", "localhost", true).getRevision());

        assertEquals(AccessControlResponse.RESULT_OK, connector.destroyAccessRecord("f1").getResult());
        // Once destroyed, the record is reported missing rather than locked or refused.
        assertEquals(AccessControlResponse.RESULT_NOT_FOUND, connector.checkAccessRecord("f1", "alice").getResult());
    }
}
