package com.ibm.form.webform.translator.utilities;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class HardLineTokenizer implements Enumeration
{
    private String line;
    private char[] buffer;
    
    public HardLineTokenizer( String text )
    {
        buffer = text.toCharArray();
        parseHardLine();
    }
    
    public boolean hasMoreElements()
    {
        return this.line != null;
    }
    
    public Object nextElement()
    {
        String line = this.line; // current line
        parseHardLine(); // advance to next line
        
        if ( line == null ) throw new NoSuchElementException();
        
        return line;
    }
    
    private void parseHardLine()
    {
        if ( head == buffer.length )
        {
            // next hard line is empty (eg. 2 hard line ends in a row), or ends in a buffer with a hard line
            
            if ( head > 0 && buffer[head-1] != '\n' && buffer[head-1] != '\r' )
            {
                // last hard line ends in the buffer.  This really doesn't happen in the UI.
                // definately doesn't happen if the hard line ends with a CRLF!
                
            }
            this.line = "";
            head ++;
            
            return;
        }
        
        else if ( head <= buffer.length )
        {
            // last hard line didn't end in the buffer
            
            int tail = 0;
            
            // set tail where the head left off.
            
            tail = head;
            
            // seek to end of hardline and skip past CRLF
            
            while ( tail < buffer.length )
            {
                if ( buffer[tail] == '\n' || buffer[tail] == '\r' )
                {
                    // see if next char is '\n' in case of '\r\n'
                    
                    if ( tail + 1 < buffer.length  
                        && buffer[tail] == '\r' && buffer[tail+1] == '\n' ) 
                        tail ++;
                    
                    break;
                }
                
                tail ++;
            }
            
            this.line = new String( buffer, head, tail - head
                - ( tail > head && tail < buffer.length && buffer[tail] == '\n' && buffer[tail-1] == '\r' ? 1 : 0 ) ); 

            // save head as end of current hard line read (start of next one)
            
            head = tail + 1;
            
            return;
            
        }
        
        // head has moved past the end of the buffer
        
        line = null; // signals no more hard lines
        
    }

    
    private int head = 0; // end of last hard line read
}
