import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;

/**
 * Mouse listener that copies a text selection to the clipboard on mouse release
 * and dispatches clicks.
 */
public class SelectionCopyListener extends MouseAdapter implements ClickHandler
{
   private DealPanel owner;
   private JTextPane textPane;
   
   public SelectionCopyListener(DealPanel owner, JTextPane textPane) 
   {
      this.owner = owner;
      this.textPane = textPane;
   }
   
   @Override
   public void mouseReleased(MouseEvent e) 
   {
      // Only a non-empty selection is copied. A plain click leaves the clipboard untouched.
      if (textPane.getSelectionStart() != textPane.getSelectionEnd())
      {
         textPane.copy();
         
         // Deselect after the copy so the visual cue is gone
         textPane.setSelectionStart(textPane.getSelectionEnd());
      }
   }
   
   @Override
   public void mouseClicked(MouseEvent e) 
   {
      boolean clicked;
      
      // Use 'clicked' to *only* allow a single click
      synchronized (App.lock)
      {
         if ((clicked = App.clickPending) != false)
            App.clickPending = false;
      }
      if (!clicked)
         return;
      ClickDispatcher.dispatch(owner, e.getPoint());
   }
}
