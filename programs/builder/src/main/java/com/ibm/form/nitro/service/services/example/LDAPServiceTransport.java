package com.ibm.form.nitro.service.services.example;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.IServiceTransport;
import com.ibm.form.nitro.service.services.IServiceTransportMetadata;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.nitro.service.xml.XMLUtils;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Sample implementation of the Transport interface. This transport demonstrates "dynamic forms" by providing the flexibility to perform arbitrary single or two-level LDAP searches.
 */
public class LDAPServiceTransport implements IServiceTransport {

	/**
	 * This implementation's ID
	 */
	private static final String UUID = "LDAPServiceTransport";

	/**
	 * Default result count limit - limits the maximum number of search results returned in the event a large number of results are returned.
	 */
	private static final int DEFAULT_RESULT_COUNT_LIMIT = 50;

	/**
	 * Logger
	 */
	private static Log sLog = LogFactory.getLog(LDAPServiceTransport.class);

	/**
	 * Description Builder Factory
	 */
	private IServiceDescriptionBuilderFactory mServiceDescriptionBuilderFactory;

	public void setServiceDescriptionBuilderFactory(IServiceDescriptionBuilderFactory pServiceDescriptionBuilderFactory) {
		mServiceDescriptionBuilderFactory = pServiceDescriptionBuilderFactory;
	}

	@Override
	public String getId() {
		// This fixed name serves as the transport id; it is not a generated UUID.
		return UUID;
	}

	public IServiceTransportMetadata getMetadata() {
		return LDAPServiceTransportMetadata.getInstance();
	}

