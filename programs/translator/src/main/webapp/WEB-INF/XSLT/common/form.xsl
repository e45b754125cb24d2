<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns the preprocessed form (the XFDL document of the form instance, with the pf_ options the
  preprocessor adds) into the HTML page of its current page. Imported by every
  <version>Master.xsl under XSLT and XSLTAcc; XSLTAcc (wizard mode) sets $accessible.

  The page is one HTML form posting to the translator, or to the front end in front of it: a
  framework servlet or, for a portlet, the portal (whole-form actions) and the forwarder (the rest). Each input item becomes a control named and
  identified by the item's reference ("PAGE1.NAME"), which is the request parameter the translator
  reads back on submit, save, print and refresh, and the SID of field changes. The client script
  (javascript/viewerJS/LF_ViewerScript.js) sends field changes (Action=format), page changes, the
  toolbar actions and the AJAX API calls, and applies the change lists that come back.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<!-- Parameters set by the translator (XSLTParams). -->
	<xsl:param name="title"/>
	<xsl:param name="theFormInstance"/>
	<xsl:param name="theTemplateId"/>
	<xsl:param name="formRevision" select="0"/>
	<xsl:param name="pageToSend"/>
	<xsl:param name="uriPrefix" select="''"/>
	<xsl:param name="resourceService"/>
	<xsl:param name="resourceLocation"/>
	<xsl:param name="filterLocation"/>
	<xsl:param name="renderMode" select="'normal'"/>
	<xsl:param name="portletUpdateAction"/>
	<xsl:param name="forwarderLocation"/>
	<xsl:param name="theResultMessage"/>
	<xsl:param name="pageJSON" select="'null'"/>
	<xsl:param name="enclosureArrayJSON" select="'null'"/>
	<xsl:param name="currentFocusItemSID"/>
	<xsl:param name="dirtyFlag" select="'false'"/>
	<xsl:param name="contactFrequency" select="0"/>
	<xsl:param name="allowPrinting" select="'true'"/>
	<xsl:param name="jsUID" select="0"/>
	<xsl:param name="inWizardMode" select="'false'"/>
	<xsl:param name="wizardMessage"/>
	<xsl:param name="wizardModeNextButtonText" select="'Next'"/>
	<xsl:param name="wizardModePrevButtonText" select="'Previous'"/>
	<xsl:param name="wizardModeExitButtonText" select="'Exit'"/>
	<xsl:param name="argsResourceJavaScript"/>
	<xsl:param name="argsOpenButtonJPEG"/>
	<xsl:param name="argsSaveButtonJPEG"/>
	<xsl:param name="argsPrintButtonJPEG"/>
	<xsl:param name="argsRefreshButtonJPEG"/>
	<xsl:param name="argsWizardButtonJPEG"/>
	<xsl:param name="argsAboutButtonJPEG"/>
	<xsl:param name="resourceToolbarDivName" select="'toolbar'"/>
	<xsl:param name="resourceContentDivName" select="'content'"/>
	<xsl:param name="resourceJavascriptNotEnabled"/>

	<!-- Set by the XSLTAcc masters (wizard mode). -->
	<xsl:variable name="accessible" select="false()"/>
	<!-- Set by the xhtml masters, which write XML: elements that may be empty get a comment, so none is
	     written as <x/>, which browsers would read as an open tag. -->
	<xsl:variable name="xml" select="false()"/>

	<!-- Where the page's requests go (TranslatorParamImpl). Called directly, filterLocation is the translator's
	     own address ("http://h:p/translator/Translate"), resourceService its ResourceService and resourceLocation
	     its root; behind a framework servlet (x-ws-referer) all three are that servlet ("/app/form", the last
	     with "?pwsAction=Resource&pwsLocation="). A portlet's page lies inside the portal page: its form posts
	     to the portlet's action URL (portletUpdateAction), everything else goes through the forwarder
	     (forwarderLocation: "/app/PWSForwarder?pwsPortalNamespace=7_X"), resourceLocation being only the query
	     "pwsAction=Resource&pwsLocation=". -->
	<xsl:variable name="portlet" select="$renderMode = 'portlet'"/>
	<xsl:variable name="requestURL">
		<xsl:choose>
			<xsl:when test="$portlet"><xsl:value-of select="$forwarderLocation"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="$filterLocation"/></xsl:otherwise>
		</xsl:choose>
	</xsl:variable>
	<xsl:variable name="submitURL">
		<xsl:choose>
			<xsl:when test="$portlet"><xsl:value-of select="$portletUpdateAction"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="$filterLocation"/></xsl:otherwise>
		</xsl:choose>
	</xsl:variable>
	<!-- the resource service's address, ready for its query ("...?" or "...&") -->
	<xsl:variable name="service">
		<xsl:choose>
			<xsl:when test="$portlet"><xsl:value-of select="concat($forwarderLocation, '&amp;')"/></xsl:when>
			<xsl:when test="contains($resourceService, '?')"><xsl:value-of select="concat($resourceService, '&amp;')"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="concat($resourceService, '?')"/></xsl:otherwise>
		</xsl:choose>
	</xsl:variable>
	<!-- the translator's static files (/static/...) -->
	<xsl:variable name="static">
		<xsl:choose>
			<xsl:when test="$portlet"><xsl:value-of select="concat($forwarderLocation, '&amp;', $resourceLocation, '/static')"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="concat($resourceLocation, '/static')"/></xsl:otherwise>
		</xsl:choose>
	</xsl:variable>

	<!-- The current page: the page named by pageToSend, else the first page. -->
	<xsl:variable name="pages" select="/*/*[local-name() = 'page']"/>
	<xsl:variable name="page" select="($pages[@sid = $pageToSend] | $pages[not($pageToSend) or $pageToSend = ''][1])[1]"/>

	<xsl:template match="/">
		<xsl:choose>
			<!-- a portlet's page goes into the portal page: its part of the body only -->
			<xsl:when test="$portlet">
				<div class="LF_Portlet">
					<xsl:call-template name="scripts"/>
					<xsl:call-template name="body"/>
					<script type="text/javascript">LF_Viewer.init();</script>
				</div>
			</xsl:when>
			<xsl:otherwise>
				<html>
					<head>
						<title><xsl:value-of select="$title"/></title>
						<xsl:call-template name="scripts"/>
					</head>
					<body onload="LF_Viewer.init()">
						<xsl:call-template name="body"/>
					</body>
				</html>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template name="scripts">
		<!-- an item's format message shows under its control, over the page, so it takes no room beside it
		     (an item placed at its boundbox would otherwise reach over its neighbours) -->
		<style type="text/css">
			.page, .page .item { position: relative; }
			.page .item > label { overflow: hidden; white-space: nowrap; }
			.page .item > button { padding: 0; }
			.itemMessage { position: absolute; left: 0; top: 100%; white-space: nowrap; z-index: 1; color: #b00000; background: #ffffff; font-size: smaller; }
			.invalid { background: #ffe0e0; }
		</style>
		<xsl:if test="$argsResourceJavaScript != ''">
			<script type="text/javascript" src="{$service}{$uriPrefix}Action=Localize&amp;{$uriPrefix}GID={$argsResourceJavaScript}"><xsl:call-template name="open"/></script>
		</xsl:if>
		<script type="text/javascript" src="{$static}/javascript/viewerJS/LF_ViewerScript.js?uid={$jsUID}"><xsl:call-template name="open"/></script>
		<script type="text/javascript" src="{$static}/javascript/viewerJS/LF_FormNodeP.js?uid={$jsUID}"><xsl:call-template name="open"/></script>
		<script type="text/javascript" src="{$static}/javascript/viewerJS/LF_XFDL.js?uid={$jsUID}"><xsl:call-template name="open"/></script>
	</xsl:template>

	<xsl:template name="body">
				<noscript><xsl:call-template name="open"/><xsl:value-of select="$resourceJavascriptNotEnabled"/></noscript>
				<form id="LF_Form" method="post" action="{$submitURL}" enctype="application/x-www-form-urlencoded">
					<input type="hidden" name="{$uriPrefix}Action" value=""/>
					<input type="hidden" name="{$uriPrefix}FormInstance" value="{$theFormInstance}"/>
					<input type="hidden" name="{$uriPrefix}TriggerItem" value=""/>
					<input type="hidden" name="{$uriPrefix}CurrentFocusItem" value="{$currentFocusItemSID}"/>
					<input type="hidden" id="LF_Revision" name="{$uriPrefix}Revision" value="{$formRevision}"/>
					<input type="hidden" id="LF_Page" name="{$uriPrefix}Page" value="{$page/@sid}"/>
					<xsl:if test="not($accessible)">
						<xsl:call-template name="toolbar"/>
					</xsl:if>
					<div id="LF_Message" class="message"><xsl:call-template name="open"/><xsl:value-of select="$theResultMessage"/></div>
					<div id="{$resourceContentDivName}" class="page" data-page="{$page/@sid}">
						<xsl:choose>
							<xsl:when test="$accessible and $inWizardMode = 'true'">
								<div id="LF_WizardMessage"><xsl:call-template name="open"/><xsl:value-of select="$wizardMessage"/></div>
								<xsl:variable name="focused" select="$page/*[concat(../@sid, '.', @sid) = $currentFocusItemSID or @sid = $currentFocusItemSID]"/>
								<xsl:choose>
									<xsl:when test="$focused"><xsl:apply-templates select="$focused"/></xsl:when>
									<xsl:otherwise><xsl:apply-templates select="$page/*"/></xsl:otherwise>
								</xsl:choose>
								<div id="LF_WizardButtons">
									<button type="submit" name="{$uriPrefix}WizardPrevious" value="true" onclick="return LF_Viewer.wizard(this)"><xsl:value-of select="$wizardModePrevButtonText"/></button>
									<button type="submit" name="{$uriPrefix}WizardNext" value="true" onclick="return LF_Viewer.wizard(this)"><xsl:value-of select="$wizardModeNextButtonText"/></button>
									<button type="submit" name="{$uriPrefix}WizardExit" value="true" onclick="return LF_Viewer.wizard(this)"><xsl:value-of select="$wizardModeExitButtonText"/></button>
								</div>
							</xsl:when>
							<xsl:otherwise>
								<xsl:apply-templates select="$page/*"/>
							</xsl:otherwise>
						</xsl:choose>
					</div>
					<xsl:if test="count($pages) &gt; 1">
						<div id="LF_Pages">
							<xsl:for-each select="$pages">
								<button type="button" class="pageLink" data-page="{@sid}" onclick="LF_Viewer.gotoPage('{@sid}')">
									<xsl:call-template name="label-of"><xsl:with-param name="item" select="*[@sid = 'global']"/><xsl:with-param name="fallback" select="@sid"/></xsl:call-template>
								</button>
							</xsl:for-each>
						</div>
					</xsl:if>
				</form>
				<script type="text/javascript">
					var LF_Page = {
						url: "<xsl:call-template name="js"><xsl:with-param name="s" select="$requestURL"/></xsl:call-template>",
						resourceService: "<xsl:call-template name="js"><xsl:with-param name="s" select="$service"/></xsl:call-template>",
						uriPrefix: "<xsl:call-template name="js"><xsl:with-param name="s" select="$uriPrefix"/></xsl:call-template>",
						formInstance: "<xsl:call-template name="js"><xsl:with-param name="s" select="$theFormInstance"/></xsl:call-template>",
						page: "<xsl:call-template name="js"><xsl:with-param name="s" select="$page/@sid"/></xsl:call-template>",
						revision: <xsl:value-of select="number($formRevision)"/>,
						contactFrequency: <xsl:value-of select="number($contactFrequency)"/>,
						dirty: <xsl:value-of select="$dirtyFlag = 'true'"/>,
						wizard: <xsl:value-of select="$inWizardMode = 'true'"/>,
						portlet: <xsl:value-of select="$portlet"/>,
						submitWithFormatErrors: "<xsl:value-of select="/*/*[local-name() = 'globalpage']/*[@sid = 'global']/*[local-name() = 'pf_ufv_submit_with_format_errors']"/>",
						items: <xsl:call-template name="json"><xsl:with-param name="s" select="$pageJSON"/></xsl:call-template>,
						enclosures: <xsl:call-template name="json"><xsl:with-param name="s" select="$enclosureArrayJSON"/></xsl:call-template>
					};
				</script>
	</xsl:template>

	<!-- The toolbar: open, save, print, refresh, wizard mode, about; images from the localized resources. -->
	<xsl:template name="toolbar">
		<div id="{$resourceToolbarDivName}" class="toolbar">
			<xsl:call-template name="tool"><xsl:with-param name="action" select="'open'"/><xsl:with-param name="image" select="$argsOpenButtonJPEG"/></xsl:call-template>
			<xsl:call-template name="tool"><xsl:with-param name="action" select="'save'"/><xsl:with-param name="image" select="$argsSaveButtonJPEG"/></xsl:call-template>
			<xsl:if test="$allowPrinting = 'true'">
				<xsl:call-template name="tool"><xsl:with-param name="action" select="'print'"/><xsl:with-param name="image" select="$argsPrintButtonJPEG"/></xsl:call-template>
			</xsl:if>
			<xsl:call-template name="tool"><xsl:with-param name="action" select="'refresh'"/><xsl:with-param name="image" select="$argsRefreshButtonJPEG"/></xsl:call-template>
			<xsl:call-template name="tool"><xsl:with-param name="action" select="'wizardAction'"/><xsl:with-param name="image" select="$argsWizardButtonJPEG"/></xsl:call-template>
			<xsl:call-template name="tool"><xsl:with-param name="action" select="'about'"/><xsl:with-param name="image" select="$argsAboutButtonJPEG"/></xsl:call-template>
			<span class="enclosures" id="LF_Enclosures"><xsl:call-template name="open"/></span>
		</div>
	</xsl:template>

	<xsl:template name="tool">
		<xsl:param name="action"/>
		<xsl:param name="image"/>
		<button type="button" class="tool" id="LF_Tool_{$action}" title="{$action}" onclick="LF_Viewer.tool('{$action}')">
			<img alt="{$action}" src="{$service}{$uriPrefix}Action=Localize&amp;{$uriPrefix}GID={$image}"/>
		</button>
	</xsl:template>

	<!-- Items. The item kinds not shown on a page (global, data, action, toolbar, ...) give nothing. -->
	<xsl:template match="*"/>

	<xsl:template match="*[local-name() = 'label' and @sid]">
		<div class="item label" id="{concat(../@sid, '.', @sid)}">
			<xsl:call-template name="box"><xsl:with-param name="name" select="'boundbox'"/></xsl:call-template>
			<xsl:for-each select="*[local-name() = 'pf_image']">
				<!-- the translator's image address (its resource service, Action=Image), written for markup; a
				     portlet's through the forwarder -->
				<xsl:variable name="address">
					<xsl:choose>
						<xsl:when test="$portlet"><xsl:value-of select="concat($service, $uriPrefix, 'Action=', substring-after(., concat($uriPrefix, 'Action=')))"/></xsl:when>
						<xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
					</xsl:choose>
				</xsl:variable>
				<xsl:variable name="src">
					<xsl:call-template name="replace">
						<xsl:with-param name="s" select="$address"/>
						<xsl:with-param name="from" select="'&amp;amp;'"/>
						<xsl:with-param name="to" select="'&amp;'"/>
					</xsl:call-template>
				</xsl:variable>
				<img alt="" src="{$src}"/>
			</xsl:for-each>
			<xsl:value-of select="*[local-name() = 'value']"/>
			<xsl:call-template name="open"/>
		</div>
	</xsl:template>

	<xsl:template name="replace">
		<xsl:param name="s"/>
		<xsl:param name="from"/>
		<xsl:param name="to"/>
		<xsl:choose>
			<xsl:when test="contains($s, $from)">
				<xsl:value-of select="concat(substring-before($s, $from), $to)"/>
				<xsl:call-template name="replace">
					<xsl:with-param name="s" select="substring-after($s, $from)"/>
					<xsl:with-param name="from" select="$from"/>
					<xsl:with-param name="to" select="$to"/>
				</xsl:call-template>
			</xsl:when>
			<xsl:otherwise><xsl:value-of select="$s"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="*[local-name() = 'field' and @sid]">
		<div class="item field">
			<xsl:call-template name="box"><xsl:with-param name="name" select="'boundbox'"/></xsl:call-template>
			<label for="{concat(../@sid, '.', @sid)}"><xsl:call-template name="box"><xsl:with-param name="name" select="'labelbox'"/></xsl:call-template><xsl:call-template name="open"/><xsl:call-template name="label-of"><xsl:with-param name="item" select="."/></xsl:call-template></label>
			<xsl:choose>
				<xsl:when test="*[local-name() = 'scrollhoriz' or local-name() = 'scrollvert'][. = 'wordwrap' or . = 'always']">
					<textarea name="{concat(../@sid, '.', @sid)}" id="{concat(../@sid, '.', @sid)}" onchange="LF_Viewer.changed(this)">
						<xsl:call-template name="box"><xsl:with-param name="name" select="'widgetbox'"/></xsl:call-template>
						<xsl:call-template name="readonly"/>
						<!-- a first line end, which HTML drops, keeps the element from being written empty -->
						<xsl:text>&#10;</xsl:text>
						<xsl:value-of select="*[local-name() = 'value']"/>
					</textarea>
				</xsl:when>
				<xsl:otherwise>
					<input type="text" name="{concat(../@sid, '.', @sid)}" id="{concat(../@sid, '.', @sid)}" value="{*[local-name() = 'value']}" onchange="LF_Viewer.changed(this)">
						<xsl:call-template name="box"><xsl:with-param name="name" select="'widgetbox'"/></xsl:call-template>
						<xsl:call-template name="readonly"/>
					</input>
				</xsl:otherwise>
			</xsl:choose>
			<span class="itemMessage" id="{concat(../@sid, '.', @sid)}.message"><xsl:call-template name="open"/></span>
		</div>
	</xsl:template>

	<xsl:template match="*[local-name() = 'check' and @sid]">
		<div class="item check">
			<xsl:call-template name="box"><xsl:with-param name="name" select="'boundbox'"/></xsl:call-template>
			<input type="checkbox" name="{concat(../@sid, '.', @sid)}" id="{concat(../@sid, '.', @sid)}" value="on" onchange="LF_Viewer.changed(this)">
				<xsl:call-template name="box"><xsl:with-param name="name" select="'widgetbox'"/></xsl:call-template>
				<xsl:if test="*[local-name() = 'value'] = 'on'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
				<xsl:call-template name="readonly"/>
			</input>
			<label for="{concat(../@sid, '.', @sid)}"><xsl:call-template name="box"><xsl:with-param name="name" select="'labelbox'"/></xsl:call-template><xsl:call-template name="open"/><xsl:call-template name="label-of"><xsl:with-param name="item" select="."/></xsl:call-template></label>
		</div>
	</xsl:template>

	<xsl:template match="*[local-name() = 'radio' and @sid]">
		<div class="item radio">
			<xsl:call-template name="box"><xsl:with-param name="name" select="'boundbox'"/></xsl:call-template>
			<input type="radio" name="{concat(../@sid, '.', @sid)}" id="{concat(../@sid, '.', @sid)}" value="on" data-group="{*[local-name() = 'group']}" onchange="LF_Viewer.changed(this)">
				<xsl:call-template name="box"><xsl:with-param name="name" select="'widgetbox'"/></xsl:call-template>
				<xsl:if test="*[local-name() = 'value'] = 'on'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
				<xsl:call-template name="readonly"/>
			</input>
			<label for="{concat(../@sid, '.', @sid)}"><xsl:call-template name="box"><xsl:with-param name="name" select="'labelbox'"/></xsl:call-template><xsl:call-template name="open"/><xsl:call-template name="label-of"><xsl:with-param name="item" select="."/></xsl:call-template></label>
		</div>
	</xsl:template>

	<!-- Lists: the choices are the page's cells of the list's group (cells sharing its group name). A popup's or
	     list's choice sends its cell's reference, which the translator reads as the item's value (the engine holds
	     the cell's value); a combobox's sends the cell's value. The cell whose value the item holds is selected. -->
	<xsl:template match="*[(local-name() = 'popup' or local-name() = 'combobox' or local-name() = 'list') and @sid]">
		<xsl:variable name="group" select="*[local-name() = 'group']"/>
		<xsl:variable name="value" select="*[local-name() = 'value']"/>
		<xsl:variable name="bySid" select="local-name() != 'combobox'"/>
		<div class="item {local-name()}">
			<xsl:call-template name="box"><xsl:with-param name="name" select="'boundbox'"/></xsl:call-template>
			<label for="{concat(../@sid, '.', @sid)}"><xsl:call-template name="box"><xsl:with-param name="name" select="'labelbox'"/></xsl:call-template><xsl:call-template name="open"/><xsl:call-template name="label-of"><xsl:with-param name="item" select="."/></xsl:call-template></label>
			<select name="{concat(../@sid, '.', @sid)}" id="{concat(../@sid, '.', @sid)}" onchange="LF_Viewer.changed(this)">
				<xsl:call-template name="box"><xsl:with-param name="name" select="'widgetbox'"/></xsl:call-template>
				<xsl:if test="local-name() = 'list'"><xsl:attribute name="size">4</xsl:attribute></xsl:if>
				<xsl:call-template name="readonly"/>
				<!-- a popup whose label is given no room of its own shows it in its widget, while nothing is chosen -->
				<option value=""><xsl:call-template name="open"/><xsl:if test="local-name() = 'popup' and *[local-name() = 'pf_labelbox']/@pf_height = 0"><xsl:call-template name="label-of"><xsl:with-param name="item" select="."/></xsl:call-template></xsl:if></option>
				<xsl:for-each select="../*[local-name() = 'cell'][*[local-name() = 'group'] = $group]">
					<xsl:variable name="text" select="*[local-name() = 'value']"/>
					<option value="{$text}">
						<xsl:if test="$bySid"><xsl:attribute name="value"><xsl:value-of select="concat(../@sid, '.', @sid)"/></xsl:attribute></xsl:if>
						<xsl:if test="$text = $value"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
						<xsl:value-of select="$text"/>
					</option>
				</xsl:for-each>
			</select>
		</div>
	</xsl:template>

	<!-- Buttons: the button's type says what the translator does with it (submit, done, save, print, enclose, extract, remove, signature, pagenext, pageprev, ...). -->
	<xsl:template match="*[local-name() = 'button' and @sid]">
		<xsl:variable name="type" select="*[local-name() = 'type']"/>
		<div class="item button">
			<xsl:call-template name="box"><xsl:with-param name="name" select="'boundbox'"/></xsl:call-template>
			<button type="button" id="{concat(../@sid, '.', @sid)}" name="{concat(../@sid, '.', @sid)}" data-type="{$type}" data-url="{*[local-name() = 'url']}" data-datagroup="{*[local-name() = 'datagroup']/*[local-name() = 'datagroupref']}" onclick="LF_Viewer.button(this)">
				<xsl:call-template name="box"><xsl:with-param name="name" select="'widgetbox'"/></xsl:call-template>
				<xsl:call-template name="readonly"/>
				<xsl:choose>
					<xsl:when test="*[local-name() = 'value'] != ''"><xsl:value-of select="*[local-name() = 'value']"/></xsl:when>
					<xsl:otherwise><xsl:value-of select="@sid"/></xsl:otherwise>
				</xsl:choose>
			</button>
		</div>
	</xsl:template>

	<xsl:template match="*[local-name() = 'line' and @sid]"><hr class="item line" id="{concat(../@sid, '.', @sid)}"><xsl:call-template name="box"><xsl:with-param name="name" select="'boundbox'"/></xsl:call-template></hr></xsl:template>

	<!-- Places an element of the item at one of the boxes the translator measured from the item's itemlocation
	     (CustomOptionCreator): the item at its pf_boundbox on the page, its label and control at its pf_labelbox
	     and pf_widgetbox inside that. The wizard's (XSLTAcc) items go one under the other. -->
	<xsl:template name="box">
		<xsl:param name="name"/>
		<xsl:for-each select="*[not($accessible) and local-name() = concat('pf_', $name)]">
			<xsl:attribute name="style">position: absolute; margin: 0; box-sizing: border-box; left: <xsl:value-of select="@pf_x"/>px; top: <xsl:value-of select="@pf_y"/>px; width: <xsl:value-of select="@pf_width"/>px; height: <xsl:value-of select="@pf_height"/>px</xsl:attribute>
		</xsl:for-each>
	</xsl:template>

	<xsl:template name="open">
		<xsl:if test="$xml"><xsl:comment/></xsl:if>
	</xsl:template>

	<xsl:template name="readonly">
		<xsl:if test="*[local-name() = 'readonly'] = 'on' or *[local-name() = 'active'] = 'off'">
			<xsl:attribute name="disabled">disabled</xsl:attribute>
		</xsl:if>
	</xsl:template>

	<!-- An item's label option, else the fallback. -->
	<xsl:template name="label-of">
		<xsl:param name="item"/>
		<xsl:param name="fallback" select="''"/>
		<xsl:choose>
			<xsl:when test="$item/*[local-name() = 'label'] != ''"><xsl:value-of select="$item/*[local-name() = 'label']"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="$fallback"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- A string for a JavaScript double-quoted literal: backslashes, quotes, markup characters and line ends escaped. -->
	<!-- A JSON value the translator gives, null where it gives none (the wizard's page) -->
	<xsl:template name="json">
		<xsl:param name="s"/>
		<xsl:choose><xsl:when test="string($s)"><xsl:value-of select="$s"/></xsl:when><xsl:otherwise>null</xsl:otherwise></xsl:choose>
	</xsl:template>

	<xsl:template name="js">
		<xsl:param name="s"/>
		<xsl:choose>
			<xsl:when test="contains($s, '\')">
				<xsl:call-template name="js"><xsl:with-param name="s" select="substring-before($s, '\')"/></xsl:call-template>
				<xsl:text>\\</xsl:text>
				<xsl:call-template name="js"><xsl:with-param name="s" select="substring-after($s, '\')"/></xsl:call-template>
			</xsl:when>
			<xsl:when test="contains($s, '&quot;')">
				<xsl:call-template name="js"><xsl:with-param name="s" select="substring-before($s, '&quot;')"/></xsl:call-template>
				<xsl:text>\"</xsl:text>
				<xsl:call-template name="js"><xsl:with-param name="s" select="substring-after($s, '&quot;')"/></xsl:call-template>
			</xsl:when>
			<xsl:when test="contains($s, '&lt;')">
				<xsl:call-template name="js"><xsl:with-param name="s" select="substring-before($s, '&lt;')"/></xsl:call-template>
				<xsl:text>\u003c</xsl:text>
				<xsl:call-template name="js"><xsl:with-param name="s" select="substring-after($s, '&lt;')"/></xsl:call-template>
			</xsl:when>
			<xsl:when test="contains($s, '&amp;')">
				<xsl:call-template name="js"><xsl:with-param name="s" select="substring-before($s, '&amp;')"/></xsl:call-template>
				<xsl:text>\u0026</xsl:text>
				<xsl:call-template name="js"><xsl:with-param name="s" select="substring-after($s, '&amp;')"/></xsl:call-template>
			</xsl:when>
			<xsl:otherwise><xsl:value-of select="translate($s, '&#10;&#13;', '  ')"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>
</xsl:stylesheet>
