package com.ibm.form.nitro.service.model.members;

import java.text.Collator;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;

/**
 * A collection of References used for Returning Results of a Search.
 * Also used to Access additional results using NextToken
 * 
 */
public class ExternalResultSet<T>
{
   /**
    * Generic Interface that allows comparison on various types of Objects
    * Sorts by provided Properties in order, or by string form if no properties are given
    *
    */
   public static <T extends IExternalMember> Comparator<T> getComparator( final List<String> pSortByProperties, final Locale pSortLocale ) {
      // Orders null members first. Members are then compared property by property in the given
      // order, and a null property value sorts before a non-null one.
      return new Comparator<T>() {

         private final Collator mCollator = Collator.getInstance( pSortLocale != null ? pSortLocale : Locale.getDefault() );

         @Override
         public int compare( T pO1, T pO2 ) {
            // Check if either value is null, null valued objects should be first
            if ( pO1 == null ) {
               if ( pO2 == null ) {
                  return 0;
               }
               else {
                  // Null sorts before any non-null member.
                  return -1;
               }
            }
            else {
               if ( pO2 == null ) {
                  return 1;
               }
               else {
                  // Both Non-Null
                  if ( pSortByProperties == null ) {
                     // String.compareTo compares UTF-16 code units, so the order is
                     // case-sensitive: "B" sorts before "a".
                     return pO1.toString().compareTo( pO2.toString() );
                  }
                  else {
                     //Loop through properties until one differs;
                     //a null property is ordered first
                     String lSortBy;
                     String lProp1;
                     String lProp2;
                     for ( Iterator<String> i = pSortByProperties.iterator(); i.hasNext(); ) {
                        lSortBy = i.next();

                        lProp1 = pO1.getPropertyById( lSortBy );
                        lProp2 = pO2.getPropertyById( lSortBy );

                        // If both values are null, this property ties and the loop moves on to the
                        // next one.
                        if ( lProp1 == null ) {
                           if ( lProp2 != null ) {
                              return -1;
                           }
                        }
                        else {
                           if ( lProp2 == null ) {
                              return 1;
                           }
                           else {
                              //Neither is Null, compare them
                              int ret = mCollator.compare( lProp1, lProp2 );
                              if ( ret == 0 ) {
                                 ret = lProp1.compareTo( lProp2 );
                              }
                              if ( ret != 0 ) {
                                 return ret;
                              }
                           }
                        }
                        //Going to next property
                     }
                     // Equal on every sort property. A SortedSet ordered by this comparator treats
                     // the two as the same element and keeps only one.
                     return 0;
                  }
               }
            }
         }
      };
   }

   //Instance Level Variables
   private SortedSet<T> mResults;
   /**
    * Token for fetching further results after this page.
    */
   private String mNextToken;

   /**
    * Keeps the given set itself, so addMember adds to the caller's set.
    */
   public ExternalResultSet( SortedSet<T> pResults, String pNextToken ) {
      mResults = pResults;
      mNextToken = pNextToken;
   }

   public SortedSet<T> getResults() {
      return mResults;
   }

   public String getNextToken() {
      return mNextToken;
   }

   /**
    * Follows SortedSet rules: a member that compares equal to one already present is not added.
    */
   public void addMember( T pMember ) {
      mResults.add( pMember );
   }
}
