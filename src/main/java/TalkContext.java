import java.util.Vector;

import javax.swing.Timer;

/**
 * The talk window for one deal, as its menu sees it. It owns the frame and rebuilds the menu
 * whenever App.lock is marked dirty.
 */
class TalkContext
{
   TalkFrame frame;
   TalkDealMenu menu;
   private App parent;
   private DealFile dealFile;
   private DealPanel panel;
   private Timer timer;

   TalkContext(App parent, DealFile dealFile, Deal deal)
   {
      this.parent = parent;
      this.dealFile = dealFile;
      TrickRecord record = new TrickRecord(deal);
      panel = new DealPanel(record);
      deal.panel = panel;
      menu = new TalkDealMenu(this, dealFile, deal);
      panel.menu = menu;
      menu.setDealTricks(record);
      frame = new TalkFrame(this, panel, menu);
      rebuild("open");
      frame.setVisible(true);
      timer = new Timer(50, e -> rebuildIfDirty());
      timer.start();
   }

   private void rebuildIfDirty()
   {
      boolean dirty;
      synchronized (App.lock)
      {
         dirty = App.lock.dirty;
         App.lock.dirty = false;
      }
      if (dirty)
         rebuild("click");
   }

   private void rebuild(String reason)
   {
      try
      {
         menu.buildMenu(reason);
      }
      catch (RuntimeException e)
      {
         if (App.debug)
            e.printStackTrace();
         menu.items.clear();
         menu.showErrorMenu(e.toString());
      }
      synchronized (App.lock)
      {
         App.clickPending = true;
      }
   }

   App getParent()
   {
      return parent;
   }

   DealPanel getTalkPanel()
   {
      return panel;
   }

   void showMenu(Vector<MenuItem> items, MenuEnv menuEnv)
   {
      panel.setItems(items);
   }

   /**
    * Closes the window, which ends the program: the settings are saved, and the deal file too when
    * an exit was requested.
    */
   void close()
   {
      timer.stop();
      frame.dispose();
      App.settings.save();
      if (parent.exitRequested)
         dealFile.save();
   }
}
