import java.awt.Point;

/**
 * A menu that the talk window builds, shows and hands its clicks to.
 */
interface MenuProvider
{
   void buildMenu(String reason);

   void showErrorMenu(String message);

   void handleClick(Point anchor, boolean talkClicked, boolean dragClicked);
}
