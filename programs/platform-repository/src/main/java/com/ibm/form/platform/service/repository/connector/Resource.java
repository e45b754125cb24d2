package com.ibm.form.platform.service.repository.connector;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A folder or document of a repository reached through a {@link RepositoryConnector}.
 */
public interface Resource {

    /** The id that finds the resource again in its repository. */
    public String getId();

    public String getName();

    /** The folder holding this resource; null for the root folder. */
    public Folder getParent();

    /** The path from the root folder, starting with "/". */
    public String getPath();

    public Folder getRootFolder();

    public String getTitle();

    public void setTitle(String title);

    public String getDescription();

    public void setDescription(String description);

    public boolean isDocument();

    public boolean isFolder();

    /** The resource's attributes (name to value); empty when it has none. */
    public Map getAttributes();

    public void setAttributes(Map attributes);

    public List getAuthors();

    public Date getLastModifiedDate();

    public void setLastModifiedDate(Date aDate);

    /** Stores the changes made to the resource. */
    public void commit();
}
