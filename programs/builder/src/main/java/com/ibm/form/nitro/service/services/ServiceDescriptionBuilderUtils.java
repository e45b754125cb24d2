package com.ibm.form.nitro.service.services;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ServiceDescriptionBuilderUtils {
	
	/**
	 * Public and assignable from anywhere. The getter returns null until this has been assigned.
	 */
	public static IServiceDescriptionBuilderFactory sBuilderFactory;
	
	public static IServiceDescriptionBuilderFactory getServiceDescriptionBuilderFactory() {
		return sBuilderFactory;
	}
	
	/**
	 * Returns the type of the first outbound parameter whose id equals pParamId, and STRING when
	 * none matches. A top-level LIST parameter is searched only through its children, so its own
	 * id never matches here. pDescription must have an outbound binding.
	 */
	public static ServiceParameterType getOutboundParamTypeByID ( final IServiceDescription pDescription, final String pParamId ) {
		ServiceParameterType pType = ServiceParameterType.STRING;
		final IServiceBinding outBinding = pDescription.getOutbound();
		final List<IServiceParameter> outParamList = outBinding.getServiceParameters();
		final Iterator<IServiceParameter> paramIter = outParamList.iterator();
		
		// Determine return parameter type
		while ( paramIter.hasNext() ) {
			IServiceParameter p = paramIter.next();
			if (p.getType() == ServiceParameterType.LIST) {
				p = searchForParam( p.getParameters(), pParamId );
			}
			if(p == null) {
				continue;
			}
			
			final String pId = p.getId();
			if (pId.equals( pParamId )) {
				pType = p.getType();
				break;
			}
		}
		
		return pType;
	}

	@SuppressWarnings("rawtypes")
	private static  IServiceParameter searchForParam (final Collection pSubParams, final String pParamId) {
		final Iterator paramIter = pSubParams.iterator();
		IServiceParameter r = null;
		while ( paramIter.hasNext() ) {
			final IServiceParameter param = (IServiceParameter) paramIter.next();
			if (param.getId().equals( pParamId )) {
				return param;
			} else if (param.getType() == ServiceParameterType.LIST) {
				r = searchForParam( param.getParameters(), pParamId);
				if (r != null) {
					return r;
				}
			}
		}
		// r is always null here, because any non-null recursive result has already been returned.
		return r;
	}
	
	/**
	 * Check if a string representation of a boolean value is positive, i.e "true" or "1"
	 */
	public static boolean isTruthy(String pValue) {
		// Exact, case-sensitive match: "TRUE", " true" and null all give false.
		return "true".equals(pValue)
				|| "1".equals(pValue);
	}
	
	/**
	 * @param pName - LocalizedString object to use for keying into the parsed resource bundle for unchanging portions of the localized name
	 * @param pNameReplacements - Values that substitute for 'Message Format' insertion-tags in the original name. Use null
	 * if you're not localizing/parsing parameters, but just using the pName as a static string that doesn't change.
	 * @param pDescReplacements - Values that substitute for 'Message Format' insertion-tags in the original description. Use null
	 * if you're not localizing/parsing parameters, but just using the pDesc as a static string that doesn't change.
	 */
	public static IServiceParameter buildServiceParameter(IServiceDescriptionBuilderFactory pSDBFactory, String pId, LocalizedString pName, Object[] pNameReplacements, LocalizedString pDesc, Object[] pDescReplacements,  boolean pMandatory, boolean pAdvanced, ServiceParameterType pType, List<IServiceParameter> pChildren, Set <Locale> pAvailableLocales) throws ServiceException {
		// Takes the per-locale branch of buildServiceParameterImpl. If pAvailableLocales is null,
		// the static branch runs instead with a null locale and a null name.
		return buildServiceParameterImpl(pSDBFactory, 
				null, // locale - not used for loc-enabled branch, but required to make generic to other service transports 
				pId, 
				null, // static name string - name string is created locale by locale and bound to replacement values, so static version not needed here
				null, // static description string - description string is created locale by locale and bound to replacement values, so static version not needed here
				pName, 
				pNameReplacements,
				pDesc, 
				pDescReplacements, 
				pMandatory, pAdvanced, 
				pType, 
				pChildren,
				pAvailableLocales
				);
	}
	
	/**
	 * Same as the overload above, but advanced is always false.
	 */
	public static IServiceParameter buildServiceParameter(IServiceDescriptionBuilderFactory pSDBFactory, String pId, LocalizedString pName, Object[] pNameReplacements,  LocalizedString pDesc, Object[] pDescReplacements, boolean pMandatory, ServiceParameterType pType, List<IServiceParameter> pChildren, Set <Locale> pAvailableLocales) throws ServiceException {
		return buildServiceParameterImpl(pSDBFactory, 
				null, // locale - not used for loc-enabled branch, but required to make generic to other service transports 
				pId, 
				null, // static name string - name string is created locale by locale and bound to replacement values, so static version not needed here
				null, // static description string - description string is created locale by locale and bound to replacement values, so static version not needed here
				pName, 
				pNameReplacements,
				pDesc,
				pDescReplacements,
				pMandatory, 
				false, // isAdvanced false by default
				pType, 
				pChildren,
				pAvailableLocales
				);
	}
	
	/**
	 * Without replacements, each locale's name and description come directly from
	 * pName.toString(locale) and pDesc.toString(locale).
	 */
	public static IServiceParameter buildServiceParameter(IServiceDescriptionBuilderFactory pSDBFactory, String pId, LocalizedString pName,  LocalizedString pDesc, boolean pMandatory, boolean pAdvanced, ServiceParameterType pType, List<IServiceParameter> pChildren, Set <Locale> pAvailableLocales) throws ServiceException {
		return buildServiceParameterImpl(pSDBFactory, 
				null, // locale - not used for loc-enabled branch, but required to make generic to other service transports 
				pId, 
				null, // static name string - name string is created locale by locale and bound to replacement values, so static version not needed here
				null, // static description string - description string is created locale by locale and bound to replacement values, so static version not needed here
				pName, 
				null,
				pDesc,
				null,
				pMandatory, 
				pAdvanced,
				pType, 
				pChildren,
				pAvailableLocales
				);
	}
	
	public static IServiceParameter buildServiceParameter(IServiceDescriptionBuilderFactory pSDBFactory, String pId, LocalizedString pName,  LocalizedString pDesc, boolean pMandatory, ServiceParameterType pType, List<IServiceParameter> pChildren, Set <Locale> pAvailableLocales) throws ServiceException {
		return buildServiceParameterImpl(pSDBFactory, 
				null, // locale - not used for loc-enabled branch, but required to make generic to other service transports 
				pId, 
				null, // static name string - name string is created locale by locale and bound to replacement values, so static version not needed here
				null, // static description string - description string is created locale by locale and bound to replacement values, so static version not needed here
				pName, 
				null,
				pDesc,
				null,
				pMandatory, 
				false, // isAdvanced is false by default
				pType, 
				pChildren,
				pAvailableLocales
				);
	}
	
	/**
	 * Sets the localized name and description of the service for each of the given locales.
	 */
	public static void addLocalizedServiceNameDescription(IServiceDescriptionBuilder pServiceBuilder, LocalizedString pName, Object[] pNameReplacements,  LocalizedString pDesc, Object[] pDescReplacements, Set <Locale> pAvailableLocales) {

		// A null locale set sets nothing. pName must be non-null whenever at least one locale is
		// given, while a null pDesc only skips the descriptions.
		if (pAvailableLocales != null) {
			for (Locale locale : pAvailableLocales) {
				LocalizedString lsd_name = new LocalizedStringDelegator(pName, pNameReplacements);
				pServiceBuilder.setName(locale, lsd_name.toString(locale));
				
				if (pDesc != null) {
					LocalizedString lsd_desc = new LocalizedStringDelegator(pDesc, pDescReplacements);
					pServiceBuilder.setDescription(locale, lsd_desc.toString(locale));
				}
			}
		}
	}
	
	public static IServiceMappingElement buildServiceMapping(IServiceDescriptionBuilderFactory pSDBFactory, String pSource, String pSourceRef, ServiceMappingElementType pSourceType, String pTarget, String pTargetRef, ServiceMappingElementType pTargetType, List<IServiceMappingElement> pChildren) throws ServiceException {
		// A new description, binding and mapping builder chain is created just to get the element
		// builder; only the built element is returned.
		IServiceMappingElementBuilder elementBuilder = pSDBFactory.newDescriptionBuilder().newBindingBuilder().newMappingBuilder().newServiceMappingElementBuilder();
		
		// A null or empty string, or a null type, leaves that field unset rather than setting it
		// to an empty value.
		if (pSource != null && !pSource.isEmpty()) {
			elementBuilder.setSource(elementBuilder.newScheme(pSource));
		}
		
		if (pSourceRef != null && !pSourceRef.isEmpty()) {
			elementBuilder.setSourceRef(elementBuilder.newReference(pSourceRef));
		}
		
		if (pSourceType != null) {
			elementBuilder.setSourceType(pSourceType);
		}
		
		if (pTarget != null && !pTarget.isEmpty()) {
			elementBuilder.setTarget(elementBuilder.newScheme(pTarget));
		}
		
		if (pTargetRef != null && !pTargetRef.isEmpty()) {
			elementBuilder.setTargetRef(elementBuilder.newReference(pTargetRef));
		}
		
		if (pTargetType != null) {
			elementBuilder.setTargetType(pTargetType);
		}
		
		if (pChildren != null && !pChildren.isEmpty()) {
			for (IServiceMappingElement child : pChildren) {
				elementBuilder.addServiceMappingElement(child);
			}
		}
		
		return elementBuilder.getServiceMappingElement();
	}
	
	/**
	 * Replaces every space with an underscore, e.g. "First Name" gives "First_Name". Tabs and
	 * other whitespace are kept, and a null name throws NullPointerException.
	 */
	public static String getParamNameForID ( String pParamName ) {
		// Spaces are replaced by underscores to form the id
		String safeParamName = pParamName;
		
		if (safeParamName.length() > 0 && safeParamName.indexOf( " " ) != -1) {
			safeParamName = safeParamName.replaceAll( " ", "_" );
		}
		
		return safeParamName;
	}
	
	//These buildServiceParameter methods should only be used by non-localized service definitions
	public static IServiceParameter buildServiceParameter(IServiceDescriptionBuilderFactory pSDBFactory, Locale pLocale, String pId, String pName,  String pDesc, boolean pMandatory, boolean pAdvanced, ServiceParameterType pType, List<IServiceParameter> pChildren) throws ServiceException {
		return buildServiceParameterImpl(pSDBFactory, pLocale, pId, pName, pDesc, null, null, null, null, pMandatory, pAdvanced, pType, pChildren, null);
	}
	
	public static IServiceParameter buildServiceParameter(IServiceDescriptionBuilderFactory pSDBFactory, Locale pLocale, String pId, String pName,  String pDesc, boolean pMandatory, ServiceParameterType pType, List<IServiceParameter> pChildren) throws ServiceException {
		return buildServiceParameterImpl(pSDBFactory, pLocale, pId, pName, pDesc, null, null, null, null, pMandatory, false, pType, pChildren, null);
	}

	//This generic version of buildServiceParameter() handles both localized and non-localized services
	private static IServiceParameter buildServiceParameterImpl(IServiceDescriptionBuilderFactory pSDBFactory, Locale pLocale, String pId, String pName, String pDesc, LocalizedString pLName, Object[] pLNameReplacements, LocalizedString pLDesc, Object[] pLDescReplacements, boolean pMandatory, boolean pAdvanced, ServiceParameterType pType, List<IServiceParameter> pChildren, Set<Locale> pAvailableLocales) throws ServiceException {
		IServiceParameterBuilder paramBuilder = pSDBFactory.newDescriptionBuilder().newBindingBuilder().newParameterBuilder();
		paramBuilder.setId(pId);

		if (pAvailableLocales != null) {
			for (Locale locale : pAvailableLocales) {
				LocalizedStringDelegator lsd_name = null;
				
				// With replacements, a delegator binds the values for each locale. Without them,
				// the LocalizedString is formatted as is.
				if (pLNameReplacements != null) {
					lsd_name = new LocalizedStringDelegator(pLName, pLNameReplacements);
				}
				
				// pLName must be non-null here, or this throws NullPointerException.
				paramBuilder.setName(locale, (lsd_name != null) ? lsd_name.toString(locale) : pLName.toString(locale));
				
				if (pLDesc != null) {
					LocalizedStringDelegator lsd_desc = null;
					
					if (pLDescReplacements != null) {
						lsd_desc = new LocalizedStringDelegator(pLDesc, pLDescReplacements);
					}
					
					paramBuilder.setDescription(locale, (lsd_desc != null) ? lsd_desc.toString(locale) : pLDesc.toString(locale));
				}
			}
		}
		else {
			// A null pDesc leaves the description unset, while the name is always set, even when
			// null.
			paramBuilder.setName(pLocale, pName);
			if (pDesc != null) {
				paramBuilder.setDescription(pLocale, pDesc);
			}
		}
		
		paramBuilder.setMandatory(pMandatory);
		paramBuilder.setAdvanced(pAdvanced);
		paramBuilder.setType(pType);
		
		// Children are added in list order. Null or empty means no children.
		if (pChildren != null && !pChildren.isEmpty()) {
			for (IServiceParameter child : pChildren) {
				paramBuilder.addParameter(child);
			}
		}
		
		return paramBuilder.getServiceParameter();
	}
	
	/**
	 * Get the set of locales to use in building parameter names and descriptions for the service.
	 * 
	 * @return	A Set of JRE Locales
	 */
	@SuppressWarnings("unchecked")
	public static Set <Locale> getApplicableLocales() {
		
		// Always contains Locale.ENGLISH, plus the request locale when present and not equal to
		// it, e.g. a request locale of en_US gives {en_US, en}.
		Set <Locale> result = new HashSet <Locale>();
		
		Locale currentLocale = ThreadLocalStorage.getThreadLocal("Locale_Request", Locale.class);
				
		if ( currentLocale != null && !currentLocale.equals(Locale.ENGLISH)) {
			result.add(currentLocale);
		}
		
		result.add(Locale.ENGLISH);
		
		return result;
	}
}
