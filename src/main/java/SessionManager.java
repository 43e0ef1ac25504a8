/**
 * A deal source with sessions.
 */
interface SessionManager extends DealSource
{
   boolean hasSessions();

   int getSessionCount();

   boolean isMatchSession(int index);
}
