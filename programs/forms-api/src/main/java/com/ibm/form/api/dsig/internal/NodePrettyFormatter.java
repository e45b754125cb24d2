package com.ibm.form.api.dsig.internal;

import com.ibm.form.api.dsig.internal.provider.apache.DomUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Provides pretty formatting for a given DOM structure by adding, removing or updating 
 * white space nodes.<br>Here are some details on how the pretty formatter works:
 * <ul>
 * <li>non-whitespace nodes that have only one child whose value is a text node starting and ending with a 
 * new line character, will have that child value trimmed of its new line characters</li>
 * <li>each node in the document is prefixed and/or suffixed with a new line and tab spaces
 * according to its level in the DOM tree</li>
 * </ul>
 * 
 */
public final class NodePrettyFormatter
{
   private static final char NEW_LINE = '\n';
   private static final String EMPTY_STRING = ""; //$NON-NLS-1$
   private ITabIndent tabIndent = new ThreeSpaceTabIndent();
   /**
    * Shared by all formatter instances.
    */
   private static final DomUtil domUtil = new DomUtil();
   
   /**
    * Creates a new node pretty formatter.
    * 
    */
   public NodePrettyFormatter() { }
   
   /**
    * Formats (reassigns the white spaces) of all the nodes from the given X DOM structure.
    * 
    * @param node The parent of all the nodes that need formatting.
    */
   public void format(Node node) {
      int level = getLevel(node);
      format(node, level);
   }
   
   private void format(Node node, int startLevel) {
      // The indent depth is startLevel-1. A depth of 0 yields empty strings, so formatNode leaves
      // that node untouched.
      String[] tabbedSpaces = createBeforeAfterIndentSpaces(startLevel-1, hasNextSiblingElement(node));
      formatNode(node, tabbedSpaces);     
      
      // Text and CDATA children are not recursed into, so their content is never reindented; the
      // whitespace around elements is rewritten by their own pass.
      for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
         if (child.getNodeType() != Node.TEXT_NODE && child.getNodeType() != Node.CDATA_SECTION_NODE) {
            format(child, startLevel+1);
         }
      }
   }
   
   private boolean hasNextSiblingElement(Node node) {     
      for (Node sibling = node.getNextSibling(); sibling != null; sibling = sibling.getNextSibling()) {
         if (sibling.getNodeType() == Node.ELEMENT_NODE) {
            return true;
         }
      }
      return false;
   }
   
   private int getLevel(Node node) {
      Node parentNode = node;
      if (parentNode == null) {
         return domUtil.getLevel(node);
      }
      
      Node preNode = parentNode.getPreviousSibling();      
      if (domUtil.isWhiteSpaceTextNode(preNode)) {
         // Infers depth from the whitespace before the node, counting the newline too. With a
         // three-space tab, "\n" plus six spaces is 7 chars, 7/3 = 2, so the level is 3. This uses
         // the current tabIndent, so setTabIndent must come before format.
         int parentLevel = preNode.getNodeValue().length() / tabIndent.getTabString().length();
         if (parentLevel != 0) {
            return parentLevel + 1;
         }
      }
      return domUtil.getLevel(node);
   }
            
   private void formatNode(Node node, String[] spacesBeforeAfterThisNode) {
      Node parent = node.getParentNode();
      // Document-level nodes and nodes at depth 0 keep their surrounding whitespace.
      if (parent == null || parent instanceof Document || EMPTY_STRING.equals(spacesBeforeAfterThisNode[0])) {
         return;
      }
      trimNewLines(node);
      addSpacesBefore(node, spacesBeforeAfterThisNode[0]);
      addSpacesAfter(node, spacesBeforeAfterThisNode[1]);
   }
   
   private void trimNewLines(Node node) {
      if (node.getChildNodes().getLength() != 1) {
         return;
      }
      Node onlyChild = node.getFirstChild();
      if (onlyChild.getNodeType() == Node.TEXT_NODE) {
         String text = onlyChild.getNodeValue();
         // A lone newline would match both ends, and substring(1, 0) would throw. "\n\n" becomes
         // an empty string.
         if (text == null || text.length() <= 1) {
            return;
         }
         if ((text.charAt(0) == NEW_LINE) && (text.charAt(text.length() - 1) == NEW_LINE)) {
            String trimmed = text.substring(1, text.length() - 1);
            onlyChild.setNodeValue(trimmed);
         }
      }
   }

   private void addSpacesBefore(Node node, String spacesBeforeThisNode) {
      Node prevSibling = node.getPreviousSibling();
      // Only whitespace-only text is replaced. A preceding text node with content is kept, and no
      // indent is added before this node.
      if (prevSibling != null && prevSibling.getNodeType() == Node.TEXT_NODE) { 
         if (domUtil.isWhiteSpaceTextNode(prevSibling)) {
            prevSibling.setNodeValue(spacesBeforeThisNode);
         }
      } else {
         Node text = node.getOwnerDocument().createTextNode(spacesBeforeThisNode);
         node.getParentNode().insertBefore(text, node);
      }
   }

   private void addSpacesAfter(Node node, String spacesAfterThisNode) {
      Node nextSibling = node.getNextSibling();
      if (nextSibling == null) {
         Node text = node.getOwnerDocument().createTextNode(spacesAfterThisNode);
         node.getParentNode().appendChild(text);
      } else if (nextSibling.getNodeType() != Node.TEXT_NODE) {
         Node text = node.getOwnerDocument().createTextNode(spacesAfterThisNode);
         node.getParentNode().insertBefore(text, nextSibling);
      } else if (domUtil.isWhiteSpaceTextNode(nextSibling)) {
         nextSibling.setNodeValue(spacesAfterThisNode);
      }
   }

   /**
    * Returns {before, after}. With a three-space tab at level 2, before is "\n" plus 6 spaces.
    * After is the same when another element follows. Otherwise after has 3 spaces, so the parent's
    * closing tag lines up one level out.
    */
   private String[] createBeforeAfterIndentSpaces(int level, boolean addSpacesBefore) {
      if (level == 0) {
         return new String[] {EMPTY_STRING, EMPTY_STRING};
      }
      String tab = tabIndent.getTabString();
      StringBuilder spacesAfter = new StringBuilder();
      spacesAfter.append(NEW_LINE);
      for (int i = 0; i < level - 1; i++) {
         spacesAfter.append(tab);
      }
      String after;
      String before;
      if (addSpacesBefore) {
         // append changes the shared builder, so before also gets the extra tab. Swapping these
         // two lines changes both results.
         after = spacesAfter.append(tab).toString();
         before = spacesAfter.toString();
      } else {
         after = spacesAfter.toString();
         before = spacesAfter.append(tab).toString();
      }
      return new String[] {before, after};
   }
   
   
   /**
    * Sets the tab char sequence.
    * 
    * @param tabIndent The char sequence used to indent the pretty formatted nodes.
    */
   public void setTabIndent(final ITabIndent tabIndent) {
      this.tabIndent = tabIndent;
   }
   
   
   /**
    * An interface intended as a custom tab spacing hook for the {@link NodePrettyFormatter} class.
    * 
    */
   public interface ITabIndent
   {
      /**
       * Returns the char sequence that to use for indenting XML nodes.
       * 
       * @return the char sequence that to use for indenting XML nodes.
       */
      public String getTabString();
   }
   
   
   /**
    * Default indent used until setTabIndent is called.
    */
   private static final class ThreeSpaceTabIndent implements ITabIndent
   {
      private static final String THREE_SPACES = "   "; //$NON-NLS-1$
      
      public String getTabString() {
         return THREE_SPACES;
      }
   }
}
