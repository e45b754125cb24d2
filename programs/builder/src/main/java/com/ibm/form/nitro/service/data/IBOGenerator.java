/*
 * Declares a generator that builds one business-object map from an input map. It also has a
 * follow-up pass that receives the data connection and the whole batch of generated objects.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.datastore.model.Data;
import com.ibm.freedom.FreedomException;

import java.util.Collection;
import java.util.Map;

public interface IBOGenerator
{
    public Map<String, Object> generate(Map<String, Object> booleans) throws FreedomException;
    /**
     * The second pass takes the full collection at once, so it can work across all generated
     * objects rather than one at a time.
     */
    public void postGenerate(Data dataConnection, Collection<Map<String, Object>> businessObjects) throws FreedomException;
}
