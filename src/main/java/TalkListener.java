/**
 * Told by the talk frame when it is activated.
 */
interface TalkListener
{
   void windowActivated();
}
