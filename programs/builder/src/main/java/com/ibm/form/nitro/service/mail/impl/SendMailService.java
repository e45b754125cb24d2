package com.ibm.form.nitro.service.mail.impl;

import com.ibm.form.nitro.service.mail.ISendMailService;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.freedom.FreedomException;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.activation.MailcapCommandMap;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Sends the builder's mail by SMTP. The component's properties name the server and the sender:
 * {@code mail.smtp.host}, {@code mail.smtp.port} and {@code mail.from} (with any other
 * {@code mail.*} session property, such as {@code mail.smtp.auth}; {@code mail.user} and
 * {@code mail.password} sign in). Recipients are comma-separated addresses. The body is keyed by
 * content type: "text/plain" and "text/html" together make a multipart/alternative message; files
 * to attach (java.io.File) make it multipart/mixed.
 */
public class SendMailService implements ISendMailService {

	private static final Log sLog = LogFactory.getLog(SendMailService.class);

	private static final MailcapCommandMap sHandlers = new MailcapCommandMap();

	static {
		sHandlers.addMailcap("text/plain;; x-java-content-handler=org.eclipse.angus.mail.handlers.text_plain"); //$NON-NLS-1$
		sHandlers.addMailcap("text/html;; x-java-content-handler=org.eclipse.angus.mail.handlers.text_html"); //$NON-NLS-1$
		sHandlers.addMailcap("multipart/*;; x-java-content-handler=org.eclipse.angus.mail.handlers.multipart_mixed"); //$NON-NLS-1$
	}

	private final Properties mSessionProperties = new Properties();
	private String mFrom;
	private String mUser;
	private String mPassword;

	public void activate(Map<String, Object> pProperties) {
		for (Map.Entry<String, Object> e : pProperties.entrySet()) {
			if (e.getKey().startsWith("mail.") && e.getValue() != null) { //$NON-NLS-1$
				mSessionProperties.put(e.getKey(), e.getValue().toString());
			}
		}
		mFrom = (String) pProperties.get("mail.from"); //$NON-NLS-1$
		mUser = (String) pProperties.get("mail.user"); //$NON-NLS-1$
		mPassword = (String) pProperties.get("mail.password"); //$NON-NLS-1$
		mSessionProperties.remove("mail.password"); //$NON-NLS-1$
	}

	@Override
	public void sendMail(IHttpHelper pHttpHelper, String pTo, String pCC, String pBCC, String pSubject, List pFilesForAttachment,
			Map<String, Object> pParams, String pReplyTo) throws FreedomException {
		// the mail library finds its providers through the context class loader: this bundle's
		ClassLoader caller = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(SendMailService.class.getClassLoader());
		try {
			Session session = Session.getInstance(mSessionProperties);
			MimeMessage message = new MimeMessage(session);
			if (mFrom != null) {
				message.setFrom(new InternetAddress(mFrom));
			}
			addRecipients(message, Message.RecipientType.TO, pTo);
			addRecipients(message, Message.RecipientType.CC, pCC);
			addRecipients(message, Message.RecipientType.BCC, pBCC);
			if (message.getAllRecipients() == null) {
				throw new FreedomException("No recipient"); //$NON-NLS-1$
			}
			if (pReplyTo != null && !pReplyTo.trim().isEmpty()) {
				message.setReplyTo(InternetAddress.parse(pReplyTo));
			}
			message.setSubject(pSubject == null ? "" : pSubject, "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			message.setSentDate(new Date());

			String text = pParams == null ? null : (String) pParams.get("text/plain"); //$NON-NLS-1$
			String html = pParams == null ? null : (String) pParams.get("text/html"); //$NON-NLS-1$
			DataHandler body;
			if (html != null) {
				Multipart alternative = new MimeMultipart("alternative"); //$NON-NLS-1$
				if (text != null) {
					alternative.addBodyPart(part(content(text, "text/plain; charset=UTF-8"))); //$NON-NLS-1$
				}
				alternative.addBodyPart(part(content(html, "text/html; charset=UTF-8"))); //$NON-NLS-1$
				body = content(alternative, alternative.getContentType());
			} else {
				body = content(text == null ? "" : text, "text/plain; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (pFilesForAttachment == null || pFilesForAttachment.isEmpty()) {
				message.setDataHandler(body);
			} else {
				Multipart mixed = new MimeMultipart("mixed"); //$NON-NLS-1$
				mixed.addBodyPart(part(body));
				for (Object file : pFilesForAttachment) {
					MimeBodyPart part = part(new DataHandler(new FileDataSource((File) file)));
					part.setFileName(((File) file).getName());
					mixed.addBodyPart(part);
				}
				message.setDataHandler(content(mixed, mixed.getContentType()));
			}
			message.saveChanges();
			if (mUser != null) {
				Transport.send(message, mUser, mPassword);
			} else {
				Transport.send(message);
			}
			if (sLog.isDebugEnabled()) {
				sLog.debug("Mail sent to " + pTo + " cc " + pCC + " bcc " + pBCC + ": " + pSubject); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		} catch (MessagingException | RuntimeException ex) {
			// the e-mail transport reports only that sending failed; the reason is logged here
			sLog.error("Mail to " + pTo + " not sent: " + ex, ex); //$NON-NLS-1$ //$NON-NLS-2$
			throw new FreedomException(ex.getMessage(), ex);
		} finally {
			Thread.currentThread().setContextClassLoader(caller);
		}
	}

	/**
	 * Content written by this mail implementation's own handlers, whatever other mail libraries on
	 * the class path declare for the same types.
	 */
	private static DataHandler content(Object pContent, String pType) {
		DataHandler handler = new DataHandler(pContent, pType);
		handler.setCommandMap(sHandlers);
		return handler;
	}

	private static MimeBodyPart part(DataHandler pContent) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		part.setDataHandler(pContent);
		return part;
	}

	private static void addRecipients(MimeMessage pMessage, Message.RecipientType pType, String pAddresses) throws MessagingException {
		if (pAddresses != null && !pAddresses.trim().isEmpty()) {
			pMessage.addRecipients(pType, InternetAddress.parse(pAddresses.replace(';', ',')));
		}
	}
}
