/*
 * Runs prepared SQL against a Data connection on behalf of a form handler. Each call takes the SQL
 * text and a parameter collection, plus filters and the handler. Reads return a map, a count, or
 * results pushed into a select context. Writes return a generated String, an update count, or
 * nothing.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.datastore.model.Data;
import com.ibm.freedom.FreedomException;
import com.ibm.freedom.service.data.connection.IFreedomConnectionFactory;

import java.util.Collection;
import java.util.Map;

public interface ICRUDService
{
    public String getDbType();
    public Data getSqlConnection();
    /**
     * The connection factory is injected through a setter, so it must be set before work that
     * needs a connection.
     */
    public void setConnectionFactory(IFreedomConnectionFactory connectionFactory);
    /**
     * A single select returns one map and is built through the passed IBOGenerator.
     */
    public Map<String, Object> select(Data data, String sql, final Collection<? extends Object> parameters, final IBOGenerator businessObjectGenerator, final Collection<FiltersTuple> filters,
            final IBusinessObjectHandler businessObjectHandler) throws FreedomException;
    /**
     * Multi-row select pages with startRecordAt and numberOfRecordsToBeReturned, and hands its
     * rows to the context instead of returning them.
     */
    public void selectAll(Data data, String sql, final Collection<? extends Object> parameters, final int startRecordAt, final int numberOfRecordsToBeReturned, final ISelectContext context,
            final Collection<FiltersTuple> filters, final IBusinessObjectHandler businessObjectHandler) throws FreedomException;
    /**
     * The where phrase is passed separately from the SQL text, and the result is an int count.
     */
    public int selectCount(Data data, String sql, final String wherePhrase, final Collection<? extends Object> parameters, final Collection<FiltersTuple> filters,
            final IBusinessObjectHandler businessObjectHandler, final ISelectContext context) throws FreedomException;
    /**
     * Insert returns a String, update returns an int, and delete returns nothing. None of the
     * three declares a checked exception, unlike the reads.
     */
    public String executeInsert(Data data, String sql, final Collection<? extends Object> parameters, final Map<String, Object> businessObject, final IBusinessObjectHandler businessObjectHandler);
    public int executeUpdate(Data data, String sql, final Collection<? extends Object> parameters, final Map<String, Object> businessObject, final Collection<FiltersTuple> filters,
            final IBusinessObjectHandler businessObjectHandler);
    public void delete(Data data, String sql, final Collection<? extends Object> parameters, final Collection<FiltersTuple> filters,
            final IBusinessObjectHandler businessObjectHandler);
}
