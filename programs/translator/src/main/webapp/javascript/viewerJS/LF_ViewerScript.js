/*
 * The translator's client script: the page the translator renders (WEB-INF/XSLT/common/form.xsl)
 * loads it. It sends the requests the translator's handlers read and applies the change lists
 * that come back:
 *   a field change      POST Translate  Action=format, ChangeType=value, SID, Value
 *   toolbar and buttons the page's form posted with Action=save, print, refresh, submit, done,
 *                       pagedone (Url=#PAGE), wizardAction (WizardEnter/Next/Previous/Exit)
 *   open a file         multipart POST  Action=open (in the query), filename, the file as openFilePicker
 *   an attachment       multipart POST  Action=enclose and FormInstance (in the query), FileName=PAGE\name, TriggerItem,
 *                       DataGroup (the enclose button's data group), the file
 *                       as <FormInstance>_encloseFilePicker; the answer is a textarea holding a
 *                       script calling doMultipleEncloseArrayUpdate, WSAPostDirtyFlag and
 *                       doEncloseRefresh, or doEncloseError(message); the toolbar then lists the
 *                       attachment under its data group to extract (ResourceService Action=extract) or
 *                       remove (Action=remove)
 *   a submit or done    first POST Translate Action=ajaxRequest, RequestType=validate: with values that fail
 *                       their format, the form's submitwithformaterrors setting decides (deny: refused with
 *                       a message, warn: the user is asked, permit: sent)
 *   keep-alive          GET Translate   Action=ping every contactFrequency milliseconds
 *   the XFDL API        POST Translate  Action=ajaxAPI (LF_XFDL.js)
 * The requests go to LF_Page.url (the translator, a framework servlet in front of it, or a portlet's
 * forwarder) and the whole-form posts to the page form's action (the translator, the servlet, or the
 * portal). The request's own parameters (PREFIXED) carry the URI prefix ("pwsAction" behind the
 * framework), as the translator reads them; the handlers' parameters (ChangeType, SID, Value,
 * ActionType, ...) and the items' values go as they are.
 * A change list is <changeList><change item="SID" option="value|validity|..."><value/><message/>
 * </change><action actionType="refresh|retrieveForm"/></changeList>.
 */
