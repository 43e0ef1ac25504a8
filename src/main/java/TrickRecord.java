import java.awt.Color;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The selected session's play of a deal as tricks of four cards, and the deal's drawing in the
 * talk window.
 */
class TrickRecord implements MenuHolder
{
   static final String SEATS = "NESW";
   static final String[] SEAT_NAMES = {"North", "East", "South", "West"};
   private Deal deal;

   TrickRecord(Deal deal)
   {
      this.deal = deal;
   }

   /** The whole tricks of a session's play. */
   Vector<String[]> tricks(int session)
   {
      Vector<String[]> tricks = new Vector<String[]>();
      if (session >= deal.play.length)
         return tricks;
      String[] cards = DealStatus.split(deal.play[session]);
      for (int i=0; i+4<=cards.length; i+=4)
         tricks.add(Arrays.copyOfRange(cards, i, i + 4));
      return tricks;
   }

   /** The strain of the session's contract: set by hand, else the last bid of a level. */
   char strain(int session)
   {
      String contract = deal.contract[session];
      String[] bids = DealStatus.split(deal.bidding[session]);
      for (int i=bids.length-1; i>=0 && contract.isEmpty(); --i)
      {
         if (Character.isDigit(bids[i].charAt(0)))
            contract = bids[i];
      }
      return contract.length() > 1 ? contract.charAt(1) : 'N';
   }

   /** The seat holding the highest trump, else the highest card of the suit led. */
   int winner(String[] trick, char trump)
   {
      String best = trick[0];
      for (int i=1; i<4; ++i)
      {
         String card = trick[i];
         if (card.charAt(0) == best.charAt(0) ? Deal.RANKS.indexOf(card.charAt(1)) > Deal.RANKS.indexOf(best.charAt(1))
            : card.charAt(0) == trump)
            best = card;
      }
      for (int seat=0; seat<4; ++seat)
      {
         if (Arrays.asList(deal.hands[seat]).contains(best))
            return seat;
      }
      return -1;
   }

   boolean hasWinners()
   {
      return tricks(deal.getSessionIndex()).size() > 0;
   }

   /**
    * Per trick of the selected session, whether it differs from the first other session with play;
    * null with fewer than 2 sessions or when no other session has play.
    */
   boolean[] getSessionDiffs()
   {
      Vector<String[]> mine = tricks(deal.getSessionIndex());
      for (int s=0; s<deal.play.length; ++s)
      {
         Vector<String[]> other = tricks(s);
         if (s == deal.getSessionIndex() || other.size() == 0)
            continue;
         boolean[] diffs = new boolean[mine.size()];
         for (int i=0; i<mine.size(); ++i)
            diffs[i] = i >= other.size() || !Arrays.equals(mine.get(i), other.get(i));
         return diffs;
      }
      return null;
   }

   /** Draws the heading, the hands, the bidding and the tricks, as the settings say. */
   void draw(StyledDocument doc)
   {
      int session = deal.getSessionIndex();
      String text = "Deal " + deal.number;
      if (deal.file.hasSessions())
         text = text + ", session " + deal.getSessionName();
      if (deal.isCurrent())
         text = text + ", the current deal";
      if (deal.cards().equals(App.settings.handDealer))
         text = text + ", the hand dealer's next deal";
      text = text + "\n\n";
      for (int seat=0; seat<4; ++seat)
         text = text + SEAT_NAMES[seat] + ": " + String.join(" ", deal.hands[seat]) + "\n";
      if (deal.file.hasSessions())
      {
         if (deal.contract[session].isEmpty())
            text = text + "\nBidding: " + deal.bidding[session] + "\n";
         else
            text = text + "\nContract set by hand: " + deal.contract[session] + "\n";
      }
      DealPanel.append(doc, text, new SimpleAttributeSet());
      Vector<String[]> tricks = tricks(session);
      boolean[] diffs = getSessionDiffs();
      for (int i=0; i<tricks.size(); ++i)
      {
         int winner = winner(tricks.get(i), strain(session));
         SimpleAttributeSet style = new SimpleAttributeSet();
         text = "Trick " + (i + 1) + ": " + String.join(" ", tricks.get(i));
         if (App.settings.showTrickWinners && winner >= 0)
            text = text + ", won by " + SEAT_NAMES[winner];
         StyleConstants.setUnderline(style, winner >= 0 && (winner % 2 == 0 ? App.settings.underlineNsWinners
            : App.settings.underlineEwWinners));
         if (App.settings.highlightSessionDiffs && diffs != null && diffs[i])
            StyleConstants.setBackground(style, Color.YELLOW);
         DealPanel.append(doc, text, style);
         DealPanel.append(doc, "\n", new SimpleAttributeSet());
      }
   }
}
