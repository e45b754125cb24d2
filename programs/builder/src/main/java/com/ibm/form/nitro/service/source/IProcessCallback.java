package com.ibm.form.nitro.service.source;

public interface IProcessCallback<T, U>
{

    /**
     * This defines the enum for IProcessCallback results.
     */
    public enum CallbackResult
    {
        /**
         * How each result is acted on is decided by the caller that drives the callback.
         */
        skip, stop, cont
    };

    /**
     * This defines the parent object, the parent is different depending on who the caller is.
     * 
     * @param pObject
     * @param pParent
     * @return the result of processing, i.e. skip/stop/cont
     */
    public CallbackResult process(T pObject, U pParent);
}
