package com.ibm.form.nitro.service.model;

import java.util.List;

/**
 * IRunningApplication extends IApplication to add additional data access interface methods to be
 * used by Application Data Access services.
 * 
 */
public interface IRunningApplication extends IApplication<IDataEntryApplicationAccess>
{
    /**
     * Looks up a form of this running application by form id; getFormByName looks one up by name.
     */
    public IForm getForm( String pFormId );

    public List<IForm> getDeployedForms();

    /**
     * Takes the form together with its previous name, so the caller supplies both the form and the
     * name it had before.
     */
    public IForm addDeployedForm( IForm pDeployedFormId, String pOldFormName );

    public void removeDeployedForm( IForm pDeployedFormId );

    /**
     * Gets a deployed form by its name.
     * 
     * @param pName
     * @return IForm
     */
    public IForm getFormByName( String pName );
    
    public boolean isActive();
    
    /**
     * Text that belongs with the inactive state reported by isActive.
     */
    public String getInactiveMessage();
}
