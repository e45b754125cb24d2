/*
 * Resolves the inbound "nameOrEmail" parameter to a member identifier and writes it back into the
 * same parameter map under "id". run picks its branch from the description id through the enum,
 * and getUserOrGroupByIdentifier is the one case it handles. With user lookup configured, it asks
 * the member manager either for a user and then a group by identifier (Domino), or for a member
 * matching combined user and group criteria. Without lookup, the input value itself becomes the
 * id. Both setters must be called before run, which dereferences the provider and the config.
 */
package com.ibm.form.nitro.service.services.impl.directory;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.model.members.IExternalMember;
import com.ibm.form.nitro.service.model.members.IExternalMemberProperty;
import com.ibm.form.nitro.service.model.members.IExternalMemberType;
import com.ibm.form.nitro.service.model.members.IMemberManager;
import com.ibm.form.nitro.service.model.members.IMemberManagerProvider;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceTransport;
import com.ibm.form.nitro.service.services.IServiceTransportMetadata;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.lang.StringUtils;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

/**
 * Service Transport for the Directory Utility
 */
public class DirectoryServiceTransport implements IServiceTransport,
		ManagedService {

	/**
	 * Unique ID
	 */
	private static final String UUID = "GenericDirectoryServiceTransport";

	/**
	 * Members Manager
	 */
	private IMemberManagerProvider mMemberManagerProvider;

	/**
	 * NitroConfig
	 */
	private NitroConfig mNitroConfig;

	/**
	 * LOG
	 */
	private static Log sLog = LogFactory
			.getLog(DirectoryServiceTransport.class);


	/*
	 * Inbound Params
	 */
	final static String sINBOUND_PARAM_NAME_OR_EMAIL = "nameOrEmail";

	/*
	 * Outbound (Output) Params
	 */
	final static String sOUTBOUND_PARAM_ID = "id";


	/**
	 * Enum of service types
	 */
	private enum DirectoryServiceType {
		/**
		 * The constant name must equal the service description id exactly, because run converts
		 * that id with Enum.valueOf, which throws IllegalArgumentException for any other id.
		 */
		getUserOrGroupByIdentifier;
	}

	/**
	 * Set the member manager provider
	 * 
	 * @param pMemberManagerProvider
	 */
	public void setMemberManagerProvider(
			IMemberManagerProvider pMemberManagerProvider) {
		mMemberManagerProvider = pMemberManagerProvider;
	}

	/**
	 * Set Nitro config
	 * 
	 * @param pNitroConfig
	 */
	public void setNitroConfig(NitroConfig pNitroConfig) {
		mNitroConfig = pNitroConfig;
	}

	/**
	 * Return the ID of the transport
	 */
	public String getId() {
		return UUID;
	}

	/**
	 * Returns the lookup value for a member property from the inbound
	 * parameter
	 * 
	 * @param pInboundParam
	 * @param pMemberProperty
	 * @return
	 */
	private String getLookupValueFromInboundParameter(Object pInboundParam,
			String pMemberProperty) {
		// Starts as "" so that a map input without the requested key yields a blank value, which
		// callers treat as "nothing to look up".
		String lookUpValue = "";

		// A map input carries one value per property, so {"loginName":"jdoe"} gives "jdoe" for
		// loginName and "" for id; a plain string input such as "jdoe" is returned for every
		// property.
		if (pInboundParam instanceof Map<?, ?>) {
			// Set it if the input parameter pInboundParam contains
			// the member property
			if (((Map<?, ?>) pInboundParam).containsKey(pMemberProperty)) {
				// The value is cast to String, so a non-String value under the key throws
				// ClassCastException.
				lookUpValue = (String) ((Map<?, ?>) pInboundParam)
						.get(pMemberProperty);
			}
		} else {
			// A null input stays null here and is later caught by the isBlank checks.
			lookUpValue = (String) pInboundParam;
		}

		return lookUpValue;
	}

	/**
	 * Run the service
	 * 
	 * @param pDescription
	 * @param pServiceCredentialsProvider
	 * @param pUser
	 * @param pParameters
	 */
	public ServiceResult run(IServiceDescription pDescription,
			IServiceCredentialsProvider pServiceCredentialsProvider,
			IUser pUser, Map<String, Object> pParameters) {

		IMemberManager memberManager = mMemberManagerProvider
				.getMemberManager();
		IExternalMember theMember = null;
		ServiceResult serviceResult = new ServiceResult(200);
		String searchValue = null;

		DirectoryServiceType serviceType = DirectoryServiceType
				.valueOf(pDescription.getId());
		// These result property sets are filled only in the criteria branch, where they tell the
		// member manager which attributes to return.
		Set<String> userResultProps = new CopyOnWriteArraySet<String>();
		Set<String> groupResultProps = new CopyOnWriteArraySet<String>();
		// Holds either a user or a group, whichever lookup succeeded.
		Object userByIdentifier;
		switch (serviceType) {

		case getUserOrGroupByIdentifier: {

			String finalMemberId;

			if (mNitroConfig.hasUserLookup()) {
				// Each key is the member manager's own attribute name for a generic property, used
				// both as a search key and as a result property.
				String userLoginNameKey = memberManager.getSpecificPropertyId(
						IExternalMemberType.USER,
						IExternalMemberProperty.loginName);
				String userEmailKey = memberManager.getSpecificPropertyId(
						IExternalMemberType.USER,
						IExternalMemberProperty.email);
				String groupIdKey = memberManager.getSpecificPropertyId(
						IExternalMemberType.GROUP, IExternalMemberProperty.id);
				String groupDisplayNameKey = memberManager
						.getSpecificPropertyId(IExternalMemberType.GROUP,
								IExternalMemberProperty.displayName);

				// Sets the search value for Get User/Group By Identifier
				if (mNitroConfig.isDomino()) {

					Set<String> memberProps = new HashSet<String>();
					memberProps.add(userLoginNameKey);
					// The Domino path looks up by login name first and only falls back to a group
					// lookup when no user is found.
					searchValue = getLookupValueFromInboundParameter(
							pParameters.get(sINBOUND_PARAM_NAME_OR_EMAIL),
							IExternalMemberProperty.loginName.name());

					if (StringUtils.isBlank(searchValue)) {
						sLog.debug("An empty value was passed to getUserOrGroupByIdentifier");
						return serviceResult;
					}

					// A null result means no user matched, which triggers the group lookup below
					// with the group id key.
					userByIdentifier = memberManager.getUserByIdentifier(
							searchValue, memberProps, true, true, true, true);
					if (userByIdentifier == null) {
						memberProps = new HashSet<String>();
						memberProps.add(groupIdKey);
						searchValue = getLookupValueFromInboundParameter(
								pParameters
										.get(sINBOUND_PARAM_NAME_OR_EMAIL),
								IExternalMemberProperty.id.name());
						// With a map input that holds loginName but no id, this value is "" and
						// run returns without writing an id.
						if (StringUtils.isBlank(searchValue)) {
							sLog.debug("An empty value was passed to getUserOrGroupByIdentifier");
							return serviceResult;
						}
						userByIdentifier = memberManager.getGroupByIdentifier(
								searchValue, memberProps);
					}
				}

				// Sets the search value for Get User/Group by Other Property
				else {

					Map<String, String> userSearchCriteria = new HashMap<String, String>();
					Map<String, String> groupSearchCriteria = new HashMap<String, String>();

					
					// For a plain string input, all four criteria receive the same value; for a
					// map input, each pulls its own key, and missing keys become "".
					userSearchCriteria
							.put(userLoginNameKey,
									getLookupValueFromInboundParameter(
											pParameters
													.get(sINBOUND_PARAM_NAME_OR_EMAIL),
											IExternalMemberProperty.loginName.name()));
					userSearchCriteria
							.put(userEmailKey,
									getLookupValueFromInboundParameter(
											pParameters
													.get(sINBOUND_PARAM_NAME_OR_EMAIL),
											IExternalMemberProperty.email
													.name()));

					userResultProps.add(userLoginNameKey);

					groupSearchCriteria
							.put(groupIdKey,
									getLookupValueFromInboundParameter(
											pParameters
													.get(sINBOUND_PARAM_NAME_OR_EMAIL),
											IExternalMemberProperty.id.name()));
					groupSearchCriteria
							.put(groupDisplayNameKey,
									getLookupValueFromInboundParameter(
											pParameters
													.get(sINBOUND_PARAM_NAME_OR_EMAIL),
											IExternalMemberProperty.displayName
													.name()));

					groupResultProps.add(groupIdKey);
					groupResultProps.add(groupDisplayNameKey);

					// The member manager receives the user and group criteria together and returns
					// at most one member, or null.
					userByIdentifier = memberManager.getMemberByCriteria(
							userSearchCriteria, userResultProps,
							groupSearchCriteria, groupResultProps);

				}

				// An empty id here means nothing is written to the parameter map below.
				if (userByIdentifier == null) {
					finalMemberId = "";
					sLog.debug("Could not find member using " + searchValue);
				} else {
					// Users are identified by login name and any other member type by its id, so a
					// found group yields its group id.
					IExternalMemberProperty memberProp = ((IExternalMember) userByIdentifier)
							.getType() == IExternalMemberType.USER ? IExternalMemberProperty.loginName
							: IExternalMemberProperty.id;
					finalMemberId = ((IExternalMember) userByIdentifier)
							.getProperty(memberProp);

				}

			} else {
				searchValue = getLookupValueFromInboundParameter(
						pParameters.get(sINBOUND_PARAM_NAME_OR_EMAIL),
						IExternalMemberProperty.loginName.name());
				if (StringUtils.isBlank(searchValue)) {
					sLog.debug("An empty value was passed to getUserOrGroupByIdentifier");
					return serviceResult;
				}
				// Without user lookup, the caller's value is trusted as the id with no directory
				// check.
				finalMemberId = searchValue;
			}

			// Only a non-blank id is written, so when no member is found any "id" already present
			// in the map is left unchanged.
			if (StringUtils.isNotBlank(finalMemberId)) {
				pParameters.put(sOUTBOUND_PARAM_ID, finalMemberId);
			}

		}

		default:
			break;
		}

		// The status is 200 whether or not a member was found; callers must check the "id"
		// parameter for the outcome.
		return serviceResult;
	}

	/**
	 * Get sample service descriptions
	 * 
	 * @return
	 */
	public Collection<IServiceDescription> getSampleServiceDescriptions() {
		// This transport supplies no sample descriptions, so callers receive null.
		return null;
	}

	/**
	 * Return metadata
	 * 
	 * @return
	 */
	public IServiceTransportMetadata getMetadata() {
		// No transport metadata is provided, so callers receive null.
		return null;
	}

	/**
	 * Updated
	 */
	@Override
	public void updated(Dictionary pProperties) throws ConfigurationException {
		// Do nothing
	}

}
