/*
 * Turns the space- or comma-separated file-type settings held by NitroConfig into lookup sets and
 * size maps. It then answers four questions: whether an extension may be used as an app file, as
 * an attachment or for anonymous access; what size limit applies to it; and whether a path lies
 * under an allowed storage base directory. The constructor leaves every lookup empty, so update()
 * must run before the queries give configured results; it clears and refills each lookup from the
 * config fields. Most queries map the extension to a MIME type through the config's registry, then
 * check the extension, full type, media type and subtype against the lookups.
 */
package com.ibm.form.nitro.service.config;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FileListLookup {
    private final NitroConfig mNitroConfig;
    private Set<String> mLookupAppFilesWhiteList;
    @Deprecated
    private Set<String> mLookupAppFilesBlackList;
    /**
     * Maps a lowercased type part, or "default", to a size limit; filled from config entries whose
     * keys parse as integers.
     */
    private Map<String, Integer> mLookupAppFilesMaxSize;
    private Set<String> mLookupAttachmentFilesWhiteList;
    @Deprecated
    private Set<String> mLookupAttachmentFilesBlackList;
    private Map<String, Integer> mLookupAttachmentFilesMaxSize;

    private Set<String> mLookupAnonAccessWhiteList;

    /**
     * Base directories kept with their original case, split on commas rather than spaces.
     */
    private Set<String> mLookupStorageBaseDirWhiteList;

    private static final String DEFAULT = "default";

    private static final String DEFAULT_APP_WHITELIST = "css js svg png gif bmp jpg webp txt pdf ttf otf woff woff2";

    private static final String DEFAULT_ATTACHMENT_WHITELIST = "png gif bmp jpg " + 
                                                               "webp txt pdf odt ods odp doc docx ppt pptx " +
                                                               "xls xlsx csv tsv log";

    private static final String DEFAULT_ANON_WHITE_LIST = "js css";

    FileListLookup(NitroConfig pNitroConfig) {
        mNitroConfig = pNitroConfig;
        mLookupAppFilesWhiteList = new HashSet<String>();
        mLookupAppFilesBlackList = new HashSet<String>();
        mLookupAppFilesMaxSize = new HashMap<String, Integer>();
        mLookupAttachmentFilesWhiteList = new HashSet<String>();
        mLookupAttachmentFilesBlackList = new HashSet<String>();
        mLookupAttachmentFilesMaxSize = new HashMap<String, Integer>();
        mLookupAnonAccessWhiteList = new HashSet<String>();
        mLookupStorageBaseDirWhiteList = new HashSet<String>();
    }

    void update() {
        // The default whitelist is used only when neither a whitelist nor a blacklist is
        // configured. With just a blacklist set, the whitelist stays empty and every type not
        // blacklisted passes. An empty but non-null whitelist string also leaves it empty.
        if (!update(mNitroConfig.mAppFilesWhiteList, mLookupAppFilesWhiteList) &&
            mNitroConfig.mAppFilesBlackList == null) {
            update(DEFAULT_APP_WHITELIST, mLookupAppFilesWhiteList);
        }
        update(mNitroConfig.mAppFilesBlackList, mLookupAppFilesBlackList);
        update(mNitroConfig.mAppFilesMaxSize, mLookupAppFilesMaxSize);
        // Guarantees a fallback limit of 5000, so size lookups for unlisted types return 5000
        // rather than 0 after update().
        if (!mLookupAppFilesMaxSize.containsKey(DEFAULT)) {
            mLookupAppFilesMaxSize.put(DEFAULT, 5000);
        }
        if (!update(mNitroConfig.mAttachmentFilesWhiteList, mLookupAttachmentFilesWhiteList) &&
            mNitroConfig.mAttachmentFilesBlackList == null) {
            update(DEFAULT_ATTACHMENT_WHITELIST, mLookupAttachmentFilesWhiteList);
        }
        update(mNitroConfig.mAttachmentFilesBlackList, mLookupAttachmentFilesBlackList);
        update(mNitroConfig.mAttachmentFilesMaxSize, mLookupAttachmentFilesMaxSize);
        if (!mLookupAttachmentFilesMaxSize.containsKey(DEFAULT)) {
            mLookupAttachmentFilesMaxSize.put(DEFAULT, 5000);
        }

        // Unlike the file lists, the anon default depends only on the anon setting being null; an
        // empty string yields an empty set, which denies all anonymous access.
        if (!update(mNitroConfig.mAnonAccessWhiteList, mLookupAnonAccessWhiteList)) {
            update(DEFAULT_ANON_WHITE_LIST, mLookupAnonAccessWhiteList);
        }

        // Paths are split on commas and keep their case, so "/Data" and "/data" stay distinct
        // entries.
        update(mNitroConfig.mStorageBaseDirWhiteList, mLookupStorageBaseDirWhiteList, false, ",");
    }

    /*
       We include the following lookups:
       - extension (based on the file name)
       - complete mime type (eg. text/html)
       - type of media (eg. text/ of text/html)
       - subtype (eg. /html of text/html).

       These are then in black- / whitelists to determine if they are allowed
     */
    private String[] breakTypeIntoParts(String pContentType, String pExtension) {
        // Fills up to four slots, then trims the array to what was set. For example ("text/html",
        // ".HTML") gives [html, text/html, text/, /html], a null type with extension "md" gives
        // [md], and both null give an empty array.
        int currentIndex = 0;
        String[] result = new String[4];
        if (pExtension != null) {
            if (pExtension.startsWith(".")) {
                result[currentIndex++] = pExtension.substring(1).toLowerCase();
            } else {
                result[currentIndex++] = pExtension.toLowerCase();
            }
        }
        int searchIndex;
        // A type without a slash adds no parts, so only the extension is matched.
        if (pContentType != null && (searchIndex = pContentType.indexOf('/')) != -1) {
            result[currentIndex++] = pContentType;
            result[currentIndex++] = pContentType.substring(0, searchIndex + 1);
            result[currentIndex++] = pContentType.substring(searchIndex);
        }

        if (currentIndex != result.length) {
            result = Arrays.copyOf(result, currentIndex);
        }

        return result;
    }

    /**
     * The blacklist wins over the whitelist: any matching part rejects. An empty whitelist then
     * allows everything not blacklisted; otherwise one matching part suffices, e.g. whitelist
     * entry "image/" admits "png" if the registry maps it to image/png.
     */
    private boolean doWhiteAndBlackListLookup(String pExtension, Set<String> pWhiteList, Set<String> pBlackList) {
        String contentType = mNitroConfig.mMimeTypeRegistry.lookupMimeTypeByExtension(pExtension != null ? pExtension.toLowerCase() : "");
        String[] parts = breakTypeIntoParts(contentType, pExtension);

        if (pBlackList.size() != 0) {
            for (String part : parts) {
                // Lowercasing here matters for the type parts, which breakTypeIntoParts leaves in
                // the registry's case while the sets hold lowercase entries.
                if (pBlackList.contains(part.toLowerCase())) {
                    return false;
                }
            }
        }

        if (pWhiteList.size() == 0) {
            return true;
        }

        for (String part : parts) {
            if (pWhiteList.contains(part.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    public boolean isValidAppFileType(String pExtension) {
        return doWhiteAndBlackListLookup(pExtension, mLookupAppFilesWhiteList, mLookupAppFilesBlackList);
    }

    public boolean isValidAttachmentFileType(String pExtension) {
        return doWhiteAndBlackListLookup(pExtension, mLookupAttachmentFilesWhiteList, mLookupAttachmentFilesBlackList);
    }

    public boolean isAllowedAnonAccessType(String pExtension) {
        // Matching is exact against a lowercased set with no dot stripping, so "JS" or ".js" is
        // refused even when "js" is listed.
        if ((pExtension == null) || (mLookupAnonAccessWhiteList.isEmpty())) {
            return false;
        } else {
            return mLookupAnonAccessWhiteList.contains(pExtension);
        }
    }

    public boolean isStorageBaseDirAvailable() {
        return !mLookupStorageBaseDirWhiteList.isEmpty();
    }

    /**
     * Compares normalized paths component by component via Path.startsWith, so base "/data" admits
     * "/data/x/../y" (normalized to /data/y) but not "/database".
     */
    public boolean isAllowedStorageLocation(String pPath) {
        boolean isAllowed = false;
        Path inputPath = Paths.get(pPath).normalize();

        Iterator<String> itr = mLookupStorageBaseDirWhiteList.iterator();
        while (itr.hasNext()) {

            String baseDir = itr.next();
            Path baseDirPath = Paths.get(baseDir).normalize();

            if (inputPath.startsWith(baseDirPath)) {
                isAllowed = true;
                break;
            }

        }

        return isAllowed;
    }

    /**
     * Starts from the "default" limit, then lets each part that has an entry override it in the
     * order extension, full type, media type, subtype, so the last match wins. With {default:
     * 5000, pdf: 100, application/: 200} and type application/pdf, the result is 200. Returns 0
     * when nothing matches and no default exists.
     */
    private int doFileTypeMaxSizeLookup(String pExtension, Map<String, Integer> pLookup) {
        String contentType = mNitroConfig.mMimeTypeRegistry.lookupMimeTypeByExtension(pExtension != null ? pExtension.toLowerCase() : null);
        int result = 0;

        Integer value = pLookup.get(DEFAULT);
        if (value != null) {
            result = value;
        }
        String[] parts = breakTypeIntoParts(contentType, pExtension);

        for (String part : parts) {
            value = pLookup.get(part.toLowerCase());
            if (value != null) {
                result = value;
            }
        }

        return result;
    }

    public int getAppFileTypeMaxSize(String pExtension) {
        return doFileTypeMaxSizeLookup(pExtension, mLookupAppFilesMaxSize);
    }

    public int getAttachmentFileTypeMaxSize(String pExtension) {
        return doFileTypeMaxSizeLookup(pExtension, mLookupAttachmentFilesMaxSize);
    }

    private boolean update(String pValue, Set<String> pLookup) {
        return update(pValue, pLookup, true, " ");
    }

    /**
     * Clears the set first, so entries from an earlier load never survive. Returns false only for
     * a null value, which lets callers apply a default; an empty string returns true with an empty
     * set. Tokens are trimmed, and empty ones from repeated separators are skipped.
     */
    private boolean update(String pValue, Set<String> pLookup, boolean toLowerCase, String splitString) {
        pLookup.clear();
        if (pValue == null) {
            return false;
        }
        String[] split = pValue.split(splitString);
        for (String value : split) {
            value = value.trim();
            if (value.length() > 0) {
                if (toLowerCase) {
                    pLookup.add(value.toLowerCase());
                } else {
                    pLookup.add(value);
                }
            }
        }
        return true;
    }

    /**
     * Reads config where each key is a size and its value lists the types it applies to, inverting
     * it into type to size. For example, {"10000": "pdf image/"} gives pdf=10000 and image/=10000.
     * Non-integer keys are skipped, a type listed under two keys keeps whichever entry is read
     * last, and the map is expected to be non-null.
     */
    private void update(Map<String, String> pValue, Map<String, Integer> pLookup) {
        pLookup.clear();
        for (Map.Entry<String, String> entry : pValue.entrySet()) {
            String key = entry.getKey();
            Integer keyInt = null;
            try {
                keyInt = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                continue;
            }
            String[] split = entry.getValue().split(" ");
            for (String value : split) {
                if (value.length() > 0) {
                    pLookup.put(value.toLowerCase(), keyInt);
                }
            }
        }
    }

    @Override
    public String toString() {
        // Reports only the app and attachment lookups, not the anon or storage ones.
        StringBuffer sb = new StringBuffer();
        sb.append("App files - Whitelist: ");
        sb.append(mLookupAppFilesWhiteList);
        sb.append(", Blacklist: ");
        sb.append(mLookupAppFilesBlackList);
        sb.append(", Max Size: ").append(mLookupAppFilesMaxSize);
        sb.append("\nAttachments - Whitelist: ");
        sb.append(mLookupAttachmentFilesWhiteList);
        sb.append(", Blacklist: ");
        sb.append(mLookupAttachmentFilesBlackList);
        sb.append(", Max Size: ").append(mLookupAttachmentFilesMaxSize);
        return sb.toString();
    }
}
