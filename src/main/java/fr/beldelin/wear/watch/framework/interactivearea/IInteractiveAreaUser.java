package fr.beldelin.wear.watch.framework.interactivearea;

/**
 * The host of a face's interactive areas: the watch face engine on the watch, the face view on
 * the phone.
 */
public interface IInteractiveAreaUser {

    /**
     * Told when the shortcuts change, so the host updates its face style.
     */
    void computeWatchFaceStyle();
}