	public Collection<IServiceDescription> getSampleServiceDescriptions() {

		IServiceDescription description;
		IServiceDescriptionBuilder db;

		Collection<IServiceDescription> descriptions = new ArrayList<IServiceDescription>();
		InputStream in = null;

		try {
			db = mServiceDescriptionBuilderFactory.newDescriptionBuilder();
			in = LDAPServiceTransport.class.getResourceAsStream("/com/ibm/form/nitro/service/services/example/LDAPServiceTransportSample.xml");
			description = db.parse(new InputStreamReader(in, "UTF-8"));
			descriptions.add(description);

		} catch (ServiceException e) {
			sLog.error(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			sLog.error(e.getMessage(), e);
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// If the sample fails to parse or decode, the error is logged and an empty collection is
		// returned instead of throwing.
		return descriptions;
	}

	public ServiceResult run(IServiceDescription pDescription, IServiceCredentialsProvider pServiceCredentialsProvider, IUser pUser, Map<String, Object> pParameters) {

		// Make sure we always have a valid result map object. This isn't critical,
		// but we'll avoid having to check that it's non-null later.
		if (pParameters == null) {
			// With no caller map, "url" is missing, so the method returns 500 just below.
			pParameters = new HashMap<String, Object>();
		}

		// Retrieve the required LDAP URL
		String url = (String) pParameters.get("url");
		if (url == null) {
			return new ServiceResult(500, Messages.LDAPServiceTransport_CLFNI1779E_InvalidURL.toString());
		}

		// Retrieve the required LDAP base DN
		String basedn = (String) pParameters.get("basedn");
		if (basedn == null) {
			return new ServiceResult(500, Messages.LDAPServiceTransport_CLFNI1780E_InvalidBaseDN.toString());
		}

		String securityAuth = (String) pParameters.get("security-authentication");
		String securityPrincipal = null;
		String securityCredentials = null;
		// Principal and credentials are read from the parameters only when an authentication type
		// is given.
		if (securityAuth != null) {
			securityPrincipal = (String) pParameters.get("security-principal");
			securityCredentials = (String) pParameters.get("security-credentials");
		}

		// A credentials provider takes precedence over the parameters, even when it yields nulls.
		// The type becomes "simple" only when both username and password are present.
		if (pServiceCredentialsProvider != null) {
			securityPrincipal = (String) pServiceCredentialsProvider.getCredentialProperty("username");
			securityCredentials = (String) pServiceCredentialsProvider.getCredentialProperty("password");
			if (securityPrincipal != null && securityCredentials != null) {
				securityAuth = "simple";
			}
		}

		// Retrieve the required filter expression
		String filter = (String) pParameters.get("filter");
		if (filter == null) {
			return new ServiceResult(500, Messages.LDAPServiceTransport_CLFNI1781E_InvalidFilter.toString());
		}

		// Retrieve the optional filter arguments
		List<String> filterArgs = new ArrayList<String>();
		// Arguments are read as "filter-arg-0", "filter-arg-1", ... up to the first missing index,
		// so keys 0, 1 and 3 supply only two arguments. A key with a null value gives "".
		for (int argIndex = 0; pParameters.containsKey("filter-arg-" + argIndex); argIndex++) {
			String filterArgValue = (String) pParameters.get("filter-arg-" + argIndex);
			filterArgs.add((filterArgValue == null) ? "" : filterArgValue);
		}

		// Retrieve optional result attributes (those attributes
		// from the response that will be returned).
		String resultAttributes = (String) pParameters.get("result-attributes");
		String[] attributes = null;
		if (resultAttributes != null) {
			// Splits on commas and the whitespace around them: " cn , mail,uid " becomes {"cn",
			// "mail", "uid"}. Null leaves attributes unrestricted.
			attributes = resultAttributes.trim().split("[\\s]*,[\\s]*");
		}

		String resultCountStr = (String) pParameters.get("result-count");
		int resultCount = DEFAULT_RESULT_COUNT_LIMIT;
		// A value that is not a number keeps the default of 50. In SearchControls, 0 means no
		// count limit.
		if (resultCountStr != null) {
			try {
				resultCount = Integer.parseInt(resultCountStr);
			} catch (NumberFormatException e) {
				// If there's a parsing error, the default value has already
				// been assigned, so just catch and ignore.
			}
		}

		// Retrieve optional sub-filter expression
		String subFilter = (String) pParameters.get("sub-filter");
		List<String> subFilterArgs = new ArrayList<String>();
		String[] subAttributes = null;
		int subResultCount = DEFAULT_RESULT_COUNT_LIMIT;
		// Sub-search settings are read only when a sub-filter is given; otherwise they keep their
		// defaults and are not used.
		if (subFilter != null) {

			// Retrieve the sub search optional filter arguments
			for (int argIndex = 0; pParameters.containsKey("sub-filter-arg-" + argIndex); argIndex++) {
				String filterArgValue = (String) pParameters.get("sub-filter-arg-" + argIndex);
				subFilterArgs.add((filterArgValue == null) ? "" : filterArgValue);
			}

			String subResultAttributes = (String) pParameters.get("sub-result-attributes");
			if (subResultAttributes != null) {
				subAttributes = subResultAttributes.trim().split("[\\s]*,[\\s]*");
			}

			String subResultCountStr = (String) pParameters.get("sub-result-count");
			if (subResultCountStr != null) {
				try {
					subResultCount = Integer.parseInt(subResultCountStr);
				} catch (NumberFormatException e) {
					// If there's a parsing error, the default value has already
					// been assigned, so just catch and ignore.
				}
			}
		}

		// Connect to LDAP server
		InitialLdapContext ctx = null;
		try {
			ctx = ldapConnect(url, securityAuth, securityPrincipal, securityCredentials);
			if (ctx != null) {

				// Create a new XML Document for the results of the search.
				Document doc = XMLUtils.newDocument();
				Node searchResultNode = doc.createElement("searchresults");

				doc.appendChild(searchResultNode);

				// Configure search control
				SearchControls sc = new SearchControls();
				sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
				sc.setCountLimit(resultCount);
				sc.setReturningAttributes(attributes);
				// Only attributes are returned, not the bound objects.
				sc.setReturningObjFlag(false);

				NamingEnumeration<SearchResult> searchResults;
				try {

					// Execute search
					searchResults = ctx.search(basedn, filter, filterArgs.toArray(new String[0]), sc);

					// Iterate over search results
					while (searchResults.hasMore()) {

						// Retrieve search result
						Node searchResultEntryNode = doc.createElement("searchresult");
						searchResultNode.appendChild(searchResultEntryNode);
						SearchResult result = searchResults.next();

						// Iterate over the attributes of the current search result
						Attributes resultAttrs = result.getAttributes();
						NamingEnumeration<String> attrIds = resultAttrs.getIDs();
						while (attrIds.hasMore()) {

							// Retrieve the attribute name and value; non-string (binary) values become empty
							String attrName = attrIds.next();
							// Only the first value of a multi-valued attribute is kept.
							Object value = resultAttrs.get(attrName).get(0);
							String attrValue = "";
							if (value instanceof String) {
								attrValue = (String) value;
							}

							// Add an XML element to the document for this attribute
							Node attrNode = doc.createElement(attrName);
							attrNode.setTextContent(attrValue);
							searchResultEntryNode.appendChild(attrNode);
						}

						// One sub-search runs per top-level result, and its entries are nested
						// under that result's element.
						if (subFilter != null) {

							Node subSearchResultsNode = doc.createElement("subsearchresults");
							searchResultEntryNode.appendChild(subSearchResultsNode);

							// Configure sub-search control
							SearchControls subSC = new SearchControls();
							subSC.setSearchScope(SearchControls.SUBTREE_SCOPE);
							subSC.setCountLimit(subResultCount);
							subSC.setReturningAttributes(subAttributes);
							subSC.setReturningObjFlag(false);

							// Process sub filter arguments; "result-attribute:<name>" takes the value from the current result
							String[] resolvedSubFilterArgs = new String[subFilterArgs.size()];
							for (int i = 0; i < subFilterArgs.size(); i++) {
								String filterArg = subFilterArgs.get(i);
								// For example, "result-attribute:uid" on an entry with uid=jdoe
								// gives "jdoe". A missing or non-string value gives an empty
								// string.
								if (filterArg.startsWith("result-attribute:")) {
									filterArg = filterArg.substring("result-attribute:".length());
									Attribute resultAttr = resultAttrs.get(filterArg);
									Object argValue = (resultAttr == null) ? null : resultAttr.get(0);
									resolvedSubFilterArgs[i] = (argValue instanceof String) ? (String) argValue : "";
								} else {
									resolvedSubFilterArgs[i] = filterArg;
								}
							}

							// Make a sub request to LDAP server
							NamingEnumeration<SearchResult> subSearchResults = ctx.search(basedn, subFilter, resolvedSubFilterArgs, subSC);
							try {
							while (subSearchResults.hasMore()) {
								Node subSearchResultEntryNode = doc.createElement("subsearchresult");
								subSearchResultsNode.appendChild(subSearchResultEntryNode);

								// Iterate over the attributes of the current result
								SearchResult subResult = subSearchResults.next();
								Attributes subResultAttrs = subResult.getAttributes();
								NamingEnumeration<String> subAttrIds = subResultAttrs.getIDs();
								while (subAttrIds.hasMore()) {
									String attrName = subAttrIds.next();
									Object o = subResultAttrs.get(attrName).get(0);
									String attrValue = "";
									if (o instanceof String) {
										attrValue = (String) o;
									}

									Node attrNode = doc.createElement(attrName);
									attrNode.setTextContent(attrValue);
									subSearchResultEntryNode.appendChild(attrNode);
								}
							}
							} catch (SizeLimitExceededException e) {
							}
						}
					}
				} catch (SizeLimitExceededException e) {
				} catch (NamingException nex) {
					return new ServiceResult(500, nex.getLocalizedMessage());
				} catch (DOMException dex) {
					return new ServiceResult(500, dex.getLocalizedMessage());
				}

				// Serialize the document to a String
				String result = serializeDocument(doc);
				// The result XML goes back to the caller only through this map entry; the returned
				// result carries just the status.
				pParameters.put("resultXML", result);
			}
		} catch (AuthenticationException e) {
			// With a credentials provider, a failed bind returns 401 without a message; otherwise
			// it returns 500 with the message.
			if (pServiceCredentialsProvider != null) {
				return new ServiceResult(401);
			}
			return new ServiceResult(500, e.getLocalizedMessage());
		} catch (NamingException e) {
			return new ServiceResult(500, e.getLocalizedMessage());
		} catch (ServiceRuntimeException sre) {
			// Thrown when serializeDocument fails.
			return new ServiceResult(500, sre.getLocalizedMessage());
		} finally {
			// Runs on every return path, including the early returns inside the search block.
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
				}
			}
		}

		return new ServiceResult(200);
	}

