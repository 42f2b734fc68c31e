/*
 * Passes each int chosen in a list adapter, unchanged, to the IController view it was built with.
 */
package fr.beldelin.wear.watch.drive.settings;

public class Controller
{
    private IController mView;
    public Controller(IController view) {
        this.mView = view;
    }
    public IController getView(){
        return mView;
    }

    public void itemSelected(int value) {
        mView.itemSelected(value);
    }
}
