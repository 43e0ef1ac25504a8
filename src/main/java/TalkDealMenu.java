/*
 * Builds and handles a deal's talk menu, in which each entry carries either its live action code
 * or an error code that explains why it cannot be used now. buildMenu reads deal, session, trick
 * and App.settings state to choose each entry's code and label. handleClick maps the clicked
 * item's action to a settings toggle, a session operation or an error dialog, then sets
 * App.lock.dirty under the lock. Session entries appear only when the DealState is also a
 * SessionController. When they do, setDealTricks must run before buildMenu, because buildMenu
 * reads dealTricks.
 */
import java.awt.Point;

class TalkDealMenu extends BaseMenu implements MenuProvider, TalkListener, ExitHandler, ClickHandler
{
   /**
    * Error codes replace the action of an entry that cannot be used now; handleClick turns each
    * into a dialog. They start at 2000, apart from the live action codes 24 to 35, so one switch
    * can serve both.
    */
   private static final int NOT_DEALT_ERROR = 2000;
   private static final int DIFF_SESSIONS_ERROR = 2001;
   private static final int TRICK_WINNERS_ERROR = 2002;
   private static final int NS_UNDERLINE_ERROR = 2003;
   private static final int EW_UNDERLINE_ERROR = 2004;
   private static final int NO_SESSION_ERROR = 2005;
   private static final int BIDDING_ERROR = 2006;
   private static final int PLAY_ERROR = 2007;
   private static final int BIDDING_PLAY_ERROR = 2008;
   private DealSource dealSource;
   private DealState dealState;
   /**
    * Both are set or both are null; null means buildMenu leaves out the session entries and the
    * private helpers that check for it return early.
    */
   private SessionManager sessionManager;
   private SessionController sessionController;
   /**
    * Set by requestExit, and never cleared here; Quit then repeats the exit request to the parent
    * before closing the window.
    */
   private boolean exitPending;
   /**
    * Assigned only by setDealTricks; buildMenu dereferences it only when sessionController is
    * non-null.
    */
   private TrickRecord dealTricks;

   public TalkDealMenu(TalkContext context, DealSource dealSource, DealState dealState)
   {
      super(context, false);
      this.dealSource = dealSource;
      this.dealState = dealState;
      // The cast assumes that dealSource is a SessionManager whenever dealState is a
      // SessionController; otherwise it throws ClassCastException.
      if (dealState instanceof SessionController)
      {
         sessionManager = (SessionManager)dealSource;
         sessionController = (SessionController)dealState;
      }
      else
      {
         sessionManager = null;
         sessionController = null;
      }
      exitPending = false;
   }
   
   @Override
   public void setDealTricks(MenuHolder menuHolder)
   {
      super.setDealTricks(menuHolder);
      // Keeps the same holder that was passed to the superclass, as a TrickRecord; a holder of
      // another type throws ClassCastException here.
      dealTricks = (TrickRecord)menuHolder;
   }


   public void windowActivated()
   {
   }

   @Override
   public void requestExit()
   {
      // Sets the flag before forwarding the request to the parent window's exit handler, so a
      // later Quit knows an exit was asked for.
      exitPending = true;
      talkWindow.getParent().getExitHandler().requestExit();
   }


   @Override
   public void showErrorMenu(String message)
   {
      // Entries are added only when the list is empty; if a menu was already built, those existing
      // items are shown as they are.
      if (items.size() == 0)
      {
         items.addElement(new MenuItem(20480, 0));
         items.addElement(new MenuItem("The editor encountered an internal error.", 0));
         items.addElement(new MenuItem("\n\n", 0));
         items.addElement(new MenuItem(81920, 0));
         items.addElement(new MenuItem(" "));
         // Uses the same action 25 as the main menu's Quit, so handleClick closes the window.
         items.addElement(new MenuItem(25, "Quit", 84));
         items.addElement(new MenuItem(" "));
      }
      talkWindow.showMenu(items, menuEnv);
   }
   
