package com.ibm.form.nitro.service.common;

import com.ibm.form.nitro.service.config.HttpWhiteList;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.javax.ws.rs.core.UriBuilder;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.owasp.html.HtmlPolicyBuilder;
import org.owasp.html.HtmlStreamEventProcessor;
import org.owasp.html.HtmlStreamEventReceiver;
import org.owasp.html.HtmlStreamEventReceiverWrapper;
import org.owasp.html.PolicyFactory;
import org.owasp.html.Sanitizers;

public class RichTextSecurityUtils {

  private static Log sLog = LogFactory.getLog(RichTextSecurityUtils.class);

  public static final String[] UNCOMMON_EVENT_NAMES = {"FSCommand", "CheckboxStateChange", "DOMActivate", "DOMAttrModified", "DOMCharacterDataModified", "DOMFocusIn", "DOMFocusOut", "DOMMouseScroll",
      "DOMNodeInserted", "DOMNodeInsertedIntoDocument", "DOMNodeRemoved", "DOMNodeRemovedFromDocument", "DOMSubtreeModified", "dragdrop", "dragexit", "draggesture", "overflow", "overflowchanged",
      "RadioStateChange", "seekSegmentTime", "underflow"};

  private static final String[] ACCEPTABLE_IMAGE_FILE_TYPES = {"jpeg", "jpg", "png", "gif", "bmp", "webp", "tiff"};
  
  public static final String sanitizeNoImagePath = "/freedom/images/no_image.png";

  // One listener for each instance of a sanitize worker, "rewrites" HTML IMG
  // tags.
  // I.e. pass on the HTML parser/sanitizer events to the default Sanitizer but
  // perhaps with a
  // modified SRC URL in the event buffer (queue) that will be subsequentially
  // extracted by the parser/sanitizer when processing is complete for
  // the IMG element in question.
  //
  static class SanitizeImageTags extends HtmlStreamEventReceiverWrapper {

    private URI baseURI = null;
    private NitroConfig pNitroConfig;

    // to track this throughout... for replacement IMG SRC path.
    private String productVersion = "";
    private HttpWhiteList imageDomainWhiteList = null;

    SanitizeImageTags(HtmlStreamEventReceiver underlying, NitroConfig pBaseNitroConfig) {

      super(underlying);

      pNitroConfig = pBaseNitroConfig;

      productVersion = pNitroConfig.getProductVersion();
      imageDomainWhiteList = pNitroConfig.getImageDomainWhitelistObj();
      baseURI = pNitroConfig.getServerURI();

      // Get baseUri from ThreadLocalStorage, should be associated with the current jax-rs call
      //
      if (baseURI == null) {

        UriInfo pUriInfo = ThreadLocalStorage.getThreadLocal("JAXRSUriInfo", UriInfo.class);
        if (pUriInfo != null) {
          baseURI = pUriInfo.getBaseUri();
        }
      }
    }

    //
    // Called on every opening tag; only <IMG xx=yyy> tags are inspected,
    // where "xx" and "yyy" are consecutive entries in 'attrs'.
    // If the image source is not valid, it is replaced by the "no image" picture.
    //
    @Override
    public void openTag(String elementName, List<String> attrs) {

      if ("img".equalsIgnoreCase(elementName)) {

        // Loop through and find 'src'. This is a list, not a Map.
        //
        final int n = attrs.size();
        for (int i = 0; i < n; i += 2) {

          // Found src? 
          //
          if ("src".equalsIgnoreCase(attrs.get(i))) {
            String imageURL = attrs.get(i + 1);
            boolean isValid = false;

            // Check image	URL and validate the source file.
            //
            if (!imageURL.isEmpty()) {

              // Check the image URL, starts with "/", as in a relative path.
              //
              if (imageDomainWhiteList.isEnabled()) {
                char first = imageURL.charAt(0);
                if ((first == '/' && !imageURL.startsWith("//") && !imageURL.startsWith("/\\")) || imageURL.startsWith("../../../../../secure/1/content")) {
                  isValid = true;
                } else if (baseURI != null && imageURL.startsWith(baseURI.toString())) {
                	isValid=true;
                } else {
                  isValid = imageDomainWhiteList.validateParameters(imageURL, "GET");
                }
              } else {
                // Whitelist not enabled.
                //
                isValid = true;
              }

              // Validate Image File types
              //
              if (isValid) {
                isValid = validateFileExtensionFromURL(imageURL);
              }
            }

            if (!isValid) {

              String frontURL = "";
              if (baseURI != null) {
                frontURL = baseURI.toString();

                // Ensure we just add 'open/.....'
                //
                if (!frontURL.endsWith("/")) {
                  frontURL += "/";
                }
              }
              String imagePath = frontURL + "open/" + productVersion + sanitizeNoImagePath;
              attrs.set(i + 1, imagePath);

              // Add "alt" parameter message.
              //
              attrs.add("alt");
              attrs.add(Messages.RichText_CLFNI1870W_ImageRemoved.toString());
            }
          }
        }
      }
      // Mandatory call to the original event.
      //
      underlying.openTag(elementName, attrs);
    }
  }

