package com.ibm.form.nitro.service.common;

import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.util.logging.Level;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.ParseSettings;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Safelist;

public class SvgSecurityUtils {

  private static Log sLog = LogFactory.getLog(SvgSecurityUtils.class);

  public static String sanitizeSVG(String pOrigSvg) {
    // NOTE-- style tags are allowed, but Jsoup does not sanitize the CSS content inside them,
    //   so something like "<style> body { background-image:url(...); }</style>" still gets through.
    String[] safeTags = new String[] {
      "animate", "animateColor", "circle", "clipPath", "defs", "desc", "ellipse", "feColorMatrix",
      "feDropShadow", "filter", "g", "id", "image", "line", "linearGradient", "mask",
      "metadata", "path", "polygon", "polyline", "radialGradient", "rect", "stop", "style",
      "svg", "text", "textPath", "title", "tspan", "use"    
    };

    String[] safeAttrs = new String[] {
      "attributeName", "baseProfile", "begin", "class", "clipPathUnits", "color-interpolation-filters", 
      "d", "data-name", "display", "dur", "dx", "dy", "enable-background", "fill", "fill-rule",
      "filter", "font-size", "font-family", "font-stretch", "font-weight", "focusable", "from", "gradientUnits",
      "gradientTransform", "height", "id", "in", "lengthAdjust", "cx", "cy", "rx", "ry", "dx", "dy", "fx", "fy", "px",
      "fr", "y1", "y2", "x1", "x2", "x", "y", "r", "offset", "opacity", "overflow", "pathLength", "points", 
      "preserveAspectRatio", "repeatCount", "rotate", "style", "spreadMethod", "stdDeviation", "stop-color", "stop-opacity", "stroke",
      "stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin", "stroke-miterlimit", "stroke-opacity",
      "stroke-width", "textLength", "to", "transform", "type", "values", "viewBox", "version", "width"
    };

    Safelist svgSafeList = new SvgSafelist();
    for (String safeTag : safeTags) {
      svgSafeList.addTags(safeTag.toLowerCase());
      svgSafeList.addAttributes(safeTag, safeAttrs);
    }
    addEnforcedAttributes(svgSafeList);
    Parser htmlParser = Parser.htmlParser();
    htmlParser.settings(new ParseSettings(true, true)); // tag, attribute preserve case
    Document dirtyDocHtml = Jsoup.parse(pOrigSvg, "", htmlParser);
    Cleaner cleaner = new Cleaner(svgSafeList);
    Document cleanDoc = cleaner.clean(dirtyDocHtml);
    String safeSVG = cleanDoc.body().html();
    
    if (sLog.isLoggable(Level.FINER) && (safeSVG != null) && !safeSVG.equals(pOrigSvg)) {
      sLog.finer("origSvg:\n" + pOrigSvg + "\nsafeSvg:\n" + safeSVG);
    }
    return safeSVG;
  }

  /**
   * Ensure required attributes are automatically added to the svg element.
   */
  static void addEnforcedAttributes(Safelist pSafeList) {
    pSafeList.addEnforcedAttribute("svg", "xmlns", "http://www.w3.org/2000/svg");
    pSafeList.addEnforcedAttribute("svg", "xmlns:xlink", "http://www.w3.org/1999/xlink");
    pSafeList.addEnforcedAttribute("svg", "xml:space", "preserve");
  }
  
  /**
   * Extensions of the safelist to override or add additional safe-list rules.
   *
   */
  static class SvgSafelist extends Safelist {

    /**
     * Override the default safe attribute test. href and xlink:href only allow local
     * references ("#", "url(#") and data images. Any other attribute whose value contains
     * '<' or '>' is rejected; the rest follow the default rules.
     */
    @Override
    protected boolean isSafeAttribute(String pTagName, Element pEl, Attribute pAttr) {

      if (pAttr.getKey().equals("href") || pAttr.getKey().equals("xlink:href")) {
        return (pAttr.getValue().startsWith("#") || pAttr.getValue().startsWith("url(#") || pAttr.getValue().startsWith("data:image/"));
      } else if (pAttr.getValue().contains("<") || pAttr.getValue().contains(">")) {
        return false;
      } else {
        return super.isSafeAttribute(pTagName, pEl, pAttr);
      }
    }
  }
}
