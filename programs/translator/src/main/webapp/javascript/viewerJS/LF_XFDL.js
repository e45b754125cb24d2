/*
 * The form-level XFDL API over AJAX (Action=ajaxAPI, ActionType=<command>): the commands the
 * translator's CommandFactory makes (setCurrentPage, submitForm, storeForm, signForm,
 * getSignatureInformation, getPublicDatas, getXFormsModels, custom, register/unregisterWatch-
 * Expressions). Each callback gets what LF_FormNodeP.call gives.
 */
var LF_XFDL = {
	command: function (actionType, params, callback, nodeRef) {
		LF_FormNodeP.call(nodeRef || "null", actionType, params || {}, callback);
	},
	setCurrentPage: function (page, callback) { this.command("setCurrentPage", { newPage: page }, callback); },
	submitForm: function (callback) { this.command("submitForm", {}, callback); },
	storeForm: function (callback) { this.command("storeForm", {}, callback); },
	getPublicDatas: function (callback) { this.command("getPublicDatas", {}, callback); },
	getXFormsModels: function (callback) { this.command("getXFormsModels", {}, callback); },
	/* A custom action: the handler named actionHandler.<name> in translator.properties runs it. */
	custom: function (name, params, callback) {
		var all = { customAction: name };
		for (var key in params || {}) { if (params.hasOwnProperty(key)) { all[key] = params[key]; } }
		this.command("custom", all, callback);
	},
	/* Signs with the signature button at buttonRef, by its sign format. */
	signForm: function (buttonRef, callback, signProperties) {
		var params = signProperties ? { signProperties: LF_XFDL.properties(signProperties) } : {};
		this.command("signForm", params, callback, LF_FormNodeP.forItem(buttonRef).nodeRef);
	},
	getSignatureInformation: function (buttonRef, callback) {
		this.command("getSignatureInformation", {}, callback, LF_FormNodeP.forItem(buttonRef).nodeRef);
	},
	registerWatchExpressions: function (expressions, callback) { this.command("registerWatchExpressions", { watchExpressions: expressions }, callback); },
	unregisterWatchExpressions: function (ids, callback) { this.command("unregisterWatchExpressions", { watchExpressionIds: ids }, callback); },
	getFormNode: function (itemRef) { return LF_FormNodeP.forItem(itemRef); },
	/* Sign properties as the translator reads them: an object literal with bare keys, {Phase:"sign"}. */
	properties: function (values) {
		var parts = [];
		for (var key in values) { if (values.hasOwnProperty(key)) { parts.push(key + ":" + JSON.stringify(String(values[key]))); } }
		return "{" + parts.join(",") + "}";
	}
};
