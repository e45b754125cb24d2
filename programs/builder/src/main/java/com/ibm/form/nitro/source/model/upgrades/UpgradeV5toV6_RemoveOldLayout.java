/*
 * Rewrites pages that still use the old fields layout into gridLayout elements. performUpgrade
 * checks for a page-level fields element, then hands each page to processFieldContainer, which
 * picks a two-column conversion when fields holds one layout child and a one-column conversion
 * otherwise. Both paths call moveFieldsToGrid to move each field into a new row cell, and it
 * recurses into moved sections and tabs, so nested containers are converted too. Full-width and
 * per-column blocks are wrapped in titleless sections whose names draw on a per-instance counter.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import java.util.UUID;

import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts the old fields layout (top, columns, bottom) of pages, sections
 * and tabs into grid layouts.
 */
public class UpgradeV5toV6_RemoveOldLayout extends AbstractSourceUpgrade<Document, Document> {
    
    public UpgradeV5toV6_RemoveOldLayout() {
    }

    /**
     * Sets the inherited end version from a string parsed by the OSGi Version class, which rejects
     * a malformed string with IllegalArgumentException.
     */
    UpgradeV5toV6_RemoveOldLayout(String pVersion) {
        mEndVersion = new Version(pVersion);
    }

    @Override
    public Document performUpgrade(Document pInput) {
        // Conversion is gated on pages only: if no page has a fields child, the whole document,
        // sections included, is left as it is apart from the version step.
        boolean isUsingOldLayout = search(pInput, "//page/fields").getLength() > 0;
        if (isUsingOldLayout) {
            NodeList pageElems = search(pInput, "//page");
            
            for (int i=0; i < pageElems.getLength(); i++) {
                Element pageElem = (Element) pageElems.item(i);
                processFieldContainer(pageElem);
            }
            // Once every page is converted, the obsolete layout attributes and any form-level
            // fields element are deleted across the document.
            deleteExpression(pInput, "//page/@layout");
            deleteExpression(pInput, "//section/@layout");
            deleteExpression(pInput, "//tabFolder/@layout");
            deleteExpression(pInput, "//form/fields");
        }
        assignEndVersion(pInput);
        return pInput;
    }
    
    private void processFieldContainer(Element pElemWithFields) {
        NodeList layouts = search(pElemWithFields, "fields/layout");
        // Exactly one layout child selects the top/columns/bottom conversion; zero or several fall
        // back to treating the fields children as one column.
        if (layouts.getLength() == 1) {
            processFieldContainerWithOldLayoutElement(pElemWithFields);
        } else {
            processFieldContainerWithOneColumn(pElemWithFields);
        }
    }
    
