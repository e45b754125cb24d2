/*
 * Root object of a response model; besides its name it carries the model's id, set separately
 * after construction.
 */
package com.ibm.form.nitro.service.services.generator;

public class ServiceResponseModel extends ServiceResponseModelProperty.ObjectProperty
{
   private String mId;

   public ServiceResponseModel(String pName)
   {
      super(pName);
   }

   public String getId()
   {
      return mId;
   }

   public void setId(String pId)
   {
      mId = pId;
   }
}
