package com.ibm.form.nitro.service.model.members.impl;

import com.ibm.form.nitro.service.model.members.ExternalResultSet;
import com.ibm.form.nitro.service.model.members.IExternalGroup;
import com.ibm.form.nitro.service.model.members.IExternalMember;
import com.ibm.form.nitro.service.model.members.IExternalMemberProperty;
import com.ibm.form.nitro.service.model.members.IExternalMemberType;
import com.ibm.form.nitro.service.model.members.IExternalUser;
import com.ibm.form.nitro.service.model.members.IMemberManager;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

/**
 * The directory's users and groups, looked up in an LDAP server. The component's properties name
 * the server ({@code ldap.url}, {@code ldap.baseDN}, optionally {@code ldap.bindDN} and
 * {@code ldap.password}), the object classes of users and groups ({@code ldap.userObjectClass},
 * default inetOrgPerson; {@code ldap.groupObjectClass}, default groupOfNames) and, per member
 * property, the attribute that holds it ({@code ldap.user.<property>} / {@code ldap.group.<property>};
 * defaults: a user's loginName and id are uid, email mail, displayName cn; a group's id and
 * displayName cn). Values are passed to the server as filter arguments, never spliced into filters.
 */
public class LdapMemberManager implements IMemberManager {

	private final Map<IExternalMemberType, Map<IExternalMemberProperty, String>> mAttributes =
			new EnumMap<IExternalMemberType, Map<IExternalMemberProperty, String>>(IExternalMemberType.class);
	private final Map<IExternalMemberType, String> mObjectClasses = new EnumMap<IExternalMemberType, String>(IExternalMemberType.class);
	private String mUrl;
	private String mBaseDN;
	private String mBindDN;
	private String mPassword;

	public void activate(Map<String, Object> pProperties) {
		mUrl = (String) pProperties.get("ldap.url"); //$NON-NLS-1$
		mBaseDN = (String) pProperties.get("ldap.baseDN"); //$NON-NLS-1$
		mBindDN = (String) pProperties.get("ldap.bindDN"); //$NON-NLS-1$
		mPassword = (String) pProperties.get("ldap.password"); //$NON-NLS-1$
		mObjectClasses.put(IExternalMemberType.USER, value(pProperties, "ldap.userObjectClass", "inetOrgPerson")); //$NON-NLS-1$ //$NON-NLS-2$
		mObjectClasses.put(IExternalMemberType.GROUP, value(pProperties, "ldap.groupObjectClass", "groupOfNames")); //$NON-NLS-1$ //$NON-NLS-2$
		Map<IExternalMemberProperty, String> user = new LinkedHashMap<IExternalMemberProperty, String>();
		user.put(IExternalMemberProperty.id, "uid"); //$NON-NLS-1$
		user.put(IExternalMemberProperty.loginName, "uid"); //$NON-NLS-1$
		user.put(IExternalMemberProperty.email, "mail"); //$NON-NLS-1$
		user.put(IExternalMemberProperty.displayName, "cn"); //$NON-NLS-1$
		Map<IExternalMemberProperty, String> group = new LinkedHashMap<IExternalMemberProperty, String>();
		group.put(IExternalMemberProperty.id, "cn"); //$NON-NLS-1$
		group.put(IExternalMemberProperty.displayName, "cn"); //$NON-NLS-1$
		for (Map.Entry<String, Object> e : pProperties.entrySet()) {
			if (e.getKey().startsWith("ldap.user.")) { //$NON-NLS-1$
				user.put(IExternalMemberProperty.valueOf(e.getKey().substring("ldap.user.".length())), (String) e.getValue()); //$NON-NLS-1$
			} else if (e.getKey().startsWith("ldap.group.")) { //$NON-NLS-1$
				group.put(IExternalMemberProperty.valueOf(e.getKey().substring("ldap.group.".length())), (String) e.getValue()); //$NON-NLS-1$
			}
		}
		mAttributes.put(IExternalMemberType.USER, user);
		mAttributes.put(IExternalMemberType.GROUP, group);
	}

	private static String value(Map<String, Object> pProperties, String pKey, String pDefault) {
		Object v = pProperties.get(pKey);
		return v == null ? pDefault : v.toString();
	}

