/*
 * Exposes record metadata to mappings. "appContext:name" and "stage:…currentStageId" keys resolve
 * to children that each name one property. get reads that property from the business object map or
 * looks it up through the form's application, user model and stages. Other keys go to the parent,
 * and writing or adding children is unsupported.
 */
package com.ibm.form.nitro.service.services.executor.impl;

import com.ibm.form.nitro.service.model.IForm;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.executor.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class ServiceInvocationContextOther extends ServiceInvocationContextBase implements ServiceInvocationContext
{
   private static final String CURRENT_STAGE_ID_SUFFIX = "currentStageId";

   private ServiceInvocationContext mParent;
   private Map<String, Object> mBusinessObjectMap;
   private Object mProperty;

   public ServiceInvocationContextOther(IForm pForm, ServiceInvocationContext pParent, Map<String, Object> pBusinessObjectMap, Object pProperty)
   {
      super(pForm);
      if (pParent == null)
      {
         throw new IllegalArgumentException();
      }
      mParent = pParent;
      mBusinessObjectMap = pBusinessObjectMap;
      mProperty = pProperty;
   }

   @Override
   public ServiceInvocationContext resolve(String pKey)
   {
      if (pKey.startsWith("appContext:"))
      {
         // For "appContext:recordId" the child's property is "recordId". A name that get does not
         // recognise fails only when it is read.
         return new ServiceInvocationContextOther(mForm, this, mBusinessObjectMap, pKey.substring("appContext:".length()));
      }
      else if (pKey.startsWith("stage:"))
      {
         // A stage key must end in "currentStageId", e.g. "stage:currentStageId"; any other is
         // rejected, and the child maps the flow state to its stage id.
         if (!pKey.endsWith(CURRENT_STAGE_ID_SUFFIX))
         {
            throw new ServicesPlatformException(Messages.ServiceInvocationContextOther_CLFNI1731E_StageMappingMusEnd,
                                                new Object[] { CURRENT_STAGE_ID_SUFFIX, pKey });
         }
         // Every accepted stage key gets the same "currentStage" property, whatever comes between
         // the prefix and the suffix.
         return new ServiceInvocationContextOther(mForm, this, mBusinessObjectMap, "currentStage");
      }
      else
      {
         return mParent.resolve(pKey);
      }
   }

   @Override
   public Object get()
   {
      if ("recordId".equals(mProperty))
      {
         // Returns the record's "uid" entry unchanged.
         return mBusinessObjectMap.get(RECORD_ID_KEY);
      }
      else if ("currentUser".equals(mProperty))
      {
         // The user is found in the user model by org id and by the id stored under the updater
         // key, and that user's login id is returned.
         String orgId = mForm.getApplication().getOrg().getOrgId();

         IUser user = mForm.getContainer().getUserModel().getUserByUserId(orgId, (String) mBusinessObjectMap.get(UPDATER_ID_KEY));
         return user.getLoginId();
      }
      else if ("createdBy".equals(mProperty))
      {
         String orgId = mForm.getApplication().getOrg().getOrgId();

         // Same lookup as for currentUser, but using the owner id.
         IUser user = mForm.getContainer().getUserModel().getUserByUserId(orgId, (String) mBusinessObjectMap.get(OWNER_ID_KEY));
         return user.getLoginId();
      }
      else if ("currentStage".equals(mProperty))
      {
         // Looks up the form stage named by the record's flow state and returns that stage's id.
         return mForm.getStageByName((String) mBusinessObjectMap.get(FLOW_STATE_KEY)).getStageId();
      }
      else if (CURRENT_STAGE_ID_SUFFIX.equals(mProperty))
      {
         // Reached only through "appContext:currentStageId". It returns the raw flow state name,
         // while stage keys return the resolved stage id.
         return mBusinessObjectMap.get(FLOW_STATE_KEY);
      }
      else
      {
         // Unrecognised properties cannot be read.
         throw new NotImplementedException();
      }
   }

   @Override
   public void set(Object pValue)
   {
      throw new NotImplementedException();
   }

   @Override
   public ServiceInvocationContext newChild()
   {
      throw new NotImplementedException();
   }
}
