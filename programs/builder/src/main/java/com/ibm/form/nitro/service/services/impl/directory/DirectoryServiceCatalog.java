package com.ibm.form.nitro.service.services.impl.directory;

import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.AbstractServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * See <code>IServiceCatalog</code> interface for method comments.
 */
public class DirectoryServiceCatalog extends AbstractServiceCatalog implements IServiceCatalog {

	/**
	 * LOG
	 */
	private static Log sLog = LogFactory.getLog(DirectoryServiceCatalog.class);

	/**
	 * Catalog Id
	 */
	private static final String GROUP_ID = "DirectoryServiceCatalog";

	/**
	 * Resource bundle containing strings for use in this class's service
	 * description files
	 */
	private static final String sDS_STRINGS_FILE = "com.ibm.form.nitro.service.services.impl.directory.nl.DirectoryService";

	/**
	 * All service description files should be placed in this path
	 */
	private static final String sDS_FILE_PATH = "/com/ibm/form/nitro/service/services/impl/directory/";

	/**
	 * Service description for getUserOrGroupByIdentifier
	 */
	private static final String sDS_GET_USER_OR_GROUP_BY_IDENTIFIER = "DSGetUserOrGroupByIdentifier.xml";

	/**
	 * All service descriptions to be added to the solution should be listed
	 * below
	 */
	private static final String[] sDS_SERVICE_DESCRIPTION_FILES = {
	// Blank by default
	};

	/**
	 * The service description builder factory
	 */
	private IServiceDescriptionBuilderFactory mServiceDescriptionBuilderFactory;

	/**
	 * For storing a cache of all in-memory service descriptions. The
	 * service descriptions are loaded from XML before this collection is
	 * populated.
	 */
	private ConcurrentMap<String, IServiceDescription> mServiceDescriptions = null;

	/**
	 * Return the group id of this catalog
	 */
	public String getGroupId() {
		return GROUP_ID;
	}

	/**
	 * Set the service description builder factory for us in parsing service
	 * description XML definitions
	 * 
	 * @param pServiceDescriptionBuilderFactory
	 *            The service description builder factory
	 */
	public void setServiceDescriptionBuilderFactory(
			IServiceDescriptionBuilderFactory pServiceDescriptionBuilderFactory) {
		mServiceDescriptionBuilderFactory = pServiceDescriptionBuilderFactory;
	}

	/**
	 * Return the type of this catalog
	 * 
	 * @return -- See <code>IServiceCatalog</code>
	 */
	public IServiceCatalog.CatalogType getType() {
		return IServiceCatalog.CatalogType.directory;
	}

	/**
	 * Get the description of an individual service from this catalog
	 * 
	 * @return -- See <code>IServiceCatalog</code>
	 */
	public IServiceDescription getServiceDescription(
			IServiceManager pManager, IOrg pOrg, IUser pUser,
			String pServiceDescriptionId) {

		// Initialize the service descriptions
		if (mServiceDescriptions == null) {
			// The cache stays null until the first lookup, and it is filled by whichever of the
			// two public getters runs first.
			loadServiceDescriptions();
		}

		// If the service is getUserOrGroupByIdentifier load the service
		if (pServiceDescriptionId
				.equals("getUserOrGroupByIdentifier")) {
			// This description is parsed from its XML file on every call and never cached. Because
			// the file list is empty, this is the only id that can return a non-null description.
			return loadServiceDescription(sDS_FILE_PATH
					+ sDS_GET_USER_OR_GROUP_BY_IDENTIFIER);
		}

		// If service not found, it will return 'null' as per the description
		// for interface method
		return mServiceDescriptions.get(pServiceDescriptionId);
	}

	/**
	 * Return all the service descriptions from this catalog
	 * 
	 * @return -- See <code>IServiceCatalog</code>
	 */
	public Collection<IServiceDescription> getServiceDescriptions(
			IServiceManager pManager, IOrg pOrg, IUser pUser,
			String pFilterCatalog, String pFilterStatus, String pFilterText,
			boolean pFilterIncludesDesc, Locale pFilterLocale) {

		// Initialize the service descriptions
		if (mServiceDescriptions == null) {
			loadServiceDescriptions();
		}

		// Create a collection of all the service descriptions in this utility
		// service catalog
		Collection<IServiceDescription> descriptions = new HashSet<IServiceDescription>(
				mServiceDescriptions.values());

		// Filter out the appropriate service descriptions then return
		filterServiceDescriptions(pManager, descriptions, pFilterStatus,
				pFilterText, pFilterIncludesDesc, pFilterLocale);
		return descriptions;
	}

	/**
	 * Load the service descriptions listed in the description files array
	 * into the cache
	 */
	public void loadServiceDescriptions() {

		// Each call replaces the whole cache. With the empty file list, the cache stays empty.
		mServiceDescriptions = new ConcurrentHashMap<String, IServiceDescription>();

		// Load the service descriptions from the XML files
		for (String fileName : sDS_SERVICE_DESCRIPTION_FILES) {
			IServiceDescription serviceDesc = loadServiceDescription(sDS_FILE_PATH
					+ fileName);

			// If two files share an id, the later file overwrites the earlier one.
			mServiceDescriptions.put(serviceDesc.getId(), serviceDesc);
		}
	}

	/**
	 * Load an individual service description from an XML file into an
	 * IServiceDescription object.
	 * 
	 * @param pFileName
	 *            The filename with the full service description.
	 * @return the IServiceDescription from the XML.
	 */
	private IServiceDescription loadServiceDescription(String pFileName) {

		// The builder factory must be set before any description is loaded.
		IServiceDescriptionBuilder sdb = mServiceDescriptionBuilderFactory
				.newDescriptionBuilder();
		InputStream in = null;
		IServiceDescription description = null;

		try {
			in = DirectoryServiceCatalog.class.getResourceAsStream(pFileName);
			// The parser receives every locale that Messages lists, so localized strings can be
			// resolved for each one.
			Locale[] supportedLocales = Messages.getAvailableLocales().toArray(
					new Locale[0]);

			// Parse the XML service description file for the current service to
			// an IService object
			description = sdb.parse(new InputStreamReader(in, "UTF-8"),
					sDS_STRINGS_FILE, DirectoryServiceCatalog.class,
					supportedLocales);

		} catch (ServiceException e) {
			// On a parse or encoding error, the error is logged and the method returns null.
			sLog.error(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			sLog.error(e.getMessage(), e);
		} finally {
			// The stream is closed on both the success and the error paths.
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					sLog.error(e.getMessage(), e);
				}
			}
		}
		return description;
	}

}
