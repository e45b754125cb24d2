/*
 * Data access for forms: lookup by application plus form id or alias, listing per application, and
 * create, update and delete of IForm objects such as those built by IDataStoreFactory.createForm.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

public interface IFormData
{

    public IForm getFormByAlias(String applicationId, String formAlias);

    public IForm getForm(String applicationId, String FormId);

    public int updateForm(IForm form);

    public int deleteForm(IForm form);

    public Iterator<IForm> getFormsByApp(String applicationId);

    public void createForm(IForm form);

    public Iterator<IForm> getExistFormsByFormIdWithUR(String formId);

    public Iterator<IForm> getFormsByAppWithUR(String applicationId);
}
