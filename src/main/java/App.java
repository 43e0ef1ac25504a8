import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * The program's start and shared state. Arguments: the deal file and the deal's number. The
 * settings file is the system property talkdeal.settings, else .talkdeal.properties in the home
 * folder; the system property talkdeal.debug=true prints what the menu does not know.
 */
public class App implements ExitHandler
{
   /** The monitor of the shared state; dirty asks for the menu to be built again. */
   static class Lock
   {
      boolean dirty;
   }

   static Settings settings;
   static DealStatus dealStatus;
   static final Lock lock = new Lock();
   static boolean clickPending;
   static boolean debug = Boolean.getBoolean("talkdeal.debug");
   boolean exitRequested;

   public static void main(String[] args) throws IOException
   {
      settings = new Settings(System.getProperty("talkdeal.settings",
         System.getProperty("user.home") + "/.talkdeal.properties"));
      dealStatus = new DealStatus(settings.props);
      DealFile dealFile = new DealFile(args[0]);
      Deal deal = dealFile.deals.get(Integer.parseInt(args[1]) - 1);
      SwingUtilities.invokeLater(() -> new TalkContext(new App(), dealFile, deal));
   }

   ExitHandler getExitHandler()
   {
      return this;
   }

   @Override
   public void requestExit()
   {
      exitRequested = true;
   }
}
