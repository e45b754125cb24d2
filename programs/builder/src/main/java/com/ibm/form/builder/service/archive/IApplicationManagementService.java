/*
 * Declares a single operation that imports an application archive stream for a user, with compile
 * and deploy switches.
 */
package com.ibm.form.builder.service.archive;

import com.ibm.form.nitro.service.model.IUser;

import java.io.InputStream;
import java.net.URI;

public interface IApplicationManagementService
{
  public abstract String importApplication(InputStream pArchive, IUser pUser, boolean pCompile, boolean pDeploy, URI pIconUrl, String pAppId);
}
