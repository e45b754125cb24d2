/*
 * Names four roles as string constants and gathers them in ROLE_NAMES, listing admin, super admin,
 * manage and use.
 */
package com.ibm.form.nitro.definitions;

public interface SecurityConstants {
	
	String ADMIN_ROLE = "AdministrativeUsers";

	String MANAGE_ROLE = "EditApplicationsUsers";

	String USE_ROLE = "UseApplicationsUsers";

	String SUPER_ADMIN_ROLE = "SuperAdminUsers";
	
	/**
	 * SUPER_ADMIN_ROLE is listed second here, not in declaration order.
	 */
	String[] ROLE_NAMES = new String[] {
            SecurityConstants.ADMIN_ROLE,
            SecurityConstants.SUPER_ADMIN_ROLE,
            SecurityConstants.MANAGE_ROLE,
            SecurityConstants.USE_ROLE,
	};

}
