/*
 * Drives a real talk window on the Swing thread. Each test writes a copy of sample.deals, with
 * lines matching a pattern removed, and a settings file, then opens a TalkContext on one deal. It
 * dispatches mouse events onto item text and checks the pane, the menu items, any dialog and the
 * files saved at quit. A click acts only while App.clickPending is set, and the context's timer
 * rebuilds the menu, so the helpers wait for the flag before checking. The After method closes any
 * window still shown.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The talk window's jobs, clicked as a user clicks them, on the sample deal file.
 */
public class TalkWindowTest
{
   @Rule
   public TemporaryFolder dir = new TemporaryFolder();
   private TalkContext ctx;
   private Path dealPath;
   private Path settingsPath;

   TalkContext open(int number, String props, String dropLines) throws Exception
   {
      dealPath = dir.getRoot().toPath().resolve("t.deals");
      settingsPath = dir.getRoot().toPath().resolve("t.properties");
      // replaceAll with dropLines blanks whole lines, so ".*Robots.*" removes every line naming
      // that session, while "" leaves the file as it is.
      Files.writeString(dealPath, Files.readString(Paths.get("sample.deals")).replaceAll(dropLines, ""));
      Files.writeString(settingsPath, props);
      // App's static state is set here because main is not run. Clearing dirty keeps a rebuild
      // left from an earlier test from firing.
      App.settings = new Settings(settingsPath.toString());
      App.dealStatus = new DealStatus(App.settings.props);
      App.lock.dirty = false;
      DealFile file = new DealFile(dealPath.toString());
      // invokeAndWait ensures the window exists, with its first menu built, before the test goes
      // on.
      SwingUtilities.invokeAndWait(() -> ctx = new TalkContext(new App(), file, file.deals.get(number - 1)));
      return ctx;
   }

   @After
   public void closeWindows() throws Exception
   {
      SwingUtilities.invokeAndWait(() -> {
         // This is skipped when the test already quit, so close runs once per window.
         if (ctx.frame.isDisplayable())
            ctx.close();
      });
   }

   MenuItem item(String label)
   {
      // This iterates over a copy, since the Swing thread can rebuild the vector while the test
      // reads it.
      for (MenuItem mi : ctx.menu.items.toArray(new MenuItem[0]))
      {
         if (label.equals(mi.text))
            return mi;
      }
      return null;
   }

   AttributeSet style(String text) throws Exception
   {
      // The style is taken at the first character of the first occurrence of the text.
      int at = pane().getText().indexOf(text);
      assertTrue(text, at >= 0);
      return pane().getStyledDocument().getCharacterElement(at).getAttributes();
   }

   JTextPane pane()
   {
      return ctx.getTalkPanel().textPane;
   }

   static void waitFor(BooleanSupplier condition) throws Exception
   {
      // Polls for up to 5 seconds (250 × 20 ms) before asserting.
      for (int i=0; i<250 && !condition.getAsBoolean(); ++i)
         Thread.sleep(20);
      assertTrue(condition.getAsBoolean());
      // The empty task lets pending Swing events, such as a repaint of the rebuilt pane, run
      // first.
      SwingUtilities.invokeAndWait(() -> {});
   }

   /** A click on the item's text, as the text pane gets it. */
   MouseEvent clickOn(String label) throws Exception
   {
      // Positions are read on the Swing thread.
      FutureTask<Rectangle> at = new FutureTask<Rectangle>(() -> pane().modelToView2D(item(label).start).getBounds());
      SwingUtilities.invokeAndWait(at);
      // The click lands 2 pixels inside the item's first character.
      return new MouseEvent(pane(), MouseEvent.MOUSE_CLICKED, 0, 0, at.get().x + 2, at.get().y + 2, 1, false);
   }

   /** Clicks an item and waits for the menu to be rebuilt; returns the error shown, or null. */
   String click(String label) throws Exception
   {
      MouseEvent click = clickOn(label);
      // The click is sent with invokeLater because a modal dialog raised by it would block
      // invokeAndWait until closed; the empty invokeAndWait then returns inside the dialog's event
      // loop.
      SwingUtilities.invokeLater(() -> pane().dispatchEvent(click));
      SwingUtilities.invokeAndWait(() -> {});
      String message = null;
      for (Window w : Window.getWindows())
      {
         if (w instanceof JDialog && w.isVisible())
         {
            // The message still carries the HTML prefix, so tests check it with contains or
            // endsWith.
            message = ((JOptionPane)((JDialog)w).getContentPane().getComponent(0)).getMessage().toString();
            SwingUtilities.invokeLater(w::dispose);
         }
      }
      // clickPending is set by a rebuild, or by a click that marked nothing dirty; a Quit disposes
      // the frame instead.
      waitFor(() -> App.clickPending || !ctx.frame.isDisplayable());
      return message;
   }