   @Override
   public void buildMenu(String reason)
   {
      // Rebuilt from scratch on each call, so every label and code reflects the current settings
      // and deal. Each toggle's label names what a click will do next, not the current state.
      items.clear();
      items.addElement(new MenuItem(81920, 0));
      items.addElement(new MenuItem("\n"));
      items.addElement(new MenuItem(" "));

      // Live only when every hand is dealt; otherwise a click shows the NOT_DEALT_ERROR dialog.
      if (dealState.isCompletelyDealt())
         items.addElement(new MenuItem(26, "Set current deal", 84));
      else
         items.addElement(new MenuItem(NOT_DEALT_ERROR, "Set current deal", 88));

      items.addElement(new MenuItem(" "));

      items.addElement(new MenuItem("\n\n"));

      items.addElement(new MenuItem(" "));

      // Always added with its live code; setHandDealer does its own dealt and controller check.
      items.addElement(new MenuItem(27, "Set the hand dealer", 84));

      items.addElement(new MenuItem(" "));

      items.addElement(new MenuItem("\n\n"));

      // Everything from here down to the session block's end is added only with a session
      // controller; without one the menu holds just the two deal entries and Quit.
      if (sessionController != null)
      {
         items.addElement(new MenuItem(" "));

         // Live only when dealTricks reports session diffs; the disabled form keeps the same label
         // wording, so the entry reads the same either way.
         if (dealTricks.getSessionDiffs() != null)
         {
            if (App.settings.highlightSessionDiffs)
               items.addElement(new MenuItem(32, "Do not highlight session diffs", 84));
            else
               items.addElement(new MenuItem(32, "Highlight session diffs", 84));
         }
         else if (App.settings.highlightSessionDiffs)
            items.addElement(new MenuItem(DIFF_SESSIONS_ERROR, "Do not highlight session diffs", 88));
         else
            items.addElement(new MenuItem(DIFF_SESSIONS_ERROR, "Highlight session diffs", 88));

         items.addElement(new MenuItem(" "));

         items.addElement(new MenuItem("\n"));

         // All three winner entries share this one test: with winners they use actions 33 to 35,
         // and without them they use three error codes that show one shared dialog.
         if (dealTricks.hasWinners())
         {
            items.addElement(new MenuItem(" "));

            if (App.settings.showTrickWinners)
               items.addElement(new MenuItem(33, "Hide trick winners", 84));
            else
               items.addElement(new MenuItem(33, "Show trick winners", 84));

            items.addElement(new MenuItem(" "));

            items.addElement(new MenuItem("\n"));

            items.addElement(new MenuItem(" "));

            if (App.settings.underlineNsWinners)
               items.addElement(new MenuItem(34, "Do not underline N/S winners", 84));
            else
               items.addElement(new MenuItem(34, "Underline N/S winners", 84));

            items.addElement(new MenuItem(" "));

            items.addElement(new MenuItem("\n"));

            items.addElement(new MenuItem(" "));

            if (App.settings.underlineEwWinners)
               items.addElement(new MenuItem(35, "Do not underline E/W winners", 84));
            else
               items.addElement(new MenuItem(35, "Underline E/W winners", 84));

            items.addElement(new MenuItem(" "));
         }
         else
         {
            items.addElement(new MenuItem(" "));

            if (App.settings.showTrickWinners)
               items.addElement(new MenuItem(TRICK_WINNERS_ERROR, "Hide trick winners", 88));
            else
               items.addElement(new MenuItem(TRICK_WINNERS_ERROR, "Show trick winners", 88));

            items.addElement(new MenuItem(" "));

            items.addElement(new MenuItem("\n"));

            items.addElement(new MenuItem(" "));

            if (App.settings.underlineNsWinners)
               items.addElement(new MenuItem(NS_UNDERLINE_ERROR, "Do not underline N/S winners", 88));
            else
               items.addElement(new MenuItem(NS_UNDERLINE_ERROR, "Underline N/S winners", 88));

            items.addElement(new MenuItem(" "));

            items.addElement(new MenuItem("\n"));

            items.addElement(new MenuItem(" "));

            if (App.settings.underlineEwWinners)
               items.addElement(new MenuItem(EW_UNDERLINE_ERROR, "Do not underline E/W winners", 88));
            else
               items.addElement(new MenuItem(EW_UNDERLINE_ERROR, "Underline E/W winners", 88));

            items.addElement(new MenuItem(" "));
         }
         
         items.addElement(new MenuItem("\n\n"));
         
         boolean haveBids;
         boolean havePlay;
            
         // Bids and play count only for the current deal in a match session. For example, the
         // current deal with 3 bids in a non-match session gives haveBids false, so the bidding
         // entry is disabled.
         if (sessionController.isCurrent() && sessionManager.isMatchSession(sessionController.getSessionIndex()))
         {
            // A manually set contract counts as bidding here, as it does in getCurrentBidding.
            haveBids = (App.dealStatus.getBidCount() > 0 || App.dealStatus.getManualContractCount() > 0);
            havePlay = (App.dealStatus.getPlayCount() > 0);
         }
         else
         {
            haveBids = false;
            havePlay = false;
         }

         items.addElement(new MenuItem(" "));

         // The label names the session the controller currently holds.
         if (sessionManager.hasSessions())
            items.addElement(new MenuItem(28, "Use session " + sessionController.getSessionName(), 84));
         else
            items.addElement(new MenuItem(NO_SESSION_ERROR, "Use session ?", 88));

         items.addElement(new MenuItem(" "));
         
         items.addElement(new MenuItem("\n"));

         items.addElement(new MenuItem(" "));

         if (haveBids)
            items.addElement(new MenuItem(29, "Get current bidding", 84));
         else
            items.addElement(new MenuItem(BIDDING_ERROR, "Get current bidding", 88));

         items.addElement(new MenuItem(" "));
         items.addElement(new MenuItem("\n"));
         items.addElement(new MenuItem(" "));
         
         if (havePlay)
            items.addElement(new MenuItem(30, "Get current play", 84));
         else
            items.addElement(new MenuItem(PLAY_ERROR, "Get current play", 88));

         items.addElement(new MenuItem(" "));
         items.addElement(new MenuItem("\n"));
         items.addElement(new MenuItem(" "));
         
         // The combined entry is gated on play alone; its error case sorts out whether bids or
         // play are missing.
         if (havePlay)
            items.addElement(new MenuItem(31, "Get current bidding & play", 84));
         else
            items.addElement(new MenuItem(BIDDING_PLAY_ERROR, "Get current bidding & play", 88));

         items.addElement(new MenuItem(" "));
         
         items.addElement(new MenuItem("\n\n"));

         items.addElement(new MenuItem(" "));

         // This toggle is always live, but it appears only when there is a session controller.
         if (App.settings.underlineSelectable)
            items.addElement(new MenuItem(24, "Do not underline selectable items", 84));
         else
            items.addElement(new MenuItem(24, "Underline selectable items", 84));

         items.addElement(new MenuItem(" "));

         items.addElement(new MenuItem("\n\n"));
      }

      items.addElement(new MenuItem(" "));
      items.addElement(new MenuItem(25, "Quit", 84));
      items.addElement(new MenuItem(" "));
      items.addElement(new MenuItem("\n"));

      menuPanel.setItems(items);
   }