  // sanitize NitroText with the Jsoup parser.
  // 
  public static String sanitize(String pRichText) {

    if ((pRichText == null) || (pRichText.trim().length() == 0)) {
      return pRichText;
    }

    String origRichText = pRichText;

    // Load body into JSOUP object.
    //
    org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parseBodyFragment(pRichText);

    Elements nodes = doc.getElementsByTag("script");

    for (Element node : nodes) {
      node.remove();
    }

    nodes = doc.select("object, embed, applet, svg, math, style, form, base, link, meta, frame, frameset");

    for (Element node : nodes) {
      node.remove();
    }

    nodes = doc.getElementsByTag("iframe");

    for (Element node : nodes) {
      node.remove();
    }

    nodes = doc.getElementsByTag("img");

    for (Element node : nodes) {
      sanitizeImageAndAnchorAttributes(node);
    }

    nodes = doc.getElementsByTag("a");

    for (Element node : nodes) {
      sanitizeImageAndAnchorAttributes(node);
    }

    nodes = doc.getAllElements();

    for (Element node : nodes) {
      sanitizeImageAndAnchorAttributes(node);
      sanitizeEventHandlers(node);
    }

    String safeRichText = doc.body().html();

    if (sLog.isLoggable(Level.FINER) && (safeRichText != null)) {
      if (!safeRichText.equals(origRichText)) {
        sLog.finer("origRichText:\n" + origRichText + "\nsafeRichText:\n" + safeRichText);
      } else {
        sLog.finer("no change in richText:\n" + origRichText);
      }
    }
    return safeRichText;
  }

  public static void sanitizeImageAndAnchorAttributes(Element node) {
    Attributes attrs = node.attributes();

    for (Attribute attr : attrs.asList()) {
      String attrKey = attr.getKey();
      String attrValue = attr.getValue();

      if (attrKey.equalsIgnoreCase("SRC") || attrKey.equalsIgnoreCase("HREF") || attrKey.equalsIgnoreCase("ACTION") || attrKey.equalsIgnoreCase("FORMACTION")
          || attrKey.equalsIgnoreCase("POSTER") || attrKey.equalsIgnoreCase("BACKGROUND") || attrKey.equalsIgnoreCase("XLINK:HREF")) {
        attrValue = attrValue.toUpperCase();
        if (attrValue.startsWith("'") || attrValue.startsWith("\"")) {
          attrValue = attrValue.substring(1);
        }

        if (!(attrValue.startsWith("DATA:IMAGE") || attrValue.startsWith("HTTP://") || attrValue.startsWith("HTTPS://") || attrValue.startsWith("MAILTO:") || attrValue.startsWith("NOTES://")
            || attrValue.startsWith("NOTESDOMINO://") || attrValue.startsWith(".") || attrValue.startsWith("LINK_PLACEHOLDER_DONT_EDIT") || attrValue.startsWith("TEL:") || attrValue.startsWith("FTP:")
            || attrValue.startsWith("NEWS:") || attrValue.startsWith("/"))) {
          node.removeAttr(attrKey);
        }
      }
    }
  }

  public static void sanitizeEventHandlers(Element node) {
    Attributes attrs = node.attributes();

    for (Attribute attr : attrs.asList()) {
      String attrKey = attr.getKey();
      if (attrKey.toUpperCase().startsWith("ON")) {
        node.removeAttr(attrKey);
        continue;
      }

      for (int i = 0; i < UNCOMMON_EVENT_NAMES.length; i++) {
        String eventName = UNCOMMON_EVENT_NAMES[i];
        if (attrKey.toUpperCase().startsWith(eventName.toUpperCase())) {
          node.removeAttr(attrKey);
        }
      }
    }
  }

