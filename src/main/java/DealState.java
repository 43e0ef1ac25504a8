/**
 * The state of one deal.
 */
interface DealState
{
   boolean isCompletelyDealt();
}