    private void processFieldContainerWithOldLayoutElement(Element pElemWithFields) {
        Element fieldsElem = (Element) search(pElemWithFields, "fields").item(0);
        Element layoutElem = (Element) search(pElemWithFields, "fields/layout").item(0);
        String oldColumnsType = layoutElem.getAttribute("columnsType");
        NodeList oldTop = search(layoutElem, "top");
        NodeList oldColumns = search(layoutElem, "columns/column");
        Element oldLeftColumnElem = (Element) oldColumns.item(0);
        Element oldRightColumnElem = (Element) oldColumns.item(1);
        NodeList oldBottom = search(layoutElem, "bottom");
        
        // Create the equivalent new grid layout
        Element newGridElem = pElemWithFields.getOwnerDocument().createElement("gridLayout");
        Element gridColsElem = pElemWithFields.getOwnerDocument().createElement("columns");
        Element gridLeftColElem = pElemWithFields.getOwnerDocument().createElement("column");
        Element gridRightColElem = pElemWithFields.getOwnerDocument().createElement("column");
        Element gridRowsElem = pElemWithFields.getOwnerDocument().createElement("rows");
        gridColsElem.appendChild(gridLeftColElem);
        gridColsElem.appendChild(gridRightColElem);
        newGridElem.appendChild(gridColsElem);
        newGridElem.appendChild(gridRowsElem);
        
        // The grid is appended beside the old fields element, which is removed only at the end
        // because the moves below still read from it.
        pElemWithFields.appendChild(newGridElem);

        if (oldTop.getLength() == 1) {
            Element topRowElem = pElemWithFields.getOwnerDocument().createElement("row");
            Element newCellElem = pElemWithFields.getOwnerDocument().createElement("cell");
            // Spans both outer columns, so the top block sits as one full-width row above the
            // column rows.
            newCellElem.setAttribute("columnSpan", "2");
            gridRowsElem.appendChild(topRowElem);
            topRowElem.appendChild(newCellElem);
            Element topSectionGrid = createTitlelessSectionElement(newCellElem);
            moveFieldsToGrid((Element) oldTop.item(0), topSectionGrid, 1, false, 0);
            ensureGridHasAtLeastOneRow(topSectionGrid, 1);
        }
        // Only the value grid takes this branch, sharing rows across both columns; any other or
        // missing columnsType keeps the two columns as independent stacks.
        if (oldColumnsType.equals("grid")) {
            moveFieldsToGrid(oldLeftColumnElem, newGridElem, 2, false, 0);
            // With a top row the offset is 1: two left fields give rows [top, L1, L2], right
            // fields 1 and 2 fill the second cells of L1 and L2, and a third gets a new row with
            // an empty first cell.
            moveFieldsToGrid(oldRightColumnElem, newGridElem, 2, true, oldTop.getLength() == 1 ? 1 : 0);
            ensureGridHasAtLeastOneRow(newGridElem, 2);
        } else {
            Element newRowElem = pElemWithFields.getOwnerDocument().createElement("row");
            gridRowsElem.appendChild(newRowElem);
            Element newLeftCellElem = pElemWithFields.getOwnerDocument().createElement("cell");
            newRowElem.appendChild(newLeftCellElem);
            Element leftGrid = createTitlelessSectionElement(newLeftCellElem);
            moveFieldsToGrid(oldLeftColumnElem, leftGrid, 1, false, 0);
            ensureGridHasAtLeastOneRow(leftGrid, 1);
            Element newRightCellElem = pElemWithFields.getOwnerDocument().createElement("cell");
            newRowElem.appendChild(newRightCellElem);
            Element rightGrid = createTitlelessSectionElement(newRightCellElem);
            moveFieldsToGrid(oldRightColumnElem, rightGrid, 1, false, 0);
            ensureGridHasAtLeastOneRow(rightGrid, 1);
        }
        
        if (oldBottom.getLength() == 1) {
            Element newRowElem = pElemWithFields.getOwnerDocument().createElement("row");
            Element newCellElem = pElemWithFields.getOwnerDocument().createElement("cell");
            newCellElem.setAttribute("columnSpan", "2");
            gridRowsElem.appendChild(newRowElem);
            newRowElem.appendChild(newCellElem);
            Element bottomSectionGrid = createTitlelessSectionElement(newCellElem);
            moveFieldsToGrid((Element) oldBottom.item(0), bottomSectionGrid, 1, false, 0);
            ensureGridHasAtLeastOneRow(bottomSectionGrid, 1);
        }
        
        pElemWithFields.removeChild(fieldsElem);
    }

    /**
     * Moves each element child of fieldsParent's first fields element into grid's rows, one new
     * row per field, or, with inSecondColumn, into the second cell of row subFieldCount +
     * rowOffset, creating it when missing; numColumns only decides whether new rows get an empty
     * second cell.
     */
    private void moveFieldsToGrid(Element fieldsParent, Element grid, int numColumns, boolean inSecondColumn, int rowOffset) {
        Element rowsElem = (Element) search(grid, "rows").item(0);
        Element fieldsElem = (Element) search(fieldsParent, "fields").item(0);
        // A source without a fields element adds no rows; callers follow up with
        // ensureGridHasAtLeastOneRow to leave a placeholder row.
        if (fieldsElem == null) {
            return;
        }
        // getChildNodes returns a live list, so the removal below shrinks it and the index must
        // step back to reach the next sibling.
        NodeList subFields = fieldsElem.getChildNodes();
        int subFieldCount = 0;
        for (int i=0; i < subFields.getLength(); i++) {
            if (subFields.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element subField = (Element) subFields.item(i);
                Element rowElem = null;
                Element targetCellElem = null;
                if (inSecondColumn) {
                    rowElem = (Element) search(rowsElem, "row").item(subFieldCount + rowOffset);
                    if (rowElem == null) {
                        rowElem = rowsElem.getOwnerDocument().createElement("row");
                        rowsElem.appendChild(rowElem);
                        rowElem.appendChild(rowsElem.getOwnerDocument().createElement("cell"));
                        targetCellElem = rowsElem.getOwnerDocument().createElement("cell");
                        rowElem.appendChild(targetCellElem);
                    } else {
                        // Rows made by the left column in two-column mode carry two cells, so
                        // item(1) is the free right cell.
                        targetCellElem = (Element) search(rowElem, "cell").item(1); 
                    }
                } else {
                    rowElem = rowsElem.getOwnerDocument().createElement("row");
                    rowsElem.appendChild(rowElem);
                    targetCellElem = rowsElem.getOwnerDocument().createElement("cell");
                    rowElem.appendChild(targetCellElem);
                    if (numColumns == 2) {
                        rowElem.appendChild(rowsElem.getOwnerDocument().createElement("cell"));
                    }
                }
                subFieldCount++;
                // move subField element
                subField.getParentNode().removeChild(subField);
                i--; // account for the fact that we removed the node from the parents list of childnodes
                targetCellElem.appendChild(subField);
                
                // Recursion runs after the move, so a nested section, or each tab of a tab folder,
                // is converted in its new cell with its own fields element replaced by a grid.
                if (subField.getTagName().equals("section")) {
                    processFieldContainer(subField);
                } else if (subField.getTagName().equals("tabFolder")) {
                    NodeList tabElems = search(subField, "tabs/tab");
                    for (int j=0; j < tabElems.getLength(); j++) {
                        Element tabElem = (Element) tabElems.item(j);
                        processFieldContainer(tabElem);
                    }
                }
            }
        }
    }

