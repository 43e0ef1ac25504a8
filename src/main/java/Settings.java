/*
 * Loads display toggles, window geometry and the hand dealer's next deal from a properties file
 * into fields. save copies the fields back into the same Properties and stores them. App hands
 * this Properties to DealStatus, so the table.* keys changed there are written by save as well. A
 * missing file leaves the defaults; other read errors propagate.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The settings, kept in a properties file with the table's state (see DealStatus).
 */
class Settings
{
   boolean highlightSessionDiffs;
   boolean showTrickWinners;
   boolean underlineNsWinners;
   boolean underlineEwWinners;
   boolean underlineSelectable;
   String windowWidth;
   String windowHeight;
   String windowX;
   String windowY;
   /** The cards of the deal that the hand dealer deals next. */
   String handDealer;
   Properties props = new Properties();
   private String path;

   Settings(String path) throws IOException
   {
      this.path = path;
      // A missing file is the first start and is not an error.
      try (InputStream in = new FileInputStream(path))
      {
         props.load(in);
      }
      catch (FileNotFoundException e)
      {
         // A first start: the defaults below
      }
      // parseBoolean treats a missing or unrecognised value as false, so each toggle starts off.
      highlightSessionDiffs = Boolean.parseBoolean(props.getProperty("highlightSessionDiffs"));
      showTrickWinners = Boolean.parseBoolean(props.getProperty("showTrickWinners"));
      underlineNsWinners = Boolean.parseBoolean(props.getProperty("underlineNsWinners"));
      underlineEwWinners = Boolean.parseBoolean(props.getProperty("underlineEwWinners"));
      underlineSelectable = Boolean.parseBoolean(props.getProperty("underlineSelectable"));
      // Geometry stays a string; TalkFrame parses it, so a non-numeric saved value fails there.
      windowWidth = props.getProperty("windowWidth", "600");
      windowHeight = props.getProperty("windowHeight", "700");
      windowX = props.getProperty("windowX", "100");
      windowY = props.getProperty("windowY", "100");
      handDealer = props.getProperty("handDealer", "");
   }

   void save()
   {
      // Fields go into props first, so one store writes the settings and the table state together.
      props.setProperty("highlightSessionDiffs", "" + highlightSessionDiffs);
      props.setProperty("showTrickWinners", "" + showTrickWinners);
      props.setProperty("underlineNsWinners", "" + underlineNsWinners);
      props.setProperty("underlineEwWinners", "" + underlineEwWinners);
      props.setProperty("underlineSelectable", "" + underlineSelectable);
      props.setProperty("windowWidth", windowWidth);
      props.setProperty("windowHeight", windowHeight);
      props.setProperty("windowX", windowX);
      props.setProperty("windowY", windowY);
      props.setProperty("handDealer", handDealer);
      try (OutputStream out = new FileOutputStream(path))
      {
         props.store(out, "talkdeal");
      }
      catch (IOException e)
      {
         throw new UncheckedIOException(e);
      }
   }
}