	/** The member property an attribute holds, for the type; null when none. */
	IExternalMemberProperty propertyOf(IExternalMemberType pType, String pAttribute) {
		for (Map.Entry<IExternalMemberProperty, String> e : mAttributes.get(pType).entrySet()) {
			if (e.getValue().equalsIgnoreCase(pAttribute) && e.getKey() != IExternalMemberProperty.id) {
				return e.getKey();
			}
		}
		return null;
	}

	String attributeOf(IExternalMemberType pType, IExternalMemberProperty pProperty) {
		return mAttributes.get(pType).get(pProperty);
	}

	private InitialLdapContext connect() throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"); //$NON-NLS-1$
		env.put(Context.PROVIDER_URL, mUrl);
		if (mBindDN != null) {
			env.put(Context.SECURITY_AUTHENTICATION, "simple"); //$NON-NLS-1$
			env.put(Context.SECURITY_PRINCIPAL, mBindDN);
			env.put(Context.SECURITY_CREDENTIALS, mPassword == null ? "" : mPassword); //$NON-NLS-1$
		}
		return new InitialLdapContext(env, null);
	}

	/**
	 * The first member of the type whose attributes match any of the criteria (attribute to value;
	 * blank values are left out), or null.
	 */
	private LdapMember findFirst(IExternalMemberType pType, Map<String, String> pCriteria) {
		StringBuilder filter = new StringBuilder("(&(objectClass={0})(|"); //$NON-NLS-1$
		java.util.List<Object> args = new java.util.ArrayList<Object>();
		args.add(mObjectClasses.get(pType));
		for (Map.Entry<String, String> e : pCriteria.entrySet()) {
			if (e.getKey() != null && e.getValue() != null && !e.getValue().trim().isEmpty() && e.getKey().matches("[A-Za-z][A-Za-z0-9-]*")) { //$NON-NLS-1$
				filter.append('(').append(e.getKey()).append("={").append(args.size()).append("})"); //$NON-NLS-1$ //$NON-NLS-2$
				args.add(e.getValue().trim());
			}
		}
		if (args.size() == 1) {
			return null;
		}
		filter.append("))"); //$NON-NLS-1$
		try {
			InitialLdapContext ctx = connect();
			try {
				SearchControls sc = new SearchControls();
				sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
				sc.setCountLimit(1);
				NamingEnumeration<SearchResult> results = ctx.search(mBaseDN, filter.toString(), args.toArray(), sc);
				if (!results.hasMore()) {
					return null;
				}
				SearchResult result = results.next();
				return new LdapMember(this, pType, result.getNameInNamespace(), values(result.getAttributes()));
			} finally {
				ctx.close();
			}
		} catch (javax.naming.SizeLimitExceededException ex) {
			return null;
		} catch (NamingException ex) {
			throw new ServicesPlatformException(ex);
		}
	}

	private static Map<String, String> values(Attributes pAttributes) throws NamingException {
		Map<String, String> values = new HashMap<String, String>();
		for (NamingEnumeration<? extends Attribute> all = pAttributes.getAll(); all.hasMore();) {
			Attribute a = all.next();
			Object v = a.get();
			if (v instanceof String) {
				values.put(a.getID().toLowerCase(), (String) v);
			}
		}
		return values;
	}

	private Map<String, String> byIdentifier(IExternalMemberType pType, String pName, IExternalMemberProperty... pProperties) {
		Map<String, String> criteria = new LinkedHashMap<String, String>();
		for (IExternalMemberProperty p : pProperties) {
			String attribute = attributeOf(pType, p);
			if (attribute != null) {
				criteria.put(attribute, pName);
			}
		}
		return criteria;
	}

	@Override
	public ExternalResultSet<IExternalMember> search(IExternalMemberType pMemberType, Map<String, String> pRestrictions, Set<String> pReturnProperties,
			List<String> pSortByProperties, Locale pSortLocale, int pMaxReturnResults, String pNextToken) {
		throw new UnsupportedOperationException("search"); //$NON-NLS-1$
	}

	/** A user whose login name, e-mail address or display name is the given one. */
	@Override
	public IExternalUser getUserByIdentifier(String pName, Set<String> pReturnProperties) {
		return findFirst(IExternalMemberType.USER, byIdentifier(IExternalMemberType.USER, pName, IExternalMemberProperty.loginName,
				IExternalMemberProperty.email, IExternalMemberProperty.displayName));
	}

	@Override
	public IExternalUser getUserByIdentifier(String pID, Set<String> pUserReturnProperties, boolean pRequireMatchOnCommonName,
			boolean pAllowMatchOnCommonNames, boolean pAllowMatchOnShortName, boolean pAllowMatchOnEmail) {
		Map<String, String> criteria = byIdentifier(IExternalMemberType.USER, pID, IExternalMemberProperty.loginName);
		if (pAllowMatchOnCommonNames || pRequireMatchOnCommonName) {
			criteria.putAll(byIdentifier(IExternalMemberType.USER, pID, IExternalMemberProperty.displayName));
		}
		if (pAllowMatchOnEmail) {
			criteria.putAll(byIdentifier(IExternalMemberType.USER, pID, IExternalMemberProperty.email));
		}
		return findFirst(IExternalMemberType.USER, criteria);
	}

	/** A group whose id or display name is the given one. */
	@Override
	public IExternalGroup getGroupByIdentifier(String pName, Set<String> pReturnProperties) {
		return findFirst(IExternalMemberType.GROUP, byIdentifier(IExternalMemberType.GROUP, pName, IExternalMemberProperty.id, IExternalMemberProperty.displayName));
	}

	/** The user matching any of the user criteria, else the group matching any of the group criteria. */
	@Override
	public IExternalMember getMemberByCriteria(Map<String, String> pUserCriteria, Set<String> pUserReturnProperties, Map<String, String> pGroupCriteria,
			Set<String> pGroupReturnProperties) {
		LdapMember user = findFirst(IExternalMemberType.USER, pUserCriteria);
		return user != null ? user : findFirst(IExternalMemberType.GROUP, pGroupCriteria);
	}

	@Override
	public Set<String> getPropertyIDs(IExternalMemberType type) {
		return new java.util.LinkedHashSet<String>(mAttributes.get(type).values());
	}

	@Override
	public LocalizedString getPropertyDisplayName(IExternalMemberType type, String propertyID) {
		throw new UnsupportedOperationException("getPropertyDisplayName"); //$NON-NLS-1$
	}

	@Override
	public String getSpecificPropertyId(IExternalMemberType pMemberType, IExternalMemberProperty pProperty) {
		return attributeOf(pMemberType, pProperty);
	}

	/** The login id of a principal: its uid when it is a distinguished name, else the name itself. */
	@Override
	public String convertPrincipalToLoginId(String pLPrincipal) {
		if (pLPrincipal != null && pLPrincipal.contains("=")) { //$NON-NLS-1$
			String attribute = attributeOf(IExternalMemberType.USER, IExternalMemberProperty.loginName);
			for (String rdn : pLPrincipal.split(",")) { //$NON-NLS-1$
				int eq = rdn.indexOf('=');
				if (eq > 0 && rdn.substring(0, eq).trim().equalsIgnoreCase(attribute)) {
					return rdn.substring(eq + 1).trim();
				}
			}
			String login = loginAttributeOf(pLPrincipal, attribute);
			if (login != null) {
				return login;
			}
			String first = pLPrincipal.split(",")[0]; //$NON-NLS-1$
			return first.substring(first.indexOf('=') + 1).trim();
		}
		return pLPrincipal;
	}

	/** The value of the attribute in the entry named by the distinguished name, or null. */
	private String loginAttributeOf(String pDN, String pAttribute) {
		if (pAttribute == null) {
			return null;
		}
		try {
			InitialLdapContext ctx = connect();
			try {
				Attribute a = ctx.getAttributes(pDN, new String[] { pAttribute }).get(pAttribute);
				Object v = a == null ? null : a.get();
				return v instanceof String ? (String) v : null;
			} finally {
				ctx.close();
			}
		} catch (NamingException ex) {
			return null;
		}
	}
}
