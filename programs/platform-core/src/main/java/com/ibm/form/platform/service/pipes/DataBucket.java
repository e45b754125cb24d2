package com.ibm.form.platform.service.pipes;

import com.ibm.form.platform.service.autoboxer.Autoboxer;
import com.ibm.form.platform.service.autoboxer.AutoboxingConverter;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.SerializableInputStream;
import com.ibm.form.platform.service.pipes.nl.Messages;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * 
 * DataBucket is the object that is passed from pipe to pipe. It is a hash map, and also contains state information about the current executing Pipeline.
 * In general, a Pipe should pull pertinent information out of the HashMap, process it and put the results back in.
 * 
 */

public class DataBucket extends HashMap<String, Object> {

	private static final long serialVersionUID = 1027946756745219081L;
	
	//if there is a "fast-forward", this is set
	private transient Pipe _nextPipe; // Pipe to call in performWork()
	private String _nextPipeID; // ID for the Pipe we want to call
	
	//a stack of pipes and the matching stack of their IDs
	private transient Stack<Pipe> _pipeStack = new Stack<Pipe>();
	/**
	 * Only this ID stack is serialized. _pipeStack is transient and is rebuilt from these IDs by
	 * checkStack(), so both stacks must always be pushed and popped together.
	 */
	private Stack<String> _pipeNameStack = new Stack<String>();
	
	/**
	 * Must be set before any pipe has to be looked up from its ID, because checkStack() uses it
	 * without a null check.
	 */
	private BundleContext _bc; // Used to lookup pipes via stack ids
	
	private String _restartURL;

	private Autoboxer _autoboxer;
	
