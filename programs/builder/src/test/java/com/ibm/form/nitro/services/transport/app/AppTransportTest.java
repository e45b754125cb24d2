package com.ibm.form.nitro.services.transport.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.nitro.builderdata.BuilderData;
import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.impl.Application;
import com.ibm.form.nitro.service.model.impl.ApplicationModel;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.nitro.service.services.impl.ServicesService;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * N9: a running application's form as services: records created, retrieved, updated, searched
 * and deleted through the app transport and the application's record handler; the form allows
 * one record per user, so a user's second record is refused.
 */
class AppTransportTest {

    @TempDir
    Path dir;

    private BuilderData data;
    private String appUid;

    @BeforeEach
    void start() throws Exception {
        data = new BuilderData(dir, null, "nitro.source.*", "nitro.datastore.DataStoreFactory", "nitro.model.*", "nitro.app.*");
        appUid = UUID.randomUUID().toString();
        String source = new String(AppTransportTest.class.getResourceAsStream("/builderdata/expenses-v81.xml").readAllBytes(), StandardCharsets.UTF_8)
                .replace("F_App0001", appUid);
        ApplicationModel apps = (ApplicationModel) data.scr.service(IRootModel.class).getApplicationModel();
        Application app = apps.createApplication(BuilderData.signIn("ada").getOrg(), appUid, "Expenses");
        app.setContent(source);
        apps.setDeployed(app, true);
        // the platform's request being served, as its dispatcher hands it to the thread
        Request request = (Request) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Request.class },
                (proxy, m, args) -> m.getName().equals("getFrontURL") ? "http://localhost:8080/forms/secure/org/run" : m.getName().equals("getContextPath") ? "/forms" : null);
        ThreadLocalStorage.setThreadLocal("request", request);
    }

    @AfterEach
    void stop() throws Exception {
        ThreadLocalStorage.setThreadLocal("request", null);
        data.close();
    }


    private String id(AppServiceType pType) {
        return ConstructionCode.combineToServiceDescriptionId(appUid, "F_Form0001", null,
                pType == AppServiceType.create || pType == AppServiceType.update ? "S_Submit" : null, pType);
    }

    private Map<String, Object> call(String pUser, AppServiceType pType, Object... pParams) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < pParams.length; i += 2) {
            params.put((String) pParams[i], pParams[i + 1]);
        }
        ServiceResult result = data.scr.service(ServicesService.class).invoke(id(pType), BuilderData.signIn(pUser), null,
                new HashMap<String, Object>(), params, null);
        assertEquals(200, result.getStatusCode());
        return result.getParameters();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> pResult, String pKey) {
        return (List<Map<String, Object>>) pResult.get(pKey);
    }

    @Test
    void recordsAsServicesOneRecordPerUser() throws Exception {
        Map<String, Object> created = call("ada", AppServiceType.create, "ic_|F_Name0001", "Ada Lovelace", "ic_|F_Amount0001", "12.50");
        assertEquals("1", String.valueOf(created.get("ol_|count")));
        String uid = (String) list(created, "o__|created").get(0).get("o_u|");
        assertEquals("ST_Start", list(created, "o__|created").get(0).get("o_st|"));
        call("bob", AppServiceType.create, "ic_|F_Name0001", "Bob Smith", "ic_|F_Amount0001", "7");

        // the form allows one record per user
        Exception refused = assertThrows(Exception.class,
                () -> call("ada", AppServiceType.create, "ic_|F_Name0001", "Ada again", "ic_|F_Amount0001", "1"));
        assertTrue(String.valueOf(refused.getMessage()).contains("CLFNI1827E"), String.valueOf(refused.getMessage()));

        Map<String, Object> found = call("ada", AppServiceType.search, "is_|F_Amount0001", "10", "iso|F_Amount0001", "gt");
        assertEquals(1, list(found, "o__|search").size());
        assertEquals("Ada Lovelace", list(found, "o__|search").get(0).get("o__|F_Name0001"));
        assertEquals(2, list(call("ada", AppServiceType.search), "o__|search").size());

        assertEquals("1", String.valueOf(call("ada", AppServiceType.update, "iru|", uid, "iu_|F_Amount0001", "20").get("ol_|count")));
        Map<String, Object> retrieved = call("ada", AppServiceType.retrieve, "iru|", uid);
        assertEquals("Ada Lovelace", retrieved.get("o__|F_Name0001"));
        assertEquals(20.0, Double.parseDouble(String.valueOf(retrieved.get("o__|F_Amount0001"))));

        assertEquals("1", String.valueOf(call("ada", AppServiceType.delete, "iru|", uid).get("ol_|count")));
        List<Map<String, Object>> left = list(call("ada", AppServiceType.search), "o__|search");
        assertEquals(1, left.size());
        assertEquals("Bob Smith", left.get(0).get("o__|F_Name0001"));
    }
}
