/*
 * On OSGi activation, collects every component property whose key starts with compat_ into a list
 * of name and version-range pairs. The list is copy-on-write and is handed out only through an
 * unmodifiable view, so readers cannot change it.
 */
package com.ibm.form.nitro.service.components;

import com.ibm.form.nitro.service.common.FinalPair;

import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.osgi.service.resolver.VersionRange;
import org.osgi.service.component.ComponentContext;

public class BasicComponentCompatibility implements IComponentCompatibility
{
    private static final String										sCOMPAT_STRING	= "compat_";
    private final Collection< FinalPair< String, VersionRange > >	mList			= new CopyOnWriteArrayList< FinalPair< String, VersionRange > >();
    /**
     * A live view: pairs added by activate show through it without a new copy.
     */
    private final Collection< FinalPair< String, VersionRange > >	mReadonlyList	= Collections.unmodifiableCollection( mList );

    public void activate(ComponentContext pContext)
    {
        Dictionary< String, Object > dictionary = pContext.getProperties();
        Enumeration< String > e = dictionary.keys();
        while (e.hasMoreElements())
        {
            String key = e.nextElement();
            if (key.startsWith( sCOMPAT_STRING ))
            {
                String versionRangeStr = (String) dictionary.get( key );
                VersionRange range = new VersionRange( versionRangeStr );
                // Example: the key compat_forms with the value [1.0,2.0) yields the pair (forms,
                // 1.0 inclusive to 2.0 exclusive). Each value must be a string in VersionRange
                // syntax, and activating twice appends the pairs again.
                mList.add( new FinalPair< String, VersionRange >( key.substring( sCOMPAT_STRING.length() ), range ) );
            }
        }
    }

    @Override
    public Collection< FinalPair< String, VersionRange > > getComponentCompatibilities()
    {
        return mReadonlyList;
    }
}
