/*
 * Drives an example page in headless Chromium (DevTools protocol) as a user does, to check the page the
 * translator sends works in a browser: it opens the page, types a name and a wrong then a right age
 * (each change goes to the translator through the page's own script and its answer comes back), takes
 * a screenshot, presses the form's Send button and takes a screenshot of the answer. It prints the
 * requests the page sent and what came back.
 *
 *   chromium --headless --no-sandbox --disable-gpu --disable-background-networking --no-first-run \
 *     --user-data-dir=$(mktemp -d) --remote-debugging-port=9222 about:blank &
 *   node --experimental-websocket drive.js http://localhost:8081/example/contact out/contact
 *
 * (the portlet example: http://localhost:8081/example/portal; the translator called directly: its
 * start page http://localhost:8080/translator/ and, third, the form file to open there, or "" to open none)
 * With a fourth argument, a file, it then attaches that file with the page's first enclose button
 * (the upload through the page's script), extracts it from the toolbar's list and compares what comes
 * back, and removes it; with a fifth, an XFDL file, it opens that form with the toolbar's Open.
 */
const [page, out, file, attach, reopen] = process.argv.slice(2);
const fs = require("fs");

(async () => {
	const targets = await (await fetch("http://127.0.0.1:9222/json")).json();
	const socket = new WebSocket(targets.find((t) => t.type === "page").webSocketDebuggerUrl);
	await new Promise((resolve) => socket.addEventListener("open", resolve));
	let id = 0;
	const waiting = {}, requests = {};
	let chooser = null;
	socket.addEventListener("message", (event) => {
		const message = JSON.parse(event.data);
		if (message.method === "Page.fileChooserOpened") { chooser(message.params.backendNodeId); }
		if (message.id && waiting[message.id]) { waiting[message.id](message); }
		if (message.method === "Network.requestWillBeSent" && message.params.request.method === "POST") {
			requests[message.params.requestId] = message.params.request;
		}
	});
	const send = (method, params) => new Promise((resolve) => { waiting[++id] = resolve; socket.send(JSON.stringify({ id, method, params })); });
	const evaluate = async (expression) => (await send("Runtime.evaluate", { expression, awaitPromise: true, returnByValue: true, userGesture: true })).result.result.value;
	const pause = (ms) => new Promise((resolve) => setTimeout(resolve, ms));
	const settle = async () => { for (let i = 0; i < 50 && !(await evaluate("!!(window.LF_Viewer && document.getElementById('PAGE1.NAME'))")); i++) { await pause(200); } };
	const shoot = async (name) => fs.writeFileSync(out + "-" + name + ".png", Buffer.from((await send("Page.captureScreenshot", {})).result.data, "base64"));

	await send("Network.enable", {});
	await send("Page.enable", {});
	await send("Emulation.setDeviceMetricsOverride", { width: 800, height: 400, deviceScaleFactor: 1, mobile: false });
	await send("Page.navigate", { url: page });
	if (file) {
		await pause(1000);
		const root = (await send("DOM.getDocument", {})).result.root.nodeId;
		const picker = (await send("DOM.querySelector", { nodeId: root, selector: "input[type=file]" })).result.nodeId;
		await send("DOM.setFileInputFiles", { nodeId: picker, files: [require("path").resolve(file)] });
		await evaluate("document.forms[0].submit()");
	}
	await settle();
	console.log("page:", await evaluate("JSON.stringify({url: LF_Page.url, form: document.getElementById('LF_Form').action, scripts: [].map.call(document.scripts, (s) => s.src).filter(String)})"));

	// a change as the user makes it: the value typed, then the change event the page listens to
	const change = (sid, value) => evaluate(`new Promise((done) => {
		const control = document.getElementById(${JSON.stringify(sid)});
		control.focus(); control.value = ${JSON.stringify(value)};
		control.dispatchEvent(new Event("change"));
		setTimeout(done, 1500);
	})`);
	await change("PAGE1.AGE", "abc");
	console.log("AGE abc:", await evaluate("document.getElementById('PAGE1.AGE').className + ' / ' + document.getElementById('PAGE1.AGE.message').textContent"));
	await shoot("invalid");
	await change("PAGE1.AGE", "42");
	await change("PAGE1.NAME", "Ada Lee");
	console.log("AGE 42:", await evaluate("document.getElementById('PAGE1.AGE').className + ' / ' + document.getElementById('PAGE1.AGE.message').textContent"));
	const report = async () => {
		for (const requestId in requests) {
			const body = await send("Network.getResponseBody", { requestId });
			console.log("sent:", requests[requestId].url, requests[requestId].postData, "\n  came back:", body.result ? body.result.body.slice(0, 300) : body.error);
			delete requests[requestId];
		}
	};
	await report();
	await shoot("filled");

	await evaluate("document.getElementById('PAGE1.SUBMIT').click()");
	await pause(3000);
	await report();
	console.log("after Send:", await evaluate("location.href + ' ' + document.body.innerText"));
	await shoot("sent");

	// a file given to the picker the page's script opens (a file input of its own, not in the page)
	const choose = async (click, path) => {
		await send("Page.setInterceptFileChooserDialog", { enabled: true });
		const opened = new Promise((resolve) => { chooser = resolve; });
		await evaluate(click);
		await send("DOM.setFileInputFiles", { backendNodeId: await opened, files: [require("path").resolve(path)] });
		await pause(3000);
		await send("Page.setInterceptFileChooserDialog", { enabled: false });
		await report();
	};
	if (attach) {
		await send("Page.navigate", { url: page });
		if (file) {
			await pause(1000);
			const root = (await send("DOM.getDocument", {})).result.root.nodeId;
			const picker = (await send("DOM.querySelector", { nodeId: root, selector: "input[type=file]" })).result.nodeId;
			await send("DOM.setFileInputFiles", { nodeId: picker, files: [require("path").resolve(file)] });
			await evaluate("document.forms[0].submit()");
		}
		await settle();
		await choose("document.querySelector('button[data-type=enclose]').click()", attach);
		await settle();
		const listed = await evaluate("[].map.call(document.querySelectorAll('#LF_Enclosures a'), (a) => a.textContent + ' ' + a.href)");
		console.log("attached:", listed);
		const extracted = await evaluate("fetch(document.querySelector('#LF_Enclosures a').href).then((r) => r.text())");
		console.log("extracted the same bytes:", extracted === fs.readFileSync(attach, "latin1"), "(" + (extracted || "").length + " characters)");
		await shoot("attached");
		await evaluate("document.querySelector('#LF_Enclosures button').click()");
		await pause(3000);
		await report();
		await settle();
		console.log("after remove, attached:", await evaluate("[].map.call(document.querySelectorAll('#LF_Enclosures a'), (a) => a.textContent)"));
	}
	if (reopen) {
		await choose("document.getElementById('LF_Tool_open').click()", reopen);
		await settle();
		console.log("opened:", await evaluate("location.href + ' ' + document.title + ' ' + [].map.call(document.querySelectorAll('input,select,textarea'), (c) => c.name).join(',') + ' ' + document.body.innerText.slice(0, 400)"));
		await shoot("opened");
	}
	socket.close();
})().catch((e) => { console.error(e); process.exit(1); });
