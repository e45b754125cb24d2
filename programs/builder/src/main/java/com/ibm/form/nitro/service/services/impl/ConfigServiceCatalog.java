/*
 * Builds an in-memory catalog of service descriptions from configuration entries at construction
 * time and serves lookups from that map afterwards. The constructor keeps only entries whose
 * catalog group ID equals its own. It parses each one by its format, XML through the description
 * builder or JSON through the generator, and stores the result under the entry's service ID.
 * Entries with an unrecognized format are logged and skipped, while a parse failure surfaces as
 * ServicesPlatformException and aborts construction. Listing copies the stored descriptions, lets
 * the inherited filterServiceDescriptions work on the copy, and returns it read-only.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.AbstractServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.factory.ServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.generator.JSONServiceDescriptionGenerator;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.parser.JSONParser;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Service catalog containing service descriptions that were defined in configuration file.
 */
public class ConfigServiceCatalog extends AbstractServiceCatalog {
	private static Log sLog = LogFactory.getLog(ConfigServiceCatalog.class);
	static final String sDESCRIPTION_FORMAT_XML = "xml";
	static final String sDESCRIPTION_FORMAT_JSON = "json";
	
	private String mCatalogGroupId;
	
	@Override
	public IServiceCatalog.CatalogType getType() {
		return IServiceCatalog.CatalogType.db;
	}
	
	/**
	 * Instance initializers run before the constructor body, so these locales are ready when the
	 * constructor parses XML entries.
	 */
	private final Locale[] mSupportedLocales = Messages.getAvailableLocales().toArray(new Locale[0]);
	
	/** Builds service description object. */
	private IServiceDescription buildServiceDescription(String pFormat, String pContent) {
		IServiceDescription serviceDescription = null;
		try {
			// Format names match exactly and case-sensitively. Any other value, including null,
			// falls through and returns null, which the constructor treats as malformed.
			if (sDESCRIPTION_FORMAT_XML.equals(pFormat)) {
				serviceDescription =
					mServiceDescriptionBuilder.parse(
						new StringReader(pContent),
						ConfigServiceCatalog.class.getName(),
						ConfigServiceCatalog.class,
						mSupportedLocales);
			} else if (sDESCRIPTION_FORMAT_JSON.equals(pFormat)) {
				// One generator is reused for every entry, so setModel must precede each generate.
				// A top-level JSON value other than an object fails the cast and is wrapped below.
				mJSONServiceDescriptionGenerator.setModel((ObjectNode)new JSONParser(new StringReader(pContent)).parse());
				serviceDescription = mJSONServiceDescriptionGenerator.generate();
			}
			
			return serviceDescription;
		} catch (Exception ex) {
			// Every parse error, checked or not, leaves as this unchecked exception, so one bad
			// entry stops the whole catalog from being built.
			throw new ServicesPlatformException(ex);
		}
	}
	
	private IServiceDescriptionBuilder mServiceDescriptionBuilder;
	private JSONServiceDescriptionGenerator mJSONServiceDescriptionGenerator;
	private HashMap<String, IServiceDescription> mServiceDescriptions;
	
	/**
	 * Public constructor.
	 * 
	 * @param pGroupId
	 *            Service catalog group ID to which this service catalog is associated.
	 * @param pConfigServiceDescriptions
	 *            List of ConfigServiceDescription defined in Nitro config.
	 */
	public ConfigServiceCatalog(String pGroupId, List<NitroConfig.ConfigServiceDescription> pConfigServiceDescriptions) {
		mCatalogGroupId = pGroupId;
		// The builder and generator are created before the loop because buildServiceDescription
		// relies on both.
		mServiceDescriptionBuilder = ServiceDescriptionBuilderFactory.newInstance().newDescriptionBuilder();
		mJSONServiceDescriptionGenerator = new JSONServiceDescriptionGenerator(); 
		mServiceDescriptions = new HashMap<String, IServiceDescription>();
		
		for (NitroConfig.ConfigServiceDescription configServiceDescription : pConfigServiceDescriptions) {
			// Entries for other groups are ignored, so each group ID gets its own catalog from the
			// same shared list.
			if (configServiceDescription.getCatalogGroupId().equals(pGroupId)) {
				String serviceId = configServiceDescription.getServiceId();
				IServiceDescription serviceDescription =
					buildServiceDescription(
						configServiceDescription.getFormat(),
						configServiceDescription.getServiceContent());
				// Reached only for an unrecognized format, since parse failures throw instead of
				// returning null.
				if (serviceDescription == null) {
					sLog.warning(
						MessageFormat.format(
							"Service description with id '{0}' for catalog with id '{1}' is malformed",
							serviceId,
							pGroupId));
					continue;
				}
				
				// A repeated service ID replaces the earlier description, so the last entry in
				// list order wins.
				mServiceDescriptions.put(serviceId, serviceDescription);
			}
		}
	}
	
	/**
	 * Returns the catalog identifier.
	 * 
	 * @return Catalog identifier
	 */
	public String getGroupId() {
		return mCatalogGroupId;
	}
	
	/**
	 * Returns the service description associated with the given service description identifier.
	 * 
	 * @param pManager
	 *            Service description manager.
	 * @param pOrg
	 *            An instance of IOrg object.
	 * @param pUser
	 *            An instance of IUser object.
	 * @param pServiceId
	 *            Service description identifier.
	 * @return Service description associated with the given identifier.
	 */
	public IServiceDescription getServiceDescription(
		IServiceManager pManager,
		IOrg pOrg,
		IUser pUser,
		String pServiceId) {
		// The manager, org and user are not consulted; an unknown ID returns null.
		return mServiceDescriptions.get(pServiceId);
	}
	
	public Collection<IServiceDescription> getServiceDescriptions(
		IServiceManager pManager,
		IOrg pOrg,
		IUser pUser,
		String pFilterCatalog,
		String pFilterStatus,
		String pFilterText,
		boolean pFilterIncludesDesc,
		Locale pFilterLocale) {
		// The copy keeps filtering from touching mServiceDescriptions; as a HashSet it has no
		// defined order.
		Collection<IServiceDescription> descriptions = new HashSet<IServiceDescription>(mServiceDescriptions.values());
		filterServiceDescriptions(pManager, descriptions, pFilterStatus, pFilterText, pFilterIncludesDesc, pFilterLocale);
		// Callers get a read-only view of the filtered copy.
		return Collections.unmodifiableCollection(descriptions);
	}
}