	/**
	 * Set the BundleContext so this object can lookup pipes on its own, after serializing/deserializing.
	 */
	public void setBundleContext(BundleContext bc) {
		_bc = bc;
	}	

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		_pipeStack = new Stack<Pipe>();
	}


	// **********************************************************
	// ** Methods to manage the active Pipes
	// **********************************************************
	
	/**
	 * Keep track of "state" captured for each Pipe with a Stack.
	 * The pushed pipe also becomes the next pipe.
	 */
	public void pushNextPipe(Pipe aPipe){
		// Both stacks are pushed together so that the ID stack mirrors the pipe stack at every
		// depth.
		_pipeStack.push(aPipe);
		_pipeNameStack.push(aPipe.getPid());
		_nextPipe = aPipe;
		_nextPipeID = aPipe.getPid();
	}
	
	/**
	 * Pop the "current" pipe off the stack of pipes we are dealing with.
	 */
	public Pipe popNextPipe(){
		// A deserialized bucket may hold IDs but no pipes, so the pipes are rebuilt first.
		// Otherwise the emptiness test below would return null while IDs are still stacked.
		checkStack();
		if (_pipeStack.isEmpty()){
			return null;
		}
		// The ID is popped as well so that both stacks keep the same depth.
		_pipeNameStack.pop();
		return _pipeStack.pop();
	}
	
	/**
	 * Peek at the Pipe on top of the Stack, or null if the Stack is empty.
	 */
	public Pipe peekNextPipe(){
		checkStack();
		if (_pipeStack.isEmpty()){
			return null;
		}
		return _pipeStack.peek();
	}
	
	/**
	 * Do a little "just in time" rebuilding of the pipes from their IDs, since only the IDs are serialized.
	 * This is put here to keep the pipes from having to worry about the details of the statefullness of the DataBucket.
	 */
	private void checkStack(){
		//check to see if we need to demarshall the stack
		if (_pipeStack.size() == 0){
			// A Stack iterates from bottom to top, so pushing in that order rebuilds the pipes in
			// their original order. Any failed lookup throws, and the pipes already pushed are
			// left on the stack.
			Iterator i = _pipeNameStack.iterator();
			while (i.hasNext()){
				String anElement = (String) i.next();
				try {
					// Look up the ServiceReference for the given pipes ID
					ServiceReference[] theServiceReferences = _bc.getServiceReferences(Pipe.class.getName(), "(fsp.pid="+anElement+")");
					// Exactly one registered pipe must carry this fsp.pid. Finding none or several
					// is treated as unresolvable.
					if ((theServiceReferences != null) && (theServiceReferences.length==1)){
						Pipe thePipe = (Pipe) _bc.getService(theServiceReferences[0]);
						_pipeStack.push(thePipe);
					} else {
						throw new ServicesPlatformException(Messages.DataBucket_UnableToFindPipe, new Object[]{anElement});
					}
				} catch (InvalidSyntaxException ex){
					throw new ServicesPlatformException(ex);	
				}				
			}
		}
		
		//check the "nextPipe"
		if ((_nextPipeID != null) && (_nextPipe == null)){
			// The next pipe may be known only by its ID, after deserializing, setNextPipeID() or
			// copyFrom(), so it is looked up on its own.
			try {
				// Look up the ServiceReference for the given pipes ID
				ServiceReference[] theServiceReferences = _bc.getServiceReferences(Pipe.class.getName(), "(fsp.pid="+_nextPipeID+")");
				if ((theServiceReferences != null) && (theServiceReferences.length==1)){
					_nextPipe = (Pipe) _bc.getService(theServiceReferences[0]);
				} else {
					throw new ServicesPlatformException(Messages.DataBucket_UnableToFindPipe, new Object[]{_nextPipeID});
				}
			} catch (InvalidSyntaxException ex){
				throw new ServicesPlatformException(ex);	
			}				
		}
		
	}
	
	/**
	 * returns the Pipe that we want to "fast forward" to, and clears it.
	 */
	public Pipe getNextPipeOnce(){
		checkStack();
		// The pipe and its ID are both cleared, so a second call returns null and checkStack()
		// does not look the pipe up again.
		Pipe aPipe = _nextPipe;
		_nextPipe = null;
		_nextPipeID=null;
		return aPipe;
	}

	/**
	 * Return the Stack of pipe IDs.
	 */
	public Stack getPipeNameStack(){
		// This is the live stack, not a copy, so changes made to it change this bucket.
		return _pipeNameStack;
	}
	

	/**
	 * Get rid of the current stacks and the next pipe.
	 */
	public void resetStacks(){
		_pipeNameStack = new Stack<String>();
		_pipeStack = new Stack<Pipe>();
		_nextPipeID = null;
		_nextPipe = null;
	}

	/**
	 * Copy into this databucket the contents of the databucket given.
	 * The pipe ID stack and the next pipe ID are taken over, the pipes themselves are looked up again on demand,
	 * and all entries except the "request" entry are copied.
	 * 
	 * The databucket we are copying from is not cleared.
	 */
	public void copyFrom(DataBucket aBucket){
		// The ID stack is copied, so later pushes and pops on either bucket do not affect the other.
		_pipeNameStack = new Stack<String>();
		_pipeNameStack.addAll(aBucket._pipeNameStack);
		// An empty pipe stack makes the next checkStack() rebuild the pipes from the copied IDs.
		_pipeStack = new Stack<Pipe>();
		_nextPipeID = aBucket._nextPipeID;
		_nextPipe = null;
		Iterator<String> iter = aBucket.keySet().iterator();
		while (iter.hasNext()){
			String aKey = iter.next();
			//the request entry is not propagated
			if (!aKey.equals("request")){ 
				// This goes through the overridden put(), so a value that cannot be serialized
				// throws here and the copy stops part way.
				put(aKey, aBucket.get(aKey));
			}
		}
	}
	
	
	// **********************************************************
	// ** Get/Set methods
	// **********************************************************

	public String getNextPipeID() {
		return _nextPipeID;
	}
	
	public void setNextPipeID(String aString) {
		_nextPipeID = aString;
	}
	
	
	public String getRestartURL() {
		return _restartURL;
	}

	public void setRestartURL(String aRestartURL) {
		_restartURL = aRestartURL;
	}

	// **********************************************************
	// ** Overridden HashMap methods
	// **********************************************************

	@Override
	public Object put(String key, Object value) {
		// Every entry must be serializable, or convertible by the autoboxer, so that the whole
		// bucket can be serialized. Null keys and values are accepted.
		if (!isSerializable(key)){
			throw new ServicesPlatformException(Messages.DataBucket_NonSerializableKey, new Object[]{key.getClass().getName()});
		}
		if (!isSerializable(value)){
			throw new ServicesPlatformException(Messages.DataBucket_NonSerializableValue, new Object[]{value.getClass().getName()});
		}
		return super.put(key, value);
	}

	private boolean isSerializable(Object obj){
		if ((obj != null) && !(obj instanceof Serializable)){
			// See if a converter exists which will return a serializable representation
			if (_autoboxer == null){
				// Can't serialize it
				return false;
			} else {
				Class objClass = obj.getClass();
				AutoboxingConverter serializeConverter = _autoboxer.findConverter(objClass, SerializableInputStream.class);
				AutoboxingConverter deserializeConverter = _autoboxer.findConverter(SerializableInputStream.class, objClass);
				// If there is no converter straight back to the object's class, a converter back
				// to the serializing converter's source class is accepted instead.
				if (serializeConverter != null && deserializeConverter == null){
					deserializeConverter = _autoboxer.findConverter(SerializableInputStream.class, serializeConverter.getSourceClass());
				}
				// A value is accepted only when it can be converted in both directions.
				return (serializeConverter != null && deserializeConverter != null);
			}
		} else {
			return true;
		}	
	}
	
	/**
	 * Without an autoboxer, put() accepts only values that implement Serializable.
	 */
	public void setAutoboxer(Autoboxer autoboxer){
		_autoboxer = autoboxer;
	}
}
