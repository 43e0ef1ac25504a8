/**
 * Lookups into the level tables of LevelLookup. Values beyond the end
 * of a table fall back to its last row.
 */
public class LevelTable implements LevelLookup
{
   /**
    * Returns the index of the first threshold greater than the value, or the table length if there
    * is none. With thresholds {10,20,30}: 15 gives 1 and 30 gives 3.
    */
   public static int levelIndex(int levelValue)
   {
      int i;
      
      for (i=0; i<levelThresholds.length; ++i)
      {
         if (levelValue < levelThresholds[i])
            break;
      }
      return i;
   }
   
   public static int levelValue(int levelValue)
   {
      // Values beyond the end use the last row
      for (int i=0; i<levelTable.length; ++i)
      {
         // Column 0 is an exclusive upper bound. With rows {10,…},{20,…}, a value of 10 matches
         // the second row.
         if (levelValue < levelTable[i][0])
            return levelTable[i][1];
      }
      return levelTable[levelTable.length-1][1];
   }
   
   public static int levelScore(int levelValue)
   {
      // Values beyond the end use the last row
      for (int i=0; i<levelTable.length; ++i)
      {
         if (levelValue < levelTable[i][0])
            return levelTable[i][2];
      }
      return levelTable[levelTable.length-1][2];
   }
}
