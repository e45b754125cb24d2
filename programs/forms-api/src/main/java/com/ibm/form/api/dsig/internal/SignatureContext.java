/*
 * Holds a form signature and an optional key in final fields. The one-argument constructor leaves
 * the key null, which XmlSignatureService uses whenever it has no key factory.
 */
package com.ibm.form.api.dsig.internal;

import com.ibm.form.api.dsig.XfdlFormSignature;

import java.security.Key;

public final class SignatureContext
{
   private final XfdlFormSignature xfdlFormSignature;
   private final Key key;
   
   public SignatureContext(final XfdlFormSignature xfdlFormSignature) {
      this(xfdlFormSignature, null);
   }
   
   public SignatureContext(final XfdlFormSignature xfdlFormSignature, final Key key) {
      this.xfdlFormSignature = xfdlFormSignature;
      this.key = key;
   }
   
   public XfdlFormSignature getXfdlFormSignature() {
      return xfdlFormSignature;
   }
   
   public Key getKey() {
      return key;
   }
}
