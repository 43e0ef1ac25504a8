/*
 * Shows a read-only styled text pane holding the deal's drawing followed by the menu items, and
 * maps clicks back to items. setItems clears the pane, lets the trick record draw the deal, then
 * appends each item's text and records its start offset. findItem turns those offsets into screen
 * rectangles to hit-test a point. The anchor fields hold the last click point, set by
 * ClickDispatcher.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The talk window's panel: the deal and, under it, the menu items.
 */
class DealPanel extends JPanel
{
   JTextPane textPane = new JTextPane();
   MenuProvider menu;
   int anchorX;
   int anchorY;
   private TrickRecord record;

   DealPanel(TrickRecord record)
   {
      super(new BorderLayout());
      this.record = record;
      textPane.setEditable(false);
      textPane.addMouseListener(new SelectionCopyListener(this, textPane));
      add(new JScrollPane(textPane));
   }

   void setItems(Vector<MenuItem> items)
   {
      StyledDocument doc = textPane.getStyledDocument();
      SimpleAttributeSet indent = new SimpleAttributeSet();
      int from = 0;

      // Clearing first keeps item start offsets consistent with this pass's drawing.
      textPane.setText("");
      record.draw(doc);
      for (int i=0; i<items.size(); ++i)
      {
         MenuItem mi = items.get(i);
         // A layout item applies the indent built so far to the lines since the previous layout
         // item, then sets the indent for the lines after it.
         if (mi.text == null)
         {
            doc.setParagraphAttributes(from, doc.getLength() - from, indent, false);
            from = doc.getLength();
            // The indent is in 1/1024 points, so 20480 gives 20 points.
            StyleConstants.setLeftIndent(indent, mi.indent / 1024f);
            continue;
         }
         SimpleAttributeSet style = new SimpleAttributeSet();
         // Style 84 is drawn blue, and underlined only when the setting asks; 88 is gray; any
         // other value keeps the default look.
         if (mi.style == 84)
         {
            StyleConstants.setForeground(style, Color.BLUE);
            StyleConstants.setUnderline(style, App.settings.underlineSelectable);
         }
         else if (mi.style == 88)
            StyleConstants.setForeground(style, Color.GRAY);
         mi.start = doc.getLength();
         append(doc, mi.text, style);
      }
      // The last run of lines gets the indent set by the last layout item.
      doc.setParagraphAttributes(from, doc.getLength() - from, indent, false);
   }

   static void append(StyledDocument doc, String text, SimpleAttributeSet style)
   {
      try
      {
         doc.insertString(doc.getLength(), text, style);
      }
      catch (BadLocationException e)
      {
         throw new IllegalStateException(e);
      }
   }

   /**
    * Returns the item with an action whose text lies under the point, or null.
    */
   MenuItem findItem(FontMetrics metrics, Point anchor, Vector<MenuItem> items)
   {
      for (int i=0; i<items.size(); ++i)
      {
         MenuItem mi = items.get(i);
         // Items without an action are never hit.
         if (mi.action == -1)
            continue;
         try
         {
            Rectangle r = textPane.modelToView2D(mi.start).getBounds();
            // The hit box runs from the item's first character across its text width in the pane's
            // font, one line high.
            if (anchor.x >= r.x && anchor.x < r.x + metrics.stringWidth(mi.text) && anchor.y >= r.y
               && anchor.y < r.y + r.height)
               return mi;
         }
         catch (BadLocationException e)
         {
            throw new IllegalStateException(e);
         }
      }
      return null;
   }

   int getAnchorX()
   {
      return anchorX;
   }

   int getAnchorY()
   {
      return anchorY;
   }
}
