/*
 * Keeps the frame's current size and position in App.settings, updating it on every move and every
 * resize event.
 */
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listener to save frame geometry on resize or move 
 */
public class WindowGeometrySaver extends ComponentAdapter
{
   private TalkFrame frame;
   
   public WindowGeometrySaver(TalkFrame frame)
   {
      this.frame = frame;
   }
   
   @Override
   public void componentMoved(ComponentEvent e)
   {
      saveBounds();
   }

   @Override
   public void componentResized(ComponentEvent e)
   {
      saveBounds();
   }

   /**
    * Stores all four values as decimal strings, overwriting the previous ones each time the frame
    * changes.
    */
   private void saveBounds()
   {
      App.settings.windowWidth = Integer.toString(frame.getSize().width);
      App.settings.windowHeight = Integer.toString(frame.getSize().height);
      App.settings.windowX = Integer.toString(frame.getLocation().x);
      App.settings.windowY = Integer.toString(frame.getLocation().y);
   }
}
