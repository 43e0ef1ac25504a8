/**
 * A deal whose bidding and play are kept per session.
 */
interface SessionController extends DealState
{
   boolean isCurrent();

   int getSessionIndex();

   String getSessionName();

   void makeCurrent();

   void refreshDeal();

   void setHandDealer();

   void useSession(int x, int y, boolean popup);

   void fetchBidding(boolean confirm);

   void fetchPlay();
}
