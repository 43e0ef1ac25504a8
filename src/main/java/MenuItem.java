/**
 * One item of a menu: text, or an action drawn in a style (84 runs the action, 88 is blocked, 0 is
 * plain text). A layout item has no text: it sets the left indent, in 1/1024 points, of the lines
 * after it.
 */
class MenuItem
{
   int action = -1;
   String text;
   int style;
   int indent = -1;
   /** Where the panel drew the item. */
   int start;

   MenuItem(int indent, int style)
   {
      this.indent = indent;
      this.style = style;
   }

   MenuItem(String text, int style)
   {
      this.text = text;
      this.style = style;
   }

   MenuItem(String text)
   {
      this(text, 0);
   }

   MenuItem(int action, String text, int style)
   {
      this(text, style);
      this.action = action;
   }
}
