package com.ibm.form.nitro.service.data;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;

public interface IExcelCellGenerator {
	/**
	 * Creates an excel cell with default styling
	 * 
	 * @param worksheetRow
	 *            the row in the worksheet
	 * @param cellValue
	 *            text contents of the excel cell
	 * @param cellStyle
	 *            predefined set of styling for the cell ie: bold,
	 *            background-color, etc...
	 * @param columnIndex
	 *            the index of the column the cell will placed into
	 * @return an HSSFCell with the excel cell proprieties
	 */
	HSSFCell createCell(HSSFRow worksheetRow, String cellValue, String cellStyle,
			int columnIndex);

	/**
	 * Creates an Excel cell with default styling. The columnIndex will be
	 * determined by the location of the next free cell in the row
	 * 
	 * @param worksheetRow
	 *            the row in the worksheet
	 * @param cellValue
	 *            text contents of the excel cell
	 * @param cellStyle
	 *            predefined set of styling for the cell ie: bold,
	 *            background-color, etc...
	 * @return an HSSFCell with the excel cell proprieties
	 */
	 HSSFCell createCell(HSSFRow worksheetRow, String cellValue, String cellStyle);

	/**
	 * XSSF overload for rows in .xlsx workbooks; the HSSF overloads above write .xls rows. The
	 * parameter names differ, but the types follow the indexed HSSF form: row, text, style, column
	 * index.
	 */
	XSSFCell createCell(XSSFRow row, String string, String type, int index);

}
