/*
 * Converts between Atom XML text, application objects, database rows and Abdera model objects. The
 * three parse methods pass a string through the shared parser from AtomUtilities and wrap any
 * failure in one platform exception. The construct methods build entries with the shared factory,
 * filling id, title, timestamp, authors and, where given, XML content. createFeedDoc returns an
 * empty feed that the caller fills, and constructEditUri builds the per-entry link for a
 * collection.
 */
package com.ibm.form.nitro.util.atom;

import com.ibm.form.nitro.common.nl.Messages;
import com.ibm.form.nitro.definitions.Definitions;
import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IGroup;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.Content;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.model.Person;

public class AtomUtil {  

    private static final String FEED_TITLE_PREFIX = "Collection of ";
    
    /**
     * Parse an entry doc.
     * 
     * @param pString
     * @return
     */
    public static Entry parseEntryDoc(String pString) {
        // Any exception here is rethrown as ServicesPlatformException with the message key the
        // other parse methods also use; this includes parser errors and the NullPointerException
        // StringReader throws for a null string.
        try {
            StringReader in = new StringReader(pString);
            Document<Entry> doc = AtomUtilities.getNewParser().parse(in);
            return doc.getRoot();
        }
        catch (Exception ex) {
            throw new ServicesPlatformException(Messages.AtomUtil_CLFNI1526E_UnExpectedFormatOfAtomEntryId,ex);
        }
    }
    
    
    /**
     * Parse a feed doc.
     * 
     * @param pString
     * @return
     */
    public static Feed parseFeedDoc(String pString) {
        try {
            StringReader in = new StringReader(pString);
            Document<Feed> doc = AtomUtilities.getNewParser().parse(in);
            return doc.getRoot();
        }
        catch (Exception ex) {
            throw new ServicesPlatformException(Messages.AtomUtil_CLFNI1526E_UnExpectedFormatOfAtomEntryId,ex);
        }
    }

    
    /**
     * Parse entry or feed documents
     * 
     * @param pString
     * @return
     */
    public static Element parseEntryOrFeedDoc(String pString) {
        try {
            StringReader in = new StringReader(pString);
            // Typing the document as Element lets either an entry or a feed root through, so
            // callers must check the returned type themselves.
            Document<Element> doc = AtomUtilities.getNewParser().parse(in);
            return doc.getRoot();
        }
        catch (Exception ex) {
            throw new ServicesPlatformException(Messages.AtomUtil_CLFNI1526E_UnExpectedFormatOfAtomEntryId,ex);
        }
    }

    /**
     * Create a feed document with no content. Caller must add contents
     * using addEntry().
     * 
     * @param pCollectionName
     * @param pFeedUri
     * @return
     * @throws IRISyntaxException
     */
    public static Feed createFeedDoc(String pCollectionName, String pFeedUri) 
        throws IRISyntaxException {
        
        Feed feed = AtomUtilities.getNewFactory().newFeed();
        // Every feed built here gets this same fixed id, whatever its collection name or URI.
        feed.setId("urn:uuid:1225c695-cfb8-4ebb-aaaa-80da344efa6afeed");
        // For a collection named forms, the title becomes Collection of forms.
        feed.setTitle(FEED_TITLE_PREFIX + pCollectionName);
        feed.setUpdated(new Date());
        feed.addLink(pFeedUri, "self");
        return feed;
    }

    /**
     * Constructs an entry from an application
     */
    public static Entry constructEntryFromApplication(
        IApplication<?> pApp) {
        
        Entry entry = AtomUtilities.getNewFactory().newEntry();
        entry.setId(pApp.getUid(), false);
        entry.setTitle("application");
        // Copies the time in milliseconds into a new plain Date, so the entry holds its own value
        // rather than the application's object.
        Date updated = new Date(pApp.getUpdated().getTime());
        entry.setUpdated(updated);
        
        // Groups are added before users, so group authors come first; a group author carries only
        // a name.
        for (IGroup group : pApp.getDesignGroups()) {
            Person person = AtomUtilities.getNewFactory().newAuthor();
            person.setName(group.getGroupName());
            entry.addAuthor(person);
        }
        for (IUser user : pApp.getDesignUsers()) {
            Person person = AtomUtilities.getNewFactory().newAuthor();
            person.setName(user.getDisplayName());
            String email = user.getEmail();
            // Null or empty email and login values are skipped, so the author gets no empty email
            // or login element.
            if (email != null && !email.equals("")) {
                person.setEmail(user.getEmail());
            }
            String loginId = user.getLoginId();
            if (loginId != null && !loginId.equals("")) {
                person.addSimpleExtension(
                    Definitions.sNITRO_EXTENSION_NAMESPACE,
                    "login", null, user.getLoginId());
            }
            entry.addAuthor(person);
        }
        entry.setContent(pApp.getContent(), Content.Type.XML);
    
        return entry;
    }

    
    /**
     * Constructs an entry from a result set. Expects the including of
     * content.
     * 
     * @throws SQLException
     */
    public static Entry constructEntryFromResultSet(ResultSet pRs)
        throws SQLException {

        Entry entry = constructBasicEntryFromResultSet(pRs);
        // Content is read from column 1 while the other fields are read by name, so the query must
        // put the content column first.
        entry.setContent(pRs.getString(1), Content.Type.XML);
        
        return entry;
    }
    
    
    /**
     * Constructs a basic entry from a result set. Expects only
     * atom fields from the given result set.
     * 
     * @throws SQLException
     */
    public static Entry constructBasicEntryFromResultSet(ResultSet pRs) 
        throws SQLException {
        
        try  {
            Entry entry = AtomUtilities.getNewFactory().newEntry();
            entry.setId(pRs.getString("UID"), false);
            entry.setTitle(pRs.getString("TITLE")); 
            // A null UPDATED column throws NullPointerException here; only IRISyntaxException is
            // caught and wrapped below.
            Date updated = new Date(pRs.getTimestamp("UPDATED").getTime());
            entry.setUpdated(updated);
            entry.addAuthor(pRs.getString("AUTHOR_NAME"));
            // The entry is new, so its first author is the one just added from AUTHOR_NAME.
            Person author = entry.getAuthor();
            String val = pRs.getString("AUTHOR_URI");
            if (val != null && !val.equals("")) {
                author.setUri(val);
            }
            val = pRs.getString("AUTHOR_EMAIL");
            if (val != null && !val.equals("")) {
                author.setEmail(val);
            }
            val = pRs.getString("AUTHOR_LOGIN");
            if (val != null && !val.equals("")) {
                author.addSimpleExtension(
                    Definitions.sNITRO_EXTENSION_NAMESPACE, 
                    "login", null, val);
            }
            
            return entry;
        }
        catch (IRISyntaxException ex) {
            throw new ServicesPlatformException(Messages.AtomUtil_CLFNI1525E_FailedToReconstructAtomEntryFromDb,ex);
        }
    }

   
    /**
     * Constructs an edit uri for a given entry
     * @param pCollectionUri
     * @param pKey
     * @return
     */
    public static String constructEditUri(String pCollectionUri, long pKey) {
        
        // For collection /apps and key 42 this gives /apps/42; a collection URI that already ends
        // in a slash yields a double slash.
        return pCollectionUri + "/" + pKey;
    }
    
}
