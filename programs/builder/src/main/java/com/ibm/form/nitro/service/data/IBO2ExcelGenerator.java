/*
 * Declares a writer that renders a business-object map into cells of a supplied POI HSSF row and
 * sheet. It uses a cell generator and the request helper, and it holds a select context set
 * through its own setter.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.service.web.IHttpHelper;

import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public interface IBO2ExcelGenerator
{

    /**
     * Output goes into the passed row and parent sheet rather than being returned.
     */
    public abstract void generateExcel(Map<String, Object> businessObject, String formName, String applicationName, HSSFRow row, IExcelCellGenerator excelCellGenerator, HSSFSheet parentSheet, IHttpHelper httpHelper);

    public abstract void setContext(ISelectContext context);

    /**
     * Takes the same parameters as generateExcel, with a separate entry point for table data.
     */
    public abstract void generateExcelForTable(Map<String, Object> businessObject, String formName, String applicationName, HSSFRow row, IExcelCellGenerator excelCellGenerator, HSSFSheet parentSheet, IHttpHelper httpHelper);

}
