/*
 * A node of the form on the server, for the XFDL API over AJAX (Action=ajaxAPI). The node is named
 * by its reference chain, as the translator encodes it: "reference=PAGE1.NAME/referenceType=131072",
 * links joined by "$". Each call posts ActionType=<call> with NodePRef and the call's own
 * parameters, and hands the parsed <changeList> answer (a <JSAPIResult> and any changes, which the
 * viewer applies) to the callback.
 */
function LF_FormNodeP(nodeRef) {
	this.nodeRef = nodeRef;
}

/* Reference types of the translator's node encoding. */
LF_FormNodeP.OPTION = 65536;
LF_FormNodeP.ITEM = 131072;
LF_FormNodeP.PAGE = 393216;

LF_FormNodeP.forItem = function (itemRef) {
	return new LF_FormNodeP("reference=" + itemRef + "/referenceType=" + LF_FormNodeP.ITEM);
};

LF_FormNodeP.call = function (nodeRef, actionType, params, callback) {
	var all = { Action: "ajaxAPI", ActionType: actionType, NodePRef: nodeRef || "null", pageSID: (window.LF_Page || {}).page };
	for (var name in params) { if (params.hasOwnProperty(name)) { all[name] = params[name]; } }
	LF_Viewer.post(all, function (request) {
		var xml = request.responseXML;
		LF_Viewer.apply(xml);
		if (callback) {
			var results = xml ? xml.getElementsByTagName("JSAPIResult") : [];
			var result = results.length ? results[0] : null;
			var values = result ? result.getElementsByTagName("value") : [];
			callback({
				type: result ? result.getAttribute("type") : null,
				value: values.length ? values[0].textContent : null,
				xml: xml,
				text: request.responseText
			});
		}
	});
};

LF_FormNodeP.prototype.getLiteralEx = function (callback) {
	LF_FormNodeP.call(this.nodeRef, "getLiteralEx", {}, callback);
};
LF_FormNodeP.prototype.setLiteralEx = function (literal, callback) {
	LF_FormNodeP.call(this.nodeRef, "setLiteralEx", { literal: literal }, callback);
};
LF_FormNodeP.prototype.getLiteralByRefEx = function (reference, callback) {
	LF_FormNodeP.call(this.nodeRef, "getLiteralByRefEx", { newReference: reference, newReferenceCode: "0" }, callback);
};
LF_FormNodeP.prototype.setLiteralByRefEx = function (reference, literal, callback) {
	LF_FormNodeP.call(this.nodeRef, "setLiteralByRefEx", { newReference: reference, newReferenceCode: "0", literal: literal }, callback);
};
LF_FormNodeP.prototype.dereferenceEx = function (reference, referenceType, callback) {
	LF_FormNodeP.call(this.nodeRef, "dereferenceEx", { reference: reference, referenceType: String(referenceType) }, callback);
};
LF_FormNodeP.prototype.getChildren = function (callback) { LF_FormNodeP.call(this.nodeRef, "getChildren", {}, callback); };
LF_FormNodeP.prototype.getParent = function (callback) { LF_FormNodeP.call(this.nodeRef, "getParent", {}, callback); };
LF_FormNodeP.prototype.getNext = function (callback) { LF_FormNodeP.call(this.nodeRef, "getNext", {}, callback); };
LF_FormNodeP.prototype.getPrevious = function (callback) { LF_FormNodeP.call(this.nodeRef, "getPrevious", {}, callback); };
