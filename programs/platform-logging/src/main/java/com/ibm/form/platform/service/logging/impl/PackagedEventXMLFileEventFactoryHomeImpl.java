/*
 * Resolves a content handler from an event template file, falling back to package templates
 * further up the path when no usable template exists for the name.
 */
package com.ibm.form.platform.service.logging.impl;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ContentHandler;
import org.eclipse.hyades.logging.events.cbe.FormattingException;
import org.eclipse.hyades.logging.events.cbe.TemplateContentHandler;
import org.eclipse.hyades.logging.events.cbe.impl.EventXMLFileEventFactoryHomeImpl;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;

/**
 * A modified EventXMLFileEventFactoryHomeImpl that falls back to "package"
 * event templates of the enclosing paths when no template exists for a name.
 */
public class PackagedEventXMLFileEventFactoryHomeImpl extends EventXMLFileEventFactoryHomeImpl {


    public ContentHandler createContentHandler(String factoryName)
    {
      // Null or blank names give null; other names are used untrimmed.
      if ((factoryName != null) && (factoryName.trim().length() > 0))
      {
        InputStream inputStream = resolveTemplateXMLFileInputStream(factoryName.concat(".event.xml"));
        if (inputStream != null)
        {
          try {
            CommonBaseEvent[] templateEvents = EventFormatter.eventsFromCanonicalXMLDoc(inputStream);
            // Only the first event of the template file seeds the handler; a file with no usable
            // event, or one that fails to parse, falls through to the package fallback.
            if ((templateEvents != null) && (templateEvents.length > 0) && (templateEvents[0] != null))
            {
              TemplateContentHandler templateContentHandler = (TemplateContentHandler)resolveContentHandler();
              templateContentHandler.setTemplateEvent(templateEvents[0]);
              return templateContentHandler;
            }
          }
          catch (FormattingException f)
          {

          }
          finally
          {
            try { inputStream.close(); } catch (IOException e) { }
          }

        }

        // Example: for a/b/c the search goes to a/b/package, then a/package, then returns null; a
        // name without a slash returns null directly.
        int index = factoryName.lastIndexOf('/');
        if (index != -1)
        {
          if (!factoryName.endsWith("/package"))
          {
            return createContentHandler(factoryName.substring(0, index) + "/package");
          }

          // For a name already ending in /package this finds the slash before that segment and
          // moves one level up.
          index = factoryName.lastIndexOf('/', index - 1);
          if (index != -1) {
            return createContentHandler(factoryName.substring(0, index) + "/package");
          }

        }

      }

      return null;
    }
}
