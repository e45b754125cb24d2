package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.XMLModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XMLModelHandler 
extends OptionHandler
{
	XMLModelHandler(final ItemHandler parent, final String uri, final String qName, final Attributes attributes) {
		super(parent, uri, qName, attributes);
	}

	public void startElement( final String uri,final String localName,final String qName,final Attributes attributes) throws SAXException {
		int type;
		
		// Children that don't exist yet are validated; children that
		// already exist only need their type looked up
		int count = _option.getChildCount();
		if(_numberArrayOptions < count) {
			// The slot exists, so get the child in question
			FormNode[] options = _option.getAllChildren();
			if(null == options[_numberArrayOptions]) {
				type = XMLModel.getChildTypeAndValidate(uri, localName); }
			else {
				type = XMLModel.getChildType(localName); } }
		else { type = XMLModel.getChildTypeAndValidate(uri, localName); }
		
		// 1 marks an array option
		if(1==type) {
			processArrayOption(uri, qName, attributes, true); }
		else {
			if(_option.getChildCount() < 1 + _numberArrayOptions) {
				_option.addChild(null, false); }
			_parser.pushContext(new IgnoreHandler(this)); }
		namespace = null;
		_numberArrayOptions++; }
}
