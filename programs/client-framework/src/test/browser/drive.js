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
 * start page http://localhost:8080/translator/ and, third, the form file to open there)
 */
const [page, out, file] = process.argv.slice(2);
const fs = require("fs");

(async () => {
	const targets = await (await fetch("http://127.0.0.1:9222/json")).json();
	const socket = new WebSocket(targets.find((t) => t.type === "page").webSocketDebuggerUrl);
	await new Promise((resolve) => socket.addEventListener("open", resolve));
	let id = 0;
	const waiting = {}, requests = {};
	socket.addEventListener("message", (event) => {
		const message = JSON.parse(event.data);
		if (message.id && waiting[message.id]) { waiting[message.id](message); }
		if (message.method === "Network.requestWillBeSent" && message.params.request.method === "POST") {
			requests[message.params.requestId] = message.params.request;
		}
	});
	const send = (method, params) => new Promise((resolve) => { waiting[++id] = resolve; socket.send(JSON.stringify({ id, method, params })); });
	const evaluate = async (expression) => (await send("Runtime.evaluate", { expression, awaitPromise: true, returnByValue: true })).result.result.value;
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
	for (const requestId in requests) {
		const body = await send("Network.getResponseBody", { requestId });
		console.log("sent:", requests[requestId].url, requests[requestId].postData, "\n  came back:", body.result ? body.result.body.slice(0, 300) : body.error);
	}
	await shoot("filled");

	await evaluate("document.getElementById('PAGE1.SUBMIT').click()");
	await pause(3000);
	console.log("after Send:", await evaluate("location.href + ' ' + document.body.innerText"));
	await shoot("sent");
	socket.close();
})().catch((e) => { console.error(e); process.exit(1); });
