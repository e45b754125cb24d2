/*
 * Builds SQL strings for reading business objects and counting them, and reports whether the count
 * can be restricted for a form.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.datastore.model.Data;

public interface IBusinessObjectQueryGenerator
{
    /**
     * The select takes counts of conditions and attachments as ints rather than the conditions
     * themselves. The count query instead takes the condition text and a record limit.
     */
    public String getSelectSql(Data dataConnection, int conditionCount, int attachmentCount, String orderBy);
    public String getSelectCountSql(Data dataConnection, String conditions, int recordsPerPageOrTotalRecordsToBeReturned, String orderBy);
    public boolean canRestrictCount(String formName);
}