   @Override
   public void handleClick(Point anchor, boolean talkClicked, boolean dragClicked)
   {
      MenuItem mi;

      // findItem maps the anchor point to an item using the menu metrics; a miss returns before
      // the dirty flag is set.
      mi = menuPanel.findItem(menuEnv.metrics, anchor, items);
      if (mi == null)
         return;
      switch (mi.action)
      {
      // Does nothing itself, but still falls through to the dirty flag below.
      case -1:
         break;
      case 25:
         // If a fetch helper already asked to exit, the request is passed to the parent again
         // before this window closes.
         if (exitPending)
            talkWindow.getParent().getExitHandler().requestExit();
         talkWindow.close();
         break;
      case 32:
         // Each toggle case flips a shared App.settings flag; the next buildMenu then shows the
         // opposite label.
         if (App.settings.highlightSessionDiffs)
            App.settings.highlightSessionDiffs = false;
         else
            App.settings.highlightSessionDiffs = true;
         break;
      case 33:
         if (App.settings.showTrickWinners)
            App.settings.showTrickWinners = false;
         else
            App.settings.showTrickWinners = true;
         break;
      case 34:
         if (App.settings.underlineNsWinners)
            App.settings.underlineNsWinners = false;
         else
            App.settings.underlineNsWinners = true;
         break;
      case 35:
         if (App.settings.underlineEwWinners)
            App.settings.underlineEwWinners = false;
         else
            App.settings.underlineEwWinners = true;
         break;
      case NOT_DEALT_ERROR:
         Dialogs.showError(talkWindow, "Error", 
            "You can not make this the current deal because it has not been completely dealt.", 
            false);
         break;
      case DIFF_SESSIONS_ERROR:
         // For example, 1 session appends "has only 1 session" and 0 appends "does not have any
         // sessions"; with 2 or more the base sentence stands alone.
         String msg = "You can not highlight the differences between 2 sessions. ";
         int sessions = sessionManager.getSessionCount();
         if (sessions < 2)
         {
            if (sessions == 0)
               msg = msg + "There must be at least 2 sessions and this deal file does not have any sessions.";
            else
               msg = msg + "There must be at least 2 sessions and this deal file has only 1 session.";
         }
         Dialogs.showError(talkWindow, "Error", msg, false);
         break;
      case TRICK_WINNERS_ERROR:
      case NS_UNDERLINE_ERROR:
      case EW_UNDERLINE_ERROR:
         Dialogs.showError(talkWindow, "Error", 
            "This deal does not have any tricks played.", 
            false);
         break;
      case NO_SESSION_ERROR:
         Dialogs.showError(talkWindow, "Error", 
            "There are no sessions. You can go back to the deals editor and create a new session.",
            false);
         break;
      case BIDDING_ERROR:
         String bMsg;
         // Checks the same conditions that disabled the entry, in order (current deal, sessions
         // exist, match session, bids or manual contract), and reports the first one that fails.
         if (sessionController.isCurrent())
         {
            if (sessionManager.hasSessions())
            {
               if (sessionManager.isMatchSession(sessionController.getSessionIndex()))
               {
                  if (!(App.dealStatus.getBidCount() > 0 || App.dealStatus.getManualContractCount() > 0))
                  {
                     bMsg = "You can not modify this deal with the results of the current deal because the current deal has not been either bid nor had the contract set manually.";
                  }
                  else
                  {
                     bMsg = "I don't know how we got here";
                  }
               }
               else
               {
                  bMsg = "You can not modify this deal with the results of the current deal because the selected session is not a match session. You can not modify a session created by batch running.";
               }
            }
            else
            {
               bMsg = "You can not modify this deal with the results of the current deal because there are no sessions. You can go back to the deals editor and create a new session.";
            }
         }
         else
         {
            bMsg = "You can not modify this deal with the results of the current deal because this is not the current deal.";
         }
         Dialogs.showError(talkWindow, "Error", bMsg, false);
         break;
      case PLAY_ERROR:
         String pMsg;
         // Same order of checks as the bidding case, ending with the play count.
         if (sessionController.isCurrent())
         {
            if (sessionManager.hasSessions())
            {
               if (sessionManager.isMatchSession(sessionController.getSessionIndex()))
               {
                  if (!(App.dealStatus.getPlayCount() > 0))
                  {
                     pMsg = "You can not modify this deal with the results of the current deal because the current deal has not been played.";
                  }
                  else
                  {
                     pMsg = "I don't know how we got here";
                  }
               }
               else
               {
                  pMsg = "You can not modify this deal with the results of the current deal because the selected session is not a match session. You can not modify a session created by batch running.";
               }
            }
            else
            {
               pMsg = "You can not modify this deal with the results of the current deal because there are no sessions. You can go back to the deals editor and create a new session.";
            }
         }
         else
         {
            pMsg = "You can not modify this deal with the results of the current deal because this is not the current deal.";
         }
         Dialogs.showError(talkWindow, "Error", pMsg, false);
         break;
      case BIDDING_PLAY_ERROR:
         String bpMsg;
         if (sessionController.isCurrent())
         {
            if (sessionManager.hasSessions())
            {
               if (sessionManager.isMatchSession(sessionController.getSessionIndex()))
               {
                  // The combined entry is disabled whenever there is no play. When play is absent,
                  // missing bids are reported first, so a deal with bids but no play gets the "not
                  // been played" text.
                  if (App.dealStatus.getPlayCount() > 0)
                  {
                     bpMsg = "I don't know how we got here";
                  }
                  else if (!(App.dealStatus.getBidCount() > 0 || App.dealStatus.getManualContractCount() > 0))
                  {
                     bpMsg = "You can not modify this deal with the results of the current deal because the current deal has not been either bid nor had the contract set manually.";
                  }
                  else
                  {
                     bpMsg = "You can not modify this deal with the results of the current deal because the current deal has not been played.";
                  }
               }
               else
               {
                  bpMsg = "You can not modify this deal with the results of the current deal because the selected session is not a match session. You can not modify a session created by batch running.";
               }
            }
            else
            {
               bpMsg = "You can not modify this deal with the results of the current deal because there are no sessions. You can go back to the deals editor and create a new session.";
            }
         }
         else
         {
            bpMsg = "You can not modify this deal with the results of the current deal because this is not the current deal.";
         }
         Dialogs.showError(talkWindow, "Error", bpMsg, false);
         break;
      case 24:
         if (App.settings.underlineSelectable)
            App.settings.underlineSelectable = false;
         else
            App.settings.underlineSelectable = true;
         break;
      case 26:
         setCurrentDeal();
         break;
      case 27:
         setHandDealer();
         break;
      case 28:
         useSession();
         break;
      case 29:
         getCurrentBidding();
         break;
      case 30:
         getCurrentPlay();
         break;
      case 31:
         // Bidding is fetched before play; each helper checks its own count and may call
         // requestExit on its own.
         getCurrentBidding();
         getCurrentPlay();
         break;
      default:
         if (App.debug)
            System.out.println("Unknown talkdeal action: " + mi.action);
         break;
      }
      // Set after every click that hit an item, including -1 and unknown actions, under the
      // App.lock monitor that other code also uses for shared flags.
      synchronized (App.lock)
      {
         App.lock.dirty = true;
      }
   }

