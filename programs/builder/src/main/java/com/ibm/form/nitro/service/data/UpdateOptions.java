/*
 * Mutable option flags for a data update, read and written as public fields. By default it
 * validates, returns the updated business object, handles reference and non-reference data, lets
 * the server set creation and update dates, and makes permission failures throw. Sanitizing, draft
 * saving, uid-only returns and forced staging are off.
 */
package com.ibm.form.nitro.service.data;

public class UpdateOptions
{
	public UpdateOptions(){
		mDoNonReference								= true;
		mReturnUpdatedBO 							= true;
		mReturnOnlyUid 								= false;
		mValidateData 								= true;
		mSanitizeData 								= false;
		mDoReferences 								= true;
		mServerOverridesCreationAndUpdatedDates 	= true;	
		mSavingDraft								= false;	
		mForceStage									= false;	
	}
	
	public boolean 	mReturnUpdatedBO;
	public boolean 	mReturnOnlyUid;
	public boolean 	mValidateData;
	public boolean 	mSanitizeData;
	public boolean 	mDoReferences;
	public boolean	mDoNonReference;
	/**
	 * Initialized at its declaration rather than in the constructor, so it is true as well.
	 */
	public boolean	mPermissionFailuresThrowExceptions = true;
	public boolean	mSavingDraft;
	public boolean 	mServerOverridesCreationAndUpdatedDates;
	public boolean  mForceStage;
}
