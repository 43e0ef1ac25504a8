/*
 * Builds the talk frame around the deal panel at the saved bounds. A component listener keeps the
 * geometry saved, activation goes to the listener, and closing goes to TalkContext.close.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The talk window's frame. It opens at the saved geometry and keeps it saved.
 */
class TalkFrame extends JFrame
{
   TalkFrame(TalkContext context, DealPanel panel, TalkListener listener)
   {
      super("Talk");
      // The frame does not close by itself; close disposes it after saving.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      add(panel);
      // The saved strings are parsed here; a non-numeric value throws.
      setBounds(Integer.parseInt(App.settings.windowX), Integer.parseInt(App.settings.windowY),
         Integer.parseInt(App.settings.windowWidth), Integer.parseInt(App.settings.windowHeight));
      addComponentListener(new WindowGeometrySaver(this));
      addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowActivated(WindowEvent e)
         {
            listener.windowActivated();
         }

         @Override
         public void windowClosing(WindowEvent e)
         {
            context.close();
         }
      });
   }
}
