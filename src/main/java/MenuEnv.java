import java.awt.FontMetrics;

/**
 * What a menu is drawn with: the metrics of the panel's font.
 */
class MenuEnv
{
   FontMetrics metrics;

   MenuEnv(DealPanel panel)
   {
      metrics = panel.textPane.getFontMetrics(panel.textPane.getFont());
   }
}
