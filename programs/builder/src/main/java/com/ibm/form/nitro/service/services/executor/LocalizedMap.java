/*
 * Holds strings per Locale and rejects null keys and values on put, putAll and the copying
 * constructor. Lookups fall back from the exact locale to its language and country, then to its
 * language alone, then to the default locale fixed at construction. A missing default entry yields
 * null.
 */
package com.ibm.form.nitro.service.services.executor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizedMap extends HashMap<Locale, String>
{
	private static final long serialVersionUID = -5349193638269199945L;
	
	private Locale mLocale;
	
	private LocalizedMap()
	{
		super();
	}
	
	private LocalizedMap( Map<Locale, String> pMap )
	{
	}
	
	public LocalizedMap( Locale pDefaultLocale )
	{
		if ( null == pDefaultLocale )
		{
			throw new IllegalArgumentException();
		}
		
		mLocale = pDefaultLocale;
	}
	
	/**
	 * The given map is copied first and validated afterwards, so a rejected map throws only after
	 * the copy.
	 */
	public LocalizedMap( Locale pDefaultLocale, Map<Locale, String> pMap )
	{
		super( pMap );
		
		if ( null == pDefaultLocale )
		{
			throw new IllegalArgumentException();
		}
		if ( pMap.containsKey( null ) )
		{
			throw new IllegalArgumentException();
		}
		if ( pMap.containsValue( null ) )
		{
			throw new IllegalArgumentException();
		}
		mLocale = pDefaultLocale;
	}
	
	/**
	 * Null or non-Locale keys throw instead of returning null. For example, a lookup of de_CH with
	 * variant X tries de_CH_X, then de_CH, then de, then the default.
	 */
	@Override
	public String get( Object pKey )
	{
		if ( null == pKey || !( pKey instanceof Locale ) )
		{
			throw new IllegalArgumentException();
		}
		
		Locale locale = ( Locale )pKey;
		String result;
		result = super.get( locale );
		if ( null != result )
		{
			return result;
		}
		
		locale = new Locale( locale.getLanguage(), locale.getCountry() );
		result = super.get( locale );
		if ( null != result )
		{
			return result;
		}
		
		locale = new Locale( locale.getLanguage() );
		result = super.get( locale );
		if ( null != result )
		{
			return result;
		}
		
		return super.get( mLocale );
	}

	@Override
	public String put( Locale pKey, String pValue )
	{
		if ( null == pKey )
		{
			throw new IllegalArgumentException();
		}
		if ( null == pValue )
		{
			throw new IllegalArgumentException();
		}
		
		return super.put( pKey, pValue );
	}

	@Override
	public void putAll( Map<? extends Locale, ? extends String> pMap )
	{
		if ( pMap.containsKey( null ) )
		{
			throw new IllegalArgumentException();
		}
		if ( pMap.containsValue( null ) )
		{
			throw new IllegalArgumentException();
		}
		
		super.putAll( pMap );
	}

}
