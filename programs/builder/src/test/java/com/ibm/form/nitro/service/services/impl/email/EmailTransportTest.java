package com.ibm.form.nitro.service.services.impl.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.nitro.builderdata.BuilderData;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.nitro.service.services.impl.ServicesService;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.nio.file.Path;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * N7: the e-mail service (Send-Email) sends through the send-mail service by SMTP to a mail server
 * on this machine; a call without a body is refused with the transport's message.
 */
class EmailTransportTest {

    @TempDir
    Path dir;

    private GreenMail mail;
    private BuilderData data;

    @BeforeEach
    void start() throws Exception {
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        Map<String, Dictionary<String, Object>> configs = new HashMap<String, Dictionary<String, Object>>();
        Hashtable<String, Object> smtp = new Hashtable<String, Object>();
        smtp.put("mail.smtp.host", "localhost");
        smtp.put("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        smtp.put("mail.from", "builder@example.com");
        configs.put("nitro.mail.SendMailService", smtp);
        data = new BuilderData(dir, configs, "nitro.mail.SendMailService", "nitro.data.EmailServiceTransport");
        data.configure("enableEmailService", "true");
    }

    @AfterEach
    void stop() throws Exception {
        data.close();
        mail.stop();
    }

    @Test
    void sendsMailBySmtp() throws Exception {
        ServicesService services = data.scr.service(ServicesService.class);
        IUser user = BuilderData.signIn("ada");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("To", "bob@example.com");
        params.put("CC", "carol@example.com");
        params.put("Subject", "Claim approved");
        params.put("HtmlContent", "<p>Your claim is <b>approved</b>.</p><script>alert(1)</script>");
        ServiceResult result = services.invoke("Send-Email", user, null, new HashMap<String, Object>(), params, null);
        assertEquals(200, result.getStatusCode());

        assertTrue(mail.waitForIncomingEmail(5000, 2));
        MimeMessage received = mail.getReceivedMessages()[0];
        assertEquals("Claim approved", received.getSubject());
        assertEquals("builder@example.com", received.getFrom()[0].toString());
        assertEquals("carol@example.com", received.getRecipients(Message.RecipientType.CC)[0].toString());
        String body = GreenMailUtil.getBody(received);
        assertTrue(body.contains("<b>approved</b>") && !body.contains("<script>"), body);
    }

    @Test
    void refusesMailWithoutBody() {
        ServicesService services = data.scr.service(ServicesService.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("To", "bob@example.com");
        params.put("Subject", "Empty");
        Exception ex = assertThrows(Exception.class,
                () -> services.invoke("Send-Email", BuilderData.signIn("ada"), null, new HashMap<String, Object>(), params, null));
        assertTrue(String.valueOf(ex.getMessage()).contains("CLFNI1804E"), String.valueOf(ex.getMessage()));
        assertEquals(0, mail.getReceivedMessages().length);
    }
}
