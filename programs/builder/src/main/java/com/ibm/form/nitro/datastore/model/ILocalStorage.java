/*
 * Model of one stored file: a numeric id, a string file id, file name, content type, author name,
 * creation time, raw byte content and owning application id. IDataStoreFactory.createLocalStorage
 * has an overload that takes values for all of these in one call.
 */
package com.ibm.form.nitro.datastore.model;

import java.sql.Timestamp;

public abstract interface ILocalStorage
{
  public abstract long getId();

  public abstract String getFileName();

  public abstract String getContentType();

  public abstract String getFileId();

  public abstract String getAuthorName();

  public abstract byte[] getContent();

  public abstract Timestamp getCreationTime();

  public abstract void setCreationTime(Timestamp creationTime);

  public abstract void setAuthorName(String authorName);

  public abstract void setFileName(String fileName);

  public abstract void setContentType(String contentType);

  public abstract void setContent(byte[] content);

  public abstract void setId(long id);

  public abstract String getApplicationId();

  public abstract void setFileId( String val );

  public abstract void setApplicationId( String val );
}