   private void setCurrentDeal()
   {
      // Does nothing unless the deal is fully dealt and there is a session controller; otherwise
      // it makes the deal current and then refreshes it.
      if (!dealState.isCompletelyDealt() || sessionController == null)
         return;
      sessionController.makeCurrent();
      sessionController.refreshDeal();
   }

   private void setHandDealer()
   {
      // The entry is always offered, so with an incomplete deal or no controller this click does
      // nothing.
      if (!dealState.isCompletelyDealt() || sessionController == null)
         return;
      sessionController.setHandDealer();
   }

   private void useSession()
   {
      if (sessionController == null)
         return;
      // Passes the talk panel's anchor coordinates along with true.
      sessionController.useSession(
         talkWindow.getTalkPanel().getAnchorX(),
         talkWindow.getTalkPanel().getAnchorY(),
         true);
   }

   private void getCurrentBidding()
   {
      // With no bids and no manual contract it returns without exiting; otherwise it fetches the
      // bidding (passing false) and then requestExit sets exitPending and asks the parent to exit.
      if (App.dealStatus.getBidCount() == 0 && App.dealStatus.getManualContractCount() == 0)
         return;
      sessionController.fetchBidding(false);
      requestExit();
   }

   private void getCurrentPlay()
   {
      // Returns early when nothing has been played; otherwise it fetches the play and then
      // requests exit, the same way as getCurrentBidding.
      if (App.dealStatus.getPlayCount() == 0)
         return;
      sessionController.fetchPlay();
      requestExit();
   }
}