var LF_Viewer = (function () {
	function page() { return window.LF_Page || {}; }
	function form() { return document.getElementById("LF_Form"); }
	function prefix() { return page().uriPrefix || ""; }
	function url() { return page().url; }
	/* The parameters the translator reads with the URI prefix (TranslatorParamImpl, RequestUtils). */
	var PREFIXED = ["Action", "FormInstance", "TriggerItem", "CurrentFocusItem", "FileName", "DataGroup", "Url", "Revision", "Page",
		"WizardEnter", "WizardNext", "WizardPrevious", "WizardExit"];
	function named(name) { return PREFIXED.indexOf(name) >= 0 ? prefix() + name : name; }

	/* The query of the parameters, each named as the translator reads it. */
	function encode(params) {
		var parts = [];
		for (var name in params) {
			if (params.hasOwnProperty(name) && params[name] !== null && params[name] !== undefined) {
				parts.push(encodeURIComponent(named(name)) + "=" + encodeURIComponent(params[name]));
			}
		}
		return parts.join("&");
	}

	/* POSTs the parameters (form instance added) and hands the response to done. */
	function post(params, done) {
		var all = { FormInstance: page().formInstance };
		for (var name in params) { if (params.hasOwnProperty(name)) { all[name] = params[name]; } }
		var request = new XMLHttpRequest();
		request.open("POST", url(), true);
		request.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		request.onreadystatechange = function () {
			if (request.readyState === 4) {
				var revision = request.getResponseHeader("ws-revision-number");
				if (revision) { page().revision = parseInt(revision, 10); }
				if (done) { done(request); }
			}
		};
		request.send(encode(all));
		return request;
	}

	/* The value a control sends: on/off for boxes, the text otherwise. */
	function valueOf(control) {
		if (control.type === "checkbox" || control.type === "radio") { return control.checked ? "on" : "off"; }
		return control.value;
	}

	function text(node, name) {
		var found = node.getElementsByTagName(name);
		return found.length ? found[0].textContent : null;
	}

	/* Applies a change list to the page. */
	function apply(xml) {
		if (!xml || !xml.documentElement) { return; }
		var changes = xml.getElementsByTagName("change");
		for (var i = 0; i < changes.length; i++) {
			var change = changes[i], sid = change.getAttribute("item"), option = change.getAttribute("option");
			var control = sid ? document.getElementById(sid) : null;
			var message = sid ? document.getElementById(sid + ".message") : null;
			if (option === "value" && control) {
				var value = text(change, "value");
				if (control.type === "checkbox" || control.type === "radio") { control.checked = value === "on"; }
				else if (control.tagName === "DIV") { control.textContent = value; }
				else { control.value = value; }
				if (message) { message.dataset.text = text(change, "message") || ""; }
			} else if (option === "validity" && control) {
				/* 0 valid, 1 a mandatory value is missing, 2 the value does not have the format; the message shows only then */
				var valid = text(change, "value") === "0";
				control.className = control.className.replace(/ ?invalid/, "") + (valid ? "" : " invalid");
				if (message) { message.textContent = valid ? "" : (message.dataset.text || ""); }
			} else if (option === "label" && control) {
				var label = document.querySelector("label[for='" + sid + "']");
				if (label) { label.textContent = text(change, "value"); }
			} else if (option === "visible" && control) {
				control.parentNode.style.display = text(change, "value") === "off" ? "none" : "";
			} else if (option === "active" && control) {
				control.disabled = text(change, "value") === "off";
			} else if (option === "dirtyFlag") {
				page().dirty = text(change, "value") === "on";
			} else if (option === "stale") {
				submit("refresh", {});
			}
		}
		var actions = xml.getElementsByTagName("action");
		for (var j = 0; j < actions.length; j++) {
			var type = actions[j].getAttribute("actionType");
			if (type === "refresh") { submit("refresh", {}); }
			else if (type === "retrieveForm") { submit("retrieve", {}); }
		}
	}

	/* Posts the page's form (all item values) with the action and extra fields; target names a window,
	   to which a portlet's page posts through the forwarder (its form goes to the portal). */
	function submit(action, extra, target) {
		var f = form(), action0 = f.action;
		f.elements[prefix() + "Action"].value = action;
		var added = [], kept = {};
		for (var name in extra) {
			if (extra.hasOwnProperty(name)) {
				/* a field the page's form has (TriggerItem) takes the value, so the parameter goes once */
				var field = f.elements[named(name)];
				if (field && field.type === "hidden") { kept[named(name)] = field.value; }
				else { field = document.createElement("input"); field.type = "hidden"; field.name = named(name); f.appendChild(field); added.push(field); }
				field.value = extra[name];
			}
		}
		f.target = target || "";
		if (target && page().portlet) { f.action = url(); }
		if ((action === "submit" || action === "done") && !target && !prefix() && !page().portlet) { submitDirect(f); }
		else { f.submit(); }
		f.action = action0;
		for (var k = 0; k < added.length; k++) { f.removeChild(added[k]); }
		for (var sid in kept) { f.elements[sid].value = kept[sid]; }
	}

	/* A submit on the translator called directly (no front end to take the form): the translator answers
	   the filled-in XFDL, with the button's url in x-ws-submission-url, or a page (a format error, a form
	   changed by the submit). The XFDL goes on to that url and its answer is shown; with no url, or where
	   the url cannot be reached, the page shows the submitted XFDL. */
	function submitDirect(f) {
		var request = new XMLHttpRequest();
		request.open("POST", f.action, true);
		request.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		request.onreadystatechange = function () {
			if (request.readyState !== 4) { return; }
			var type = request.getResponseHeader("Content-Type") || "", target = request.getResponseHeader("x-ws-submission-url") || "";
			if (request.status !== 200 || type.indexOf("html") >= 0) { show(request.responseText); return; }
			var xfdl = request.responseText, shown = function (note) {
				var pre = document.createElement("pre");
				pre.id = "LF_Submitted";
				pre.textContent = xfdl;
				show("<html><head><title>" + document.title + "</title></head><body><p id=\"LF_Message\"></p></body></html>");
				document.getElementById("LF_Message").textContent = note;
				document.body.appendChild(pre);
			};
			if (!target) { shown("The form was submitted; it has no submission URL. The submitted form:"); return; }
			var onward = new XMLHttpRequest();
			onward.open("POST", target, true);
			onward.setRequestHeader("Content-Type", type);
			onward.onreadystatechange = function () {
				if (onward.readyState !== 4) { return; }
				if (onward.status) { show(onward.responseText); }
				else { shown("The form could not be sent to " + target + ". The submitted form:"); }
			};
			onward.send(xfdl);
		};
		request.send(new URLSearchParams(new FormData(f)).toString());
	}

	/* A submit or done goes on (send) as wizard mode's does: with a value that fails its format (the translator's
	   validate), the form's submitwithformaterrors setting says whether it is refused (deny, with the message),
	   asked (warn) or sent (permit). */
	function checked(send) {
		var setting = page().submitWithFormatErrors, texts = window.LF_Resources || {};
		if (setting === "permit") { send(); return; }
		post({ Action: "ajaxRequest", RequestType: "validate" }, function (request) {
			if (request.responseXML && text(request.responseXML, "result") === "true") { send(); }
			else if (setting === "warn") { if (confirm(texts.invalidFormat)) { send(); } }
			else { document.getElementById("LF_Message").textContent = setting === "deny" ? texts.mandatory : texts.invalidFormat; }
		});
	}

	function show(html) { document.open(); document.write(html); document.close(); }

	/* Asks for a file and posts it as multipart with the given fields. */
	function upload(fields, fileField) {
		var picker = document.createElement("input");
		picker.type = "file";
		picker.onchange = function () {
			if (!picker.files.length) { return; }
			var data = new FormData(), file = picker.files[0];
			/* Action and FormInstance go in the query, where a front end reads them (a servlet does not read a
			   multipart body); an open makes a new form instance: the current one's id would name it, already taken */
			var query = { Action: fields.Action, FormInstance: fields.Action !== "open" ? page().formInstance : null };
			for (var name in fields) { if (fields.hasOwnProperty(name) && name !== "Action") { data.append(named(name), typeof fields[name] === "function" ? fields[name](file) : fields[name]); } }
			data.append(fileField, file, file.name);
			var request = new XMLHttpRequest();
			request.open("POST", url() + (url().indexOf("?") < 0 ? "?" : "&") + encode(query), true);
			request.onreadystatechange = function () {
				if (request.readyState === 4) {
					if (fields.Action === "open") { document.open(); document.write(request.responseText); document.close(); }
					else { runScriptAnswer(request.responseText); }
				}
			};
			request.send(data);
		};
		picker.click();
	}

	/* Runs the script the translator answers an attachment request with (inside a textarea for enclose). */
	function runScriptAnswer(text) {
		var holder = document.createElement("div");
		holder.innerHTML = text;
		var area = holder.getElementsByTagName("textarea");
		var script = area.length ? area[0].value : text;
		new Function(script)();
	}

	/* The attachments of this form instance, kept in the session storage across page loads: each its data group
	   and "ITEM/PATH/file". */
	function attachments() {
		return JSON.parse(sessionStorage.getItem("LF_Attachments_" + page().formInstance) || "[]");
	}
	function keepAttachments(list) {
		sessionStorage.setItem("LF_Attachments_" + page().formInstance, JSON.stringify(list));
	}

	/* Lists the attachments on the toolbar under their data groups: each can be extracted (ResourceService) or
	   removed (Action=remove). */
	function showAttachments() {
		var holder = document.getElementById("LF_Enclosures");
		if (!holder) { return; }
		holder.textContent = "";
		attachments().sort(function (a, b) { return a.group < b.group ? -1 : a.group > b.group ? 1 : 0; }).forEach(function (kept, i, list) {
			var path = kept.path, link = document.createElement("a");
			if (i === 0 || list[i - 1].group !== kept.group) {
				var group = document.createElement("span");
				group.className = "dataGroup";
				group.textContent = kept.group + ": ";
				holder.appendChild(group);
			}
			link.href = page().resourceService + encode({ Action: "extract", FormInstance: page().formInstance, FileName: path });
			link.textContent = path.substring(path.lastIndexOf("/") + 1);
			var remove = document.createElement("button");
			remove.type = "button";
			remove.textContent = "x";
			remove.onclick = function () {
				post({ Action: "remove", FileName: path, DataGroup: kept.group }, function (request) { runScriptAnswer(request.responseText); });
			};
			holder.appendChild(link);
			holder.appendChild(remove);
		});
	}

	/* The functions those scripts call. */
	window.doMultipleEncloseArrayUpdate = function (dataGroup, itemPath, fileName, count, instance) {
		var path = itemPath + "/" + fileName, list = attachments().filter(function (kept) { return kept.path !== path; });
		list.push({ group: dataGroup, path: path });
		keepAttachments(list);
	};
	window.WSAPostDirtyFlag = function (dirty, instance) { page().dirty = dirty; };
	window.doEncloseRefresh = function (instance) { submit("refresh", {}); };
	window.doEncloseError = function (message) { document.getElementById("LF_Message").textContent = message; };
	window.doRemoveArrayUpdate = function (dataGroup, path, instance) {
		keepAttachments(attachments().filter(function (kept) { return kept.path !== path; }));
		submit("refresh", {});
	};

	return {
		init: function () {
			/* The page reaches below its items, which the stylesheet places at their boxes (the boundbox of each
			   item the translator sends). */
			var items = page().items || [], content = document.querySelector(".page"), bottom = 0;
			for (var j = 0; j < items.length; j++) { if (items[j].boundbox) { bottom = Math.max(bottom, items[j].boundbox.y + items[j].boundbox.height); } }
			if (content && bottom > 0) { content.style.height = (bottom + 20) + "px"; }
			showAttachments();
			var frequency = page().contactFrequency;
			if (frequency > 0) {
				setInterval(function () {
					var request = new XMLHttpRequest();
					request.open("GET", url() + (url().indexOf("?") < 0 ? "?" : "&") + encode({ Action: "ping", FormInstance: page().formInstance }), true);
					request.send(null);
				}, frequency);
			}
		},

		/* A control's value changed: the translator formats and computes, and answers with the changes. */
		changed: function (control) {
			post({ Action: "format", ChangeType: "value", SID: control.name, Value: valueOf(control) }, function (request) {
				apply(request.responseXML);
			});
			page().dirty = true;
		},

		apply: apply,
		post: post,

		gotoPage: function (sid) {
			var trigger = form().elements[prefix() + "CurrentFocusItem"].value;
			if (!trigger) {
				var first = document.querySelector(".page input, .page select, .page textarea, .page button");
				trigger = first ? first.name : "";
			}
			submit("pagedone", { TriggerItem: trigger, Url: "#" + sid });
		},

		tool: function (action) {
			if (action === "open") { upload({ Action: "open", filename: function (file) { return file.name; } }, "openFilePicker"); }
			else if (action === "save") { submit("save", {}); }
			else if (action === "print") { submit("print", {}, "_blank"); }
			else if (action === "refresh") { submit("refresh", {}); }
			else if (action === "wizardAction") { submit("wizardAction", { WizardEnter: "true" }); }
			else if (action === "about") { alert(window.LF_Resources && LF_Resources.about ? LF_Resources.about : document.title); }
		},

		wizard: function (button) {
			submit("wizardAction", (function () { var o = {}; o[button.name.substring(prefix().length)] = "true"; return o; })());
			return false;
		},

		/* An item button: its type says what happens. */
		button: function (button) {
			var type = button.getAttribute("data-type"), sid = button.name;
			if (type === "submit" || type === "done") { checked(function () { submit(type, { TriggerItem: sid }); }); }
			else if (type === "save") { submit("save", { TriggerItem: sid }); }
			else if (type === "print") { submit("print", { TriggerItem: sid }, "_blank"); }
			else if (type === "refresh") { submit("refresh", { TriggerItem: sid }); }
			else if (type === "pagenext" || type === "pageprev" || type === "pagedone") { submit("pagedone", { TriggerItem: sid }); }
			else if (type === "enclose") {
				upload({ Action: "enclose", TriggerItem: sid, DataGroup: button.getAttribute("data-datagroup"),
					FileName: function (file) { return page().page + "\\" + file.name; } }, page().formInstance + "_encloseFilePicker");
			} else if (type === "signature" && window.LF_XFDL) {
				/* The sign format says what the signer gives: a name (ClickWrap), a name and a shared secret (HMAC-ClickWrap). */
				LF_XFDL.getSignatureInformation(sid, function (information) {
					var properties = { Certificate: "" };
					if ((information.text || "").indexOf("HMAC-ClickWrap") >= 0) {
						properties.HMACSigner = prompt("Signer") || "";
						properties.encodedSecret = btoa(prompt("Secret") || "");
					} else {
						properties.Signer = prompt("Signer") || "";
					}
					LF_XFDL.signForm(sid, function (result) { submit("refresh", {}); }, properties);
				});
			} else {
				post({ Action: "format", ChangeType: "buttonClick", SID: sid, buttonType: type }, function (request) { apply(request.responseXML); });
			}
		}
	};
})();
