/*
 * Parses a line-based deal file into session names, their match flags and Deal objects, and save
 * writes the same format back. Each line is split into words, and the first word picks the case.
 * Hand and result lines update the most recent deal, so they must follow a deal line. Results go
 * to the slot at the session's index in names.
 */
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * A deal file: its sessions, then its deals. Each line starts with a word: "session NAME match" or
 * "session NAME batch"; "deal" starts a deal; "N", "E", "S" and "W" give its hands; "bidding
 * SESSION bids...", "contract SESSION contract" and "play SESSION cards..." give its results in a
 * session. Lines starting with # are comments.
 */
class DealFile implements SessionManager
{
   Vector<String> names = new Vector<String>();
   Vector<Boolean> matches = new Vector<Boolean>();
   Vector<Deal> deals = new Vector<Deal>();
   String path;

   DealFile(String path) throws IOException
   {
      this.path = path;
      Deal deal = null;
      List<String> lines = Files.readAllLines(Paths.get(path));
      for (int i=0; i<lines.size(); ++i)
      {
         String[] words = DealStatus.split(lines.get(i));
         if (words.length == 0 || words[0].startsWith("#"))
            continue;
         // These are the words after the second, rejoined with single spaces, so "bidding Monday
         // 1N P 3N" gives "1N P 3N". The min keeps copyOfRange in bounds on one-word lines.
         String rest = String.join(" ", Arrays.copyOfRange(words, Math.min(2, words.length), words.length));
         // Seat lines need a one-letter word, because contains alone would also accept "NE". Any
         // unknown first word throws, naming the path and the 1-based line number.
         if (words[0].equals("session"))
         {
            names.add(words[1]);
            // Any third word other than match makes a batch session.
            matches.add(words[2].equals("match"));
         }
         else if (words[0].equals("deal"))
         {
            // Deal numbers are 1-based in file order.
            deal = new Deal(this, deals.size() + 1);
            deals.add(deal);
         }
         else if (words[0].length() == 1 && TrickRecord.SEATS.contains(words[0]))
            deal.hands[TrickRecord.SEATS.indexOf(words[0])] = Arrays.copyOfRange(words, 1, words.length);
         else if (words[0].equals("bidding"))
            deal.bidding[names.indexOf(words[1])] = rest;
         else if (words[0].equals("contract"))
            deal.contract[names.indexOf(words[1])] = rest;
         else if (words[0].equals("play"))
            deal.play[names.indexOf(words[1])] = rest;
         else
            throw new IOException(path + ":" + (i + 1) + ": unknown line");
      }
   }

   void save()
   {
      StringBuilder out = new StringBuilder();
      // Sessions are written first so that a reload sizes each deal's arrays. Empty results are
      // left out and read back as empty.
      for (int s=0; s<names.size(); ++s)
         out.append("session " + names.get(s) + (matches.get(s) ? " match\n" : " batch\n"));
      for (int d=0; d<deals.size(); ++d)
      {
         Deal deal = deals.get(d);
         out.append("\ndeal\n");
         for (int seat=0; seat<4; ++seat)
            out.append(TrickRecord.SEATS.charAt(seat) + " " + String.join(" ", deal.hands[seat]) + "\n");
         for (int s=0; s<names.size(); ++s)
         {
            if (!deal.bidding[s].isEmpty())
               out.append("bidding " + names.get(s) + " " + deal.bidding[s] + "\n");
            if (!deal.contract[s].isEmpty())
               out.append("contract " + names.get(s) + " " + deal.contract[s] + "\n");
            if (!deal.play[s].isEmpty())
               out.append("play " + names.get(s) + " " + deal.play[s] + "\n");
         }
      }
      try
      {
         // The checked failure is rewrapped because save declares no exception.
         Files.writeString(Paths.get(path), out);
      }
      catch (IOException e)
      {
         throw new UncheckedIOException(e);
      }
   }

   @Override
   public boolean hasSessions()
   {
      return names.size() > 0;
   }

   @Override
   public int getSessionCount()
   {
      return names.size();
   }

   @Override
   public boolean isMatchSession(int index)
   {
      // An index out of range gives false instead of throwing.
      return index >= 0 && index < matches.size() && matches.get(index);
   }
}
