/*
 * Renders a FeedInfo as an Atom document for JAX-RS responses. writeTo builds the feed header,
 * skips the item iterator past earlier pages, and then asks the injected Providers for the
 * entry-map writer of each item's class. It copies the id, title, optional summary and links that
 * writer puts into a map onto a new entry. The iterator is read once, forward only, so the same
 * iterator decides both the page's items and, by whether anything remains, the next link.
 */
package com.ibm.form.nitro.service.common;

import com.ibm.form.nitro.util.atom.AtomUtilities;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.rest.jaxrs.AbstractMessageBodyWriter;
import com.ibm.form.platform.service.rest.jaxrs.RESTMultivaluedMap;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.UriInfo;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;
import com.ibm.javax.ws.rs.ext.Providers;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.model.Link;

/**
 * Writes a {@link FeedInfo} as an Atom feed: one entry per item of the requested page, each item
 * filled by the writer that produces "application/atom-entry+map" for its class (id, title,
 * summary and links), and "previous"/"next" links to the neighbouring pages. A single-page feed
 * writes every item its iterator gives.
 */
@Produces("application/atom+xml")
public class FeedInfoWriter extends AbstractMessageBodyWriter<FeedInfo<?>> {

    /** The media type the entry writers produce. */
    public static final MediaType ENTRY_MAP_TYPE = new MediaType("application", "atom-entry+map"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Injected by the JAX-RS runtime and used to find the entry-map writer for each item's class.
     */
    @Context
    Providers mProviders;

    /**
     * Injected request context; pageLink builds the neighbouring page URIs from it.
     */
    @Context
    UriInfo mUriInfo;

    public FeedInfoWriter() {
        super(FeedInfo.class);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void writeTo(FeedInfo<?> pFeed, Class<?> pType, Type pGenericType, Annotation[] pAnnotations, MediaType pMediaType,
            MultivaluedMap<String, Object> pHttpHeaders, OutputStream pEntityStream) throws IOException, WebApplicationException {
        // The request locale may be absent; text then falls back to LocalizedString.toString().
        Locale locale = ThreadLocalStorage.getThreadLocal(ThreadLocalStorage.REQUEST_LOCALE, Locale.class);
        Feed feed = AtomUtilities.getNewFactory().newFeed();
        feed.setId(pFeed.getId());
        feed.setTitle(text(pFeed.getTitle(), locale));
        if (pFeed.getSubtitle() != null) {
            feed.setSubtitle(text(pFeed.getSubtitle(), locale));
        }
        feed.setUpdated(new Date());

        Iterator<?> items = pFeed.getIterator();
        // A single-page feed uses an unbounded page size and page 1, so nothing is skipped and the
        // count loop runs until the iterator ends.
        int pageSize = pFeed.isSinglePage() ? Integer.MAX_VALUE : pFeed.getPageSize();
        int pageNumber = pFeed.isSinglePage() ? 1 : pFeed.getPageNumber();
        // The skip count is computed as a long so that page × size cannot overflow int. For
        // example, page 3 of size 20 discards 40 items, while page 1 or any page below 1 discards
        // none.
        for (long skip = (long) (pageNumber - 1) * pageSize; skip > 0 && items.hasNext(); skip--) {
            items.next();
        }
        for (int count = 0; count < pageSize && items.hasNext(); count++) {
            Object item = items.next();
            // The lookup is made per item, so a feed may mix item classes as long as each has a
            // writer for ENTRY_MAP_TYPE; with none the response fails with status 500.
            MessageBodyWriter writer = mProviders.getMessageBodyWriter(item.getClass(), item.getClass(), pAnnotations, ENTRY_MAP_TYPE);
            if (writer == null) {
                throw new WebApplicationException(500);
            }
            MultivaluedMap<String, Object> entryMap = new RESTMultivaluedMap<String, Object>();
            // The entry writer gets the map in place of HTTP headers and no stream, and returns
            // its fields as map values that are read below by key.
            writer.writeTo(item, item.getClass(), item.getClass(), pAnnotations, ENTRY_MAP_TYPE, entryMap, null);
            Entry entry = feed.addEntry();
            entry.setId(String.valueOf(entryMap.getFirst("id"))); //$NON-NLS-1$
            entry.setTitle(String.valueOf(entryMap.getFirst("title"))); //$NON-NLS-1$
            if (entryMap.containsKey("summary")) { //$NON-NLS-1$
                entry.setSummary(String.valueOf(entryMap.getFirst("summary"))); //$NON-NLS-1$
            }
            entry.setUpdated(new Date());
            List<Object> links = entryMap.get("link"); //$NON-NLS-1$
            if (links != null) {
                for (Object link : links) {
                    // Each link value must already be an Abdera Link; anything else fails with a
                    // ClassCastException.
                    entry.addLink((Link) link);
                }
            }
        }
        if (!pFeed.isSinglePage()) {
            if (pageNumber > 1) {
                feed.addLink(pageLink(pageNumber - 1), "previous"); //$NON-NLS-1$
            }
            // hasNext only peeks, so after a full page a next link appears only when at least one
            // more item exists.
            if (items.hasNext()) {
                feed.addLink(pageLink(pageNumber + 1), "next"); //$NON-NLS-1$
            }
        }
        feed.writeTo(pEntityStream);
    }

    private String pageLink(int pPageNumber) {
        // Keeps the rest of the request URI and query and replaces any page parameter with the
        // given number.
        return mUriInfo.getRequestUriBuilder().replaceQueryParam("page", pPageNumber).build().toString(); //$NON-NLS-1$
    }

    private static String text(LocalizedString pText, Locale pLocale) {
        return pText == null ? "" : pLocale == null ? pText.toString() : pText.toString(pLocale); //$NON-NLS-1$
    }
}
