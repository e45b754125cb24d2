/*
 * A capturing emitter is registered, one catalog message is logged through configureInfo, and the
 * test checks that the single emitted text holds the message ID only once.
 */
package com.ibm.form.platform.service.logging.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.logging.Emitter;
import com.ibm.form.platform.service.logging.LogFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * A catalog message (its text beginning with its ID) logged as an event shows its ID once.
 */
class LogMessageIdTest
{
    @Test
    void messageIdOnce()
    {
        List<String> messages = new CopyOnWriteArrayList<String>();
        Emitter emitter = event -> messages.add(event.getMsg());
        EmitterManager.addEmitter(emitter);
        try
        {
            LogFactory.getLog(LogMessageIdTest.class).configureInfo(new LocalizedString("com.ibm.form.platform.service.rest.jaxrs.impl.nl.messages",
                    "RESTStackingURIResolver_CLFNI1446E_InvalidApplicationLocation", getClass().getClassLoader()), new String[0]);
            // The ID is followed by the catalog text and "(Configured)", with no repeated ID
            // prefix.
            assertEquals(List.of("CLFNI1446E: The location does not belong to this application. (Configured)"), messages);
        }
        finally
        {
            // The emitter is registered through a static call, so removing it here stops it from
            // collecting events logged by later tests.
            EmitterManager.removeEmitter(emitter);
        }
    }
}
