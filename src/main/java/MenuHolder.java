/**
 * Holds the deal's tricks for a menu.
 */
interface MenuHolder
{
}
