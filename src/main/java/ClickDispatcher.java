import java.awt.Point;

/**
 * Hands a click in a deal panel to the panel's menu.
 */
class ClickDispatcher
{
   static void dispatch(DealPanel panel, Point point)
   {
      panel.anchorX = point.x;
      panel.anchorY = point.y;
      panel.menu.handleClick(point, true, false);
      // A click on no item leaves the menu as it is, so the next click is taken at once.
      synchronized (App.lock)
      {
         if (!App.lock.dirty)
            App.clickPending = true;
      }
   }
}
