/*
 * Unregisters the watch expressions named by a JSON array of IDs and keeps the form's stored watch
 * list in step with the result. Nothing is done when the form instance has no watch processor. The
 * IDs are parsed and type-checked before any watch is removed. Each ID is removed from the
 * processor first and then from the stored list, and any IDs that fail are reported in one error
 * after the stored list is saved.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xforms.XFormsWatchProcessor;
import com.ibm.form.webform.json.JSONDecoder;
import com.ibm.form.webform.json.JSONEncoder;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.formCache.FormInstanceWithMetadata;
import com.ibm.form.webform.translator.iwidget.WatchExpression;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnregisterWatchExpressionsCommand implements Command
{
  /**
   * Raw JSON text kept as given; it is only parsed when execute runs.
   */
  String watchExpressionIdsText_json;

  /**
   * @param watchExpressionIdsText_json
   *          JSON representation of an array of watch expression IDs
   */
  public UnregisterWatchExpressionsCommand (String watchExpressionIdsText_json)
  {
    this.watchExpressionIdsText_json = watchExpressionIdsText_json;
  }

  public String execute (CommandContext context) throws UWIException
  {
    XFormsWatchProcessor watchProcessor = Singletons.formInstance().getXFormsWatchProcessor();
    if (watchProcessor != null)
    {
      // convert from JSON to an array and validate
      List expressionIdsList = null;
      try
      {
        Object jsonObject = JSONDecoder.decode(watchExpressionIdsText_json);
        // A decoded value that is not an array, such as a JSON object or a number, fails with the
        // same invalid-JSON message as text that cannot be decoded.
        if (jsonObject instanceof List == false)
        {
          throw new UWIException(
              ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_INVALID_WATCH_JSON", watchExpressionIdsText_json));
        }
        expressionIdsList = (List) jsonObject;
      }
      catch (JSONDecoder.DecodingException e)
      {
        throw new UWIException(
            ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_INVALID_WATCH_JSON", watchExpressionIdsText_json));
      }
      Long[] expressionIds = new Long[expressionIdsList.size()];
      for (int i = 0; i < expressionIdsList.size(); ++i)
      {
        // Every element must decode as a Long, so an element such as "abc" stops the command
        // before any watch is removed.
        if (expressionIdsList.get(i) instanceof Long == false)
        {
          throw new UWIException(ResourceManager
              .getFormattedErrorMessage(
                  "com.ibm.form.webform.resources/STRING/ERROR_INVALID_WATCH_ID",
                  expressionIdsList.get(i).toString()));
        }
        expressionIds[i] = (Long) expressionIdsList.get(i);
      }

      // remove watches. Continue even if one throws an error.
      // Remember the IDs of any we can't unregister.
      boolean watchSetHasChanged = false;
      FormInstance trialInstance = Singletons.formInstance();
      Map watchExpressions = null;
      // Stored watches exist only for instances that carry metadata; otherwise watchExpressions
      // stays null and only the processor is updated.
      if (trialInstance instanceof FormInstanceWithMetadata)
      {
        FormInstanceWithMetadata instance = (FormInstanceWithMetadata) trialInstance;
        String watches_json = instance.getMetaData().getWatches();
        try
        {
          watchExpressions = WatchExpression.buildExpressions(watches_json);
        }
        catch (WatchExpression.InvalidJSONRepresentationException e)
        {
          throw new UWIException(e);
        }
      }
      
      String idsNotRemovedText = null;
      for (int i = 0; i < expressionIds.length; ++i)
      {
        // The processor's removeWatch takes an int, while the stored map is looked up by the Long
        // itself.
        int id = expressionIds[i].intValue();
        try
        {
          watchProcessor.removeWatch(id);
          // The stored entry is dropped only after removeWatch succeeds, so an ID that fails stays
          // persisted.
          if (watchExpressions != null && watchExpressions.containsKey(expressionIds[i]))
          {
            watchExpressions.remove(expressionIds[i]);
            watchSetHasChanged = true;
          }
        }
        catch (UWIException e)
        {
          // add the ID to the list of watches that could not be removed
          if (idsNotRemovedText == null)
            idsNotRemovedText = Integer.toString(id);
          else
            idsNotRemovedText = idsNotRemovedText + ", " + Integer.toString(id);
        }
      }
      
      // persist list of watches
      if (watchSetHasChanged)
      {
        // The cast holds because watchSetHasChanged becomes true only when watchExpressions was
        // built, which requires a FormInstanceWithMetadata.
        FormInstanceWithMetadata instance = (FormInstanceWithMetadata) trialInstance;
        // The remaining watches are written back as a JSON array of their values.
        String watches_json = JSONEncoder.encode(new ArrayList(watchExpressions.values()));
        instance.getMetaData().setWatches(watches_json);
      }

      // This runs after saving, so successful removals persist even when others fail. For example,
      // with input [3, 7, 9] where 7 and 9 fail, watch 3 is removed and saved, and the message
      // lists "7, 9".
      if (idsNotRemovedText != null)
      {
        throw new UWIException(ResourceManager.getFormattedErrorMessage(
            "com.ibm.form.webform.resources/STRING/ERROR_CANNOT_UNREGISTER_WATCHES", idsNotRemovedText));
      }
    }
    
    // Success returns a response carrying no form changes.
    return NullChangeResponse.T.formatFinalResponse();
  }
}
