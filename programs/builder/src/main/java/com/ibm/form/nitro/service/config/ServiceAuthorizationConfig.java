/*
 * Holds the service authorization entries read from configuration properties and decides whether a
 * user may discover or invoke a given service. Each `update` overload parses JSON through
 * `GsonStore.GSON` into a temporary config, and the private `update` then either adopts that
 * config's list or disables authorization and clears the list. A read-write lock guards the
 * enabled flag, the list and the last applied JSON. The check methods read the list once and pass
 * it to the static helpers, which filter entries by service id. A service that no entry names is
 * both discoverable and invokable.
 */
package com.ibm.form.nitro.service.config;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ibm.form.nitro.service.config.gson.GsonStore;
import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;

/*
 * This is wrapper around ServiceAuthorization and is used to hold the setting related to 'serviceAuthorization' key in system properties.
 * Example value:
	{
	    "serviceAuthorizations": [
	        {
	            "invoke": {
	                "users": ["NitroAdmin"],
	                "groups": ["DomainAdmins"]
	            },
	            "discover": {
	                "users": ["Nitro2Admin"],
	                "groups": ["LabAdmins","Nitro2Publisher"],
	                "specials": ["Authors"]
	            },
	            "serviceIds": ["nitro_365881F8-B2A0-4108-963F-C1E9C967E6B7", "nitro_efc26160-4e5e-4f55-b8a1-5c67af098eb1"]
	        }
	    ]
	}
 * Invoke and discover privileges are given as users, groups and specials of an SAPrivilege.
 * The serviceIds list gives the services the authorization applies to.
 * A service without any authorization entry is discoverable and invokable by everyone.
 */
public class ServiceAuthorizationConfig {

	/**
	 * Store the Object Atomically
	 * protect by the RW Lock 
	 */
	
    @Exclude
	private final ReadWriteLock RW_LOCK = new ReentrantReadWriteLock();
    @Exclude
	private final Lock READLOCK = RW_LOCK.readLock();
    @Exclude
	private final Lock WRITELOCK = RW_LOCK.writeLock();
		
	private static Log sLog = LogFactory.getLog(ServiceAuthorizationConfig.class);		
	
	/**
	 * `getNonBlankValue` substitutes this for blank input, so a blank setting parses as an object
	 * with no entries.
	 */
	private static final String EMPTY_JSON_OBJ = "{}";
	
	public static final String SRV_AUTH_VOLT_CONFIG_KEY = "serviceAuthorization";
	/**
	 * Per-service settings use keys of the form "serviceAuthorization.<serviceId>", and this key
	 * is the one such key that is not a service.
	 */
	public static final String SRV_AUTH_VOLT_CONFIG_ENABLED_KEY = SRV_AUTH_VOLT_CONFIG_KEY + ".enabled";
	/**
	 * Compared ignoring case, so "FALSE" also disables, and any other value, including null,
	 * leaves authorization enabled.
	 */
	private static final String DISABLE_SYMBOL = "false";
	
	
	private boolean mEnabled = true;
	private List<ServiceAuthorization> mServiceAuthorizations = new ArrayList<ServiceAuthorization>();
	/**
	 * JSON of the last applied list, compared by `update` so that unchanged settings are not
	 * re-applied; it is empty after `disable`.
	 */
	private String mPrevSettings = StringUtils.EMPTY;
	
