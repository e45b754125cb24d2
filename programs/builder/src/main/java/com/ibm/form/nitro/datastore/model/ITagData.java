/*
 * Declares tag persistence with int results for writes, lookups by value or by application in
 * plain and ForUpdate forms, and a tag cloud read taking a page size.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

public interface ITagData 
{
   public int createTag(ITag tag);
   public ITag getTagByValueForUpdate(String orgId, String tag);
   public int updateTag(ITag tag);
   public int deleteTag(ITag tag);
   public Iterator<ITag> getTagsByApplication(String orgId, String appId);
   public int updateUsageCount(String orgId, String tagId, int usageCount);
   /**
    * Unlike the other deletes and updates, this one takes only a tag id, with no organization.
    */
   public int deleteTag(String tagId);
   public Iterator<ITag> getTagsByApplicationForUpdate(String orgId, String appId);
   public Iterator<ITag> getTagCloud(String orgId, int pageSize);
}
