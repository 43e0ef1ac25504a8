/**
 * Takes a request to exit, which marks the deal file to be saved.
 */
interface ExitHandler
{
   void requestExit();
}
