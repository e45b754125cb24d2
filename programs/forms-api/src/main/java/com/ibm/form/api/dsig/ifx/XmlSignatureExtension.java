package com.ibm.form.api.dsig.ifx;

import com.ZenmeZa.DTK;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.ifx.Extension;
import com.ZenmeZa.ifx.ExtensionImplBase;
import com.ZenmeZa.ifx.IFX;
import com.ZenmeZa.security.SignatureService;
import com.ibm.form.api.dsig.internal.provider.CryptoApiProvider;
import com.ibm.form.api.dsig.internal.provider.NetscapeProvider;

public final class XmlSignatureExtension extends	ExtensionImplBase implements Extension
{
	private SignatureService signatureService;
	
	public XmlSignatureExtension() {
	}

	public void extensionInit(IFX ifxMan) throws UWIException
	{
		// signatureService stays null until this runs, so outOfScope relies on extensionInit
		// having been called.
		signatureService = new XmlSignatureImpl();

		// The service is registered under its interface name so that the signature service lookup
		// finds this implementation.
		ifxMan.registerInterface(
				signatureService,
				"com.ZenmeZa.security.SignatureService",
				16909056, 16777984,
				0, 0, null, null);

		// The JCE providers that sign with the engine's certificates are installed with the
		// extension, before any signing request can select them by name.
		CryptoApiProvider.load();
		NetscapeProvider.load();
		DTK.OnDebugStringf( "Java XML signature extensionInit is registered." );
	}

	public SignatureService getSignatureService() {
		return signatureService;
	}
	
	public void outOfScope() {
		signatureService.release();
	}
}
