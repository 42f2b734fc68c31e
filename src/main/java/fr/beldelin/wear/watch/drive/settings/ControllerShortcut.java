/*
 * Forwards an app choice, a package name and an activity class name, from the shortcut list to the
 * CustomShortcutActivity it holds.
 */
package fr.beldelin.wear.watch.drive.settings;

import fr.beldelin.wear.watch.drive.CustomShortcutActivity;

public class ControllerShortcut
{
    private CustomShortcutActivity mView;
    public ControllerShortcut(CustomShortcutActivity view) {
        this.mView = view;
    }
    /**
     * CustomShortcutRecyclerAdapter calls this to reach the activity's PackageManager.
     */
    public CustomShortcutActivity getView(){
        return mView;
    }

    public void itemSelected(String packageName, String name) {
        mView.itemSelected(packageName, name);
    }
}
