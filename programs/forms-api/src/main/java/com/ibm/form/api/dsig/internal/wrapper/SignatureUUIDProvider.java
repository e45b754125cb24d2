package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.error.UWIException;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.ISignatureUUIDProvider;

/**
 * This internal class provides unique ids from the ZenmeZa identifier factory.
 * 
 */
public class SignatureUUIDProvider implements ISignatureUUIDProvider {
    /**
     * Creates UUID.
     * 
     * @return a new id
     * @throws XmlSignatureException
     *             if UUID cannot be created
     */
    public String createUUID() throws XmlSignatureException {
        try {
            return IFSSingleton.getIdentifierFactory().getUUID(false);
        } catch (final UWIException e) {
            throw new XmlSignatureException(e);
        }
    }
}
