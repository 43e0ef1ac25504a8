/**
 * Where the deals come from.
 */
interface DealSource
{
}
