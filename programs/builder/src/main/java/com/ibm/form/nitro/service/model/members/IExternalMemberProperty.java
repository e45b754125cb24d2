package com.ibm.form.nitro.service.model.members;

/**
 * This enumeration should be used for the role of fields.
 * If no role is present for a given email, jobtitle, or etc field, 
 * then pre defined notifications may not work right.
 */
public enum IExternalMemberProperty
{
	/**
	 * Constant names are in lower camel case, so name() gives, for example, "displayName".
	 * Declaration order fixes ordinal(), so add new constants at the end.
	 */
	displayName, loginName, id, email, firstName, middleName, lastName, personalSuffix, personalTitle, aliases, shortName, dominoDomain, companyName, department, employeeNumber, jobTitle, location, manager, officeFaxPhoneNumber, mobile, pagerNumber, assistant, officeStreetAddress, officeCity, officeState, officePostalCode, officeCountry, officeTelephoneNumber, homeStreetAddress, homeCity, homeState, homeCountry, homePostalCode, homeTelephoneNumber, spouse, children, calendarDomain, webSite, jpegPhoto, notesPublicKey, netUserName, ltpa_UsrNm, db2UserName, krbPrincipalName, altFullName, dominoGroupCategory, dominoGroupType, description, extId, extOrgId, countryName, preferredLanguage,
	telephoneNumber,
    title;
}
