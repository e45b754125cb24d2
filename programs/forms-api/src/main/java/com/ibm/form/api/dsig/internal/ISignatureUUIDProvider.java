/*
 * Supplies the unique id that XmlSignatureService stores on each completed signature.
 */
package com.ibm.form.api.dsig.internal;

import com.ibm.form.api.dsig.XmlSignatureException;

public interface ISignatureUUIDProvider
{
   public String createUUID() throws XmlSignatureException;
}
