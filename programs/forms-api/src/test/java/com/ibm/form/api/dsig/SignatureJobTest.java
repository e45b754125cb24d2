package com.ibm.form.api.dsig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.internal.wrapper.Pkcs1Signature;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sign a form with a key and certificate made by keytool, verify, change a signed value,
 * verify again. Through the engine as a form application calls it: the engine's signature node
 * signs and verifies (FormNodeP.signForm / verifySignature), which reaches the XML signature
 * extension (XmlSignatureExtension, found by the engine on the class path) and the engine's key
 * store security engine.
 */
class SignatureJobTest {

	/** Read flag: XForms off (the form's data is taken as it is written). */
	static final int XFORMS_OFF = 0x8000000;
	static final String DATA = "global.global.xformsmodels[model][instance][data]";

	@TempDir
	static Path home;

	/**
	 * The signature template sits in the form's data (an XForms instance), which it signs. The data is
	 * laid out with three-space indents, as the signature code lays out what it signs: with XForms off
	 * it signs a copy of the data and brings back only the signature.
	 */
	static final String FORM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<XFDL xmlns=\"http://www.ibm.com/xmlns/prod/XFDL/7.7\" xmlns:xforms=\"http://www.w3.org/2002/xforms\""
			+ " xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:md=\"http://www.ibm.com/xmlns/prod/forms/signature/metadata/1.0\">\n"
			+ " <globalpage sid=\"global\"><global sid=\"global\"><xformsmodels><xforms:model id=\"m\">"
			+ "<xforms:instance id=\"i\" xmlns=\"\"><data>\n   <amount>100</amount>\n"
			+ "   <ds:Signature><ds:SignedInfo>"
			+ "<ds:CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"/>"
			+ "<ds:SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"/>"
			+ "<ds:Reference URI=\"\"><ds:Transforms>"
			+ "<ds:Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#enveloped-signature\"/></ds:Transforms>"
			+ "<ds:DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/><ds:DigestValue/></ds:Reference>"
			+ "</ds:SignedInfo><ds:SignatureValue/><ds:Object><md:metadata/></ds:Object></ds:Signature>\n"
			+ "</data></xforms:instance></xforms:model></xformsmodels></global></globalpage>\n"
			+ " <page sid=\"PAGE1\"><global sid=\"global\"/><field sid=\"AMOUNT\"><value>100</value></field></page>\n"
			+ "</XFDL>\n";

	static Path signer;
	static Path stranger;

	/** Keys and self-signed certificates made with keytool; the signer's key store is the engine's. */
	@BeforeAll
	static void keytoolKeyStores() throws Exception {
		System.setProperty("user.home", home.toString());
		signer = keytool("signer", "CN=Form Signer");
		stranger = keytool("stranger", "CN=Somebody Else");
		useKeyStore(signer);
	}

	static Path keytool(String alias, String name) throws Exception {
		Path keystore = home.resolve(alias + ".p12");
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", name, "-validity", "30",
				"-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", "secret")
				.redirectErrorStream(true).redirectOutput(home.resolve(alias + ".log").toFile()).start();
		assertEquals(0, keytool.waitFor());
		return keystore;
	}

	/** The key store the engine's security engine signs with and trusts. */
	static void useKeyStore(Path keystore) {
		System.setProperty("com.ZenmeZa.security.keystore", keystore.toString());
		System.setProperty("com.ZenmeZa.security.keystore.password", "secret");
	}

	/** Signs the form with the first certificate the engine offers and writes it; returns it read back. */
	static FormNodeP signedForm(String name) throws Exception {
		Path file = home.resolve(name);
		Files.writeString(file, FORM);
		FormNodeP form = IFSSingleton.getXFDL().readForm(file.toString(), XFORMS_OFF);
		FormNodeP signature = form.dereference(DATA + "[Signature]", 0, 0);
		IntHolder status = new IntHolder();
		Certificate[] certificates = signature.getCertificateList(null, status);
		StringDictionary parameters = (StringDictionary) IFSSingleton.getDictionaryManager()
				.create("application/x-stringdictionary");
		signature.signForm(certificates[0], parameters, status);
		assertEquals(0, status.value);
		form.writeForm(file.toString(), null, 0);
		return IFSSingleton.getXFDL().readForm(file.toString(), XFORMS_OFF);
	}

	static short verify(FormNodeP form) throws Exception {
		return form.dereference(DATA + "[Signature]", 0, 0).verifySignature(null, null, false);
	}

	@Test
	void signVerifyChangeVerify() throws Exception {
		FormNodeP signed = signedForm("form.xfd");
		assertEquals(0, verify(signed));
		signed.dereference(DATA + "[amount]", 0, 0).setLiteralEx(null, "900");
		assertEquals(1, verify(signed));
	}

	/** Digests and signature value hold, but a receiver whose key store lacks the signer does not trust it (0x80). */
	@Test
	void signerUnknownToTheReceiverIsNotTrusted() throws Exception {
		FormNodeP signed = signedForm("stranger.xfd");
		useKeyStore(stranger);
		try {
			assertEquals(0x80, verify(signed));
		} finally {
			useKeyStore(signer);
		}
	}

	/** A message hashed with the algorithm asked for verifies, whatever the stored signature method. */
	@Test
	void messageVerifiesWithTheHashAskedFor() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (java.io.InputStream in = Files.newInputStream(signer)) {
			store.load(in, "secret".toCharArray());
		}
		byte[] message = "amount 100".getBytes("UTF-8");
		java.security.Signature sha1 = java.security.Signature.getInstance("SHA1withRSA");
		sha1.initSign((PrivateKey) store.getKey("signer", "secret".toCharArray()));
		sha1.update(message);
		Base64.Encoder base64 = Base64.getEncoder();
		String xml = "<ds:Signature xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"><ds:SignedInfo>"
				+ "<ds:SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"/></ds:SignedInfo>"
				+ "<ds:SignatureValue>" + base64.encodeToString(sha1.sign()) + "</ds:SignatureValue>"
				+ "<ds:KeyInfo><ds:X509Data><ds:X509Certificate>"
				+ base64.encodeToString(store.getCertificate("signer").getEncoded())
				+ "</ds:X509Certificate></ds:X509Data></ds:KeyInfo></ds:Signature>";
		javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		org.w3c.dom.Document signature = factory.newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(0, new Pkcs1Signature(signature.getDocumentElement()).hashAndVerifyMessage("sha1", message, new IntHolder()));
	}
}
