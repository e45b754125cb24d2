package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.XFormsModels;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XFormsModelsHandler 
extends OptionHandler
{
	XFormsModelsHandler(final ItemHandler parent, final String uri, final String qName, final Attributes attributes) {
		super(parent, uri, qName, attributes);
		_modelOption = true;
	}
	
	/**
	 * On start element, validate the namespace of new children and either
	 * process the child as an array option or ignore it
	 */
	public void startElement( final String uri,final String localName,final String qName,final Attributes attributes) throws SAXException {
		int type;
		
		if(_createdNewOption) {
			// For XForms Maintain strict validation 
			type = XFormsModels.getChildTypeAndValidate(uri, localName);}
		else {
			type = XFormsModels.getChildType(localName);
		}
		
		// 1 marks an array option
		if(1==type) {
			processArrayOption(uri, qName, attributes, true); }
		else {
			if(_option.getChildCount() < 1 + _numberArrayOptions) {
				_option.addChild(null, false); }
			_parser.pushContext(new IgnoreHandler(this)); }
		namespace=null;
		_numberArrayOptions++; }
}
