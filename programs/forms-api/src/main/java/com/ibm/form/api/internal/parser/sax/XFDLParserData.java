package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.utilities.io.IOManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Holds data from various invocations of the parser
 */
public class XFDLParserData {

	private Map _hintsMap	 		= new HashMap(0);
	private Map _fetchMap 			= new HashMap(0);
	private InputSource _inputSource;
	private int _numberOfPasses = 0;
	// Filepath to the XFDL
	private String _filePath;
	// Encoding 
	private String _encoding = null;
	
	public XFDLParserData(final String filePath) {
		_filePath = filePath;
		_inputSource = null;
	}
	
	public XFDLParserData(final InputSource inputSource) {
		_filePath = null;
		_inputSource = inputSource;
	}
	public void addEntryToHintMap(String[] nameParts) {
		addMapEntries(nameParts, _hintsMap);
	}
	
	public void addEntryToFetchMap(final String[] nameParts) {
		// Need to clip off the null: name part on this one
		int n = nameParts.length;
		String[] cpy = new String[n];
		System.arraycopy(nameParts, 0, cpy, 0, n);
		for(int i = 0; i < cpy.length; ++i) {
			if(cpy[i].startsWith("null:")) //$NON-NLS-1$
				cpy[i] = cpy[i].substring("null:".length()); //$NON-NLS-1$
		}
		addMapEntries(cpy, _fetchMap);
	}
	
	public void clearFetchMap() {
		_fetchMap = new HashMap(0);
	}
	
	public void clearHintsMap() {
		_hintsMap = new HashMap(0);
	}
	
	public void dispose() throws IOException {
		_hintsMap = new HashMap(0);
		_fetchMap = new HashMap(0);

		if(null != _filePath) {
			_filePath = null;
			if(null != _inputSource) {
				disposeInputSource();
			}
		}
	}
	
	public Map getCacheMap() {
		return _hintsMap;
	}
	
	public Map getCacheMap(final Map root, final String nodeId) {
		if(null == root)
			return getMap(_hintsMap, nodeId);
		else
			return getMap(root, nodeId);
	}

	public String getEncoding() {
		if(null == _encoding) {
			StringBuffer encoding = new StringBuffer();
			InputStream stream = null;
			try {
				stream = IOManager.getInputStream("", new FileInputStream(_filePath), null, encoding, null); //$NON-NLS-1$
			} catch (FileNotFoundException e) {
				return null;
			} catch (IOException e) {
				return null;
			} finally {
				if(null != stream) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
			_encoding = encoding.toString();
		}
		return _encoding;
	}
	
	public InputSource getInputSource() throws UnsupportedEncodingException, IOException {
		if(null != _filePath) {
			if(null != _inputSource)
				disposeInputSource();
			
			StringBuffer encoding = null;
			if(null == _encoding)
				encoding = new StringBuffer();
			_inputSource = new InputSource(IOManager.getInputStream("", new FileInputStream(_filePath), null, encoding, null)); //$NON-NLS-1$ 
			if(null != encoding)
				_encoding = encoding.toString();
		}
		return _inputSource;
	}
	
	public int getNumberOfPasses() {
		return _numberOfPasses;
	}
	
	public void incrementNumberOfPasses()  {
		++_numberOfPasses;
	}
	
	public void mergeMaps() {
		mergeMaps(_fetchMap, _hintsMap);
		clearFetchMap();
	}
	
	private void disposeInputSource() throws IOException {
		InputStream stream 	 = _inputSource.getByteStream();
		Reader reader		 = _inputSource.getCharacterStream();
		_inputSource = null;
		_encoding = null;
		if(null != stream) {
			stream.close();
		}
		if(null != reader) {
			reader.close();
		}
	}
	
	private Map getMap(final Map root, final String key) {
		// If the node ID is null, then return a dead map
		if(null == root || null == key) {
			return new HashMap(0);
		}
		// Otherwise, extract the named map from the root map, but clip it based on the nodeId
		Map map = root;
		Map newMap = new HashMap();
		if(map.containsKey("**")) { //$NON-NLS-1$
			Map entry = (Map)map.get("**"); //$NON-NLS-1$
			// If we're getting this end and we're missing a double-wildcard, add it in
			if("**".equals(key) && !entry.containsKey("**")) { //$NON-NLS-1$ //$NON-NLS-2$
				entry.put("**", new HashMap(2)); //$NON-NLS-1$
			}
			newMap.put("**", entry); //$NON-NLS-1$
		}
		if(map.containsKey("*")) { //$NON-NLS-1$
			newMap.put("*", map.get("*")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if(map.containsKey(key)) {
			newMap.put(key, map.get(key));
		}
		return newMap;
	}
	
	private void mergeMaps(final Map/*<String, Object>*/ source, Map/*<String, Object>*/ dest) {

		if(null == source) { 
			return; 
		} 

		if(null == dest) { 
			dest = source;
		} 
		
		// Find the next node in the source
		Iterator itSrc = source.keySet().iterator();
		while(itSrc.hasNext()) { 
			String currentKey = (String)itSrc.next();
			if(!dest.containsKey(currentKey)) {
				dest.put(currentKey, source.get(currentKey));
			}
			else {
				mergeMaps((Map)source.get(currentKey), (Map)dest.get(currentKey));
			}
		}
	}
	
	/**
	 * Adds an entry to the map
	 * @param nameParts Array of strings to add into the map
	 */
	private void addMapEntries(final String[] nameParts, final Map map) {
		Map currentMap = map;
		Map previousMap = map;
			
		// Now iterate over every node part
		for(int i = 0; i < nameParts.length; ++i) {
			String name = nameParts[i];
			
			// Find the node; every node is a Map
			currentMap = (Map)previousMap.get(name);
			
			// If the node doesn't exist, create an object and put
			if(null == currentMap) {
				previousMap.put(name, new HashMap(4));
				
				// If this map doesn't exist, then we have to create a new map and
				// it's the currentMap
				currentMap = (Map)previousMap.get(name);
			}
			previousMap = currentMap;
		}
	}
}