  public static String sanitizeWithWhitelist(String pRichText, NitroConfig pNitroConfig) {
    if ((pRichText == null) || (pRichText.trim().length() == 0)) {
      return pRichText;
    }

    String origRichText = pRichText;

    PolicyFactory ourLinksPolicy = new HtmlPolicyBuilder().allowStandardUrlProtocols().allowElements("a")
        .allowUrlProtocols("notes", "tel", "news", "ftp", "notesdomino").allowAttributes("href", "target").onElements("a").requireRelNofollowOnLinks().toFactory();

    PolicyFactory ourDirPolicy = new HtmlPolicyBuilder().allowAttributes("dir").matching(true, "rtl", "ltr").globally().toFactory();

    PolicyFactory FIGURE = new HtmlPolicyBuilder().allowElements("pre").allowElements("figure", "font", "tt").allowElements("img", "div")
        .allowAttributes("data-nitro-isinappref", "data-nitro-reffilename", "data-nitro-refdbid", "data-nitro-refuuid", "data-nitro-reftype", "data-nitro-refappid", "data-nitro-dynamicAttachments",
            "data-nitro-dynamicAttachmentsWrapper", "data-nitro-attachments-default", "data-nitro-attachments-audio", "data-nitro-attachments-video", "data-nitro-attachments-code",
            "data-nitro-attachments-compressed", "data-nitro-attachments-contact", "data-nitro-attachments-flash", "data-nitro-attachments-pdf", "data-nitro-attachments-photo",
            "data-nitro-attachments-presentation", "data-nitro-attachments-spreadsheet", "data-nitro-attachments-text", "data-nitro-attachments-document", "data-nitro-attachments-folder",
            "data-nitro-attachments-raster", "data-nitro-attachments-wiki")
        .onElements("img", "figure", "a", "div").allowAttributes("style", "class").onElements("figure").allowAttributes("height", "width").onElements("style").allowAttributes("face", "color", "size")
        .onElements("font").withPreprocessor(new HtmlStreamEventProcessor() {
          @Override
          public HtmlStreamEventReceiver wrap(HtmlStreamEventReceiver r) {
            return new SanitizeImageTags(r, pNitroConfig);
          }
        }).toFactory();

    // Build Default Policies plus new policies.
    //
    PolicyFactory policy =
        Sanitizers.BLOCKS.and(Sanitizers.FORMATTING).and(ourLinksPolicy).and(Sanitizers.TABLES).and(Sanitizers.STYLES).and(ourDirPolicy).and(Sanitizers.IMAGES).and(FIGURE);

    // And sanitize.
    //
    String safeRichText = policy.sanitize(origRichText);

    if (sLog.isLoggable(Level.FINER) && (safeRichText != null)) {
      if (!safeRichText.equals(origRichText)) {
        sLog.finer("origRichText:\n" + origRichText + "\nsafeRichText:\n" + safeRichText);
      } else {
        sLog.finer("no change in richText:\n" + origRichText);
      }
    }
    return safeRichText;
  }

  public static String getTextFromHtmlFragment(String pRichText) {

    if ((pRichText == null) || (pRichText.trim().length() == 0)) {
      return pRichText;
    }

    Document doc = org.jsoup.Jsoup.parseBodyFragment(pRichText);
    String plainText = doc.body().text();

    return (plainText);
  }

  public static boolean isImageFileExtensionValid(String pExtension) {
    boolean bValid = false;

    if (pExtension != null) {
      bValid = Arrays.asList(ACCEPTABLE_IMAGE_FILE_TYPES).contains(pExtension.toLowerCase());
    }

    if (sLog.isLoggable(Level.FINER)) {
      sLog.finer("isImageFileExtensionValid for :" + pExtension + " " + bValid);
    }

    return bValid;
  }

  // Extract and Validate a file extension from the path portion of the URL.
  // Starts from the right to the last '/'. If no '/' is found, then the
  // whole path is used.
  // This will be something like "....png"
  //
  public static Boolean validateFileExtensionFromURL(String imageURL) {
    Boolean isValid = false;

    // Build the URI from string, does white space encoding.
    //
    URI imageURI = com.ibm.javax.ws.rs.core.UriBuilder.fromUri(imageURL).build();

    // Get the path portion.
    //
    String filePath = imageURI.getPath();
    String extension = extractFileExtensionFromURL(filePath);

    isValid = isImageFileExtensionValid(extension);

    // Check for domino URL path with a query string of "fieldelemformat"
    //
    if (!isValid && imageURL.contains(".nsf")) {
      isValid = validateFileExtensionFromDominoURL(imageURL);
    }

    return isValid;
  }

  // Extract file extension from path.
  // Looks for last "/" in path, then uses rightmost "."
  // Returns null if no "." extension is found.
  //
  public static String extractFileExtensionFromURL(String filePath) {
    String fileExtension = null;

    if (filePath != null) {
      String filename = null;

      if (filePath.lastIndexOf('/') != -1) {
        filename = filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length());
      } else {
        filename = filePath;
      }

      if (filename != null && (filename.indexOf('.') != -1)) {
        fileExtension = filename.substring(filename.lastIndexOf('.') + 1);
      }
    }
    return fileExtension;
  }

  // URL checking for Notes Domino URLs, e.g. ending in
  // ...$File/picture.gif?OpenElement&fieldelemformat=gif
  //
  // Determine the file extension by examining the query string
  // 'fieldelemformat'.
  //
  public static Boolean validateFileExtensionFromDominoURL(String imageURL) {
    String fileExtension = null;
    Boolean isValid = false;

    // Build the URI from string, does white space encoding.
    URI imageURI = com.ibm.javax.ws.rs.core.UriBuilder.fromUri(imageURL).build();

    // Get the Query portion.
    //
    String query = imageURI.getQuery();

    // Convert all to Lowercase since query strings are case insensitive.
    //
    if (query != null) {
      query = query.toLowerCase();
    }

    // Lets check all query pairs to find fieldelemformat=<image extension>
    //
    if (query != null && !isValid) {
      String[] pairs = query.split("&");

      for (String pair : pairs) {
        int idx = pair.indexOf("fieldelemformat");

        if (idx != -1) {
          // Found the query
          idx = pair.indexOf("=");
          fileExtension = pair.substring(idx + 1);
        }
      }

      if (fileExtension != null) {
        isValid = isImageFileExtensionValid(fileExtension);
      }
    }
    return isValid;
  }
}
