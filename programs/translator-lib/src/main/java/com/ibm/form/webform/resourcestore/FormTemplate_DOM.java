package com.ibm.form.webform.resourcestore;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resources.ResourceManager;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

public class FormTemplate_DOM extends FormTemplate_Stream implements BackgroundGeneratedResourceContainer {

	private static final long serialVersionUID = -6235219169940019738L;
	DOMFactoryParams params;
	private UWIException exception = null;
	private int generationState = 0; //0=queuedForGeneration, 1=beingGenerated, 2=Generated, 3=Halted.  Once it gets to 2 then you can call getParams()
	
	public FormTemplate_DOM(String id, byte[] XFDLStream) throws URISyntaxException, UnsupportedEncodingException{
		this(FormTemplate.buildURI(id), XFDLStream);
	}
	
	public FormTemplate_DOM(URI uri, byte[] XFDLStream){
		super(uri, XFDLStream);
	}
	
	/**
	 * To be called by the DOMRequestHandler (potentially on some other thread) when the 
	 * parmaters associated with a DOM build are available.
	 * 
	 * @param params
	 */
	public synchronized void setContent(DOMFactoryParams params){
		this.params = params;
		this.exception = null;
	}
	
	/**
	 * To be called by the DOMRequestHandler (potentially on some other thread) when the 
	 * generation of this form failed with the following exception.
	 * 
	 * @param exception
	 */
	public synchronized void setException(UWIException exception){
		this.exception = exception;
		this.params = null;
	}
	
	/**
	 * Returns the DOMFactoryParams instance that was set via setContent.  If setException
	 * was called instead, then the exception passed to setException will be thrown here.
	 * 
	 * @throws UWIException
	 */
	public synchronized DOMFactoryParams getParams() throws UWIException {
		if (!isGenerated()) {
			throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_GET_PARAMS_ON_NONGENERATED_FORM"));
		}
		
		if (exception != null) throw exception;
		
		return params;
	}
	
	public synchronized void destroy(FormDOMFactory formDOMFactory) throws UWIException {
		
		if (isHalted()) return;
		
		if (isBeingGenerated()) awaitGeneration();
		if (isHalted()) return; // halted while awaited: its generation was dropped, no form to destroy
		
		if (!isGenerated()) {
			throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_DETROY_QUEUED_TEMPLATE_DOM"));
		}
		
		formDOMFactory.destroyForm(getParams());
	}
	
	// State management methods.
	public synchronized boolean isBeingGenerated() {
		return generationState == 1;
	}
	public synchronized boolean isGenerated() {
		return generationState == 2;
	}
	public boolean isHalted(){
		return generationState == 3;
	}
	public synchronized boolean isQueuedForGeneration() {
		return generationState == 0;
	}
	public synchronized void setIsGenerated(){ 
		generationState = 2;
		this.notifyAll(); // in case anyone's waiting for it.
	}
	public synchronized void setIsBeingGenerated(){
		generationState = 1;
	}
	public synchronized void setIsHalted(){
		generationState = 3;
		this.notifyAll(); // a halted generation never completes, so waiters stop waiting
	}
	
	public synchronized void awaitGeneration(){
		while (!isGenerated() && !isHalted()){
			try {
				wait();
			} catch (InterruptedException e){
				// keep waiting until generation completes or is halted
			}
		}
	}
}
