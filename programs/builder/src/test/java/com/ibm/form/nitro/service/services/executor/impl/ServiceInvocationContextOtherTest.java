package com.ibm.form.nitro.service.services.executor.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.form.nitro.service.model.IForm;
import com.ibm.form.nitro.service.model.IStage;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A stage key that does not end in currentStageId is refused with the message naming the suffix
 * and the key (the bindings are passed as an Object[] to the platform exception); one that does
 * gives the id of the stage the record's flow state names.
 */
class ServiceInvocationContextOtherTest {

    @Test
    void stageKeyWithoutCurrentStageIdIsRefusedWithItsMessage() {
        ServiceInvocationContext root = new ServiceInvocationContextRoot(null, new HashMap<>(), null);

        ServicesPlatformException ex = assertThrows(ServicesPlatformException.class, () -> root.resolve("stage:name"));

        assertEquals("CLFNI1731E: A stage mapping must end with currentStageId: stage:name", ex.getMessage());
    }

    @Test
    void stageCurrentStageIdGivesTheIdOfTheRecordsStage() {
        IStage stage = (IStage) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IStage.class },
                (proxy, m, args) -> "s2");
        IForm form = (IForm) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IForm.class },
                (proxy, m, args) -> "Submitted".equals(args[0]) ? stage : null);
        ServiceInvocationContext root = new ServiceInvocationContextRoot(form, new HashMap<>(Map.of("flow_state", "Submitted")), null);

        assertEquals("s2", root.resolve("stage:currentStageId").get());
    }
}