	/**
	 * Perform connection to an LDAP host.
	 * 
	 * @param pURL
	 *            LDAP host's URL.
	 * @param pAuthType
	 *            LDAP security authentication mechanism.
	 * @param pPrincipal
	 *            User name with which to connect.
	 * @param pCredentials
	 *            Password that goes with the user name.
	 * @return A reference to the InitialLdapContext object.
	 * @throws NamingException
	 *             A naming error occurred.
	 */
	private InitialLdapContext ldapConnect(String pURL, String pAuthType, String pPrincipal, String pCredentials) throws NamingException {
		InitialLdapContext ctx = null;
		Hashtable<String, String> contextConfig = null;

		contextConfig = new Hashtable<String, String>();

		contextConfig.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// Referrals are followed automatically instead of raising a referral exception.
		contextConfig.put(Context.REFERRAL, "follow");
		contextConfig.put(Context.PROVIDER_URL, pURL);
		// An absent type or "none" gives an anonymous bind. Hashtable rejects null values, so
		// principal and credentials must be non-null whenever any other type is given.
		if (pAuthType != null && !pAuthType.equals("none")) {
			if (pPrincipal == null || pCredentials == null) {
				throw new AuthenticationException("Missing security principal or credentials");
			}
			contextConfig.put(Context.SECURITY_AUTHENTICATION, pAuthType);
			contextConfig.put(Context.SECURITY_PRINCIPAL, pPrincipal);
			contextConfig.put(Context.SECURITY_CREDENTIALS, pCredentials);
		}
		// The connection and bind happen here; bad credentials raise AuthenticationException.
		ctx = new InitialLdapContext(contextConfig, null);

		return ctx;
	}

	/**
	 * Serialize an XML document.
	 * 
	 * @param pDocument
	 *            XML Document object.
	 * @return A String that contains the serialized XML document.
	 * @throws ServiceRuntimeException
	 *             Transformation error occurred.
	 */
	private String serializeDocument(Document pDocument) {
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer t = tf.newTransformer();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			t.transform(new DOMSource(pDocument), new StreamResult(baos));
			// The transformer writes UTF-8 by default, so decoding the bytes as UTF-8 keeps
			// non-ASCII values intact.
			return new String(baos.toByteArray(), "UTF-8");
		} catch (TransformerException e) {
			throw new ServiceRuntimeException(e);
		} catch (UnsupportedEncodingException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}
}
