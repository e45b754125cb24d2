package com.ibm.form.nitro.source.application;

import com.ibm.form.nitro.service.source.IProcessCallback;
import com.ibm.form.nitro.service.source.IProcessCallback.CallbackResult;

public class CommonModelUtils
{

  /**
   * Depth-first walk over every widget in the layout, going row by row, then cell by cell. Survey
   * questions and the contents of tabs and sections are visited with the containing widget as
   * parent. pLayout must not be null.
   */
  public static CallbackResult recursiveWidgetSearch( GridLayoutType pLayout, IProcessCallback<BaseUIType,BaseUIType> pCallback, BaseUIType pParent )
  {
    GridRowsType rows = pLayout.getRows();

    if ( rows != null )
    {
      for ( GridRowType row : rows.getRow() )
      {
        for ( GridCellType cell : row.getCell() )
        {
          for ( BaseUIType uiWidget : cell.getAttachmentOrButtonOrCheckbox() )
          {
            // The callback sees each widget before its nested items, so returning skip here
            // prevents the descent.
            CallbackResult result = pCallback.process( uiWidget, pParent );

            if ( result == CallbackResult.skip )
            {
              // cease processing of current uiWidget's nested items as client doesn't want to descend into them
              continue;
            }
            else if ( result == CallbackResult.stop )
            {
              // stop all processing as the client has found the thing that they are looking for
              return CallbackResult.stop;
            }

            // Only surveys, tab folders and sections carry nested items; every other widget type
            // ends here.
            if ( uiWidget instanceof SurveyType )
            {
              SurveyType.Fields fields = ((SurveyType) uiWidget).getFields();

              if ( fields != null )
              {
                for ( SurveyQuestionType question : fields.getQuestion() )
                {
                  result = pCallback.process( question, uiWidget );

                  if ( result == CallbackResult.skip )
                  {
                    // questions have no nested items, move on to the next question
                    continue;
                  }
                  else if ( result == CallbackResult.stop )
                  {
                    // stop all processing as the client has found the thing that they are looking for
                    return CallbackResult.stop;
                  }
                }
              }
            }
            else if ( uiWidget instanceof TabFolderType )
            {
              TabFolderType.Tabs tabs = ((TabFolderType) uiWidget).getTabs();

              if ( tabs != null )
              {
                for ( TabType tab : tabs.getTab() )
                {
                  GridLayoutType nextLayout = tab.getGridLayout();
                  // Widgets inside a tab get the tab folder, not the tab, as their parent.
                  result = recursiveWidgetSearch( nextLayout, pCallback, uiWidget );

                  // The recursive call only returns stop or cont, so a skip result never reaches
                  // this check.
                  if ( result == CallbackResult.stop )
                  {
                    // stop all processing as the client has found the thing that they are looking for
                    return CallbackResult.stop;
                  }
                }
              }
            }
            else if ( uiWidget instanceof SectionType )
            {
              GridLayoutType nextLayout = ((SectionType) uiWidget).getGridLayout();

              result = recursiveWidgetSearch( nextLayout, pCallback, uiWidget );

              if ( result == CallbackResult.stop )
              {
                // stop all processing as the client has found the thing that they are looking for
                return CallbackResult.stop;
              }
            }
          }
        }
      }
    }

    // A layout with no rows, or a walk that finishes without a stop, yields cont.
    return CallbackResult.cont;
  }

}
