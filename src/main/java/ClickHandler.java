/**
 * Marks a class that takes clicks in the talk window.
 */
interface ClickHandler
{
}