   @Test
   public void opensAtSavedGeometryWithDealAndStyledItems() throws Exception
   {
      open(1, "windowX=30\nwindowY=40\nwindowWidth=500\nwindowHeight=650\n", "");
      assertEquals(new Rectangle(30, 40, 500, 650), ctx.frame.getBounds());
      assertTrue(pane().getText().startsWith("Deal 1, session Monday\n\nNorth: SK SQ"));
      assertEquals(Color.BLUE, StyleConstants.getForeground(style("Set current deal")));
      assertEquals(Color.GRAY, StyleConstants.getForeground(style("Get current play")));
   }

   @Test
   public void singleClickIsTakenOnlyAfterRebuild() throws Exception
   {
      open(1, "", "");
      // With clickPending false the dispatched click is ignored, as the unchanged setting shows;
      // setting the flag lets the next click act.
      App.clickPending = false;
      MouseEvent click = clickOn("Show trick winners");
      SwingUtilities.invokeAndWait(() -> pane().dispatchEvent(click));
      assertFalse(App.settings.showTrickWinners);
      App.clickPending = true;
      click("Show trick winners");
      assertTrue(App.settings.showTrickWinners);
      assertNotNull(item("Hide trick winners"));
   }

   @Test
   public void releaseCopiesOnlyASelection() throws Exception
   {
      open(1, "", "");
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("x"), null);
      // A release with nothing selected leaves the clipboard as it is. After selecting the first 6
      // characters it holds "Deal 1".
      MouseEvent release = new MouseEvent(pane(), MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false);
      SwingUtilities.invokeAndWait(() -> pane().dispatchEvent(release));
      assertEquals("x", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
      SwingUtilities.invokeAndWait(() -> {
         pane().select(0, 6);
         pane().dispatchEvent(release);
      });
      assertEquals("Deal 1", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
   }

   @Test
   public void movingAndResizingAreStored() throws Exception
   {
      open(1, "", "");
      Thread.sleep(500); // the window system places a new window: let it settle first
      SwingUtilities.invokeAndWait(() -> ctx.frame.setBounds(70, 80, 420, 520));
      waitFor(() -> App.settings.windowX.equals("70") && App.settings.windowHeight.equals("520"));
      click("Quit");
      // Reloading the settings file shows that Quit saved the width stored by the frame's
      // listener.
      assertEquals("420", new Settings(settingsPath.toString()).windowWidth);
   }

   @Test
   public void togglesFlipTheirLabelsAndSurviveQuit() throws Exception
   {
      open(1, "", "");
      click("Highlight session diffs");
      click("Show trick winners");
      click("Underline N/S winners");
      click("Underline E/W winners");
      click("Underline selectable items");
      // Underline selectable items now underlines the blue action items.
      assertTrue(StyleConstants.isUnderline(style("Set current deal")));
      click("Quit");
      assertFalse(ctx.frame.isDisplayable());
      // Reopening with the saved file shows each toggle kept, through its flipped label.
      open(1, Files.readString(settingsPath), "");
      assertNotNull(item("Do not highlight session diffs"));
      assertNotNull(item("Hide trick winners"));
      assertNotNull(item("Do not underline N/S winners"));
      assertNotNull(item("Do not underline E/W winners"));
      assertNotNull(item("Do not underline selectable items"));
   }

   @Test
   public void failedBuildShowsTheErrorMenu() throws Exception
   {
      open(1, "", "");
      // A null tricks holder makes the next build throw, so rebuild clears the items and shows the
      // error menu, from which Quit still works.
      ctx.menu.setDealTricks(null);
      click("Set the hand dealer");
      assertTrue(pane().getText().contains("The editor encountered an internal error."));
      assertNull(item("Set current deal"));
      click("Quit");
      assertFalse(ctx.frame.isDisplayable());
   }

   @Test
   public void setCurrentDealOnlyWhenCompletelyDealt() throws Exception
   {
      open(1, "", "");
      // table.deal does not hold this deal yet, and the test expects fetching to be refused.
      assertTrue(click("Get current bidding").contains("this is not the current deal"));
      click("Set current deal");
      assertTrue(pane().getText().startsWith("Deal 1, session Monday, the current deal"));
      assertTrue(click("Get current bidding").contains("has not been either bid"));
      assertTrue(click("Get current play").contains("has not been played"));
      assertTrue(click("Get current bidding & play").contains("has not been either bid"));
      click("Quit");
      // Deal 3 opens with the saved table state; the test expects it refused as not completely
      // dealt and not marked current.
      open(3, Files.readString(settingsPath), "");
      assertTrue(click("Set current deal").contains("has not been completely dealt"));
      assertFalse(pane().getText().contains("current deal\n"));
   }

   @Test
   public void handDealerIsKept() throws Exception
   {
      open(2, "", "");
      click("Set the hand dealer");
      assertTrue(pane().getText().startsWith("Deal 2, session Monday, the hand dealer's next deal"));
      click("Quit");
      open(2, Files.readString(settingsPath), "");
      assertTrue(pane().getText().startsWith("Deal 2, session Monday, the hand dealer's next deal"));
      // A menu for a deal without sessions leaves both items doing nothing.
      SwingUtilities.invokeAndWait(() -> {
         MenuHolder record = ctx.menu.menuHolder;
         // The new menu is set on both the panel and the context on the Swing thread, so clicks
         // reach it.
         ctx.getTalkPanel().menu = ctx.menu = new TalkDealMenu(ctx, null, () -> true);
         ctx.menu.setDealTricks(record);
         ctx.menu.buildMenu("test");
      });
      click("Set the hand dealer");
      click("Set current deal");
      assertNull(item("Use session Monday"));
   }

   @Test
   public void useSessionPicksFromAPopup() throws Exception
   {
      open(1, "", "");
      click("Set current deal");
      click("Use session Monday");
      // The popup shown by useSession is the first element of the selected path; component 1 is
      // the second session's item.
      JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
      SwingUtilities.invokeAndWait(() -> ((JMenuItem)popup.getComponent(1)).doClick());
      waitFor(() -> item("Use session Robots") != null);
      assertTrue(pane().getText().contains("Contract set by hand: 3N\nTrick 1: HJ H7 H9 H8"));
      assertTrue(click("Get current bidding").contains("not a match session"));
   }

   @Test
   public void fetchedBiddingAndPlayAreSavedAtQuit() throws Exception
   {
      String cards = new DealFile("sample.deals").deals.get(0).cards();
      // The table holds bids and five played cards; only the first four form a drawn trick, but
      // all five are stored.
      open(1, "table.deal=" + cards + "\ntable.bids=1N P 3N P P P\ntable.play=D4 DJ DK D7 SA\n", "");
      click("Get current bidding & play");
      // With no bids and a hand-set contract, the next fetch stores empty bidding and that
      // contract.
      App.dealStatus.props.remove("table.bids");
      App.dealStatus.props.setProperty("table.contract", "4SX");
      click("Get current bidding");
      click("Quit");
      Deal saved = new DealFile(dealPath.toString()).deals.get(0);
      assertEquals("", saved.bidding[0]);
      assertEquals("4SX", saved.contract[0]);
      assertEquals("D4 DJ DK D7 SA", saved.play[0]);
      // Session 1's contract comes from the sample and survives the save.
      assertEquals("3N", saved.contract[1]);
   }

   @Test
   public void drawingObeysTheDisplaySettings() throws Exception
   {
      // Trick 5, won by North, is underlined as N/S, while trick 4, won by East, is not until E/W
      // underlining is on. The test expects trick 2, but not trick 1, to differ from the other
      // session.
      open(1, "showTrickWinners=true\nunderlineNsWinners=true\nhighlightSessionDiffs=true\n", "");
      assertTrue(StyleConstants.isUnderline(style("Trick 5: C7 C5 CT CK, won by North")));
      assertFalse(StyleConstants.isUnderline(style("Trick 4: SJ S2 SA S9, won by East")));
      assertNotEquals(Color.YELLOW, StyleConstants.getBackground(style("Trick 1:")));
      assertEquals(Color.YELLOW, StyleConstants.getBackground(style("Trick 2:")));
      click("Hide trick winners");
      click("Do not highlight session diffs");
      click("Underline E/W winners");
      // With winners hidden the line ends right after its cards, hence the newline in the search
      // text.
      assertTrue(StyleConstants.isUnderline(style("Trick 4: SJ S2 SA S9\n")));
      assertNotEquals(Color.YELLOW, StyleConstants.getBackground(style("Trick 2:")));
   }

   @Test
   public void blockedItemsExplainWhy() throws Exception
   {
      open(2, "", "");
      // The test expects deal 2's selected session to have no tricks, so both items stay blocked
      // with an explanation.
      assertTrue(click("Show trick winners").contains("does not have any tricks played"));
      assertTrue(click("Highlight session diffs").endsWith("between 2 sessions. "));
      click("Quit");
      // Dropping every Robots line leaves one session; dropping Monday too leaves none, so the
      // session item reads "Use session ?".
      open(1, "", ".*Robots.*");
      assertTrue(click("Highlight session diffs").contains("has only 1 session"));
      click("Quit");
      open(1, "", ".*(Robots|Monday).*");
      assertTrue(click("Use session ?").contains("There are no sessions"));
      assertTrue(click("Highlight session diffs").contains("does not have any sessions"));
   }
}
