package com.ibm.form.nitro.service.data;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A parsed list of constraint filters and the operator ("AND" or "OR") that combines them.
 */
public class FiltersTuple {

    private static Log sLog =  LogFactory.getLog(FiltersTuple.class);
    public static final String FREEDOM_SEARCH_OPERATOR_NAME = "searchOperator";
    public static final String FREEDOM_SEARCH_BETWEEN_OPERATOR = "between";
    public static final String FREEDOM_SEARCH_BETWEEN_SEPARATOR = "A*N*D";

    public static final String AND_SEARCH_OPERATOR = "AND";
    public static final String OR_SEARCH_OPERATOR = "OR";

    @SuppressWarnings("javadoc")
	public static final String DEFAULT_SEARCH_OPERATOR = AND_SEARCH_OPERATOR;

    @SuppressWarnings("javadoc")
	public static final String LIKE = "like";

    @SuppressWarnings("javadoc")
	public static final String HAS_VALUE = "hasvalue";

    @SuppressWarnings("javadoc")
	public static final String EQUALS = "equals";
    
    @SuppressWarnings("javadoc")
	public static final String NOT_EQUALS = "notequals";

    @SuppressWarnings("javadoc")
	public static final String GREATER = "gt";

    @SuppressWarnings("javadoc")
	public static final String GREATER_EQUALS = "gte";

    @SuppressWarnings("javadoc")
	public static final String LESS = "lt";
 
    @SuppressWarnings("javadoc")
	public static final String LESS_EQUAL = "lte";
    @SuppressWarnings("javadoc")
	public static final String ENDS_WITH = "endswith";

    @SuppressWarnings("javadoc")
	public static final String START_WITH = "startswith";

    @SuppressWarnings("javadoc")
	public static final String CONTAINS = "contains";

    @SuppressWarnings("javadoc")
	public static final String IN = "in";
    
    @SuppressWarnings("javadoc")
	public static final String YEAR_EQUAL = "year";
    
    @SuppressWarnings("javadoc")
 	public static final String MONTH_EQUAL = "month";
     
    @SuppressWarnings("javadoc")
 	public static final String DAY_EQUAL = "day";
    
    @SuppressWarnings("javadoc")
 	public static final String AFTER = "after";
    
    @SuppressWarnings("javadoc")
 	public static final String BEFORE = "before";
    
    @SuppressWarnings("javadoc")
 	public static final String BETWEEN = "between";
    
    @SuppressWarnings("javadoc")
 	public static final String DAYOFWEEK_EQUAL = "dayofweek";
    
    @SuppressWarnings("javadoc")
 	public static final String TIME_EQUAL = "time";
    
    /**
	 * The delimiter used to delimit the name of the filtered field from the
	 * operator. For example, in "age__gte=25", the field name ("age") is
	 * followed by this delimiter and then the operator name ("gte"). The
	 * operator is optionally prefixed by "not_" to reverse its meaning
	 * (ie: "not_gte" means "less than"). Without a delimiter the operator
	 * defaults to "equals".
	 */
	public static final String OP_DELIMITER = "__";
	
	/**
	 * The prefix to reverse the predicate operator. For example "not_like" means
	 * "not a like operator".
	 */
	public static final String OP_NOT = "not_"; 
    
	/**
	 * Constant singleton for passing NULL == object to the datastore.
	 */
	public static final Object NULL_OBJECT = new Object();

    
	/**
	 * Defaults to AND; clear resets it to AND.
	 */
	protected String mOperator = DEFAULT_SEARCH_OPERATOR;
    protected List<ConstraintFilter> mFilters = new ArrayList<ConstraintFilter>();

    /**
     * Set the operator that should be used for all filters.
     */
    public void setOperator(String pOperator)
    {
        // The operator is not validated; any string is accepted.
        mOperator = pOperator;
    }

    /**
     * Append a ConstraintFilter that compares this field to NULL.
     */
    public void addNullFilter( String pName, String pOperator )
    {
        mFilters.add(new ConstraintFilter(pName, pOperator, NULL_OBJECT));
    }

    /**
     * Append a ConstraintFilter that compares this field to NULL.
     */
    public void addNullFilter( String pName )
    {
        addNullFilter(pName, EQUALS);
    }

