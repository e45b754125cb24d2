/*
 * Names the six kinds of operation an application service can offer, and toString(Locale) turns
 * each into a localized label from Messages; any other value falls back to the plain enum name.
 */
package com.ibm.form.nitro.services.transport.app;

import com.ibm.form.nitro.services.transport.app.nl.Messages;

import java.util.Locale;

public enum AppServiceType
{
  create, retrieve, search, update, updatetable, delete;
  
  public String toString(Locale pLocale)
  {
    switch(this)
    {
    case create:
      return Messages.AppServiceType_NON_CLF_Create.toString(pLocale);
    case delete:
      return Messages.AppServiceType_NON_CLF_Delete.toString(pLocale);
    case retrieve:
      return Messages.AppServiceType_NON_CLF_Retrieve.toString(pLocale);
    case search:
      return Messages.AppServiceType_NON_CLF_Search.toString(pLocale);
    case update:
      return Messages.AppServiceType_NON_CLF_Update.toString(pLocale);
    case updatetable:
        // updatetable reuses the update message, so both kinds show the same label.
        return Messages.AppServiceType_NON_CLF_Update.toString(pLocale);
    default:
      return this.toString();
    }
  }
}
