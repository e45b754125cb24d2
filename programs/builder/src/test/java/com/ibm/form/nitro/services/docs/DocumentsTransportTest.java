package com.ibm.form.nitro.services.docs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.nitro.builderdata.BuilderData;
import com.ibm.form.nitro.datastore.model.IAttachment;
import com.ibm.form.nitro.datastore.model.IDataStoreFactory;
import com.ibm.form.nitro.service.deployer.ApplicationDeployerConfig;
import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.model.impl.Application;
import com.ibm.form.nitro.service.model.impl.ApplicationModel;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.nitro.service.services.impl.ServicesService;
import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.service.storage.StorageFileFactory;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * N8: the documents service of a running application's PDF file: called with field values it
 * fills the PDF's fields and returns the PDF, or keeps it as an attachment of the application in
 * the data store and returns the attachment; called without values it returns the stored file.
 */
class DocumentsTransportTest {

    @TempDir
    Path dir;

    private BuilderData data;
    private String appUid;
    private String fileUid;
    private IUser user;

    @BeforeEach
    void start() throws Exception {
        Map<String, Dictionary<String, Object>> configs = new HashMap<String, Dictionary<String, Object>>();
        Hashtable<String, Object> storage = new Hashtable<String, Object>();
        storage.put("repositoryRoot", dir.resolve("repository").toString());
        configs.put("nitro.storage.FileStoreManager", storage);
        data = new BuilderData(dir, configs, "nitro.source.*", "nitro.datastore.DataStoreFactory", "nitro.storage.*", "nitro.model.RootModel",
                "nitro.data.ApplicationFilesService", "nitro.data.AttachmentService", "nitro.data.ApplicationDeployerConfig", "nitro.docs.*");
        user = BuilderData.signIn("ada");

        // an application with a PDF file, deployed (running): its source and file where a deployment puts them
        appUid = UUID.randomUUID().toString();
        fileUid = UUID.randomUUID().toString();
        String source = new String(DocumentsTransportTest.class.getResourceAsStream("/builderdata/expenses-v81.xml").readAllBytes(), StandardCharsets.UTF_8)
                .replace("F_App0001", appUid).replace("F_File0001", fileUid);
        ApplicationModel apps = (ApplicationModel) data.scr.service(IRootModel.class).getApplicationModel();
        Application app = apps.createApplication(user.getOrg(), appUid, "Expenses");
        app.setContent(source);
        apps.setDeployed(app, true);
        IStorageFile base = data.scr.service(ApplicationDeployerConfig.class).getApplicationBase(app);
        write(StorageFileFactory.getInstance().createStorageFile(base, "application.xml"), source.getBytes(StandardCharsets.UTF_8));
        write(StorageFileFactory.getInstance().createStorageFile(base, "desktop/files/claim.pdf"), claimForm());
        ThreadLocalStorage.setThreadLocal("nitroServiceCallerInfo", "full");
    }

    @AfterEach
    void stop() throws Exception {
        ThreadLocalStorage.setThreadLocal("nitroServiceCallerInfo", null);
        data.close();
    }

    private static void write(IStorageFile pFile, byte[] pBytes) throws Exception {
        try (OutputStream out = StorageFileFactory.getInstance().createStorageFileOutputStream(pFile)) {
            out.write(pBytes);
        }
    }

    /** A one-page PDF form with the text fields F_Name and F_Amount. */
    private static byte[] claimForm() throws Exception {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            resources.put(org.apache.pdfbox.cos.COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 10 Tf 0 g");
            int y = 700;
            for (String name : new String[] { "F_Name", "F_Amount" }) {
                PDTextField field = new PDTextField(form);
                field.setPartialName(name);
                PDAnnotationWidget widget = field.getWidgets().get(0);
                widget.setRectangle(new PDRectangle(50, y, 200, 20));
                widget.setPage(page);
                page.getAnnotations().add(widget);
                form.getFields().add(field);
                y -= 40;
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static Map<String, String> fields(byte[] pPdf) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        try (PDDocument doc = PDDocument.load(new ByteArrayInputStream(pPdf))) {
            doc.getDocumentCatalog().getAcroForm().getFields().forEach(f -> values.put(f.getFullyQualifiedName(), f.getValueAsString()));
        }
        return values;
    }

    private String id() {
        return "nitro:document:" + appUid + ":" + fileUid;
    }

    @Test
    void fillsThePdfAndReturnsIt() throws Exception {
        ServicesService services = data.scr.service(ServicesService.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("F_Name", "Ada Lovelace");
        params.put("F_Amount", "12.50");
        ServiceResult result = services.invoke(id(), user, null, new HashMap<String, Object>(), params, null);
        assertEquals(200, result.getStatusCode());
        assertEquals("application/pdf", result.getResponseHeaders().get("Content-Type"));
        Map<String, String> values = fields(result.getBytes());
        assertEquals("Ada Lovelace", values.get("F_Name"));
        assertEquals("12.50", values.get("F_Amount"));

        // without values: the stored file as it is
        ServiceResult stored = services.invoke(id(), user, null, new HashMap<String, Object>(), new HashMap<String, Object>(), null);
        assertEquals("", fields(stored.getBytes()).get("F_Name"));
    }

    @Test
    void keepsTheFilledPdfAsAnAttachment() throws Exception {
        ServicesService services = data.scr.service(ServicesService.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("F_Name", "Ada Lovelace");
        params.put("Create-As-Attachment", "true");
        params.put("Filled-PDF-Name", "claim-ada");
        ServiceResult result = services.invoke(id(), user, null, new HashMap<String, Object>(), params, null);
        assertEquals(200, result.getStatusCode());
        assertNull(result.getBytes());

        JsonObject json = JsonParser.parseString((String) params.get("Filled-PDF")).getAsJsonObject();
        assertEquals("claim-ada.pdf", json.get("fileName").getAsString());
        IAttachment attachment = data.scr.service(IDataStoreFactory.class).getAttachmentData()
                .getAttachmentByUuid(appUid, null, json.get("uuid").getAsString());
        assertNotNull(attachment);
        assertEquals(json.get("id").getAsString(), attachment.getId());
        assertEquals("application/pdf", attachment.getContentType());
        assertEquals("Ada Lovelace", fields(attachment.getContent()).get("F_Name"));
        assertTrue(attachment.getInUse() == 1);
    }
}
