/*
 * Unit tests, reading sample.deals from the working directory. They cover deal completeness, trick
 * winners, session differences, the save-and-reload round trip and the level lookups.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rules that the menu's jobs rest on, and the level lookups.
 */
public class DealRulesTest
{
   @Test
   public void completelyDealtNeedsFourHandsOf13DifferentCards() throws Exception
   {
      DealFile file = new DealFile("sample.deals");
      assertTrue(file.deals.get(0).isCompletelyDealt());
      assertFalse(file.deals.get(2).isCompletelyDealt());
      // Overwriting one card with SA leaves some card missing, so fewer than 52 distinct cards
      // remain.
      file.deals.get(0).hands[0][0] = "SA";
      assertFalse(file.deals.get(0).isCompletelyDealt());
   }

   @Test
   public void trickGoesToHighestTrumpElseHighestOfSuitLed() throws Exception
   {
      Deal deal = new DealFile("sample.deals").deals.get(0);
      TrickRecord record = new TrickRecord(deal);
      // With spades trump the ST wins this trick; with no trump the DJ wins, since the spades are
      // off-suit.
      String[] trick = {"D4", "DJ", "S8", "ST"};
      assertEquals('S', record.strain(0));
      assertEquals(0, record.winner(trick, record.strain(0)));
      assertEquals('N', record.strain(1));
      assertEquals(2, record.winner(trick, record.strain(1)));
   }

   @Test
   public void diffsCompareWithAnotherSessionsPlay() throws Exception
   {
      DealFile file = new DealFile("sample.deals");
      boolean[] diffs = new TrickRecord(file.deals.get(0)).getSessionDiffs();
      assertTrue(Arrays.equals(new boolean[] {false, true, true, true, true}, diffs));
      assertNull(new TrickRecord(file.deals.get(1)).getSessionDiffs());
   }

   @Test
   public void savedDealFileLoadsTheSame() throws Exception
   {
      File copy = File.createTempFile("talkdeal", ".deals");
      DealFile file = new DealFile("sample.deals");
      // Saving to a temporary copy leaves sample.deals unchanged.
      file.path = copy.getPath();
      file.save();
      DealFile loaded = new DealFile(copy.getPath());
      assertEquals(file.names, loaded.names);
      assertEquals(file.matches, loaded.matches);
      for (int i=0; i<3; ++i)
      {
         Deal a = file.deals.get(i);
         Deal b = loaded.deals.get(i);
         assertEquals(a.cards() + a.bidding[0] + a.play[0] + a.contract[1] + a.play[1],
            b.cards() + b.bidding[0] + b.play[0] + b.contract[1] + b.play[1]);
      }
      copy.delete();
   }

   @Test
   public void levelLookupsFindTheRowAboveTheValue()
   {
      // Against levelThresholds, 10 falls under 20 (index 0), 20 is not under 20 so 50 at index 1
      // is first, and 5000 exceeds all 24. In levelTable, 25 is not under 25, so row {33, 3, 300}
      // applies.
      assertEquals(0, LevelTable.levelIndex(10));
      assertEquals(1, LevelTable.levelIndex(20));
      assertEquals(24, LevelTable.levelIndex(5000));
      assertEquals(0, LevelTable.levelValue(-5));
      assertEquals(3, LevelTable.levelValue(25));
      assertEquals(300, LevelTable.levelScore(32));
      assertEquals(7, LevelTable.levelValue(99));
      assertEquals(1000, LevelTable.levelScore(99));
   }
}
