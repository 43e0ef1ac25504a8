/*
 * Base of a menu shown in a talk window: construction takes the window's panel and its font
 * metrics, and setDealTricks supplies the tricks holder later.
 */
import java.util.Vector;

/**
 * A menu shown in a talk window's panel.
 */
abstract class BaseMenu
{
   TalkContext talkWindow;
   Vector<MenuItem> items = new Vector<MenuItem>();
   MenuEnv menuEnv;
   DealPanel menuPanel;
   MenuHolder menuHolder;

   BaseMenu(TalkContext talkWindow, boolean popup)
   {
      this.talkWindow = talkWindow;
      menuPanel = talkWindow.getTalkPanel();
      menuEnv = new MenuEnv(menuPanel);
   }

   public void setDealTricks(MenuHolder menuHolder)
   {
      this.menuHolder = menuHolder;
   }
}
