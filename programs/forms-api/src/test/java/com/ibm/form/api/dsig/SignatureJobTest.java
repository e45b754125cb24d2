package com.ibm.form.api.dsig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ZenmeZa.DTK;
import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.ifx.XmlSignatureImpl;
import com.ibm.form.api.dsig.internal.config.Registry;
import com.ibm.form.api.dsig.internal.wrapper.DomNodeConverter;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** Job A2: sign a form with a keytool key, verify, change a signed value, verify again. */
class SignatureJobTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void userHome() {
		System.setProperty("user.home", home.toString());
	}

	static final String DS = "http://www.w3.org/2000/09/xmldsig#";

	static final String FORM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<XFDL xmlns=\"http://www.ibm.com/xmlns/prod/XFDL/7.7\" xmlns:xforms=\"http://www.w3.org/2002/xforms\""
			+ " xmlns:ds=\"" + DS + "\" xmlns:md=\"http://www.ibm.com/xmlns/prod/forms/signature/metadata/1.0\">\n"
			+ " <globalpage sid=\"global\"><global sid=\"global\"><xformsmodels><xforms:model id=\"m\">"
			+ "<xforms:instance id=\"i\" xmlns=\"\"><data><amount>100</amount>"
			+ "<ds:Signature><ds:SignedInfo>"
			+ "<ds:CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"/>"
			+ "<ds:SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"/>"
			+ "<ds:Reference URI=\"\"><ds:Transforms>"
			+ "<ds:Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#enveloped-signature\"/></ds:Transforms>"
			+ "<ds:DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/><ds:DigestValue/></ds:Reference>"
			+ "</ds:SignedInfo><ds:SignatureValue/><ds:Object><md:metadata/></ds:Object></ds:Signature>"
			+ "</data></xforms:instance></xforms:model></xformsmodels></global></globalpage>\n"
			+ " <page sid=\"PAGE1\"><global sid=\"global\"/><field sid=\"AMOUNT\"><value>100</value></field></page>\n"
			+ "</XFDL>\n";

	static IKeyFactory signer;

	/** A key and self-signed certificate made with keytool, as a signer's key factory. */
	@BeforeAll
	static void keytoolSigner() throws Exception {
		Path keystore = home.resolve("signer.p12");
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Form Signer",
				"-validity", "30", "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", "secret")
				.redirectErrorStream(true).redirectOutput(home.resolve("keytool.log").toFile()).start();
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore.toFile())) {
			store.load(in, "secret".toCharArray());
		}
		Key key = store.getKey("signer", "secret".toCharArray());
		List<Certificate> chain = Arrays.asList(store.getCertificateChain("signer"));
		signer = new IKeyFactory() {
			public Key generateKey() {
				return key;
			}

			public KeyInfo getKeyInfo() {
				KeyInfo info = new KeyInfo();
				info.singerName = "Form Signer";
				info.certificateChain = chain;
				return info;
			}
		};
	}

	final IDsigService service = Registry.getInstance().getDependent(IDsigService.class);

	/** Signs the form and writes it; returns the form read back, as a receiver gets it. */
	FormNodeP signedForm(String name) throws Exception {
		Path formFile = home.resolve(name);
		Files.writeString(formFile, FORM);
		FormNodeP form = IFSSingleton.getXFDL().readForm(formFile.toString(), 0);
		service.signForm(descriptor(form), signer);
		form.writeForm(formFile.toString(), null, 0);
		return IFSSingleton.getXFDL().readForm(formFile.toString(), 0);
	}

	@Test
	void signVerifyChangeVerify() throws Exception {
		FormNodeP signed = signedForm("form.xfd");
		// The signature and digests hold (859: the certificate check needs the engine's security
		// engine, which the stand-in does not have); after a signed value changes it fails (1).
		assertEquals(859, service.verifySignature(descriptor(signed), null).getResult());
		signed.setLiteralByRefEx(null, "PAGE1.AMOUNT.value", 0, null, null, "900");
		assertEquals(1, service.verifySignature(descriptor(signed), null).getResult());
	}

	@Test
	void changedSignatureValueFails() throws Exception {
		FormNodeP signed = signedForm("value.xfd");
		Element value = (Element) descriptor(signed).getXfdlFormSignature().getInstanceSignatureNode()
				.getOwnerDocument().getElementsByTagNameNS(DS, "SignatureValue").item(0);
		String text = value.getTextContent();
		value.setTextContent((text.charAt(0) == 'A' ? 'B' : 'A') + text.substring(1));
		assertEquals(1, service.verifySignature(descriptor(signed), null).getResult());
	}

	@Test
	void engineLoadsTheSignatureExtension() throws Exception {
		assertTrue(DTK.getGlobalIFX().lookupInterface("com.ZenmeZa.security.SignatureService", 0, 0, null, null)
				instanceof XmlSignatureImpl);
		assertNotNull(Security.getProvider("CryptoAPI"));
		assertNotNull(Security.getProvider("Netscape"));
	}

	/** The form's signature, with the metadata a caller provides. */
	static ISignatureDescriptor descriptor(FormNodeP form) throws Exception {
		org.w3c.dom.Document document = new DomNodeConverter().convert(form).getOwnerDocument();
		XfdlFormSignature signature = new XfdlFormSignature(document.getElementsByTagNameNS(DS, "Signature").item(0));
		return new ISignatureDescriptor() {
			public XfdlFormSignature getXfdlFormSignature() {
				return signature;
			}

			public IMetaDataProvider getMetadataProvider() {
				return new IMetaDataProvider() {
					public String getApiVersion() { return "1.0"; }
					public String getSignFormat() { return "application/signature+xml; engine=\"Generic RSA\""; }
					public PageHashValue[] getLayoutInfo() { return null; }
					public ColorInfoValue getColorInfo() { return null; }
				};
			}
		};
	}
}
