package com.ibm.form.nitro.service.services.executor.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * A stage key that does not end in currentStageId is refused with the message naming the suffix
 * and the key (the bindings are passed as an Object[] to the platform exception).
 */
class ServiceInvocationContextOtherTest {

    @Test
    void stageKeyWithoutCurrentStageIdIsRefusedWithItsMessage() {
        ServiceInvocationContext root = new ServiceInvocationContextRoot(null, new HashMap<>(), null);

        ServicesPlatformException ex = assertThrows(ServicesPlatformException.class, () -> root.resolve("stage:name"));

        assertEquals("CLFNI1731E: A stage mapping must end with currentStageId: stage:name", ex.getMessage());
    }
}
