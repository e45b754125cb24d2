package com.ibm.form.platform.service.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils
{
  /**
   * Tries the file path first, then the context real path for names starting with "/", then the
   * classpath. Returns null when none is found.
   */
  public static InputStream getResourceAsStream( String name ) throws IOException
  {
    File file = new File( name );

    // see if we were given a context relative name
    if ( ! file.exists() && name.startsWith( "/" ) )
    {
      file = new File( ContextUtils.getRealPath( name ) );
    }

    if ( file.exists() )
    {
      return new FileInputStream( file );
    }

    // might be a resource in the classpath...
    return ResourceUtils.class.getClassLoader().getResourceAsStream( name );
  }
}
