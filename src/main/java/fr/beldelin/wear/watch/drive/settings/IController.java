/*
 * Receives the int chosen in a list, which is a position or a color.
 */
package fr.beldelin.wear.watch.drive.settings;

public interface IController
{
    public void itemSelected(int value);
}