	ExclusionStrategy strategy = new ExclusionStrategy() {		
		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}		
		@Override
		public boolean shouldSkipField(FieldAttributes field) {
			return field.getAnnotation(Exclude.class)!=null;
		}
	};
	
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface Exclude {}
	
	/**
	 * Returns a view rather than a copy, so later in-place adds or clears show through it, while a
	 * list swapped in by `update` does not.
	 */
	public List<ServiceAuthorization> getServiceAuthorizations() {
		try {
			READLOCK.lock();
			return Collections.unmodifiableList(mServiceAuthorizations);
		} finally {
			READLOCK.unlock();
		}
	}
	
	public boolean isEnabled() {
		try {
			READLOCK.lock();
			return mEnabled;
		} finally {
			READLOCK.unlock();
		}
	}
	
	/**
	 * For example, null, "" or "  " gives "{}", and any other text is returned unchanged.
	 */
	public static String getNonBlankValue(String pStr) {
		return StringUtils.isBlank(pStr) ? EMPTY_JSON_OBJ : pStr;
	}
	
	/**
	 * When enabled, adopts the candidate's list only if its JSON differs from `mPrevSettings`.
	 * Because `disable` empties `mPrevSettings`, the next enabled update always differs and sets
	 * `mEnabled` back to true, even when the list is empty.
	 */
	private void update(ServiceAuthorizationConfig pSrvAuthCfg, String pEnabled) {
		boolean confEnabled = !DISABLE_SYMBOL.equalsIgnoreCase(pEnabled);
		if (confEnabled) {
			if (!mPrevSettings.equals(pSrvAuthCfg.getServiceAuthorizationsJson())) {
				setServiceAuthorizationsConfig(pSrvAuthCfg.mServiceAuthorizations, true, pSrvAuthCfg.getServiceAuthorizationsJson());
			}
		} else {
			disable();
			sLog.info(Messages.NitroConfig_NON_CLF_SA_DisabledMsg);
		}
	}
	
	/**
	 * Takes the whole setting as one JSON string; a blank string becomes "{}", giving a config
	 * with no entries.
	 */
	public void update(String pSAJson, String pEnabled) {
		
		String saJson = getNonBlankValue(pSAJson);
		ServiceAuthorizationConfig sac = GsonStore.GSON.fromJson(saJson, ServiceAuthorizationConfig.class);
		update(sac, pEnabled);
		
	}	
		
	/**
	 * Merges the main JSON with per-service keys into one candidate config and then applies it. A
	 * null dictionary changes nothing, and if the main value parses to null the merge starts from
	 * an empty config.
	 */
	public void update(Dictionary<String, String> pProperties) {
		
		Optional.ofNullable(pProperties).ifPresent(props -> {
			
			String serviceAuthJson = pProperties.get(SRV_AUTH_VOLT_CONFIG_KEY);
			ServiceAuthorizationConfig sac = GsonStore.GSON.fromJson(serviceAuthJson, ServiceAuthorizationConfig.class);
			
			if( sac == null )
				sac = new ServiceAuthorizationConfig();
			
			Enumeration<String> propKeys = props.keys();

			while (propKeys.hasMoreElements()) {
				
				String propKey = propKeys.nextElement();
				
				if ( propKey.startsWith(SRV_AUTH_VOLT_CONFIG_KEY) && !propKey.equals(SRV_AUTH_VOLT_CONFIG_ENABLED_KEY)) {
					
					// Takes the text after the first dot, so "serviceAuthorization.svc1" gives
					// "svc1" and "serviceAuthorization.a.b" gives "a.b".
					String serviceId = propKey.substring(propKey.indexOf(".")+1);

					try {
						// A value that is not valid JSON is logged and skipped, and the loop
						// carries on with the remaining keys.
						ServiceAuthorization childServiceAuthJson = GsonStore.GSON.fromJson(pProperties.get(propKey), ServiceAuthorization.class);	
						childServiceAuthJson.addServiceId(serviceId);
						sac.addServiceAuthorization(childServiceAuthJson);
					} catch (JsonSyntaxException jse) {
						sLog.warn(Messages.NitroConfig_NON_CLF_SA_ShouldBeJSONByServiceId, serviceId, pProperties.get(propKey));
						sLog.warn(jse.getLocalizedMessage());
					}
				}
			}	
	
			// The enabled key is read last and decides whether the merged candidate is applied or
			// everything is disabled.
			update(sac, pProperties.get(SRV_AUTH_VOLT_CONFIG_ENABLED_KEY));
		});

	}	
	
	/**
	 * Adds a built-in default entry only when no current entry names the service. Malformed
	 * default JSON is logged at trace level and ignored.
	 */
	void addBuiltInServiceAthorizationDefault(final String pServiceId,final String pServiceAuthorizationJson) {

		List<ServiceAuthorization> sas = getServiceAuthorizations();
		
		if (getSAStream(sas,pServiceId).findAny().isPresent())
			return;
		
		try {
			ServiceAuthorization sa = GsonStore.GSON.fromJson(pServiceAuthorizationJson, ServiceAuthorization.class);	
			sa.addServiceId(pServiceId);
			addServiceAuthorization(sa);
		} catch (JsonSyntaxException jse) {
			sLog.trace(Messages.NitroConfig_NON_CLF_SA_ShouldBeJSONByServiceId, pServiceId, pServiceAuthorizationJson);
			sLog.trace(jse.getLocalizedMessage());
		}

	}
	
	
	/**
	 * Appends to the current list in place under the write lock. Null entries and entries that
	 * fail `nonEmpty` are dropped.
	 */
	public void addServiceAuthorization(ServiceAuthorization pSA) {

		try {
			WRITELOCK.lock();
			Optional.ofNullable(pSA)
					.filter(ServiceAuthorization::nonEmpty)
					.ifPresent((mServiceAuthorizations::add));
		} finally {
			WRITELOCK.unlock();
		}
	
	}
	
	
	
	/**
	 * All three fields change under one write lock, so a reader never sees the new list paired
	 * with the old flag or JSON.
	 */
	private void setServiceAuthorizationsConfig(List<ServiceAuthorization> pSVAuths, boolean pEnabled,final String pJsonString) {
		
		try {
			WRITELOCK.lock();
			
			mPrevSettings = pJsonString;
			mEnabled = pEnabled;
			mServiceAuthorizations = pSVAuths; 
			
		} finally {
			WRITELOCK.unlock();
		}
	}
	
	/**
	 * Clears the current list in place and empties `mPrevSettings`, so the next enabled update is
	 * applied whatever its content.
	 */
	private void disable() {
		
		try {
			WRITELOCK.lock();
			
			mPrevSettings = StringUtils.EMPTY;
			mEnabled = false;
			mServiceAuthorizations.clear();
			
		} finally {
			WRITELOCK.unlock();
		}
	}
	
	/**
	 * Each of these helpers joins the chosen privilege's members across every entry naming the
	 * service. Entries lacking that privilege are skipped, and the Set merges duplicates across
	 * entries.
	 */
	static Set<String> getInvokeUsersByServiceId(List<ServiceAuthorization> pSAs, String pServiceId) {
		
		return getSAStream(pSAs,pServiceId)
				.map(ServiceAuthorization::getInvoke)
				.filter(Objects::nonNull)
				.map(SAPrivilege::getUsers)
				.flatMap(Collection::stream)				
				.collect(Collectors.toSet());	
		
	}
	
	static Set<String> getDiscoverUsersByServiceId(List<ServiceAuthorization> pSAs, String pSserviceId) {
		
		return  getSAStream(pSAs, pSserviceId)
				.map(ServiceAuthorization::getDiscover)
				.filter(Objects::nonNull)
				.map(SAPrivilege::getUsers)
				.flatMap(Collection::stream)				
				.collect(Collectors.toSet());
		
	}
	
	static Set<String> getInvokeGroupsByServiceId(List<ServiceAuthorization> pSAs, String pServiceId) {
		
		return getSAStream(pSAs, pServiceId)
				.map(ServiceAuthorization::getInvoke)
				.filter(Objects::nonNull)
				.map(SAPrivilege::getGroups)
				.flatMap(Collection::stream)				
				.collect(Collectors.toSet());		
	}
	
	static Set<String> getDiscoverGroupsByServiceId(List<ServiceAuthorization> pSAs, String pServiceId) {
		
		return getSAStream(pSAs,pServiceId)
				.map(ServiceAuthorization::getDiscover)
				.filter(Objects::nonNull)
				.map(SAPrivilege::getGroups)
				.flatMap(Collection::stream)				
				.collect(Collectors.toSet());
		
	}
	
	static Set<SASpecialGroup> getInvokeSpecialsByServiceId(List<ServiceAuthorization> pSAs, String pServiceId ) {
		return getSAStream(pSAs,pServiceId)
				.map(ServiceAuthorization::getInvoke)
				.filter(Objects::nonNull)
				.map(SAPrivilege::getSpecials)
				.flatMap(Collection::stream)				
				.collect(Collectors.toSet());
	}
	
	static Set<SASpecialGroup> getDiscoverSpecialsByServiceId(List<ServiceAuthorization> pSAs,final String pServiceId) {
		
		return getSAStream(pSAs,pServiceId)
				.map(ServiceAuthorization::getDiscover)
				.filter(Objects::nonNull)
				.map(SAPrivilege::getSpecials)
				.flatMap(Collection::stream)				
				.collect(Collectors.toSet());		
	}
	
	/**
	 * A null service id throws here, so every helper and check throws on a null id. Otherwise it
	 * keeps entries whose `serviceIds` contain the id.
	 */
	private static Stream<ServiceAuthorization> getSAStream(List<ServiceAuthorization> pSAs,final String pServiceId) throws IllegalArgumentException {
		
		Stream<ServiceAuthorization> saStream = null;
		
		if ( pServiceId == null ) {
			throw new IllegalArgumentException(Messages.NitroConfig_NON_CLF_SA_NullServiceId.toString());
		}		
		
		saStream = pSAs.stream()
				.parallel()
				.filter(sa ->  sa.getServiceIds().contains(pServiceId) );
		
		return saStream;		
	}
	
	
	/**
	 * Wraps the list's JSON in the same "serviceAuthorizations" object shape that `update` parses;
	 * `update` compares this string against `mPrevSettings`.
	 */
	public String getServiceAuthorizationsJson() {
		
		return "{ \"serviceAuthorizations\" : " +  GsonStore.GSON.toJson(getServiceAuthorizations()) + " }" ;
		
	}
	
	/**
	 * Builds a pretty-printing Gson that skips the lock fields, then serializes the config under
	 * the read lock.
	 */
	@Override	
	public String toString() {
	
		Gson gson = (new GsonBuilder())
			.setPrettyPrinting()
			.addSerializationExclusionStrategy(strategy)
			.create();
		
		try {
			READLOCK.lock();
			return gson.toJson(this);
		} finally {
			READLOCK.unlock();
		}			

	}

	
	/**
	 * When entries name the service, access is granted to app authors if `ALL_AUTHORS` is among
	 * the discover specials, then to listed discover users, then to any discover group the
	 * predicate accepts. For example, groups {"LabAdmins","Nitro2Publisher"} with a predicate true
	 * only for "LabAdmins" returns true.
	 */
	public boolean isServiceDiscoverable(String pServiceId,String pUserId,boolean pIsAppAuthor, Predicate<String> pIsMemberOfGroup) {

			List<ServiceAuthorization> sas = getServiceAuthorizations();
			
		if ( getSAStream(sas, pServiceId).findAny().isPresent() ) {
			
			if ( pIsAppAuthor ) {			
				
				if ( getDiscoverSpecialsByServiceId(sas, pServiceId).contains(SASpecialGroup.ALL_AUTHORS) ) {
					return true;
				}				
			} 

			if ( getDiscoverUsersByServiceId(sas,pServiceId).contains(pUserId) ) {
				return true;
			}
					
			return getDiscoverGroupsByServiceId(sas, pServiceId)
				.stream()
				.filter(grp -> pIsMemberOfGroup.test(grp))
				.findAny()
				.isPresent();			
		
	
		} else {
			return true;
		}
	
	}	
	
	
	/**
	 * When entries name the service, a guest passes with `ANONYMOUS` and a signed-in user passes
	 * with `ALL_AUTHENTICATED`, then the invoke users and groups are checked as for discovery.
	 * Author status plays no part here.
	 */
	public boolean isServiceInvokable(String pServiceId, String pUserId, boolean isGuest, Predicate<String> pIsMemberOfGroup) {

		List<ServiceAuthorization> sas = getServiceAuthorizations();
		
		if ( getSAStream(sas, pServiceId).findAny().isPresent() ) { // If service whitelist entry is present
			
			Set<SASpecialGroup> saSgrps =getInvokeSpecialsByServiceId(sas, pServiceId);
			
			if ((isGuest && saSgrps.contains(SASpecialGroup.ANONYMOUS)) 
					|| (!isGuest && saSgrps.contains(SASpecialGroup.ALL_AUTHENTICATED)))
				return true;
			
			if ( getInvokeUsersByServiceId(sas, pServiceId).contains(pUserId) )
				return true;
			
			return getInvokeGroupsByServiceId(sas, pServiceId)
					.stream()
					.filter(grp -> pIsMemberOfGroup.test(grp))
					.findAny()
					.isPresent();
		
		} else {
			return true;
		}
	
	}
	
}
