/*
 * Holds one deal's four hands and, per session, its bidding, hand-set contract and play as
 * space-joined strings, indexed like the file's session names. The selected session, changed
 * through a popup, picks which slot fetchBidding and fetchPlay fill from the table status.
 * makeCurrent copies the cards into table.deal and clears the table's bids, contract and play.
 * refreshDeal only marks App.lock dirty, and the talk window's timer then rebuilds the menu on the
 * Swing thread.
 */
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * One deal of a deal file: its four hands and, per session, its bidding (or a contract set by hand)
 * and its play, each a list split by spaces ("" when there is none).
 */
class Deal implements SessionController
{
   static final String RANKS = "23456789TJQKA";
   DealFile file;
   int number;
   String[][] hands = new String[4][0];
   String[] bidding;
   String[] contract;
   String[] play;
   DealPanel panel;
   private int session;

   Deal(DealFile file, int number)
   {
      this.file = file;
      this.number = number;
      // The arrays are sized by the sessions known when the deal line is read, so session lines
      // must come before it.
      bidding = new String[file.names.size()];
      contract = new String[bidding.length];
      play = new String[bidding.length];
      // An empty string means none; save skips it and splitting it yields no words.
      Arrays.fill(bidding, "");
      Arrays.fill(contract, "");
      Arrays.fill(play, "");
   }

   /** The hands in the order N, E, S, W. */
   String cards()
   {
      String cards = "";
      for (int seat=0; seat<4; ++seat)
         cards = cards + String.join(" ", hands[seat]) + " ";
      return cards.trim();
   }

   @Override
   public boolean isCompletelyDealt()
   {
      Vector<String> seen = new Vector<String>();
      for (int seat=0; seat<4; ++seat)
      {
         // A hand of other than 13 cards fails at once. Otherwise each well-formed, unseen card
         // counts once, so a duplicate or a card like "S1" leaves the count under 52.
         if (hands[seat].length != 13)
            return false;
         for (int i=0; i<13; ++i)
         {
            String card = hands[seat][i];
            if (card.length() == 2 && "SHDC".indexOf(card.charAt(0)) >= 0 && RANKS.indexOf(card.charAt(1)) >= 0
               && !seen.contains(card))
               seen.add(card);
         }
      }
      return seen.size() == 52;
   }

   @Override
   public boolean isCurrent()
   {
      // An absent table.deal gives null, which never equals the cards.
      return cards().equals(App.dealStatus.props.getProperty("table.deal"));
   }

   @Override
   public int getSessionIndex()
   {
      return session;
   }

   @Override
   public String getSessionName()
   {
      return file.names.get(session);
   }

   @Override
   public void makeCurrent()
   {
      App.dealStatus.props.setProperty("table.deal", cards());
      App.dealStatus.props.remove("table.bids");
      App.dealStatus.props.remove("table.contract");
      App.dealStatus.props.remove("table.play");
   }

   @Override
   public void refreshDeal()
   {
      synchronized (App.lock)
      {
         // This only marks the state, so a popup's action listener does not build the menu itself;
         // the next timer tick does.
         App.lock.dirty = true;
      }
   }

   @Override
   public void setHandDealer()
   {
      App.settings.handDealer = cards();
   }

   /**
    * A popup of the sessions at (x, y) on the talk panel; the one picked becomes the selected one.
    */
   @Override
   public void useSession(int x, int y, boolean popup)
   {
      JPopupMenu menu = new JPopupMenu();
      for (int s=0; s<file.names.size(); ++s)
      {
         // This is a copy per pass because the lambda needs an effectively final value.
         int picked = s;
         JMenuItem item = new JMenuItem(file.names.get(s));
         item.addActionListener(e -> pickSession(picked));
         menu.add(item);
      }
      menu.show(panel.textPane, x, y);
   }

   private void pickSession(int picked)
   {
      session = picked;
      refreshDeal();
   }

   @Override
   public void fetchBidding(boolean confirm)
   {
      bidding[session] = String.join(" ", App.dealStatus.get("bids"));
      // A contract is taken only when there are no bids, so after a fetch the session holds bids
      // or a hand-set contract, not both.
      contract[session] = bidding[session].isEmpty() ? String.join(" ", App.dealStatus.get("contract")) : "";
      refreshDeal();
   }

   @Override
   public void fetchPlay()
   {
      play[session] = String.join(" ", App.dealStatus.get("play"));
      refreshDeal();
   }
}
