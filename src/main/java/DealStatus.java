import java.util.Properties;

/**
 * The table's current deal, kept in the settings' properties file: table.deal (its cards),
 * table.bids (the bids made so far), table.contract (a contract set by hand) and table.play (the
 * cards played so far), each a list split by spaces.
 */
class DealStatus
{
   Properties props;

   DealStatus(Properties props)
   {
      this.props = props;
   }

   String[] get(String key)
   {
      return split(props.getProperty("table." + key, ""));
   }

   /** Splits a list by spaces; an empty list has no words. */
   static String[] split(String value)
   {
      value = value.trim();
      return value.isEmpty() ? new String[0] : value.split("\\s+");
   }

   int getBidCount()
   {
      return get("bids").length;
   }

   int getManualContractCount()
   {
      return get("contract").length;
   }

   int getPlayCount()
   {
      return get("play").length;
   }
}
