/*
 * Carries metadata about an uploaded file: identifiers, names, size, content type, storage
 * location, author and link details, each set and read through plain accessors. Identity rests on
 * just five of these fields (UUID, content type, name, size and store location), which equals and
 * hashCode both use. Two records that differ only in title, author, client name, source,
 * additional text or URL details therefore compare equal.
 */
package com.ibm.form.nitro.service.data;

import java.io.File;

/**
 * This class contains info about the uploaded file
 */
public class FileInfo
{
    private String mUUID;
    private String mName;
    private String mClientName;
    private String mTitle;
    private long   mSize;
    private String mContentType;
    private File   mStoreLocation;
    private String mAuthorName;
    private String mSource;
    private String mAdditional;

    /**
     * These are set and read separately from the m-prefixed fields and take no part in equality.
     */
    private String url;
    private String urlType;

    //
    // EQUALS / HASHCODE
    //

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // An exact class match is required, so a subclass instance never equals a FileInfo.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        FileInfo other = (FileInfo) obj;
        // Each reference field is compared null-safely: two nulls match, but null against a value
        // does not.
        if (mUUID == null)
        {
            if (other.mUUID != null)
            {
                return false;
            }
        }
        else if (!mUUID.equals(other.mUUID))
        {
            return false;
        }
        if (mContentType == null)
        {
            if (other.mContentType != null)
            {
                return false;
            }
        }
        else if (!mContentType.equals(other.mContentType))
        {
            return false;
        }
        if (mName == null)
        {
            if (other.mName != null)
            {
                return false;
            }
        }
        else if (!mName.equals(other.mName))
        {
            return false;
        }
        if (mSize != other.mSize)
        {
            return false;
        }
        if (mStoreLocation == null)
        {
            if (other.mStoreLocation != null)
            {
                return false;
            }
        }
        else if (!mStoreLocation.equals(other.mStoreLocation))
        {
            return false;
        }
        return true;
    }

    public String getAuthorName()
    {
        return mAuthorName;
    }

    public String getClientName()
    {
        return mClientName;
    }

    public String getContentType()
    {
        return mContentType;
    }

    public String getName()
    {
        return mName;
    }

    public long getSize()
    {
        return mSize;
    }

    public File getStoreLocation()
    {
        return mStoreLocation;
    }

    public String getTitle()
    {
        return mTitle;
    }
    
    public String getUuid()
    {
        return mUUID;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the same five fields as equals, so equal records always share a hash code. Changing
        // one of these fields while the record sits in a hash-based set changes its hash.
        result = prime * result + (mContentType == null ? 0 : mContentType.hashCode());
        result = prime * result + (mName == null ? 0 : mName.hashCode());
        // Folds the 64-bit size into an int. For example, size 4294967301 has a high word of 1 and
        // a low word of 5, and 5 XOR 1 gives 4.
        result = prime * result + (int) (mSize ^ (mSize >>> 32));
        result = prime * result + (mStoreLocation == null ? 0 : mStoreLocation.hashCode());
        result = prime * result + (mUUID == null ? 0 : mUUID.hashCode());
        return result;
    }

    public void setAuthorName(String pAuthorName)
    {
        mAuthorName = pAuthorName;
    }

    public void setClientName(String pClientame)
    {
        mClientName = pClientame;
    }

    public void setContentType(String pContentType)
    {
        mContentType = pContentType;
    }

    public void setName(String pName)
    {
        mName = pName;
    }

    public void setSize(long pSize)
    {
        mSize = pSize;
    }

    public void setStoreLocation(File pStoreLocation)
    {
        mStoreLocation = pStoreLocation;
    }

    public void setTitle(String pTitle)
    {
        mTitle = pTitle;
    }
    
    public void setUuid(String pUuid)
    {
        mUUID = pUuid;
    }

    @Override
    public String toString()
    {
        // Shows only the name and UUID, each value in quotes.
        return "File name=\"" + mName + "\"; Uuid=\"" + mUUID + "\"";
    }

    public void setUrl(String pUrl)
    {
        url = pUrl;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrlType(String pUrlType)
    {
        urlType = pUrlType;
    }

    public String getUrlType()
    {
        return urlType;
    }
    
    public void setSource(String pSource)
    {
        mSource = pSource;
    }
    
    public String getSource()
    {
        return mSource;
    }
    
    public void setAdditional(String pAdditional)
    {
        mAdditional = pAdditional;
    }
    
    public String getAdditional()
    {
        return mAdditional;
    }
}
