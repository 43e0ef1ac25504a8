/*
 * Shows a modal error over the talk frame; the HTML body width makes long messages wrap near 300
 * pixels.
 */
import javax.swing.JOptionPane;

/**
 * Modal messages over the talk frame.
 */
class Dialogs
{
   static void showError(TalkContext owner, String title, String message, boolean beep)
   {
      JOptionPane.showMessageDialog(owner.frame, "<html><body style='width:300px'>" + message, title,
         JOptionPane.ERROR_MESSAGE);
   }
}
