package com.ibm.form.platform.service.view;

import java.io.Serializable;
import java.util.Map;

/**
 * Serialized as a whole, so any model Map and View set on it must be serializable too.
 */
public class ModelAndView implements Serializable {
	private static final long serialVersionUID = 8060815957361197087L;

	// attributes
	private String _viewName;
	/**
	 * Stays null after the default or name-only constructor.
	 */
	private Map _model;
	/**
	 * No constructor sets this. Only setView assigns it.
	 */
	private View _view;
	
	//////////////////////////////////////////////////////////
	// CONSTRUCTOR
	
	/**
     * ModelAndView default constructor (with neither view nor model).
     * @see #setView
     * @see #setModel
     */
    public ModelAndView() {
    	
    }

    /**
     * Create a new ModelAndView given the view name and model
     */
    public ModelAndView(String viewName, Map model) {
    	_viewName = viewName;
    	_model = model;
    }

    /**
     * Create a new ModelAndView given the view name
     */
    public ModelAndView(String viewName) {
    	_viewName = viewName;
    }
    
	//////////////////////////////////////////////////////////
	// ACCESSOR
    
    public Map getModel() {
		return _model;
	}

	public void setModel(Map model) {
		_model = model;
	}

	public String getViewName() {
		return _viewName;
	}

	public void setViewName(String viewName) {
		_viewName = viewName;
	}

	public View getView() {
		return _view;
	}

	public void setView(View view) {
		_view = view;
	}

}
