/*
 * Gives access from one root to the user, org and application models, the source parser and the
 * member manager for external users and groups.
 */
package com.ibm.form.nitro.service.model;

import com.ibm.form.nitro.service.model.members.IMemberManager;
import com.ibm.form.nitro.service.source.ISourceParser;

public interface IRootModel
{
    public IUserModel getUserModel();

    public IOrgModel getOrgModel();

    public ISourceParser getSourceParser();

    public IApplicationModel getApplicationModel();

    public IMemberManager getMemberManager();
}
