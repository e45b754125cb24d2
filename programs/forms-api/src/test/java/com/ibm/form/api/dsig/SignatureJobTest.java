package com.ibm.form.api.dsig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.internal.config.Registry;
import com.ibm.form.api.dsig.internal.wrapper.DomNodeConverter;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

	@Test
	void signVerifyChangeVerify() throws Exception {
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
		IKeyFactory signer = new IKeyFactory() {
			public Key generateKey() {
				try {
					return store.getKey("signer", "secret".toCharArray());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			public KeyInfo getKeyInfo() {
				KeyInfo info = new KeyInfo();
				info.singerName = "Form Signer";
				try {
					info.certificateChain = Arrays.asList((Certificate[]) store.getCertificateChain("signer"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return info;
			}
		};

		Path formFile = home.resolve("form.xfd");
		Files.writeString(formFile, FORM);
		FormNodeP form = IFSSingleton.getXFDL().readForm(formFile.toString(), 0);
		IDsigService service = Registry.getInstance().getDependent(IDsigService.class);
		service.signForm(descriptor(form), signer);
		form.writeForm(formFile.toString(), null, 0);

		// Verified after reading the signed form back, as a receiver would: the signature and
		// digests hold (859: the certificate check needs the engine's security engine, which the
		// stand-in does not have); after a signed value changes the signature fails (1).
		FormNodeP signed = IFSSingleton.getXFDL().readForm(formFile.toString(), 0);
		assertEquals(859, service.verifySignature(descriptor(signed), null).getResult());
		signed.setLiteralByRefEx(null, "PAGE1.AMOUNT.value", 0, null, null, "900");
		assertEquals(1, service.verifySignature(descriptor(signed), null).getResult());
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