    /**
     * Append a ConstraintFilter
     */
    public void addFilter( String pName, String pOperator, String pValue)
    {
        addFilter(pName, pOperator, false, pValue);
    }

    /**
     * Append a ConstraintFilter
     */
    public void addFilter( String pName, String pOperator , boolean pNegate, String pValue)
    {
    	Object value = pValue;
    	// Example: "10A*N*D20" becomes ["10", "20"], split at the first separator. The value must
    	// be non-null; a value without the separator is kept unsplit. The operator match is
    	// case-sensitive.
    	if(BETWEEN.equals(pOperator) && pValue.indexOf(FREEDOM_SEARCH_BETWEEN_SEPARATOR) != -1){
    		ArrayList<String> valuesList = new ArrayList<String>(2);
    		int idx = pValue.indexOf(FREEDOM_SEARCH_BETWEEN_SEPARATOR);
    		valuesList.add(pValue.substring(0, idx));
    		valuesList.add(pValue.substring(idx + FREEDOM_SEARCH_BETWEEN_SEPARATOR.length()));
    		value = valuesList;
    	}
        mFilters.add(new ConstraintFilter(pName, pOperator, pNegate, value));
    }

    public void addFilter( String pName, String pValue)
    {
    	String operator = EQUALS;
		// First, check for the operator name embedded in the field name. If
		// found, separate that operator from the name for better querying.
    	int idx = pName.lastIndexOf(OP_DELIMITER);
		boolean negate = false;
		// lastIndexOf means only the final "__" splits. "a__b__gte" gives the name "a__b" and the
		// operator "gte". "age__not_like" gives "age", the operator "like" and negation. "age__"
		// leaves an empty operator.
		if (-1 != idx) 
		{
			operator = pName.substring(idx + OP_DELIMITER.length());
			if(operator.startsWith(OP_NOT))
			{
				negate = true;
				operator = operator.substring(OP_NOT.length());
			}
			pName = pName.substring(0, idx);
		}
        addFilter(pName, operator, negate,pValue);
    }

    /**
     * Parse url filter parameter into filters and operator values.
     */
    public void setFilters(String pFiltersTxt)
    {
        // Each call replaces the earlier filters and resets the operator to AND.
        clear();
        // The text is split on a raw "&" before decoding, so an encoded %26 inside a value stays
        // part of that value.
        StringTokenizer tokenizer = new StringTokenizer(pFiltersTxt, "&");
        
        while (tokenizer.hasMoreTokens())
        {
            String filter = tokenizer.nextToken();
            try
            {
                // Each token is trimmed and then URL-decoded as UTF-8, so "+" becomes a space.
                filter = URLDecoder.decode(filter.trim(), "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                throw new ServicesPlatformException(e);
            }
            // Splits at the first "=", so the value may contain "=". "x=a=b" gives the name "x"
            // and the value "a=b".
            int sepInx = filter.indexOf("=");
            String name = "";
            String value = "";
            // A token without "=", or ending in "=", keeps an empty name and value and is still
            // added as an equals filter.
            if ( sepInx != -1 && sepInx < filter.length() - 1 ){
                name = filter.substring(0, sepInx);
                value = filter.substring(sepInx+1);
            }
            if (name.equals(FREEDOM_SEARCH_OPERATOR_NAME))
            {
                // An empty searchOperator value leaves the current operator unchanged.
                if (value.length() > 0)
                {
                    setOperator(value);
                }
            }
            else
            {
                addFilter(name, value);
            }
        }
    }

    /**
     * Restore this FiltersTuple instance to an empty state.
     */
    public void clear() 
    {
        mOperator = DEFAULT_SEARCH_OPERATOR;
        mFilters.clear();
    }

    /** 
     * Is the list of filters empty?
     */
    public boolean isEmpty()
    {
        return (mFilters.size() == 0);
    }

    /**
     * Return the operator being used to combine the filters.
     */
    public String getOperator()
    {
        if (sLog.isDebugEnabled())
        {
            sLog.debug("FiltersTuple:getOperator, mOperator=" + mOperator);
        }
        return mOperator;
    }

    /**
     * Return the list of ConstraintFilter instances.
     */
    public Collection<ConstraintFilter> getFilters()
    {
        // Returns the live list, so a caller's changes affect this tuple.
        return mFilters;
    }

	public Log getLog() {
		return sLog;
	}

}