    /**
     * Builds a one-column grid, moves every field into its own row, guarantees a row for an empty
     * container and removes the fields element if one existed.
     */
    private void processFieldContainerWithOneColumn(Element pElemWithFields) {
        Element fieldsElem = (Element) search(pElemWithFields, "fields").item(0);
        // Create the equivalent new grid layout
        Element newGridElem = pElemWithFields.getOwnerDocument().createElement("gridLayout");
        Element gridColsElem = pElemWithFields.getOwnerDocument().createElement("columns");
        Element gridColElem = pElemWithFields.getOwnerDocument().createElement("column");
        Element gridRowsElem = pElemWithFields.getOwnerDocument().createElement("rows");
        gridColsElem.appendChild(gridColElem);
        newGridElem.appendChild(gridColsElem);
        newGridElem.appendChild(gridRowsElem);
        
        pElemWithFields.appendChild(newGridElem);
        
        moveFieldsToGrid(pElemWithFields, newGridElem, 1, false, 0);
        ensureGridHasAtLeastOneRow(newGridElem, 1);
        if (fieldsElem != null) {
            pElemWithFields.removeChild(fieldsElem);
        }
    }

    /**
     * Adds one row of pNumColumns empty cells when the grid's first rows element has no child
     * nodes at all.
     */
    private void ensureGridHasAtLeastOneRow(Element pGridElem, int pNumColumns) {
        Element rowsElem = (Element) search(pGridElem, "rows").item(0);
        if (rowsElem.getChildNodes().getLength() == 0) {
            Element rowElem = pGridElem.getOwnerDocument().createElement("row");
            rowsElem.appendChild(rowElem);
            for (int i=0; i < pNumColumns; i++) {
                Element cellElem = pGridElem.getOwnerDocument().createElement("cell");
                rowElem.appendChild(cellElem);
            }
        }
    }
    
    /**
     * Post-increments the counter, so successive calls return _0, _1, _2; with the F_Section_
     * prefix the names read F_Section__0 and so on.
     */
    private synchronized String getUniqueSectionSuffix() {
        return "_"+titlelessSectionCounter++;
    }
    
    /**
     * Kept per instance, so the numbering starts again at 0 for each new upgrader object; the uid
     * attribute gets a random UUID regardless.
     */
    private long titlelessSectionCounter = 0;
    
    /**
     * Creates a section with an empty label and title bar, border, background and padding turned
     * off, appends it to pGridCell and returns its inner one-column gridLayout, which callers fill
     * via moveFieldsToGrid.
     */
    private Element createTitlelessSectionElement(Element pGridCell) {
        Element newSection = pGridCell.getOwnerDocument().createElement("section");
        newSection.appendChild(pGridCell.getOwnerDocument().createElement("label"));
        newSection.setAttribute("name", "F_Section_"+getUniqueSectionSuffix());
        newSection.setAttribute("uid", UUID.randomUUID().toString());
        newSection.setAttribute("collapsable", "false");
        newSection.setAttribute("showTitleBar", "false");
        newSection.setAttribute("expanded", "true");
        newSection.setAttribute("background", "false");
        newSection.setAttribute("border", "false");
        newSection.setAttribute("padding", "false");
        
        Element gridElem = pGridCell.getOwnerDocument().createElement("gridLayout");
        Element gridColsElem = pGridCell.getOwnerDocument().createElement("columns");
        Element gridColElem = pGridCell.getOwnerDocument().createElement("column");
        Element gridRowsElem = pGridCell.getOwnerDocument().createElement("rows");
        gridColsElem.appendChild(gridColElem);
        gridElem.appendChild(gridColsElem);
        gridElem.appendChild(gridRowsElem);
        
        newSection.appendChild(gridElem);
        
        pGridCell.appendChild(newSection);
        
        return gridElem;
    }
}
