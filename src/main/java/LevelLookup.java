/**
 * The level tables. levelThresholds is the IMP scale: the index of the first threshold above a
 * point difference is its IMPs. levelTable rows are {exclusive upper bound of the side's combined
 * high card points, contract level to bid, bonus score of that level}.
 */
interface LevelLookup
{
   int[] levelThresholds = {20, 50, 90, 130, 170, 220, 270, 320, 370, 430, 500, 600, 750, 900,
      1100, 1300, 1500, 1750, 2000, 2250, 2500, 3000, 3500, 4000};

   int[][] levelTable = {{20, 0, 0}, {25, 2, 50}, {33, 3, 300}, {37, 6, 500}, {41, 7, 1000}};
}
