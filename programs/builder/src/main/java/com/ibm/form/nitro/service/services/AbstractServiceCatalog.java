/*
 * Base catalog that keeps a group id under the instance lock and gives subclasses a filter that
 * trims a list of service descriptions in place. The three-argument lookup delegates to the full
 * overload with no status, text or sort order, no description matching and a null locale.
 * Filtering first drops entries by status, using the service manager's availability check. It then
 * keeps only entries whose name, or optionally description, contains a search term read from a
 * JSON filter text, ignoring case.
 */
package com.ibm.form.nitro.service.services;

import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.ValueNode;
import com.ibm.json.saj.parser.JSONParser;

import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public abstract  class AbstractServiceCatalog implements IServiceCatalog {
  protected String mGroupId;

  @Override
  public String getGroupId() {
    // Getter and setter share the instance monitor, so a group id set on one thread is seen by
    // getters on other threads.
    synchronized (this) { return this.mGroupId; }
  }
  public void setGroupId(final String pGroupId) {
    synchronized (this) { this.mGroupId = pGroupId; }
  }

  @Override
  public Collection<IServiceDescription> getServiceDescriptions(final IServiceManager pManager, final IOrg pOrg, final IUser pUser) {
    return getServiceDescriptions(pManager, pOrg, pUser, null, null, null, false, null);
  }

  /**
   * Filter out service that don't match the filter:
   * status/text
   *
   * @param pList
   * @param pFilterStatus Filter status
   * @param pFilterText Filter text
   * @param pFilterIncludesDesc Whether to filter on description, also
   * @param pFilterLocale Filter locale
   */
  protected void filterServiceDescriptions(final IServiceManager pManager, final Collection<IServiceDescription> pList, final String pFilterStatus, final String pFilterText, final boolean pFilterIncludesDesc, final Locale pFilterLocale) {
    if(pList == null) {
      return;
    }
    Iterator<IServiceDescription> i = pList.iterator();
    while(i.hasNext()) {
      IServiceDescription pDescription = i.next();

      // Any status other than "active" or "inactive", including null, skips status filtering.
      if("active".equals(pFilterStatus) && !pManager.isAvailable(pDescription)) {
        i.remove();
        continue;
      }

      if("inactive".equals(pFilterStatus) && pManager.isAvailable(pDescription)) {
        i.remove();
        continue;
      }

      if(pFilterText != null) {
        String sFilterText = null;
        try {
          // pFilterText is JSON, and it is parsed again for each description; the search term is
          // read from filters.filtertext, so {"filters":{"filtertext":"mail"}} gives the term
          // mail.
          ValueNode vn1 = new JSONParser(new StringReader(pFilterText)).parse();
          ObjectNode on1 = (ObjectNode) vn1;
          PropertyNode pn1 = on1.getProperty("filters");
          if(pn1 != null) {
            ObjectNode filters = (ObjectNode) pn1.getValue();
            PropertyNode pn2 = filters.getProperty("filtertext");
            if(pn2 != null) {
              sFilterText = pn2.getValue().getValue();
            }
          }
        }
        catch (SajException e) {
          // A parse error is printed and leaves the term null, so this entry is kept.
          e.printStackTrace();
        }

        // If no filters object or filtertext property is present, text filtering is skipped and
        // the entry stays.
        if(sFilterText != null) {
          // case insensitive
          sFilterText = sFilterText.toLowerCase(pFilterLocale);

          boolean foundText = false;
          // Check on name
          String sdName = pDescription.getName(pFilterLocale);
          // Both sides are lower-cased with the same locale before indexOf, so the term "mail"
          // matches the name "E-Mail Sender".
          if((sdName != null) && (sdName.toLowerCase(pFilterLocale).indexOf(sFilterText) != -1)) {
            foundText = true;
          }

          // Check on description
          if(!foundText && pFilterIncludesDesc) {
            String sdDesc = pDescription.getDescription(pFilterLocale);
            if((sdDesc != null) && (sdDesc.toLowerCase(pFilterLocale).indexOf(sFilterText) != -1)) {
              foundText = true;
            }
          }

          if(!foundText) {
            // Removal goes through the iterator, so pList must support Iterator.remove.
            i.remove();
          }
        }
      }



    }
  }

}
