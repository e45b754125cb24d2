/*
 * Declares one callback that updates the no-transmit flag on a DOM document.
 */
package com.ibm.form.api.dsig.internal.provider.apache;

import org.w3c.dom.Document;

public interface ITransmitFlagUpdater
{
	public void setNoTransmitFlag(Document document);
}
