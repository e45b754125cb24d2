/*
 * Describes the fixed settings that a form handler is built from. These are identifiers and
 * labels, field type handlers, the stages that support saving, stage visibility, a rule engine,
 * and a map of inner templates that forms a nested tree.
 */
package com.ibm.form.nitro.service.data;

import java.util.Map;
import java.util.Set;

public interface IBusinessObjectHandlerTemplate
{
    public String getApplicationUID();
    public String getUID();
    public String getTableName();
    public String getFormName();
    public String getLabel();
    public String getDataLabel();
    public String getCustomAttr();
    public IDBTypeHandler getFormFieldHandler();
    public Set<String> getSaveSupportedStages();
    public Map<String, IDBTypeHandler> getFieldHandlers();
    /**
     * The values have this same template type, so templates nest to any depth.
     */
    public Map<String, IBusinessObjectHandlerTemplate> getInnerHandlerTemplates();
    public Map<String, Set<String>> getStageVisibility();
    public IRuleEngine getRuleEngine();
}
